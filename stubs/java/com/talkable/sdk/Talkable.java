// Stand-in for the referral service's SDK (not served): initialisation and offer loading, as its callers use them.
package com.talkable.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talkable.sdk.interfaces.TalkableCallback;
import com.talkable.sdk.models.AffiliateMember;
import com.talkable.sdk.utils.TalkableOfferLoadException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class Talkable {
    private static Context context;

    private Talkable() {
    }

    public static void initialize(Context context) {
        Talkable.context = context.getApplicationContext();
    }

    /**
     * Loads the member's offer and answers on the main thread: the offer's path, built from the campaign tag and
     * the customer's email when there is one; a load exception when the SDK was not initialised.
     */
    public static void loadOffer(AffiliateMember member, final TalkableCallback<String, TalkableOfferLoadException> callback)
            throws UnsupportedEncodingException {
        final TalkableOfferLoadException error;
        final String offer;
        if (context == null) {
            error = new TalkableOfferLoadException("the SDK is not initialised");
            offer = null;
        } else {
            String email = member.customer == null ? null : member.customer.email;
            offer = "offers" + (member.campaignTag == null ? "" : "/" + URLEncoder.encode(member.campaignTag, "UTF-8"))
                    + (email == null ? "" : "?email=" + URLEncoder.encode(email, "UTF-8"));
            error = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) callback.onError(error);
                else callback.onSuccess(offer);
            }
        });
    }
}
