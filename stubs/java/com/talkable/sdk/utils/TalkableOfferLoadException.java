// Stand-in for the referral service SDK's offer load failure (not served).
package com.talkable.sdk.utils;

public class TalkableOfferLoadException extends Exception {
    public TalkableOfferLoadException(String message) {
        super(message);
    }
}
