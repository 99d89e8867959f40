/*
 * Orders products ascending by designation with compareValues, so a product with a null
 * designation sorts before the rest.
 */
package melnora.mgpda.activities.orders

import melnora.mgpda.entities.OrderProductEntity

class OrderProductDesignationComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            (o1 as OrderProductEntity).designation,
            (o2 as OrderProductEntity).designation
        )
    }
}
