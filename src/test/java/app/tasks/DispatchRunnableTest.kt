/*
 * Checks what DispatchRunnable does for each kind number, given a target and an argument: applying
 * a pending view operation, sending plugin constants, handing on values, applying player updates,
 * completing futures, scheduling the profile marker, recording errors and crashes, and loading
 * Firebase options. Each test builds real targets, runs the dispatch on the test thread under
 * Robolectric and checks the effect.
 */
package app.tasks

import android.content.ContextWrapper
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import app.tasks.SpecialEffectsController.*
import callbacks.ResultCallback
import crash.CrashlyticsController.*
import java.io.File
import java.time.Duration
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import player.*
import player.ExoPlayerImpl.MediaSourceHolder
import player.PlayerStateUpdater.PositionUpdate

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
  private val context = RuntimeEnvironment.getApplication()

  /**
   * Keeps only the latest result and error; kind12_sendsOptionsOrError reuses one Recorder, so its
   * first result survives the failing run.
   */
  private class Recorder : ResultCallback {
    var result: Any? = null
    var error: Exception? = null
    override fun onSuccess(result: Any?) { this.result = result }
    override fun onError(exception: Exception) { error = exception }
  }

  /**
   * Runs inline, so each effect has happened, or been scheduled, by the time it returns.
   */
  private fun run(target: Any, kind: Int, argument: Any) = DispatchRunnable(target, kind, argument).run()

  /**
   * get wraps a failure in ExecutionException; its cause is the exception that failed the future.
   */
  private fun failure(future: Future<*>) = assertThrows(ExecutionException::class.java) { future.get() }.cause

  @Test
  fun kind0_showsOnlyPendingView() {
    val controller = SpecialEffectsController(FrameLayout(context))
    val pending = EffectOperationBase(State.VISIBLE, Fragment(View(context)))
    val skipped = EffectOperationBase(State.VISIBLE, Fragment(View(context)))
    controller.pendingOperations += pending
    // Only an operation still in pendingOperations is expected to apply; skipped is not listed, so
    // its view must stay unparented.
    run(controller, 0, pending)
    run(controller, 0, skipped)
    assertSame(controller.container, pending.fragment.mView.parent)
    assertNull(skipped.fragment.mView.parent)
  }

  @Test
  fun kind1_sendsPluginConstants() {
    io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry.registeredPlugins["auth"] = { app -> "user of $app" }
    val callback = Recorder()
    // Expects a map from channel name to that plugin's value for the app name, here "user of
    // main".
    run(firebase.PluginRequest("main"), 1, callback)
    assertEquals(mapOf("auth" to "user of main"), callback.result)
  }

  @Test
  fun kinds2And5_handOnValue() {
    val values = mutableListOf<Any?>()
    run(util.ValueTask { 42 }, 2, util.ValueTask.ValueCallback { values += it })
    // For kind 5 the entry is the target and the registry is the argument.
    run(listeners.ListenerRegistry.ListenerEntry({ values += it }, "event"), 5, listeners.ListenerRegistry())
    assertEquals(listOf(42, "event"), values)
  }

  @Test
  fun kind3_appliesUpdateAtLastAck() {
    val oldInfo = PlaybackInfo(Timeline(mapOf("old" to 0L)), MediaPeriodId("old"), 0, 0)
    val children = arrayOf(Timeline(mapOf("a" to 0L)), Timeline(mapOf("b" to 3000L)))
    val newInfo = PlaybackInfo(ObjectArrayTimeline(children), MediaPeriodId("b"), 500, 500)
    val player = ExoPlayerImpl(oldInfo, listOf(MediaSourceHolder(), MediaSourceHolder()))
    var told: Any? = null
    player.listener = ExoPlayerImpl.Listener { positionMs, reason -> told = positionMs to reason }
    // With two preparations pending, an ack of one leaves one pending, so the first update is
    // expected to be held.
    player.pendingPrepareOrResetCount = 2
    run(player, 3, PositionUpdate(newInfo, 1, positionDiscontinuity = true, discontinuityReason = 4))
    assertSame(oldInfo, player.playbackInfo)
    // This ack reaches zero, so the update applies, each holder gets its child timeline, and the
    // held discontinuity fires with period b's window position plus the position: 3000 + 500 =
    // 3500, with reason 4.
    run(player, 3, PositionUpdate(newInfo, 1))
    assertSame(newInfo, player.playbackInfo)
    assertEquals(children.toList(), player.mediaSourceHolders.map { it.timeline })
    assertEquals(3500L to 4, told)
    assertFalse(player.pendingDiscontinuity)
    // Zero holders against two child timelines is expected to be rejected.
    assertThrows(IllegalArgumentException::class.java) { run(ExoPlayerImpl(oldInfo, listOf()).apply { pendingPrepareOrResetCount = 1 }, 3, PositionUpdate(newInfo, 1)) }
  }

  @Test
  fun kinds4And9_completeFutures() {
    val exception = RuntimeException()
    val completion = completion.TaskCompletionHelper.Completion()
    run(completion, 4, exception)
    assertSame(exception, failure(completion.result))
    val done = futures.AsyncTaskRunner.AsyncCallbackImpl()
    // A runnable that returns completes outer with null; one that throws fails outer with its
    // exception.
    run(Runnable {}, 9, done)
    assertNull(done.outer.get())
    val failed = futures.AsyncTaskRunner.AsyncCallbackImpl()
    run(Runnable { throw exception }, 9, failed)
    assertSame(exception, failure(failed.outer))
  }

  @Test
  fun kind6_writesMarkerFiveToSixSecondsLater() {
    val marker = File(context.filesDir, "profileinstaller_profileWrittenFor_lastUpdateTime.dat")
    val looper = Shadows.shadowOf(Looper.getMainLooper())
    run(androidx.profileinstaller.ProfileInstallerInitializer(), 6, context)
    // Expects the marker no sooner than 5000 ms and no later than 6000 ms after the dispatch.
    looper.idleFor(Duration.ofMillis(4999))
    assertFalse(marker.exists())
    looper.idleFor(Duration.ofMillis(1001))
    assertTrue(marker.exists())
  }

  @Test
  fun kinds10And11_writeToOpenSessionUntilCrash() {
    val dir = context.cacheDir
    val controller = crash.CrashlyticsController(SessionManager(EventRecorder(dir)))
    val crash = events.CrashEvent(IllegalStateException("fatal"), Thread.currentThread(), 12L)
    // With no session id yet, neither a non-fatal error nor a crash may write a file.
    run(controller, 10, RuntimeException("non-fatal"))
    run(controller, 11, crash)
    assertEquals(0, dir.list()!!.size)
    controller.sessionManager.sessionId = "s1"
    run(controller, 10, RuntimeException("non-fatal"))
    run(controller, 11, crash)
    // The crash left the handler handling, so this non-fatal error is expected to add no line.
    run(controller, 10, RuntimeException("after crash"))
    val lines = File(dir, "s1").readLines()
    // Non-fatal lines carry type error, a runtime timestamp and false; the crash line carries the
    // event's own 12 and true.
    assertTrue(lines[0].matches(Regex("error \\d+ false .*non-fatal")))
    assertTrue(lines[1].matches(Regex("crash 12 true .*fatal")))
    assertEquals(2, lines.size)
  }

  @Test
  fun kind12_sendsOptionsOrError() {
    val callback = Recorder()
    run(firebasecore.FirebaseOptionsLoader(context), 12, callback)
    assertEquals(mapOf("appId" to "1:0:android:0", "apiKey" to "local-api-key", "projectId" to "local-project"), callback.result)
    // Under package app.other the resource names resolve to nothing, so loading is expected to
    // fail with that message.
    val other = object : ContextWrapper(context) { override fun getPackageName() = "app.other" }
    run(firebasecore.FirebaseOptionsLoader(other), 12, callback)
    assertTrue(callback.error!!.message!!.startsWith("Failed to load FirebaseOptions from resource."))
  }
}
