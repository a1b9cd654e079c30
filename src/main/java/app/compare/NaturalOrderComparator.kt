/*
 * A stateless singleton that compares by each value's own compareTo; its reversed() returns the
 * matching reverse singleton.
 */
package app.compare

import java.util.Comparator

object NaturalOrderComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = a.compareTo(b)

    override fun reversed(): Comparator<Comparable<Any>> = ReverseOrderComparator
}
