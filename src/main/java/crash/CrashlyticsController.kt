/*
 * Records a crash for the open session. With a session id set, it installs a new crash handler
 * already marked as handling and appends one fatal line to that session's file; with none, nothing
 * happens.
 */
package crash

import events.CrashEvent
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/** Writes crash reports for the open session. */
class CrashlyticsController(val sessionManager: SessionManager) {

  /** From a crash on, the crash handler is handling it. */
  fun record(event: CrashEvent) {
    // Without a session nothing changes: the old handler stays and no file is written.
    val sessionId = sessionManager.currentSessionId() ?: return
    sessionManager.crashHandler = CrashHandler().apply { isHandling.set(true) }
    sessionManager.eventRecorder.persistEvent(event.throwable, event.thread, sessionId, "crash", event.timestamp, true)
  }

  class SessionManager(val eventRecorder: EventRecorder) {
    var sessionId: String? = null
    var crashHandler: CrashHandler? = null

    fun currentSessionId() = sessionId
  }

  class CrashHandler {
    val isHandling = AtomicBoolean()
  }

  class EventRecorder(val dir: File) {
    fun persistEvent(throwable: Throwable, thread: Thread, sessionId: String, type: String, timestamp: Long, fatal: Boolean) {
      // Appends, so events accumulate per session; a crash at 12 on a thread named main gives
      // "crash 12 true main " followed by the throwable's text.
      File(dir, sessionId).appendText("$type $timestamp $fatal ${thread.name} $throwable\n")
    }
  }
}
