// Stand-in for the storefront SDK's wallet-payment helper (buy3 pay support and the legacy wallet are not served).
// No wallet is available unless a test sets walletProvider; without one every request gets no wallet.
package com.shopify.buy3.pay;

import android.util.Base64;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.MaskedWallet;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.X509EncodedKeySpec;

public final class PayHelper {
    /** The wallet that answers the requests, in place of the user's wallet. */
    public interface WalletProvider {
        /** The wallet the buyer picks for this cart, or null when none is given. */
        MaskedWallet maskedWallet(PayCart cart, String publicKey);

        /** The wallet with its payment token for the cart and masked wallet, or null when declined. */
        FullWallet fullWallet(PayCart cart, MaskedWallet maskedWallet);
    }

    /** Test hook: none by default, so no wallet is available. */
    public static volatile WalletProvider walletProvider;

    private PayHelper() {
    }

    /** Asks the wallet for a masked wallet for the cart; returns it, or null when there is none. */
    public static MaskedWallet requestMaskedWallet(GoogleApiClient client, PayCart cart, String publicKey) {
        // The client is ignored in this stub, which answers only from walletProvider, unlike the
        // SDK, which sends the wallet request through the client.
        WalletProvider provider = walletProvider;
        return provider == null || cart == null ? null : provider.maskedWallet(cart, publicKey);
    }

    /** Asks the wallet for the full wallet of a masked wallet; returns it, or null when there is none. */
    public static FullWallet requestFullWallet(GoogleApiClient client, PayCart cart, MaskedWallet maskedWallet) {
        WalletProvider provider = walletProvider;
        return provider == null || cart == null || maskedWallet == null ? null : provider.fullWallet(cart, maskedWallet);
    }

    /**
     * The wallet's payment token with the hash of the merchant public key (Base64 of an X.509 key) it is meant for;
     * null when the key is not a public key or the wallet holds no token.
     */
    public static PaymentToken extractPaymentToken(FullWallet fullWallet, String publicKey) {
        try {
            byte[] key = Base64.decode(publicKey, Base64.DEFAULT);
            KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(key));
            String hash = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(key), Base64.NO_WRAP);
            return fullWallet.getPaymentMethodToken() == null ? null : new PaymentToken(fullWallet.getPaymentMethodToken(), hash);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
