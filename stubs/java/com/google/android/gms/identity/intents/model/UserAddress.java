// Stand-in for the legacy identity library's UserAddress (play-services-identity is not served): an address a wallet gives.
package com.google.android.gms.identity.intents.model;

public final class UserAddress {
    private final String name;
    private final String address1;
    private final String address2;
    private final String locality;
    private final String administrativeArea;
    private final String countryCode;
    private final String postalCode;
    private final String phoneNumber;

    /**
     * Public only in this stub; in the library, addresses come from the wallet or from an intent
     * rather than from a constructor.
     */
    public UserAddress(String name, String address1, String address2, String locality, String administrativeArea,
                       String countryCode, String postalCode, String phoneNumber) {
        this.name = name;
        this.address1 = address1;
        this.address2 = address2;
        this.locality = locality;
        this.administrativeArea = administrativeArea;
        this.countryCode = countryCode;
        this.postalCode = postalCode;
        this.phoneNumber = phoneNumber;
    }

    public String getName() { return name; }
    public String getAddress1() { return address1; }
    public String getAddress2() { return address2; }
    public String getLocality() { return locality; }
    public String getAdministrativeArea() { return administrativeArea; }
    public String getCountryCode() { return countryCode; }
    public String getPostalCode() { return postalCode; }
    public String getPhoneNumber() { return phoneNumber; }
}
