/*
 * Room access to kn_locations: replaces the table as a whole, or inserts rows that overwrite any
 * with the same code.
 */
package melnora.mgpda.entities

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface LocationDao {

    @Query("DELETE FROM kn_locations")
    suspend fun deleteAll()

    // Replaces the whole table content with the given list
    @Update
    suspend fun update(locations: List<LocationEntity>) {
        // Delete runs before insert so that the table ends up holding exactly the given list.
        this.deleteAll()
        this.insertAll(locations)
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(location: LocationEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(locations: List<LocationEntity>)

    @Query("SELECT * FROM kn_locations")
    suspend fun getAll(): List<LocationEntity>

}
