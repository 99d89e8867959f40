/*
 * Orders products ascending by nligne, with the same comparison as OrderProductNligneComparator;
 * nulls sort first.
 */
package melnora.mgpda.activities.orders

import melnora.mgpda.entities.OrderProductEntity

class OrderProductNligneOrderComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            (o1 as OrderProductEntity).nligne,
            (o2 as OrderProductEntity).nligne
        )
    }
}
