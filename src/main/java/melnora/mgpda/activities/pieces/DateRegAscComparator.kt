/*
 * Orders pieces by registration date, ascending, using compareValues; null dates sort first.
 */
package melnora.mgpda.activities.pieces

import kotlin.comparisons.compareValues

import melnora.mgpda.entities.PieceEntity

class DateRegAscComparator<T> : Comparator<PieceEntity> {
    override fun compare(o: PieceEntity, o1: PieceEntity) : Int {
        return compareValues(o.dateReg, o1.dateReg)
    }
}
