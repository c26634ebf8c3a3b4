// Stand-in for the referral service SDK's customer model (not served).
package com.talkable.sdk.models;

public class Customer {
    public String email;
}
