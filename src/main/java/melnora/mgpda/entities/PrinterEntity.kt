/*
 * Room row of table printers, keyed by its name alone; toString returns that name.
 */
package melnora.mgpda.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "printers")
data class PrinterEntity(
    @PrimaryKey
    var name: String
) {
    override fun toString(): String {
        return name
    }
}
