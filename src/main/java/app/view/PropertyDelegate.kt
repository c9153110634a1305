/*
 * A read-write property delegate for Fragments that keeps each value in the fragment's arguments
 * Bundle under the property's name, so values outlive fragment re-creation. setValue creates the
 * Bundle if needed and picks a typed put method from the value's runtime type. getValue reads the
 * Bundle once and then returns the cached value.
 */
package app.view

import android.os.Binder
import android.os.Bundle
import android.os.Parcelable
import androidx.core.app.BundleCompat
import androidx.fragment.app.Fragment
import java.io.Serializable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

@Suppress("UNCHECKED_CAST")
class PropertyDelegate<T : Any> : ReadWriteProperty<Fragment, T> {

    /**
     * Null means no value has been read yet, so a missing or null entry is looked up again on the
     * next read.
     */
    var cachedValue: T? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        // With arguments present but no entry for the name, the lookup yields null, the cast lets
        // it through, and the check below throws "could not be read".
        if (cachedValue == null) {
            val arguments = thisRef.arguments
                ?: error("Cannot read property ${property.name} if no arguments have been set")
            cachedValue = arguments.get(property.name) as T
        }
        return cachedValue
            ?: error("Property ${property.name} could not be read")
    }

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        // Creating the Bundle here lets a property be assigned on a fresh fragment before anything
        // else sets arguments.
        if (thisRef.arguments == null) {
            thisRef.arguments = Bundle()
        }

        val bundle = thisRef.arguments
        // The when checks run in order: String matches before CharSequence and Bundle before
        // Parcelable, and a value both Parcelable and Serializable is stored as Parcelable. Types
        // not listed, such as Boolean or Double, reach the else branch and throw
        // IllegalStateException.
        val propertyName = property.name

        // Note: this will only work for objects listed as natively supported by the Bundle class
        when (value) {
            is String -> bundle?.putString(propertyName, value)
            is Int -> bundle?.putInt(propertyName, value)
            is Short -> bundle?.putShort(propertyName, value)
            is Long -> bundle?.putLong(propertyName, value)
            is Byte -> bundle?.putByte(propertyName, value)
            is ByteArray -> bundle?.putByteArray(propertyName, value)
            is Char -> bundle?.putChar(propertyName, value)
            is CharArray -> bundle?.putCharArray(propertyName, value)
            is CharSequence -> bundle?.putCharSequence(propertyName, value)
            is Float -> bundle?.putFloat(propertyName, value)
            is Bundle -> bundle?.putBundle(propertyName, value)
            is Binder -> bundle?.let { BundleCompat.putBinder(it, propertyName, value) }
            is Parcelable -> bundle?.putParcelable(propertyName, value)
            is Serializable -> bundle?.putSerializable(propertyName, value)
            else -> error("Type ${value::class.java.canonicalName} of property $propertyName is not supported")
        }
    }
}
