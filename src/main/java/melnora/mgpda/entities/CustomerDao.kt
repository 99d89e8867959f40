/*
 * Room queries for the customers table: bulk load, lookup by code, keyword search and full
 * replacement.
 */
package melnora.mgpda.entities

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface CustomerDao {
    @Query("SELECT * FROM customers")
    suspend fun getAll(): List<CustomerEntity>

    /**
     * Existing codes are skipped, so when a list holds duplicate codes the first one wins.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAll(users: List<CustomerEntity>)

    @Query("DELETE FROM customers")
    suspend fun deleteAll()

    @Insert
    suspend fun insert (label: CustomerEntity): Long

    @Query("SELECT * FROM customers WHERE code = :code")
    suspend fun get(code: String): CustomerEntity?

    @Query("SELECT * FROM customers WHERE " +
            "(:keywords IS NOT NULL AND (name LIKE '%'||:keywords||'%' OR code LIKE '%'||:keywords||'%'))" +
            " ORDER BY CAST(code AS INTEGER) ASC")
    /**
     * Matches the keyword anywhere in the name or code, and sorts codes numerically, so 9 comes
     * before 10.
     */
    suspend fun search(keywords: String): List<CustomerEntity>

    /**
     * Runs the same search, limited to customers whose custom_8 is exactly '1'.
     */
    @Query("""
        SELECT * FROM customers 
        WHERE (:keywords IS NOT NULL 
        AND custom_8 = '1'
        AND (name LIKE '%' || :keywords || '%' OR code LIKE '%' || :keywords || '%'))
        ORDER BY CAST(code AS INTEGER) ASC
    """)
    suspend fun searchWithCustom8Only(keywords: String): List<CustomerEntity>

    @Transaction
    suspend fun update(customers: List<CustomerEntity>){
        // The delete and reinsert run in one transaction, so a failure leaves the previous rows in
        // place.
        deleteAll()
        insertAll(customers)
    }

    @Query("SELECT Count(*) FROM customers")
    suspend fun count(): Long
}
