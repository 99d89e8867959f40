/*
 * Sorts order lines by ascending code, with compareValues placing null before non-null.
 */
package melnora.mgpda.activities.orders

import melnora.mgpda.entities.OrderProductEntity

class OrderLineCodeComparator<T> : Comparator<OrderProductEntity> {
    override fun compare(a: OrderProductEntity, b: OrderProductEntity) = compareValues(a.code, b.code)
}
