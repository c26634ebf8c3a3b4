/*
 * One choice within an option. ProductOption changes its isSelected flag.
 */
package co.belvirex.app.models

data class ProductOptionValue(
    val value: String,
    val isAvailable: Boolean,
    var isSelected: Boolean = false,
    val image: String? = null
){

    override fun toString(): String {
        return value
    }
}
