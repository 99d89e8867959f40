/*
 * Room data-access interface for the printers table. Rows can be read in full or counted. update()
 * empties the table and inserts the new list inside one transaction, so a failed insert also
 * undoes the delete.
 */
package melnora.mgpda.entities

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface PrinterDao {

    @Query("SELECT * FROM printers")
    suspend fun getAll(): List<PrinterEntity>

    @Query("SELECT COUNT(*) FROM printers")
    suspend fun count(): Long

    @Query("DELETE FROM printers")
    suspend fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(label: PrinterEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(printers: List<PrinterEntity>)

    @Transaction
    suspend fun update(printers: List<PrinterEntity>) {
        deleteAll()
        insertAll(printers)
    }
}
