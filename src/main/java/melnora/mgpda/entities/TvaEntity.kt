/*
 * Room row of the tva table, mapping an integer code to a rate.
 */
package melnora.mgpda.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tva")
data class TvaEntity(
    @PrimaryKey var code: Int,
    var rate: Double
)
