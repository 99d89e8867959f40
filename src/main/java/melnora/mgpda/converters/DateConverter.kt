/*
 * Maps nullable epoch-millisecond Long values to and from Calendar objects, passing null through
 * unchanged in both directions.
 */
package melnora.mgpda.converters

import androidx.room.TypeConverter
import java.util.Calendar

class DateConverter {
    @TypeConverter
    fun toCalendar(value: Long?): Calendar? {
        return value?.let {
            Calendar.getInstance().apply {
                timeInMillis = value
            }
        }
    }

    @TypeConverter
    fun fromCalendar(value: Calendar?): Long? {
        return value?.time?.time
    }
}
