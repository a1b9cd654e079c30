/*
 * Supplies the shared natural-order comparator, cast to any comparable type, and a two-value
 * compare in which identical references, including two nulls, give zero.
 */
package app.compare

import java.util.Comparator

@Suppress("UNCHECKED_CAST")
fun <T : Comparable<in T>> naturalOrder(): Comparator<T> = NaturalOrderComparator as Comparator<T>

// nulls sort before any non-null value
@Suppress("UNCHECKED_CAST")
fun <T : Comparable<*>> compareNullable(a: T?, b: T?): Int {
    if (a === b) return 0
    if (a == null) return -1
    if (b == null) return 1
    return (a as Comparable<Any>).compareTo(b)
}
