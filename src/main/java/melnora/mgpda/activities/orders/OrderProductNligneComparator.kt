/*
 * Orders products ascending by nligne using compareValues, which places null values first.
 */
package melnora.mgpda.activities.orders

import melnora.mgpda.entities.OrderProductEntity

class OrderProductNligneComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as OrderProductEntity).nligne, (o2 as OrderProductEntity).nligne)
    }
}
