/*
 * A function that produces a value, paired with a callback that receives it.
 */
package util

/** Computes a value that is handed to a [ValueCallback]. */
fun interface ValueTask {
  fun compute(): Any?

  fun interface ValueCallback {
    fun onValue(value: Any?)
  }
}
