/*
 * Loads a Talkable referral offer for the current user. The source counts as enabled only when the
 * Talkable integration has a site slug, and setup hands initialization to the application
 * instance. loadOffer reads the user's email and passes it, or null, to loadTalkableOffer. That
 * method builds an affiliate member tagged with the campaign and forwards the SDK callback results
 * to the caller's lambdas.
 */
package co.belvirex.app.utils.dataSources.referfriend

import co.belvirex.app.BelvirexBaseApplication
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.repositories.user.UserRepository
import com.talkable.sdk.Talkable
import com.talkable.sdk.interfaces.TalkableCallback
import com.talkable.sdk.models.AffiliateMember
import com.talkable.sdk.models.Customer
import com.talkable.sdk.utils.TalkableOfferLoadException
import java.io.UnsupportedEncodingException

object TalkableDataSource : ReferFriendDataSource {
    private const val CAMPAIGN_TAG = "android-invite"

    override fun isEnabled(): Boolean {
        return IntegrationsValues.getIntegration(IntegrationsValues.TALKABLE)?.getTalkableFields()?.siteSlug != null
    }

    override fun setup() {
        BelvirexBaseApplication.getInstance().setupTalkable()
    }

    @Throws(UnsupportedEncodingException::class)
    override fun loadOffer(
        onSuccess: (String) -> Unit,
        onFailure: (Exception?) -> Unit
    ) {
        UserRepository.getUserEmail()?.let {
            loadTalkableOffer(it, onSuccess, onFailure)
        } ?: loadTalkableOffer(
            null,
            onSuccess,
            onFailure
        )
    }

    @Throws(UnsupportedEncodingException::class)
    private fun loadTalkableOffer(
        email: String?,
        onSuccess: (String) -> Unit,
        onFailure: (Exception?) -> Unit
    ) {
        val member = AffiliateMember().also {
            // A null or blank email leaves the member without a customer, so only the campaign tag
            // is sent.
            if (email.isNullOrBlank().not()) {
                val customer = Customer()
                customer.email = email
                it.customer = customer
            }

            it.campaignTag = CAMPAIGN_TAG
        }

        Talkable.loadOffer(member, object : TalkableCallback<String, TalkableOfferLoadException> {
            override fun onSuccess(result: String?) {
                // A successful call that yields a null result is reported as a failure with no
                // exception.
                result?.let(onSuccess) ?: onFailure(null)
            }

            override fun onError(error: TalkableOfferLoadException?) {
                onFailure(error)
            }
        })
    }
}
