/*
 * Orders echeances descending by dateDelivery_sort by swapping the compared arguments, which
 * pushes null values to the end.
 */
package melnora.mgpda.activities.orders

import melnora.mgpda.entities.EcheanceEntity

class EcheanceDateDeliverySortDescComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            (o2 as EcheanceEntity).dateDelivery_sort,
            (o1 as EcheanceEntity).dateDelivery_sort
        )
    }
}
