package melnora.mgpda.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "kn_librairies")
data class LabelEntity (
    @PrimaryKey var code: String,
    val section: String,
    val name: String
)
{
    override fun toString(): String {
        return name
    }
}
