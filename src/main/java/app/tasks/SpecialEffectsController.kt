package app.tasks

import android.view.View
import android.view.ViewGroup

/** The fragment view operations of one container still waiting to be applied. */
class SpecialEffectsController(val container: ViewGroup) {
  val pendingOperations = mutableListOf<EffectOperationBase>()

  enum class State(val visibility: Int) { REMOVED(View.GONE), VISIBLE(View.VISIBLE), GONE(View.GONE), INVISIBLE(View.INVISIBLE) }

  class Fragment(val mView: View)

  open class EffectOperationBase(val finalState: State, val fragment: Fragment)
}
