/*
 * Orders pieces by totalTTC, ascending, using compareValues, so null totals sort first.
 */
package melnora.mgpda.activities.pieces

import kotlin.comparisons.compareValues

import melnora.mgpda.entities.PieceEntity

class TotalTtcAscComparator<T> : Comparator<PieceEntity> {
    override fun compare(o: PieceEntity, o1: PieceEntity) : Int {
        return compareValues(o.totalTTC, o1.totalTTC)
    }
}
