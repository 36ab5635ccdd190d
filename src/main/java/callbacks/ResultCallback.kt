/*
 * Lets a job report either a result, possibly null, or an exception.
 */
package callbacks

/** Receives a job's result or the exception that stopped it. */
interface ResultCallback {
  fun onSuccess(result: Any?)

  fun onError(exception: Exception)
}
