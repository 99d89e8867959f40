/*
 * Header row of a piece: type, totals, payment amounts, customer code and name, and registration
 * date.
 */
package melnora.mgpda.entities

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "shops_pieces_tables")
data class PieceEntity(
    // Type
    var type: String,
) {
    // Other information
    var totalHT = 0.0
    var totalTTC = 0.0
    var espece = 0.0
    var cheque = 0.0
    var carte = 0.0
    var autre = 0.0
    /**
     * Defaults to creation time in ms, so two pieces made in the same ms share an id and insert
     * replaces one.
     */
    @PrimaryKey var id = System.currentTimeMillis()
    var code = ""
    var name = ""
    /**
     * Not stored; lines come from PieceDao.getLines.
     */
    @Ignore var lines = listOf<PieceLineEntity>()
    var dateReg = ""
}
