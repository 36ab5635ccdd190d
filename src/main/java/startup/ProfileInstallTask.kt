/*
 * A Runnable that treats its argument as a Context and writes the package's lastUpdateTime as text
 * to a marker file in filesDir, replacing any earlier one.
 */
package startup

import android.content.Context
import java.io.File

/** Writes the profile install's marker: the package's lastUpdateTime, in the app's files. */
class ProfileInstallTask(val kind: Int, val argument: Any) : Runnable {
  override fun run() {
    // An argument that is not a Context throws ClassCastException here.
    val context = argument as Context
    val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
    File(context.filesDir, "profileinstaller_profileWrittenFor_lastUpdateTime.dat").writeText("${packageInfo.lastUpdateTime}")
  }
}
