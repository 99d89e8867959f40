/*
 * Room log row; id and creation time sit outside the constructor, so data-class equality and copy
 * ignore them.
 */
package melnora.mgpda.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Calendar

@Entity(tableName = "log")
data class LogEntity(
    var content:String,
    var source: String?
) {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var date: Long = Calendar.getInstance().getTimeInMillis()
}
