// Stand-in for the legacy wallet library's FullWallet (play-services-wallet is not served): the wallet's answer with the payment token.
package com.google.android.gms.wallet;

import com.google.android.gms.identity.intents.model.UserAddress;

public final class FullWallet {
    private final String googleTransactionId;
    private final String email;
    private final UserAddress buyerShippingAddress;
    private final String paymentMethodToken;

    public FullWallet(String googleTransactionId, String email, UserAddress buyerShippingAddress, String paymentMethodToken) {
        this.googleTransactionId = googleTransactionId;
        this.email = email;
        this.buyerShippingAddress = buyerShippingAddress;
        this.paymentMethodToken = paymentMethodToken;
    }

    public String getGoogleTransactionId() { return googleTransactionId; }
    public String getEmail() { return email; }
    public UserAddress getBuyerShippingAddress() { return buyerShippingAddress; }
    /** The payment token, as the wallet encrypted it for the merchant's public key. */
    public String getPaymentMethodToken() { return paymentMethodToken; }
}
