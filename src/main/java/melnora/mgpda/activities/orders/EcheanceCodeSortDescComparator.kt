/*
 * Orders echeances descending by code_sort by swapping the arguments, so null values end up last.
 */
package melnora.mgpda.activities.orders

import melnora.mgpda.entities.EcheanceEntity

class EcheanceCodeSortDescComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            (o2 as EcheanceEntity).code_sort,
            (o1 as EcheanceEntity).code_sort
        )
    }
}
