/*
 * Snapshot of playback: timeline, current period id, and requested and actual positions in ms.
 */
package player

/** The playback state: timeline, current period and positions in ms. */
class PlaybackInfo(val timeline: Timeline, val periodId: MediaPeriodId, val requestedPosition: Long, val position: Long)

/** A period and the ad group it plays (-1 for none). */
data class MediaPeriodId(val periodUid: Any, val adGroupIndex: Int = -1) {
  /**
   * -1 marks content; any other index means an ad group plays.
   */
  fun isAd() = adGroupIndex != -1
}
