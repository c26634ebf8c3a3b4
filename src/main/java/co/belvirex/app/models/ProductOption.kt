/*
 * Holds one product option and its values, and tracks the selection through each value's
 * isSelected flag.
 */
package co.belvirex.app.models

data class ProductOption(
    val name: String?,
    val values: List<ProductOptionValue>,
    val selectionIndex: Int
){

    /**
     * Matches by value text. If nothing matches, the current selection is left unchanged.
     */
    fun setSelectedValue(updatedProductOptionValue: ProductOptionValue) {
        val prev = getSelectedProductOptionValue()
        values.firstOrNull{ it.value == updatedProductOptionValue.value }?.let { new ->
            prev?.isSelected = false
            new.isSelected = true
        }
    }

    val selectedValue: String?
        get() = getSelectedProductOptionValue()?.value

    /**
     * If several values are flagged, the first one wins.
     */
    private fun getSelectedProductOptionValue(): ProductOptionValue? =
        values.firstOrNull {it.isSelected }
}
