/*
 * Sorts order lines by descending quantity by passing b before a to compareValues.
 */
package melnora.mgpda.activities.orders

import melnora.mgpda.entities.OrderProductEntity

class OrderLineQuantityDescComparator<T> : Comparator<OrderProductEntity> {
    override fun compare(a: OrderProductEntity, b: OrderProductEntity) = compareValues(b.quantity, a.quantity)
}
