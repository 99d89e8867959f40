/*
 * Room access to the model table, listing names alphabetically, optionally capped, and replacing
 * the whole list at once.
 */
package melnora.mgpda.entities

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface ModelDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(model: ModelEntity): Long
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(models: List<ModelEntity>)
    @Query("DELETE FROM model")
    suspend fun deleteAll()
    @Query("SELECT DISTINCT * FROM model ORDER BY name")
    suspend fun getList():List<ModelEntity>
    @Query("SELECT COUNT (*) FROM model")
    suspend fun count():Long
    /**
     * Returns only the first nbre names in alphabetical order.
     */
    @Query("SELECT DISTINCT * FROM model ORDER BY name LIMIT :nbre")
    suspend fun getList(nbre:Int):List<ModelEntity>
    @Transaction
    suspend fun update(models:List<ModelEntity>){
        // Both steps run in one transaction, so a failing insert rolls back the delete as well.
        deleteAll()
        insertAll(models)
    }
}
