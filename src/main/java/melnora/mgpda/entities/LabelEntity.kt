/*
 * Room row in kn_librairies keyed by code and section, printed as its name.
 */
package melnora.mgpda.entities

import androidx.room.Entity

@Entity(tableName = "kn_librairies", primaryKeys = ["code", "section"])
data class LabelEntity (
    var code: String,
    val section: String,
    val name: String
)
{
    override fun toString(): String {
        return name
    }
}
