/*
 * Orders pieces by registration date, descending, by swapping the arguments; null dates sort last.
 */
package melnora.mgpda.activities.pieces

import kotlin.comparisons.compareValues

import melnora.mgpda.entities.PieceEntity

class DateRegDescComparator<T> : Comparator<PieceEntity> {
    override fun compare(o: PieceEntity, o1: PieceEntity) : Int {
        return compareValues(o1.dateReg, o.dateReg)
    }
}
