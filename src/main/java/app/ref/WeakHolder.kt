package app.ref

import java.lang.ref.WeakReference
import kotlin.reflect.KProperty

/**
 * Read/write property delegate over a WeakReference: reads give null once the value is collected,
 * and each write replaces the reference.
 */
class WeakHolder<T>(private var reference: WeakReference<T>) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T? = reference.get()

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        // Writing null stores an empty reference, so the next read gives null.
        reference = WeakReference(value)
    }
}
