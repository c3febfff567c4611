// Stand-in for the framework's com.android.internal.util.Predicate: removed from Android after API 25, so
// Robolectric's android-all lacks it, but Fresco 1.5.0's image pipeline links against it.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
