/*
 * Maps a raw account setting string to one of three account modes.
 */
package co.belvirex.app.utils.enums

enum class Account {
    OPTIONAL,
    DISABLED,
    REQUIRED;

    companion object {
        /**
         * Null and any unrecognised string fall back to OPTIONAL.
         */
        fun getAccount(value: String?): Account {
            return when (value) {
                "required" -> REQUIRED
                "optional" -> OPTIONAL
                "disabled" -> DISABLED
                else -> OPTIONAL
            }
        }
    }
}
