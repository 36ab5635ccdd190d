/*
 * Holds a container's pending fragment view operations and the states that move a fragment's view
 * into, out of or around that container.
 */
package app.tasks

import android.view.View
import android.view.ViewGroup

/** The fragment view operations of one container still waiting to be applied. */
class SpecialEffectsController(val container: ViewGroup) {
  val pendingOperations = mutableListOf<EffectOperationBase>()

  enum class State(val visibility: Int) {
    REMOVED(View.GONE), VISIBLE(View.VISIBLE), GONE(View.GONE), INVISIBLE(View.INVISIBLE);

    /** Applies this state to [view] as the fragment library does, adding a VISIBLE view to [container]. */
    fun applyState(view: View, container: ViewGroup) {
      when (this) {
        // REMOVED detaches the view from whatever parent holds it and leaves its visibility
        // unchanged; a view with no parent is left alone.
        REMOVED -> (view.parent as? ViewGroup)?.removeView(view)
        VISIBLE -> {
          // Adds only an unparented view, so a view already in this or another container is never
          // added twice, which addView would reject.
          if (view.parent == null) container.addView(view)
          view.visibility = View.VISIBLE
        }
        else -> view.visibility = visibility
      }
    }
  }

  class Fragment(val mView: View)

  open class EffectOperationBase(val finalState: State, val fragment: Fragment)
}
