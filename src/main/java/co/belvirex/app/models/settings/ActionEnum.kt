/*
 * Maps action strings to constants; fromValue returns null for null or unmatched strings.
 */
package co.belvirex.app.models.settings

enum class ActionEnum(val value: String) {
    COLLECTION("collection"),
    WEB_PAGE("webpage"),
    PRODUCT("product");

    companion object {
        fun fromValue(value: String?): ActionEnum? = ActionEnum.values().find { it.value == value }
    }
}
