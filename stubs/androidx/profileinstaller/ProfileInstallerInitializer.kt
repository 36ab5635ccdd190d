// Stand-in for androidx.profileinstaller's initializer.
package androidx.profileinstaller

/**
 * Empty here, unlike the androidx class, which implements the startup library's Initializer.
 */
class ProfileInstallerInitializer
