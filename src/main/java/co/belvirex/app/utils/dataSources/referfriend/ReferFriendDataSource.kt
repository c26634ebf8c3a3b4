/*
 * Defines how a refer-a-friend source reports whether it is available, optionally prepares itself,
 * and delivers an offer string through callbacks.
 */
package co.belvirex.app.utils.dataSources.referfriend

import java.io.UnsupportedEncodingException

interface ReferFriendDataSource {
    @Throws(UnsupportedEncodingException::class)
    fun loadOffer(onSuccess: (String) -> Unit, onFailure: (Exception?) -> Unit)

    fun isEnabled(): Boolean
    fun setup() {}
}
