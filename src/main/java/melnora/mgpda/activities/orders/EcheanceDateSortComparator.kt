/*
 * Orders echeances ascending by date_sort; nulls come first, and casting fails on
 * non-EcheanceEntity elements.
 */
package melnora.mgpda.activities.orders

import melnora.mgpda.entities.EcheanceEntity

class EcheanceDateSortComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            (o1 as EcheanceEntity).date_sort,
            (o2 as EcheanceEntity).date_sort
        )
    }
}
