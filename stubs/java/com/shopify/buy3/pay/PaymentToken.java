// Stand-in for the storefront SDK's wallet-payment token (buy3 pay support is not served).
package com.shopify.buy3.pay;

public final class PaymentToken {
    /** The wallet's payment token. */
    public final String token;
    /** Base64 of the SHA-256 of the merchant public key the token is meant for. */
    public final String publicKeyHash;

    PaymentToken(String token, String publicKeyHash) {
        this.token = token;
        this.publicKeyHash = publicKeyHash;
    }
}
