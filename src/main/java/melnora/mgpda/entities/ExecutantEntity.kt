/*
 * Room row of kn_executants: code and name, with an id Room generates when left at 0; toString
 * gives the name alone.
 */
package melnora.mgpda.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "kn_executants")
data class ExecutantEntity(
    var code: String,
    var name: String,
    @PrimaryKey(autoGenerate = true) var id: Long = 0
) {
    override fun toString(): String {
        return name
    }
}
