/*
 * Orders echeances ascending by code_sort; nulls sort first and any non-EcheanceEntity argument
 * throws ClassCastException.
 */
package melnora.mgpda.activities.orders

import melnora.mgpda.entities.EcheanceEntity

class EcheanceCodeSortComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            (o1 as EcheanceEntity).code_sort,
            (o2 as EcheanceEntity).code_sort
        )
    }
}
