/*
 * Delegates a nullable String property of a ParseObject to the Parse field named by propertyName,
 * or to the Kotlin property's own name when propertyName is null.
 */
package co.belvirex.app.utils.delegates

import com.parse.ParseObject
import kotlin.reflect.KProperty

class ParseStringDelegate(private val propertyName: String? = null) {

    operator fun getValue(thisRef: ParseObject, property: KProperty<*>): String? {
        return thisRef.getString(propertyName ?: property.name)
    }

    operator fun setValue(thisRef: ParseObject, property: KProperty<*>, value: String?) {
        thisRef.put(propertyName ?: property.name, value)
    }
}
