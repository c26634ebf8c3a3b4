/*
 * Mutable cart item holder whose id, quantity and attributes default to null.
 */
package co.belvirex.app.models

import java.util.HashMap

data class DeserializedCartItemRepresentation(
    var id: String? = null,
    var quantity: Int? = null,
    var customAttributes: HashMap<String, String>? = null
)
