package co.belvirex.app.models.drop

import com.google.gson.annotations.SerializedName

/** Where a drop stands: being prepared, waiting for its publishAt date, or live. */
enum class DropStatus {
    /**
     * Gson reads and writes the lowercase names given here, never the constant names.
     */
    @SerializedName("draft")
    DRAFT,
    @SerializedName("scheduled")
    SCHEDULED,
    @SerializedName("published")
    PUBLISHED
}
