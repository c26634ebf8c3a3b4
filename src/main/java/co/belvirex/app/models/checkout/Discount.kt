/*
 * Models a discount as a sealed hierarchy, so callers can branch on each kind of application. The
 * kinds share code, value and applicable from the constructor, plus properties that Gson fills in.
 */
package co.belvirex.app.models.checkout

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

sealed class Discount(
    @SerializedName("code") var code: String?,
    @SerializedName("value") val value: BigDecimal?,
    @SerializedName("applicable") var applicable: Boolean? = null
) {
    @SerializedName("amount") var amount: String? = null
    @SerializedName("non_applicable_reason") var nonApplicableReason: String? = null
    @SerializedName("value_type") var valueType: String? = null
    @SerializedName("applied_discount") var appliedDiscount: HashMap<String, Any>? = null

    class DiscountCodeApplication(
        code: String?,
        value: BigDecimal?,
        applicable: Boolean?): Discount(code, value, applicable)

    /**
     * The script and manual kinds leave applicable at its null default.
     */
    class ScriptDiscountApplication(
        code: String?,
        value: BigDecimal?): Discount(code, value)

    class ManualDiscountApplication(
        code: String?,
        value: BigDecimal?): Discount(code, value)
}
