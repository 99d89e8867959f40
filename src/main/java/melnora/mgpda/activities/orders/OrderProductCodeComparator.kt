/*
 * Orders products ascending by code using compareValues, with null codes placed first.
 */
package melnora.mgpda.activities.orders

import melnora.mgpda.entities.OrderProductEntity

class OrderProductCodeComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as OrderProductEntity).code, (o2 as OrderProductEntity).code)
    }
}
