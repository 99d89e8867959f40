/*
 * Room access to the tva table: replace-on-conflict inserts keyed by code, a lookup by code, a row
 * count and a full replacement of the table.
 */
package melnora.mgpda.entities

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface TvaDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(tvas: List<TvaEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(tva: TvaEntity): Long

    @Query("SELECT * FROM tva WHERE code LIKE :code")
    suspend fun get(code: Int): TvaEntity?

    @Query("SELECT COUNT(code) FROM tva")
    suspend fun count(): Long

    @Query("DELETE FROM tva")
    suspend fun deleteAll()

    /**
     * Deletes every row and then inserts the new list inside one transaction. Rows missing from
     * tvas disappear, and a failed insert also undoes the delete.
     */
    @Transaction
    suspend fun update(tvas: List<TvaEntity>) {
        deleteAll()
        insertAll(tvas)
    }
}
