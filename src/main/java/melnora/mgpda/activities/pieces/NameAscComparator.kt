/*
 * Orders pieces by name, ascending, using compareValues, so null names sort first.
 */
package melnora.mgpda.activities.pieces

import kotlin.comparisons.compareValues

import melnora.mgpda.entities.PieceEntity

class NameAscComparator<T> : Comparator<PieceEntity> {
    override fun compare(o: PieceEntity, o1: PieceEntity) : Int {
        return compareValues(o.name, o1.name)
    }
}
