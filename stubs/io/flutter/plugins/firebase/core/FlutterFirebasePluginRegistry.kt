// Stand-in for the Flutter Firebase core plugin's registry of plugins.
package io.flutter.plugins.firebase.core

import callbacks.ResultCallback
import firebase.PluginRequest

/**
 * This stub exposes its map for tests to fill, unlike the plugin's class, whose map is private and
 * filled through registerPlugin.
 */
object FlutterFirebasePluginRegistry {
  /** Each plugin's constants for an app name, by channel name. */
  val registeredPlugins = mutableMapOf<String, (String) -> Any?>()

  fun getPluginConstantsForFirebaseApp(request: PluginRequest, callback: ResultCallback) {
    val constants = try {
      registeredPlugins.mapValues { (_, plugin) -> plugin(request.appName) }
    } catch (exception: Exception) {
      return callback.onError(exception)
    }
    callback.onSuccess(constants)
  }
}
