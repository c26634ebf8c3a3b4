// Stand-in for the legacy wallet library's MaskedWallet (play-services-wallet is not served): what a wallet shows before payment.
package com.google.android.gms.wallet;

import com.google.android.gms.identity.intents.model.UserAddress;

public final class MaskedWallet {
    private final UserAddress buyerShippingAddress;

    public MaskedWallet(UserAddress buyerShippingAddress) {
        this.buyerShippingAddress = buyerShippingAddress;
    }

    public UserAddress getBuyerShippingAddress() { return buyerShippingAddress; }
}
