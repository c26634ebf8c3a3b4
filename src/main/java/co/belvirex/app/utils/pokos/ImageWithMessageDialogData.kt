/*
 * Holds a message string resource id, an optional background URL and a flag for adding margins.
 */
package co.belvirex.app.utils.pokos

import androidx.annotation.StringRes

data class ImageWithMessageDialogData(
    @StringRes val positiveMessageRes: Int,
    val backgroundUrl: String?,
    val addMargins: Boolean
)
