/*
 * Room access to the log table: inserts, newest-first listing, counting, and pruning of the oldest
 * rows by date.
 */
package melnora.mgpda.entities

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface LogDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(log: LogEntity):Long
    @Query("SELECT * FROM log ORDER BY date DESC")
    suspend fun getAll(): List<LogEntity>
    @Query("SELECT * FROM log ORDER BY date ASC LIMIT :nb")
    suspend fun getLast(nb: Long):List<LogEntity>
    @Query("DELETE FROM log WHERE id = :id")
    suspend fun delete(id: Long)
    @Query("DELETE FROM log")
    suspend fun deleteAll()
    @Query("SELECT COUNT(*) FROM log")
    suspend fun count():Long
    suspend fun deleteOldy(nb: Long){
        // Ascending date order makes getLast return the nb oldest rows; each is then deleted by
        // its id.
        val logs = getLast(nb)
        for(log in logs)
            delete(log.id)
    }
}
