/*
 * Room access to the parameters row, replaced on save and observed as LiveData.
 */
package melnora.mgpda.entities

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface ParametersDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @Transaction
    suspend fun createOrUpdateParameters(prefs: ParametersEntity)
    @Query("DELETE FROM parameters")
    suspend fun deleteAll()
    /**
     * LIMIT 1 picks whichever row comes first; with no rows the LiveData holds null.
     */
    @Query("SELECT * FROM parameters LIMIT 1")
    fun readParameters(): LiveData<ParametersEntity>
}
