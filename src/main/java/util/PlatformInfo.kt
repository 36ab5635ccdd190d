package util

import android.os.Build

/** The platform the app runs on. */
object PlatformInfo {
  val sdkInt = Build.VERSION.SDK_INT
}
