/*
 * Sorts order lines by ascending location, with compareValues placing null before non-null.
 */
package melnora.mgpda.activities.orders

import melnora.mgpda.entities.OrderProductEntity

class OrderLineLocationComparator<T> : Comparator<OrderProductEntity> {
    override fun compare(a: OrderProductEntity, b: OrderProductEntity) = compareValues(a.location, b.location)
}
