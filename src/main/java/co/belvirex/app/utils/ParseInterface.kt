/*
 * Declares the Parse entry points: setup with server credentials, loading the app by id through
 * success and failure callbacks, and email-password login.
 */
package co.belvirex.app.utils

import android.content.Context

import com.parse.ParseException
import com.parse.ParseUser

interface ParseInterface {
    fun initializeParse(context: Context, parseApplicationId: String, parseClientKey: String, parseServer: String)
    fun queryApplication(context: Context, appId: String, success: () -> Unit, failure: (error: Exception) -> Unit)
    fun loginUser(email: String, password: String, success: (user: ParseUser) -> Unit, failure: (error: ParseException?) -> Unit)
}
