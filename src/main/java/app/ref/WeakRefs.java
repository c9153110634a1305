package app.ref;

import java.lang.ref.WeakReference;

/**
 * Factory for weak holders.
 */
public final class WeakRefs {
    // the argument is not stored; the returned holder starts empty
    public final static <T> WeakHolder<T> create(final T t) {
        return new WeakHolder<>(new WeakReference<T>(null));
    }
}
