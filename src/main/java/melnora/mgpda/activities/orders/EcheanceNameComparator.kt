/*
 * Orders echeances ascending by name with compareValues, so null names sort before all others.
 */
package melnora.mgpda.activities.orders

import melnora.mgpda.entities.EcheanceEntity

class EcheanceNameComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            (o1 as EcheanceEntity).name,
            (o2 as EcheanceEntity).name
        )
    }
}
