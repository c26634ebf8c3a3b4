/*
 * Holds string resource ids for a title and a button, plus a list of item URLs.
 */
package co.belvirex.app.utils.pokos

import androidx.annotation.StringRes

data class AbandonedDialogData(
    @StringRes val titleRes: Int,
    @StringRes val buttonTextRes: Int,
    val itemsUrls: List<String>
)
