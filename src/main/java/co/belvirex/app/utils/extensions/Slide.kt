/*
 * Gives a Slide transition a one-shot hook. The parent gets a fresh LayoutTransition so sibling
 * layout changes animate. When the slide ends, that LayoutTransition is cleared, a layout pass is
 * requested, and then the caller's action runs.
 */
package co.belvirex.app.utils.extensions

import android.animation.LayoutTransition
import android.view.ViewGroup
import androidx.transition.Slide
import androidx.transition.Transition

fun Slide.updateLayoutOnTransitionEnd(parent: ViewGroup, action: () -> Unit) {
    parent.layoutTransition = LayoutTransition()

    this.addListener(object : Transition.TransitionListener {
        override fun onTransitionEnd(transition: Transition) {
            parent.requestLayout()
            parent.layoutTransition = null

            action()
        }

        override fun onTransitionResume(transition: Transition) {}

        override fun onTransitionPause(transition: Transition) {}

        override fun onTransitionCancel(transition: Transition) {}

        override fun onTransitionStart(transition: Transition) {}
    })
}
