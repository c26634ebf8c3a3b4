/*
 * Holds one store's address and coordinates, mapped by the Gson annotations shown, and converts
 * them into a map position, an Android Location, display strings and a checkout address. Each
 * conversion reads the current values of these mutable properties.
 */
package co.belvirex.app.models.app

import android.location.Location
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.utils.helpers.safeLet
import co.belvirex.app.utils.repositories.user.UserRepository
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class StoreLocator(
        @Expose @SerializedName("name")
        var name: String? = null,

        @Expose @SerializedName("line1")
        var line1: String? = null,

        @Expose @SerializedName("line2")
        var line2: String? = null,

        @Expose @SerializedName("city")
        var city: String?= null,

        @Expose @SerializedName("state_code")
        var stateCode: String?= null,

        @Expose @SerializedName("country_code")
        var countryCode: String?= null,

        @Expose @SerializedName("zip")
        var zip: String?= null,

        @Expose @SerializedName("latitude")
        var latitude: Double?= null,

        @Expose @SerializedName("longitude")
        var longitude: Double?= null
) {
    /**
     * Declared in the body rather than the constructor, so the data class equals, hashCode, copy
     * and toString ignore it; getAsCheckoutAddress prefers it over the user's phone.
     */
    var phoneNumber: String? = null
    var supportInStorePickup: Boolean? = false

    fun getPosition(): LatLng? {
        return safeLet(latitude, longitude) { lat, lng ->
            LatLng(lat, lng)
        }
    }

    fun getReadableAddress(): String?{
        return "$line1 \n$line2 \n$city, $stateCode $zip"
    }

    /**
     * Example: city Austin, state TX, zip 78701 gives Austin, TX 78701; a blank city with state TX
     * gives TX 78701.
     */
    fun getCityStateZip(): String{
        val cityMsg = if(city.isNullOrBlank()){ "" }else{ "$city, " }
        val stateMsg = if(stateCode.isNullOrBlank()){ "" }else{ "$stateCode " }
        val zipMsg = if(zip.isNullOrBlank()){ "" }else{ zip }
        // Without a zip code nothing is shown.
        return if(zip.isNullOrBlank()){ "" }else{ "${cityMsg}${stateMsg}${zipMsg}" }
    }


    fun getLocation(): Location {
        val location = Location("")
        // Longitude is set only when latitude is present; a missing coordinate leaves the
        // Location's default value.
        latitude?.let { lat ->
            location.latitude = lat
            longitude?.let { lng ->
                location.longitude = lng
            }
        }
        return location
    }

    fun getAsCheckoutAddress(): CheckoutAddress {
        return CheckoutAddress().also { address ->
            address.street = line1.orEmpty()
            address.unit = line2.orEmpty()
            address.city = city.orEmpty()
            address.country = countryCode.orEmpty()
            address.state = stateCode.orEmpty()
            address.zipcode = zip.orEmpty()
            // Uses the store phone first, then the signed-in user's phone, then an empty string;
            // the other null fields also become empty strings.
            address.phone = phoneNumber ?: (UserRepository.user?.phone).orEmpty()
        }
    }
}
