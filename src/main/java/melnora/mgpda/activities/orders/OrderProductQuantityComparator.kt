/*
 * Orders products ascending by quantity using compareValues, so null quantities come first.
 */
package melnora.mgpda.activities.orders

import melnora.mgpda.entities.OrderProductEntity

class OrderProductQuantityComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as OrderProductEntity).quantity, (o2 as OrderProductEntity).quantity)
    }
}
