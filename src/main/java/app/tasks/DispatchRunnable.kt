/*
 * Runs one of several unrelated deferred actions, picked by the integer kind given at
 * construction, on the target and argument it was built with. Each branch casts target and
 * argument to the types it expects, so a kind paired with objects of other types fails with a
 * ClassCastException when run, not when built. The branches fill futures, call result callbacks,
 * record or persist crash events, post delayed work, deliver listener events, or bring a player's
 * pending state up to date. Any kind not matched falls through to the plugin constants lookup.
 */
package app.tasks

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.profileinstaller.ProfileInstallerInitializer
import callbacks.ResultCallback
import completion.TaskCompletionHelper
import crash.CrashlyticsController
import database.QueryHolder
import events.CrashEvent
import firebase.OptionsResource
import firebase.PluginRequest
import firebasecore.FirebaseOptionsLoader
import futures.AsyncTaskRunner
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry
import java.util.Arrays
import java.util.Random
import listeners.ListenerRegistry
import player.ExoPlayerImpl
import player.ObjectArrayTimeline
import player.PlayerStateUpdater
import startup.ProfileInstallTask
import util.ValueTask

/**
 * A stand-in class for lambdas like `() -> Object.method(arg)`.
 */
class DispatchRunnable(val target: Any, val kind: Int, val argument: Any) : Runnable {

  override fun run() {
    when (kind) {
      0 -> {
        val operation = argument as SpecialEffectsController.EffectOperationBase
        target as SpecialEffectsController
        // The final state is applied only while the operation is still pending on the controller,
        // so an operation that was already removed does not touch the view.
        if (operation in target.pendingOperations) {
          operation.finalState.applyState(operation.fragment.mView, target.container)
        }
      }
      12 -> {
        val resultCallback = argument as ResultCallback
        target as FirebaseOptionsLoader
        try {
          val optionsResource = OptionsResource.fromResource(target.applicationContext)
          // A null resource is reported to the callback as an error, and so is any exception
          // thrown while loading or converting, so the callback always gets exactly one outcome.
          if (optionsResource == null) {
            resultCallback.onError(Exception("Failed to load FirebaseOptions from resource. Check that you have defined values.xml correctly."))
          } else {
            val pigeonOptions = FirebaseOptionsLoader.convertOptions(optionsResource)
            resultCallback.onSuccess(pigeonOptions)
          }
        } catch (exception: Exception) {
          resultCallback.onError(exception)
        }
      }
      11 -> {
        target as CrashlyticsController
        val crashEvent = argument as CrashEvent
        target.record(crashEvent)
      }
      10 -> {
        val throwable = argument as Throwable
        target as CrashlyticsController
        val sessionManager = target.sessionManager
        val currentThread = Thread.currentThread()
        val currentTimeMillis = System.currentTimeMillis()
        val crashHandler = sessionManager.crashHandler
        // While the crash handler is busy, this returns early and persists nothing.
        if (crashHandler != null && crashHandler.isHandling.get()) {
          return
        }
        // Whole seconds are used, for example 12345678 ms becomes 12345.
        val timestamp = currentTimeMillis / 1000
        val currentSessionId = sessionManager.currentSessionId()
        if (currentSessionId == null) {
          Log.w("FirebaseCrashlytics", "Tried to write a non-fatal exception while no session was open.", null)
        } else {
          val eventRecorder = sessionManager.eventRecorder
          val message = "Persisting non-fatal event for session $currentSessionId"
          if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
            Log.v("FirebaseCrashlytics", message, null)
          }
          // The event is stored under the current session with the type "error".
          eventRecorder.persistEvent(throwable, currentThread, currentSessionId, "error", timestamp, false)
        }
      }
      9 -> {
        target as Runnable
        val task = argument as AsyncTaskRunner.AsyncCallbackImpl
        try {
          target.run()
          // The future gets null on success, or the exception if the runnable throws.
          task.outer.set(null)
        } catch (e: Exception) {
          task.outer.setException(e)
        }
      }
      8 -> {
        target as Runnable
        requireNotNull(argument)
        throw null as Throwable
      }
      7 -> {
        argument as String
        target as QueryHolder
        throw null as Throwable
      }
      6 -> {
        argument as Context
        target as ProfileInstallerInitializer
        // From API 28 on, an async handler on the main looper is used; older versions get a plain
        // one.
        val handler = if (Build.VERSION.SDK_INT >= 28) {
          Handler.createAsync(Looper.getMainLooper())
        } else Handler(Looper.getMainLooper())
        // The delay falls between 5000 and 5999 ms, for example 5000 + 321 = 5321 ms.
        val random = Random().nextInt(1000)
        val initTimeout = ProfileInstallTask(8, argument)
        val delay = (random + 5000).toLong()
        // The profile install task is posted once, after the random delay.
        handler.postDelayed(initTimeout, delay)
      }
      5 -> {
        val listenerEntry = target as ListenerRegistry.ListenerEntry
        (argument as ListenerRegistry).dispatch(listenerEntry.listener, listenerEntry.event)
      }
      // This only fails the helper's result with the given exception.
      4 -> {
        val completion = target as TaskCompletionHelper.Completion
        val exception = argument as Exception
        completion.result.setException(exception)
      }
      3 -> {
        val positionUpdate = argument as PlayerStateUpdater.PositionUpdate
        target as ExoPlayerImpl
        val oldPendingPrepareOrResetCount = target.pendingPrepareOrResetCount
        // Each acknowledged operation lowers the pending count, for example 3 pending minus 2 acks
        // leaves 1, so the reconciling below waits for a later update that brings it to 0.
        val newPendingPrepareOrResetCount = oldPendingPrepareOrResetCount - positionUpdate.operationAcks
        target.pendingPrepareOrResetCount = newPendingPrepareOrResetCount
        // The discontinuity reason and play-when-ready reason are kept on the player across
        // updates until the count reaches zero.
        if (positionUpdate.positionDiscontinuity) {
          target.pendingDiscontinuityReason = positionUpdate.discontinuityReason
          target.pendingDiscontinuity = true
        }
        if (positionUpdate.hasPlayWhenReadyChangeReason) {
          target.pendingPlayWhenReadyChangeReason = positionUpdate.playWhenReadyChangeReason
        }
        if (newPendingPrepareOrResetCount == 0) {
          val timeline = positionUpdate.playbackInfo.timeline
          // True when the player's timeline had content but the new one is empty, which resets the
          // masking window to -1 and its position to 0.
          val isReallyIdle = !target.playbackInfo.timeline.isEmpty() && timeline.isEmpty()
          if (isReallyIdle) {
            target.maskingWindowIndex = -1
            target.maskingWindowPositionMs = 0L
          }
          if (!timeline.isEmpty()) {
            val timelineChanges = Arrays.asList(*(timeline as ObjectArrayTimeline).timelines)
            // The child timelines must match the media source holders one to one; a size mismatch
            // throws before any holder is updated.
            require(timelineChanges.size == target.mediaSourceHolders.size)
            for (i in 0 until timelineChanges.size) {
              target.mediaSourceHolders[i].timeline = timelineChanges[i]
            }
          }
          var positionDiscontinuity = false
          // This value is left as it is when no position discontinuity is reported.
          var discontinuityPositionMs = -9223372036854775807L
          if (target.pendingDiscontinuity) {
            // A reported discontinuity counts only if the period or the requested position differs
            // from the player's current playback info; otherwise the reason is -1.
            val positionDiscontinuityReason =
              if (positionUpdate.playbackInfo.periodId != target.playbackInfo.periodId
                || positionUpdate.playbackInfo.requestedPosition != target.playbackInfo.position
              ) {
                1
              } else -1
            positionDiscontinuity = positionDiscontinuityReason != -1
            if (positionDiscontinuity) {
              if (!timeline.isEmpty() && !positionUpdate.playbackInfo.periodId.isAd()) {
                timeline.getPeriodByUid(
                  positionUpdate.playbackInfo.periodId.periodUid,
                  target.period
                )
                // Outside ads, the window position is added, for example a requested 2000 ms in a
                // period at 500 ms in its window gives 2500 ms.
                discontinuityPositionMs =
                  positionUpdate.playbackInfo.requestedPosition + target.period.positionInWindow
              } else {
                discontinuityPositionMs = positionUpdate.playbackInfo.requestedPosition
              }
            }
          }
          // The flag is cleared before the update is applied, so the next position update starts
          // without it.
          target.pendingDiscontinuity = false
          target.updatePlaybackInfo(
            positionUpdate.playbackInfo,
            1,
            target.pendingPlayWhenReadyChangeReason,
            positionDiscontinuity,
            target.pendingDiscontinuityReason,
            discontinuityPositionMs,
            -1,
            false
          )
        }
      }
      2 -> {
        argument as ValueTask.ValueCallback
        val valueTask = target as ValueTask
        // The value is computed on the thread that runs this and handed straight to the callback.
        val value = valueTask.compute()
        argument.onValue(value)
      }
      else -> {
        target as PluginRequest
        // Any kind not listed above ends up here, so its target must be a PluginRequest and its
        // argument a ResultCallback.
        FlutterFirebasePluginRegistry.getPluginConstantsForFirebaseApp(target, argument as ResultCallback)
      }
    }
  }
}
