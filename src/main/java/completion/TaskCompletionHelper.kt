/*
 * Wraps a settable future that a task completes with a value or an exception.
 */
package completion

import com.google.common.util.concurrent.SettableFuture

/** Completes tasks through their result futures. */
class TaskCompletionHelper {
  class Completion(val result: SettableFuture<Any?> = SettableFuture.create())
}
