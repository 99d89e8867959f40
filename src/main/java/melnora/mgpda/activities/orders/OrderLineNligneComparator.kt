/*
 * Sorts order lines by ascending nligne, with compareValues placing null before non-null.
 */
package melnora.mgpda.activities.orders

import melnora.mgpda.entities.OrderProductEntity

class OrderLineNligneComparator<T> : Comparator<OrderProductEntity> {
    override fun compare(a: OrderProductEntity, b: OrderProductEntity) = compareValues(a.nligne, b.nligne)
}
