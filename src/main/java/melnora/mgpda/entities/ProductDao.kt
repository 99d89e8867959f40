/*
 * Room data-access interface for the products table, with coroutine-only suspend methods. It
 * offers single-row lookups, keyword searches over designation, code, reference, barrecode and the
 * custom columns, and column updates keyed on code. Searches rank rows whose column starts with
 * the keyword ahead of rows that only contain it. update() is the wholesale refresh path: it
 * empties the table and reinserts a list in one transaction.
 */
package melnora.mgpda.entities

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface ProductDao {
    /**
     * Matches an exact barrecode, or a supplierCode ending with the value, since '%' sits only
     * before the parameter: "123" finds "AB123" but not "123AB". With several matches and no ORDER
     * BY, which row LIMIT 1 keeps is not fixed.
     */
    @Query("SELECT * FROM products where barrecode = :barrecode or supplierCode like '%' || :barrecode LIMIT 1")
    suspend fun getFromBarreCode(barrecode : String): ProductEntity

    /**
     * Whole-value match with no wildcards added, so partial text does not match.
     */
    @Query("SELECT * FROM products where designation = :designation LIMIT 1")
    suspend fun getFromDesignation(designation : String): ProductEntity

    @Query("SELECT * FROM products where code = :code LIMIT 1")
    suspend fun get(code : String): ProductEntity

    /**
     * Suffix match, the same rule as the second branch of getFromBarreCode; a '%' or '_' inside
     * the argument also acts as a LIKE wildcard.
     */
    @Query("SELECT * FROM products where suppliercode like '%' || :supplierCode LIMIT 1")
    suspend fun getFromsupplierCode(supplierCode : String): ProductEntity

    /**
     * Contains-match; the CASE ranks designations starting with the keywords 0 and the rest 1,
     * then sorts by designation. With "tab", "Table" (rank 0, as SQLite LIKE ignores ASCII case)
     * precedes "Petite table". An empty string matches every non-null designation.
     */
    @Query("SELECT DISTINCT * FROM products where (designation LIKE '%' || :keywords || '%' ) order by case when designation like (:keywords || '%') Then 0 else 1 end, designation")
    suspend fun search(keywords: String): List<ProductEntity>

    /**
     * Each custom variant applies the same contains-match and prefix-first rank to one column, but
     * still breaks ties by designation.
     */
    @Query("SELECT DISTINCT * FROM products where (custom_1 LIKE '%' || :keywords || '%' ) order by case when custom_1 like (:keywords || '%') Then 0 else 1 end, designation")
    suspend fun searchWithCustom1(keywords: String): List<ProductEntity>

    @Query("SELECT DISTINCT * FROM products where (custom_2 LIKE '%' || :keywords || '%' ) order by case when custom_2 like (:keywords || '%') Then 0 else 1 end, designation")
    suspend fun searchWithCustom2(keywords: String): List<ProductEntity>

    @Query("SELECT DISTINCT * FROM products where (custom_3 LIKE '%' || :keywords || '%' ) order by case when custom_3 like (:keywords || '%') Then 0 else 1 end, designation")
    suspend fun searchWithCustom3(keywords: String): List<ProductEntity>

    @Query("SELECT DISTINCT * FROM products where (custom_4 LIKE '%' || :keywords || '%' ) order by case when custom_4 like (:keywords || '%') Then 0 else 1 end, designation")
    suspend fun searchWithCustom4(keywords: String): List<ProductEntity>

    @Query("SELECT DISTINCT * FROM products where (custom_5 LIKE '%' || :keywords || '%' ) order by case when custom_5 like (:keywords || '%') Then 0 else 1 end, designation")
    suspend fun searchWithCustom5(keywords: String): List<ProductEntity>

    @Query("SELECT DISTINCT * FROM products where (custom_6 LIKE '%' || :keywords || '%' ) order by case when custom_6 like (:keywords || '%') Then 0 else 1 end, designation")
    suspend fun searchWithCustom6(keywords: String): List<ProductEntity>

    @Query("SELECT DISTINCT * FROM products where (custom_7 LIKE '%' || :keywords || '%' ) order by case when custom_7 like (:keywords || '%') Then 0 else 1 end, designation")
    suspend fun searchWithCustom7(keywords: String): List<ProductEntity>

    @Query("SELECT DISTINCT * FROM products where (custom_8 LIKE '%' || :keywords || '%' ) order by case when custom_8 like (:keywords || '%') Then 0 else 1 end, designation")
    suspend fun searchWithCustom8(keywords: String): List<ProductEntity>

    @Query("SELECT DISTINCT * FROM products where (custom_8 LIKE '%' || :keywords || '%' ) order by case when custom_8 like (:keywords || '%') Then 0 else 1 end, designation")
    suspend fun searchWithCustom8Only(keywords: String): List<ProductEntity>

    /**
     * Prefix-only match on custom_1: "AB" finds "AB12" but not "XAB". Every returned row passes
     * the CASE test, so order reduces to custom_1.
     */
    @Query("SELECT DISTINCT * FROM products where (custom_1 LIKE :supplierCodeIn || '%' ) order by case when custom_1 like (:supplierCodeIn || '%') Then 0 else 1 end, custom_1")
    suspend fun getAllBySuppliercustom_2(supplierCodeIn: String): List<ProductEntity>

    /**
     * Prefix match on suppliercode; as above, the CASE ranks every returned row 0, leaving
     * suppliercode as the order.
     */
    @Query("SELECT DISTINCT * FROM products where (suppliercode LIKE :supplierCodeIn || '%' ) order by case when suppliercode like (:supplierCodeIn|| '%') Then 0 else 1 end, suppliercode")
    suspend fun getAllBySupplierCode(supplierCodeIn: String): List<ProductEntity>

    /**
     * Searches code or designation but ranks only by code. A row found only through its
     * designation always lands in rank 1.
     */
    @Query("SELECT DISTINCT * FROM products where (code LIKE '%' || :keywords || '%' OR designation LIKE '%' || :keywords || '%' ) order by case when code like (:keywords || '%') Then 0 else 1 end, designation")
    suspend fun searchByCode(keywords: String): List<ProductEntity>

    /**
     * REPLACE removes any row clashing on a primary or unique key before inserting, so
     * re-inserting a product overwrites it. The Long is the new row's SQLite rowid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(product: ProductEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(products: List<ProductEntity>)

    @Query("DELETE FROM products")
    suspend fun deleteAll()

    @Query("SELECT COUNT(*) FROM products")
    suspend fun count(): Long

    @Query("UPDATE products SET stock = :stock  WHERE code = :productCode")
    suspend fun updateStock(stock: String, productCode: String)

    /**
     * Each updatePriceN writes priceTTC to sellingpriceN and priceHt to sellingpriceNHT.
     * Parameters take priceHt first, unlike the SET order, so callers must pass the HT value
     * first. An unknown code changes no row.
     */
    @Query("UPDATE products SET sellingprice0 = coalesce(:priceTTC ,sellingprice0), sellingprice0HT = coalesce(:priceHt,sellingprice0HT)  WHERE code = :productCode")
    suspend fun updatePrice0(priceHt: Double, priceTTC: Double, productCode: String)

    @Query("UPDATE products SET sellingprice1 = coalesce(:priceTTC ,sellingprice1), sellingprice1HT = coalesce(:priceHt,sellingprice1HT)  WHERE code = :productCode")
    suspend fun updatePrice1(priceHt: Double, priceTTC: Double, productCode: String)

    @Query("UPDATE products SET sellingprice2 = coalesce(:priceTTC ,sellingprice2), sellingprice2HT = coalesce(:priceHt,sellingprice2HT)  WHERE code = :productCode")
    suspend fun updatePrice2(priceHt: Double, priceTTC: Double, productCode: String)

    @Query("UPDATE products SET sellingprice3 = coalesce(:priceTTC ,sellingprice3), sellingprice3HT = coalesce(:priceHt,sellingprice3HT)  WHERE code = :productCode")
    suspend fun updatePrice3(priceHt: Double, priceTTC: Double, productCode: String)

    @Query("UPDATE products SET sellingprice4 = coalesce(:priceTTC ,sellingprice4), sellingprice4HT = coalesce(:priceHt,sellingprice4HT)  WHERE code = :productCode")
    suspend fun updatePrice4(priceHt: Double, priceTTC: Double, productCode: String)

    @Query("UPDATE products SET sellingprice5 = coalesce(:priceTTC ,sellingprice5), sellingprice5HT = coalesce(:priceHt,sellingprice5HT)  WHERE code = :productCode")
    suspend fun updatePrice5(priceHt: Double, priceTTC: Double, productCode: String)

    @Query("UPDATE products SET sellingprice6 = coalesce(:priceTTC ,sellingprice6), sellingprice6HT = coalesce(:priceHt,sellingprice6HT)  WHERE code = :productCode")
    suspend fun updatePrice6(priceHt: Double, priceTTC: Double, productCode: String)

    @Query("UPDATE products SET stock1 = coalesce(:stock1,stock1), stock2 = coalesce(:stock2,stock1), stock3 = coalesce(:stock3,stock1) , stock = coalesce(:stock3,stock1) + coalesce(:stock2,stock2) + coalesce(:stock1,stock1) WHERE code = :productCode")
    suspend fun updateStocks(stock1: String, stock2: String, stock3: String, productCode: String)

    @Query("UPDATE products SET stockordered = :stockOrdered WHERE code = :productCode")
    suspend fun updateStockOrdered(stockOrdered: String, productCode: String)

    @Query("UPDATE products SET tva = :tva WHERE code = :productCode")
    suspend fun updateTva(tva: Int, productCode: String)

    @Query("UPDATE products SET appro = :appro WHERE code = :productCode")
    suspend fun updateAppro(appro: String, productCode: String)

    /**
     * deleteAll and insertAll run in one Room transaction, so the delete is not committed unless
     * the insert succeeds. Products absent from the list are gone afterwards.
     */
    @Transaction
    suspend fun update(products: List<ProductEntity>) {
        deleteAll()
        insertAll(products)
    }

    /**
     * Contains-match on code, reference or barrecode, capped at 20 rows. With "40", a barrecode
     * "4012" row ranks first, then a reference "40-A" row, then a row containing "40" only in its
     * code; code breaks ties.
     */
    @Query("SELECT DISTINCT * from products WHERE (code LIKE '%' || :keywords || '%' OR reference LIKE '%' || :keywords || '%' OR barrecode LIKE '%' || :keywords || '%') ORDER BY case when barrecode like :keywords || '%' Then 0 else 1 end,case when reference like :keywords || '%' Then 0 else 1 end, code LIMIT 20")
    suspend fun searchBySupplierCode(keywords: String): List<ProductEntity>

    /**
     * custom_1 breaks ties by code. The custom_2 to custom_8 variants sort only by prefix rank, so
     * order within a rank is not set, nor which rows the limit keeps.
     */
    @Query("SELECT DISTINCT * from products WHERE (custom_1 LIKE '%' || :keywords || '%' ) ORDER BY case when custom_1 like :keywords || '%' Then 0 else 1 end, code LIMIT 20")
    suspend fun searchBySupplierCodeWithCustom1(keywords: String): List<ProductEntity>

    @Query("SELECT DISTINCT * from products WHERE (custom_2 LIKE '%' || :keywords || '%' ) ORDER BY case when custom_2 like :keywords || '%' Then 0 else 1 end  LIMIT 20")
    suspend fun searchBySupplierCodeWithCustom2(keywords: String): List<ProductEntity>


    @Query("SELECT DISTINCT * from products WHERE (custom_3 LIKE '%' || :keywords || '%' ) ORDER BY case when custom_3 like :keywords || '%' Then 0 else 1 end LIMIT 20")
    suspend fun searchBySupplierCodeWithCustom3(keywords: String): List<ProductEntity>


    @Query("SELECT DISTINCT * from products WHERE (custom_4 LIKE '%' || :keywords || '%' ) ORDER BY case when custom_4 like :keywords || '%' Then 0 else 1 end LIMIT 20")
    suspend fun searchBySupplierCodeWithCustom4(keywords: String): List<ProductEntity>


    @Query("SELECT DISTINCT * from products WHERE (custom_5 LIKE '%' || :keywords || '%' ) ORDER BY case when custom_5 like :keywords || '%' Then 0 else 1 end LIMIT 20")
    suspend fun searchBySupplierCodeWithCustom5(keywords: String): List<ProductEntity>


    @Query("SELECT DISTINCT * from products WHERE (custom_6 LIKE '%' || :keywords || '%' ) ORDER BY case when custom_6 like :keywords || '%' Then 0 else 1 end LIMIT 20")
    suspend fun searchBySupplierCodeWithCustom6(keywords: String): List<ProductEntity>


    @Query("SELECT DISTINCT * from products WHERE (custom_7 LIKE '%' || :keywords || '%' ) ORDER BY case when custom_7 like :keywords || '%' Then 0 else 1 end LIMIT 20")
    suspend fun searchBySupplierCodeWithCustom7(keywords: String): List<ProductEntity>


    @Query("SELECT DISTINCT * from products WHERE (custom_8 LIKE '%' || :keywords || '%' ) ORDER BY case when custom_8 like :keywords || '%' Then 0 else 1 end LIMIT 20")
    suspend fun searchBySupplierCodeWithCustom8(keywords: String): List<ProductEntity>

    // pieces (PieceViewModel) : tous les articles
    @Query("SELECT * FROM products")
    suspend fun getAll(): List<ProductEntity>

}
