/*
 * Store locator settings in which the JSON address object becomes storeLocator, with phone and
 * pickup flag beside it.
 */
package co.belvirex.app.models.settings

import co.belvirex.app.models.app.StoreLocator

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StoreLocatorConfig {
    /**
     * Each read copies this config's phone and pickup values onto the held object, overwriting any
     * edits to them; a null field returns null.
     */
    @Expose
    @SerializedName("address")
    var storeLocator: StoreLocator? = null
        get() {
            // Copy the phone number and pickup flag onto the address before handing it out
            field?.apply {
                this.phoneNumber = this@StoreLocatorConfig.phoneNumber
                this.supportInStorePickup = this@StoreLocatorConfig.supportInStorePickup
            }
            return field
        }

    @Expose
    @SerializedName("phone")
    var phoneNumber: String? = null

    @Expose
    @SerializedName("support_in_store_pickup")
    var supportInStorePickup: Boolean? = null
}
