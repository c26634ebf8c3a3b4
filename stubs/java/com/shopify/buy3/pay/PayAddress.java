// Stand-in for the storefront SDK's wallet-payment address (buy3 pay support is not served): a wallet address in storefront terms.
package com.shopify.buy3.pay;

import com.google.android.gms.identity.intents.model.UserAddress;

public final class PayAddress {
    public final String address1;
    public final String address2;
    public final String city;
    public final String country;
    public final String firstName;
    public final String lastName;
    public final String phone;
    public final String province;
    public final String zip;

    private PayAddress(UserAddress a, String firstName, String lastName) {
        address1 = a.getAddress1();
        address2 = a.getAddress2();
        city = a.getLocality();
        country = a.getCountryCode();
        province = a.getAdministrativeArea();
        zip = a.getPostalCode();
        phone = a.getPhoneNumber();
        this.firstName = firstName;
        this.lastName = lastName;
    }

    /** The wallet gives one full name: the first word is the first name, the rest the last name. */
    public static PayAddress fromUserAddress(UserAddress address) {
        String name = address.getName() == null ? "" : address.getName().trim();
        int space = name.indexOf(' ');
        return space < 0 ? new PayAddress(address, name, "")
                : new PayAddress(address, name.substring(0, space), name.substring(space + 1).trim());
    }
}
