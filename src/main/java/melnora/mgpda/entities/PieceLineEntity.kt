package melnora.mgpda.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "shops_pieces_lines_table")
data class PieceLineEntity(
    @PrimaryKey(autoGenerate = true) var id:Long,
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
)
