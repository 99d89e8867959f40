/*
 * Orders pieces by name, descending, by swapping the arguments, so null names sort last.
 */
package melnora.mgpda.activities.pieces

import kotlin.comparisons.compareValues

import melnora.mgpda.entities.PieceEntity

class NameDescComparator<T> : Comparator<PieceEntity> {
    override fun compare(o: PieceEntity, o1: PieceEntity) : Int {
        return compareValues(o1.name, o.name)
    }
}
