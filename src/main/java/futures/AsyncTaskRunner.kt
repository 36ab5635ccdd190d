/*
 * Holds an outer future that a task's success or failure completes.
 */
package futures

import com.google.common.util.concurrent.SettableFuture

/** Runs work whose outcome completes an outer future. */
class AsyncTaskRunner {
  class AsyncCallbackImpl(val outer: SettableFuture<Any?> = SettableFuture.create())
}
