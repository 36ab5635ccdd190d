/*
 * Carries a PlaybackInfo to the player together with the number of operations it acknowledges and
 * optional discontinuity and play-when-ready reasons.
 */
package player

/** Sends the playback thread's updates to the player. */
class PlayerStateUpdater {
  class PositionUpdate(
    val playbackInfo: PlaybackInfo, val operationAcks: Int, val positionDiscontinuity: Boolean = false, val discontinuityReason: Int = 0,
    val hasPlayWhenReadyChangeReason: Boolean = false, val playWhenReadyChangeReason: Int = 0
  )
}
