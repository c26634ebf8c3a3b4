package co.belvirex.app.utils.extensions

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

/**
 * Disables the change animations of a RecyclerView by setting SupportsChangeAnimations to false
 */
fun RecyclerView.removeItemAnimator() {
    (itemAnimator as? SimpleItemAnimator)?.let {
        // Only SimpleItemAnimator exposes this flag, so other animators are left unchanged.
        it.supportsChangeAnimations = false
    }
}
