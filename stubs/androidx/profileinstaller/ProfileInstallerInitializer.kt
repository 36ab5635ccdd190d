// Stand-in for androidx.profileinstaller's initializer and its asynchronous Handler helper.
package androidx.profileinstaller

import android.os.Handler
import android.os.Looper

class ProfileInstallerInitializer {
  object b_2 {
    fun a(looper: Looper): Handler = Handler.createAsync(looper)
  }
}
