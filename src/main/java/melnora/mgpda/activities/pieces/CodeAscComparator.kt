/*
 * Orders pieces by code, ascending, using compareValues, so null codes sort first.
 */
package melnora.mgpda.activities.pieces

import kotlin.comparisons.compareValues

import melnora.mgpda.entities.PieceEntity

class CodeAscComparator<T> : Comparator<PieceEntity> {
    override fun compare(o: PieceEntity, o1: PieceEntity) : Int {
        return compareValues(o.code, o1.code)
    }
}
