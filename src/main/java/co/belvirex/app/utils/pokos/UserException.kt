package co.belvirex.app.utils.pokos

import androidx.annotation.StringRes

/**
 * Exception whose message can also be given as a string resource.
 */
open class UserException(
    message: String? = null,
    @StringRes val messageRes: Int? = null
) : Exception(message)
