// Stand-in for the referral service SDK's callback interface (not served).
package com.talkable.sdk.interfaces;

/** Answers one SDK call: either {@link #onSuccess} with the result or {@link #onError}. */
public interface TalkableCallback<T, E extends Exception> {
    void onSuccess(T result);

    void onError(E error);
}
