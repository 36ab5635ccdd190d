/*
 * Maps period uids to their positions in the window. ObjectArrayTimeline merges its children's
 * maps, and for a duplicate uid the later child wins.
 */
package player

/** A timeline: each period's position in the window, by period uid. */
open class Timeline(val periodPositions: Map<Any, Long>) {
  fun isEmpty() = periodPositions.isEmpty()

  fun getPeriodByUid(uid: Any, period: Period): Period {
    // getValue throws NoSuchElementException for an unknown uid; the given Period itself is filled
    // and returned.
    period.positionInWindow = periodPositions.getValue(uid)
    return period
  }

  class Period {
    var positionInWindow = 0L
  }
}

/** A timeline of child timelines, one a media source, holding all their periods. */
class ObjectArrayTimeline(val timelines: Array<Timeline>) : Timeline(timelines.flatMap { it.periodPositions.toList() }.toMap())
