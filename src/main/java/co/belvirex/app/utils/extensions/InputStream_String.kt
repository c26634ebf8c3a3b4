/*
 * Reads a whole stream into one string, line by line, and closes the stream afterward.
 */
package co.belvirex.app.utils.extensions

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

fun InputStream.toJSONString(): String {
    val reader = BufferedReader(InputStreamReader(this))
    val sb = StringBuilder()
    var line: String?
    try {
        line = reader.readLine()
        while (line != null) {
            // Each line gets a trailing newline, so "a\r\nb" becomes "a\nb\n".
            sb.append(line + "\n")
            line = reader.readLine()
        }
    } catch (e: IOException) {
        e.printStackTrace()
        // Read failures are logged and then rethrown, while close failures are only logged.
        throw e
    } finally {
        try {
            this.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    return sb.toString()
}
