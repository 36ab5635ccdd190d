/*
 * Reads Firebase options from string resources looked up by name in the context's own package.
 */
package firebase

import android.content.Context

/** The Firebase options that the app defines as string resources. */
class OptionsResource(val appId: String, val apiKey: String?, val projectId: String?) {
  companion object {
    fun fromResource(context: Context): OptionsResource? {
      // getIdentifier gives 0 for an unknown name, which becomes null here.
      fun string(name: String) = context.resources.getIdentifier(name, "string", context.packageName)
        .takeIf { it != 0 }?.let { context.getString(it) }
      // A missing google_app_id makes the whole result null; the other two may be null on their
      // own.
      return OptionsResource(string("google_app_id") ?: return null, string("google_api_key"), string("project_id"))
    }
  }
}
