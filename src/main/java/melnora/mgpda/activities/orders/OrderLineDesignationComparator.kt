/*
 * Sorts order lines by ascending designation, with compareValues placing null before non-null.
 */
package melnora.mgpda.activities.orders

import melnora.mgpda.entities.OrderProductEntity

class OrderLineDesignationComparator<T> : Comparator<OrderProductEntity> {
    override fun compare(a: OrderProductEntity, b: OrderProductEntity) = compareValues(a.designation, b.designation)
}
