/*
 * Sorts order product entities by ascending nligne through compareValues, which ranks null lowest.
 */
package melnora.mgpda.activities.orders

import melnora.mgpda.entities.OrderProductEntity

internal class NligneComparator : Comparator<OrderProductEntity> {
    override fun compare(a: OrderProductEntity, b: OrderProductEntity): Int = compareValues(a.nligne, b.nligne)
}
