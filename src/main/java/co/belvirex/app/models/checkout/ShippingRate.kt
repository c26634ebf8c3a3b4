/*
 * Shipping option with a handle, title and price, all optional.
 */
package co.belvirex.app.models.checkout

import java.math.BigDecimal

data class ShippingRate(

    var handle:String? = null,
    var price:BigDecimal? = null,
    var priceV2: Money? = null,
    var title:String? = null

)
