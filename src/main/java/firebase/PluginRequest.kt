package firebase

/** A request for the plugins' constants of one Firebase app. */
class PluginRequest(val appName: String)
