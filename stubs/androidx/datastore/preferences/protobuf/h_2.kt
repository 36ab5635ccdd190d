// Stand-in for the fragment library's view-state helper.
package androidx.datastore.preferences.protobuf

import android.view.View
import android.view.ViewGroup
import app.tasks.SpecialEffectsController.State

object h_2 {
  fun a(state: State, view: View, container: ViewGroup) {
    when (state) {
      State.REMOVED -> (view.parent as? ViewGroup)?.removeView(view)
      State.VISIBLE -> {
        if (view.parent == null) container.addView(view)
        view.visibility = View.VISIBLE
      }
      else -> view.visibility = state.visibility
    }
  }
}
