/*
 * Turns loaded options into a map for the platform channel.
 */
package firebasecore

import android.content.Context
import firebase.OptionsResource

/** Loads the app's Firebase options for the platform channel. */
class FirebaseOptionsLoader(val applicationContext: Context) {
  companion object {
    /**
     * A null apiKey or projectId stays as a null entry, so all three keys are always present.
     */
    fun convertOptions(options: OptionsResource) = mapOf("appId" to options.appId, "apiKey" to options.apiKey, "projectId" to options.projectId)
  }
}
