/*
 * Room access to piece headers in shops_pieces_tables and their lines in shops_pieces_lines_table,
 * linked by the piece id. Lines are saved by replacement: the piece's existing lines are deleted,
 * then each new line is inserted one at a time through addLine. The write methods marked
 * @Transaction run those steps together, so a failure part way through rolls all of them back.
 */
package melnora.mgpda.entities

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface PieceDao {
    // Queries for pieces
    @Query("SELECT * FROM shops_pieces_tables")
    suspend fun getAll():List<PieceEntity>

    @Query("SELECT * FROM shops_pieces_tables WHERE id = :pieceId")
    suspend fun get(pieceId: Long):PieceEntity

    /**
     * The subquery gives the code only when a customers row has that code; otherwise it is NULL,
     * `code = NULL` matches nothing, and the list is empty.
     */
    @Query("SELECT * FROM shops_pieces_tables WHERE code = (SELECT code FROM customers WHERE code=:customerCode LIMIT 1)")
    suspend fun getFromCustomer(customerCode:String):List<PieceEntity>

    /**
     * At most 500 rows are returned, and with no ORDER BY, SQLite decides which ones.
     */
    @Query("SELECT * FROM shops_pieces_tables WHERE type = :pieceType LIMIT 500")
    suspend fun getFromType(pieceType:String):List<PieceEntity>

    @Query("SELECT DISTINCT id FROM shops_pieces_tables WHERE type = :pieceType")
    suspend fun getIdFromType(pieceType:String):List<Long>

    @Query("SELECT DISTINCT id FROM shops_pieces_tables WHERE code = :code")
    suspend fun getIdFromCode(code:String):List<Long>

    @Query("SELECT DISTINCT id FROM shops_pieces_tables WHERE code = (SELECT code FROM customers WHERE code=:code LIMIT 1)")
    suspend fun getIdFromCustomer(code:String):List<Long>

    /**
     * Ids that keep their creation-time default grow with time, so descending id lists the ten
     * newest such pieces.
     */
    @Query("SELECT * FROM shops_pieces_tables ORDER BY id DESC LIMIT 10")
    suspend fun getLast():List<PieceEntity>

    @Query("SELECT COUNT(id) FROM shops_pieces_tables WHERE type = :pieceType")
    suspend fun count(pieceType:String):Long

    @Query("SELECT COUNT(id) FROM shops_pieces_tables")
    suspend fun count():Long

    // Queries for lines
    @Query("SELECT * FROM shops_pieces_lines_table WHERE id = :pieceId")
    suspend fun getLines(pieceId: Long): List<PieceLineEntity>

    /**
     * This is a plain INSERT, so a second line with the same (id, numligne) breaks the composite
     * primary key and throws; the save methods clear the lines first.
     */
    @Query("INSERT INTO shops_pieces_lines_table (id, numligne, code, designation, quantity, priceHT, priceTTC, paHT, paTTC, barrecode, stock, stockOrdered) VALUES(:pieceId, :numligne, :productCode, :designation, :quantity, :priceHT, :priceTTC, :paHT, :paTTC, :barrecode, :stock, :stockOrdered)")
    suspend fun addLine(pieceId:Long, numligne:Long, productCode:String, designation:String, quantity:Double, priceHT:Double, priceTTC:Double, paHT:Double, paTTC:Double, barrecode:String, stock:String, stockOrdered:String)

    // Transaction to delete both tables
    @Transaction
    suspend fun delete(pieceId:Long) {
        // Deletes the header and its lines as one unit, so neither is left behind alone.
        deletePiece(pieceId)
        deleteLines(pieceId)
    }

    @Query("DELETE FROM shops_pieces_tables WHERE id = :pieceId")
    suspend fun deletePiece(pieceId: Long)

    @Query("DELETE FROM shops_pieces_lines_table WHERE id = :pieceId")
    suspend fun deleteLines(pieceId: Long)

    /**
     * Only headers are removed; rows in the lines table remain.
     */
    @Query("DELETE FROM shops_pieces_tables")
    suspend fun deleteAll()

    // Insert pieces (une pièce déjà enregistrée est remplacée)
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(piece:PieceEntity):Long

    /**
     * Uses the default conflict strategy, so an id already present throws instead of replacing.
     */
    @Insert
    suspend fun insertAll(pieces:List<PieceEntity>)

    @Query("SELECT COUNT(id) FROM shops_pieces_lines_table")
    suspend fun linesCount():Long

    // Transaction to do both operations at once
    @Transaction
    suspend fun insertWithLines(piece: PieceEntity, lines:List<PieceLineEntity>) {
        // If the id already exists, the piece row is replaced.
        insert(piece)
        // Clearing first lets the new list fully replace the old one and stops reused numligne
        // values from clashing with the key.
        deleteLines(piece.id)
        for(line in lines) {
            // Lines are stored under piece.id, and each line's own id field is not used.
            addLine(piece.id, line.numligne, line.code,  line.designation, line.quantity,  line.priceHT, line.priceTTC, line.paHT, line.paTTC, line.barrecode, line.stock, line.stockOrdered)
        }
    }

    // Save lines
    @Transaction
    suspend fun addLines(pieceId: Long, lines:List<PieceLineEntity>) {
        // Replaces all lines of pieceId, so an empty list just deletes them.
        deleteLines(pieceId)
        for(line in lines) {
            addLine(pieceId, line.numligne, line.code,  line.designation, line.quantity,  line.priceHT, line.priceTTC, line.paHT, line.paTTC, line.barrecode, line.stock, line.stockOrdered)
        }
    }
}
