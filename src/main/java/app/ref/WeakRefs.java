/*
 * Factory wrapping a value in a WeakReference inside a new WeakHolder.
 */
package app.ref;

import java.lang.ref.WeakReference;

public final class WeakRefs {
    public final static <T> WeakHolder<T> create(final T t) {
        return new WeakHolder<>(new WeakReference<T>(t));
    }
}
