package co.belvirex.app.utils.listeners

/**
 * Told when a list has been scrolled to its end, so that the next page can be loaded.
 */
interface ScrollBottomListener {
    /**
     * Carries no position or page; the implementer tracks which page comes next.
     */
    fun onBottomReached()
}
