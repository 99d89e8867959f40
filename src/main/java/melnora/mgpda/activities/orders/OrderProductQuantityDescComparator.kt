/*
 * Orders products descending by quantity by swapping the compared arguments, which places null
 * quantities last.
 */
package melnora.mgpda.activities.orders

import melnora.mgpda.entities.OrderProductEntity

class OrderProductQuantityDescComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o2 as OrderProductEntity).quantity, (o1 as OrderProductEntity).quantity)
    }
}
