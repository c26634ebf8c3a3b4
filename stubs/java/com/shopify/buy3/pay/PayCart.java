// Stand-in for the storefront SDK's wallet-payment cart (buy3 pay support is not served): what is asked of the wallet.
package com.shopify.buy3.pay;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PayCart {
    public static final class LineItem {
        public final String title;
        public final int quantity;
        public final BigDecimal price;

        LineItem(String title, int quantity, BigDecimal price) {
            this.title = title;
            this.quantity = quantity;
            this.price = price;
        }
    }

    public final String merchantName;
    public final String currencyCode;
    public final String countryCode;
    public final boolean shippingAddressRequired;
    public final List<LineItem> lineItems;
    public final BigDecimal subtotal;
    public final BigDecimal shippingPrice;
    public final BigDecimal taxPrice;
    public final BigDecimal totalPrice;

    private PayCart(Builder b) {
        merchantName = b.merchantName;
        currencyCode = b.currencyCode;
        countryCode = b.countryCode;
        shippingAddressRequired = b.shippingAddressRequired;
        lineItems = Collections.unmodifiableList(new ArrayList<>(b.lineItems));
        subtotal = b.subtotal;
        shippingPrice = b.shippingPrice;
        taxPrice = b.taxPrice;
        totalPrice = b.totalPrice;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** A builder holding this cart's values, to make a changed copy. */
    public Builder toBuilder() {
        Builder b = new Builder().merchantName(merchantName).currencyCode(currencyCode).countryCode(countryCode)
                .shippingAddressRequired(shippingAddressRequired).subtotal(subtotal).shippingPrice(shippingPrice)
                .taxPrice(taxPrice).totalPrice(totalPrice);
        b.lineItems.addAll(lineItems);
        return b;
    }

    public static final class Builder {
        private String merchantName;
        private String currencyCode;
        private String countryCode;
        private boolean shippingAddressRequired;
        private final List<LineItem> lineItems = new ArrayList<>();
        private BigDecimal subtotal;
        private BigDecimal shippingPrice;
        private BigDecimal taxPrice;
        private BigDecimal totalPrice;

        public Builder merchantName(String merchantName) { this.merchantName = merchantName; return this; }
        public Builder currencyCode(String currencyCode) { this.currencyCode = currencyCode; return this; }
        public Builder countryCode(String countryCode) { this.countryCode = countryCode; return this; }
        public Builder shippingAddressRequired(boolean required) { this.shippingAddressRequired = required; return this; }
        public Builder addLineItem(String title, int quantity, BigDecimal price) { lineItems.add(new LineItem(title, quantity, price)); return this; }
        public Builder subtotal(BigDecimal subtotal) { this.subtotal = subtotal; return this; }
        public Builder shippingPrice(BigDecimal shippingPrice) { this.shippingPrice = shippingPrice; return this; }
        public Builder taxPrice(BigDecimal taxPrice) { this.taxPrice = taxPrice; return this; }
        public Builder totalPrice(BigDecimal totalPrice) { this.totalPrice = totalPrice; return this; }

        public PayCart build() {
            return new PayCart(this);
        }
    }
}
