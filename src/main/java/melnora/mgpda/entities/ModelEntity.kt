/*
 * Room row keyed by model name, whose text form is the bare name.
 */
package melnora.mgpda.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "model")
data class ModelEntity(
    @PrimaryKey
    var name: String
) {
    override fun toString():String{
        return name
    }
}
