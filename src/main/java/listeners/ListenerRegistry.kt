/*
 * Passes an event directly to its listener on the caller's thread; an entry pairs the two.
 */
package listeners

/** Delivers events to listeners. */
class ListenerRegistry {
  fun dispatch(listener: Listener, event: Any) {
    listener.onEvent(event)
  }

  fun interface Listener {
    fun onEvent(event: Any)
  }

  class ListenerEntry(val listener: Listener, val event: Any)
}
