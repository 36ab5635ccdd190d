package events

/** A crash of [thread] by [throwable]; [timestamp] is in seconds. */
class CrashEvent(val throwable: Throwable, val thread: Thread, val timestamp: Long)
