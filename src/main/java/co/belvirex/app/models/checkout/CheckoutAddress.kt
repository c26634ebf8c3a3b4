/*
 * Holds a checkout address whose fields Gson maps to snake_case JSON keys. It is filled by hand
 * or, through from, taken from a Storefront customer. Two getters turn it into multi-line text for
 * display. toMailingAddress copies it into the Storefront mailing-address input.
 */
package co.belvirex.app.models.checkout

import com.google.gson.annotations.SerializedName
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.Input

class CheckoutAddress {
    companion object {
        /**
         * Only the first address edge is read. Each field falls back to an empty string when the
         * customer or that address is null. Name and phone fall back to the customer's own values
         * first, so an address firstName of null with a customer firstName of "Ana" gives "Ana".
         */
        fun from(customer: Storefront.Customer?): CheckoutAddress {
            val address = customer?.addresses?.edges?.firstOrNull()?.node
            return CheckoutAddress().apply {
                street = address?.address1 ?: ""
                unit = address?.address2 ?: ""
                city = address?.city ?: ""
                country = address?.country ?: ""
                state = address?.province ?: ""
                zipcode = address?.zip ?: ""
                firstName = address?.firstName ?: customer?.firstName ?: ""
                lastName = address?.lastName ?: customer?.lastName ?: ""
                phone = address?.phone ?: customer?.phone ?: ""
            }
        }
    }

    @SerializedName("id")
    var id: Int? = null

    @SerializedName("first_name")
    var firstName: String? = null

    @SerializedName("last_name")
    var lastName: String? = null

    @SerializedName("email")
    var email: String? = null

    @SerializedName("address1")
    var street: String = ""

    @SerializedName("address2")
    var unit: String = ""

    @SerializedName("city")
    var city: String? = null

    @SerializedName("province")
    var state: String? = null

    @SerializedName("country")
    var country: String = ""

    @SerializedName("zip")
    var zipcode: String? = null

    @SerializedName("phone")
    var phone: String? = null

    @SerializedName("company")
    var company: String = ""

    /**
     * trim drops the joining space when one part is missing, and both null gives "".
     */
    val fullName: String get() = "${firstName ?: ""} ${lastName ?: ""}".trim()

    /**
     * The street line is left out when street is blank, but unit is added even when it is empty,
     * giving "Main St, \n". Country and zip are always added, so a blank street with "Austin",
     * "TX", "US", "78701" gives "Austin, TX US 78701".
     */
    val address: String
        get() {
            val street =
                if (street.isNotBlank()) "$street, $unit\n" else ""
            val city =
                if (!city.isNullOrBlank()) "$city, " else ""
            val state =
                if (!state.isNullOrBlank()) "$state " else ""
            return "$street$city$state$country ${zipcode ?: ""}"
        }

    /**
     * Same layout as address, with fullName as a first line of its own.
     */
    val readableAddress: String
        get() {
            val street =
                if (street.isNotBlank()) "$street, $unit\n" else ""
            val city =
                if (!city.isNullOrBlank()) "$city, " else ""
            val state =
                if (!state.isNullOrBlank()) "$state " else ""
            return "$fullName\n$street$city$state$country ${zipcode ?: ""}"
        }

    fun toMailingAddress(): Storefront.MailingAddressInput {
        return Storefront.MailingAddressInput().apply {
            setCity(this@CheckoutAddress.city)
            setCountry(this@CheckoutAddress.country)
            setFirstName(this@CheckoutAddress.firstName)
            setLastName(this@CheckoutAddress.lastName)
            setPhone(this@CheckoutAddress.phone)
            setProvince(this@CheckoutAddress.state)
            setZip(this@CheckoutAddress.zipcode)
            setAddress1(this@CheckoutAddress.street)
            setAddress2(this@CheckoutAddress.unit)
            // Company is left undefined, so the stored company value is never copied into the
            // input.
            setCompanyInput(Input.undefined())
        }
    }
}
