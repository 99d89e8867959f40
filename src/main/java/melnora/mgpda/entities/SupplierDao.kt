/*
 * Room data-access interface for the suppliers table: full reads, exact-code lookup and keyword
 * searches. update() empties the table and reinserts the given list in one transaction, so both
 * steps commit or roll back together.
 */
package melnora.mgpda.entities

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface SupplierDao {
    @Query("SELECT * FROM suppliers")
    suspend fun getAll(): List<SupplierEntity>

    @Query("SELECT * FROM suppliers where code = :code LIMIT 1")
    suspend fun get(code: String): SupplierEntity

    /**
     * Matches name or custom_8 containing the keywords, keeps only rows with isEnable = 1, and
     * sorts by name. searchWithCustom8Only does not filter on isEnable.
     */
    @Query("SELECT * FROM suppliers WHERE (name LIKE '%' || :keywords || '%' OR custom_8 LIKE '%' || :keywords || '%') AND isEnable = 1 order by name")
    suspend fun search(keywords: String): List<SupplierEntity>

    @Query("SELECT * FROM suppliers WHERE custom_8 LIKE '%' || :keywords || '%' order by name Limit 1")
    suspend fun searchWithCustom8Only(keywords: String): List<SupplierEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(label: SupplierEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(suppliers: List<SupplierEntity>)

    @Query("Delete FROM suppliers")
    suspend fun deleteAll()

    @Query("SELECT COUNT(*) FROM suppliers")
    suspend fun count(): Long

    @Transaction
    suspend fun update(suppliers: List<SupplierEntity>) {
        deleteAll()
        insertAll(suppliers)
    }
}
