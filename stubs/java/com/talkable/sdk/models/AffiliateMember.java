// Stand-in for the referral service SDK's affiliate member model (not served): who asks for an offer, in which campaign.
package com.talkable.sdk.models;

public class AffiliateMember {
    public Customer customer;
    public String campaignTag;
}
