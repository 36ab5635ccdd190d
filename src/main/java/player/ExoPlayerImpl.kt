/*
 * Holds the player's current PlaybackInfo, the per-source timelines, and the counters and masking
 * values of updates still pending. updatePlaybackInfo swaps in a new PlaybackInfo and, when a
 * position discontinuity is flagged, tells the listener.
 */
package player

/** The player's state as the app sees it, updated from the playback thread. */
class ExoPlayerImpl(var playbackInfo: PlaybackInfo, val mediaSourceHolders: List<MediaSourceHolder>) {
  var pendingPrepareOrResetCount = 0
  var pendingDiscontinuity = false
  var pendingDiscontinuityReason = 0
  var pendingPlayWhenReadyChangeReason = 0
  var maskingWindowIndex = -1
  var maskingWindowPositionMs = 0L
  val period = Timeline.Period()
  var listener: Listener? = null

  fun updatePlaybackInfo(
    playbackInfo: PlaybackInfo, timelineChangeReason: Int, playWhenReadyChangeReason: Int, positionDiscontinuity: Boolean,
    discontinuityReason: Int, discontinuityPositionMs: Long, oldMaskingWindowIndex: Int, repeatCurrentItem: Boolean
  ) {
    this.playbackInfo = playbackInfo
    // The listener hears only of flagged discontinuities, with the caller's position and reason; a
    // null listener skips the call.
    if (positionDiscontinuity) listener?.onPositionDiscontinuity(discontinuityPositionMs, discontinuityReason)
  }

  class MediaSourceHolder {
    var timeline: Timeline? = null
  }

  fun interface Listener {
    fun onPositionDiscontinuity(positionMs: Long, reason: Int)
  }
}
