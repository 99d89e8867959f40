/*
 * Orders echeances descending by name by swapping the arguments, which places null names last.
 */
package melnora.mgpda.activities.orders

import melnora.mgpda.entities.EcheanceEntity

class EcheanceNameDescComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            (o2 as EcheanceEntity).name,
            (o1 as EcheanceEntity).name
        )
    }
}
