/*
 * A singleton that gives descending order by swapping the arguments; reversing it returns the
 * natural-order singleton.
 */
package app.compare

import java.util.Comparator

object ReverseOrderComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a)

    override fun reversed(): Comparator<Comparable<Any>> = NaturalOrderComparator
}
