/*
 * Wraps any payload T under the JSON key result, which is null when absent.
 */
package co.belvirex.app.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GenericResponse<T>(
    @SerializedName("result")
    @Expose
    val result: T?
)
