/*
 * Room data access for the kn_executants table, with suspend functions to clear it, replace it in
 * bulk, insert rows, count them and list them.
 */
package melnora.mgpda.entities

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface ExecutantDao {

    @Query("DELETE FROM kn_executants")
    suspend fun deleteAll()

    // Replaces the whole table content with the given list
    @Update
    suspend fun update(executants: List<ExecutantEntity>) {
        // Clearing first removes any rows missing from the new list; doing it after the insert
        // would wipe the fresh rows.
        this.deleteAll()
        this.insertAll(executants)
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(executants: List<ExecutantEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(executant: ExecutantEntity): Long

    /**
     * COUNT(-1) counts every row because the constant is never null.
     */
    @Query("SELECT COUNT(-1) FROM kn_executants")
    suspend fun count(): Long

    @Query("SELECT * FROM kn_executants ORDER BY id LIMIT :nbre")
    suspend fun getList(nbre: Int): List<ExecutantEntity>

    @Query("SELECT * FROM kn_executants")
    suspend fun getList(): List<ExecutantEntity>

}
