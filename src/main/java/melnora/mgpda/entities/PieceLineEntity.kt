package melnora.mgpda.entities

import androidx.room.Entity

@Entity(tableName = "shops_pieces_lines_table", primaryKeys = ["id", "numligne"])
data class PieceLineEntity(
    var id:Long,
    var numligne:Long,
    var code:String,
    var designation:String,
    var quantity:Double,
    var priceHT:Double,
    var priceTTC:Double,
    var paHT:Double,
    var paTTC:Double,
    var barrecode: String,
    var stock:String,
    var stockOrdered:String
) {
    // pieces : numéro de ligne d'origine, sous le nom lu par PieceActivity
    val numLigneOrigine: Long get() = numligne
}
