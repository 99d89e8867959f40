/*
 * Room row in kn_locations, one per code, with a type string.
 */
package melnora.mgpda.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "kn_locations")
data class LocationEntity (
    @PrimaryKey var code: String,
    var type: String
)
