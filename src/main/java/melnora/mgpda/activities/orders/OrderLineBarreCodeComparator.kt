/*
 * Sorts order lines by ascending barreCode, with compareValues placing null before non-null.
 */
package melnora.mgpda.activities.orders

import melnora.mgpda.entities.OrderProductEntity

class OrderLineBarreCodeComparator<T> : Comparator<OrderProductEntity> {
    override fun compare(a: OrderProductEntity, b: OrderProductEntity) = compareValues(a.barreCode, b.barreCode)
}
