/*
 * Describes a product as a Room row in the "products" table and builds one from an array of text
 * fields, such as a split line of an import. create trims each of the 32 leading positions. Blank
 * numeric fields become 0.0 or 0, blank stock fields become "0", and any parse or index failure is
 * reported through setErreurStr and turns into a null result. The four properties declared in the
 * class body are not constructor parameters, so create never sets them and they start empty.
 */
package melnora.mgpda.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import melnora.mgpda.activities.setErreurStr

/**
 * code is the primary key, so two products with the same code collide in the table. Several
 * properties use ColumnInfo names (paHT is stored as sellingprice0HT, pv1TTC as sellingprice1), so
 * renaming a property keeps its column, but editing a ColumnInfo name changes the table schema.
 */
@Entity(tableName = "products")
data class ProductEntity(
    @PrimaryKey var code: String,
    var designation: String,
    var supplierCode: String,
    var barrecode: String,
    @ColumnInfo(name = "sellingprice0HT") var paHT: Double,
    @ColumnInfo(name = "sellingprice0") var paTTC: Double,
    @ColumnInfo(name = "sellingprice1HT") var pv1HT: Double,
    @ColumnInfo(name = "sellingprice2HT") var pv2HT: Double,
    @ColumnInfo(name = "sellingprice3HT") var pv3HT: Double,
    @ColumnInfo(name = "sellingprice4HT") var pv4HT: Double,
    @ColumnInfo(name = "sellingprice5HT") var pv5HT: Double,
    @ColumnInfo(name = "sellingprice6HT") var pv6HT: Double,
    @ColumnInfo(name = "sellingprice1") var pv1TTC: Double,
    @ColumnInfo(name = "sellingprice2") var pv2TTC: Double,
    @ColumnInfo(name = "sellingprice3") var pv3TTC: Double,
    @ColumnInfo(name = "sellingprice4") var pv4TTC: Double,
    @ColumnInfo(name = "sellingprice5") var pv5TTC: Double,
    @ColumnInfo(name = "sellingprice6") var pv6TTC: Double,
    var stock: String,
    var tva: Int,
    var stockOrdered: String,
    var lienArticle: String,
    var custom_1: String = "",
    var custom_2: String = "",
    var custom_3: String = "",
    val custom_4: String = "",
    val custom_5: String = "",
    val custom_6: String = "",
    val custom_7: String = "",
    val custom_8: String = "",
    var visible: String,
    var appro: String
) {
    // Colonnes lues et écrites par ProductDao (updateStocks, searchBySupplierCode).
    var stock1: String = ""
    /**
     * Like stock1, these sit outside the primary constructor, so the data-class equals, hashCode,
     * toString and copy ignore them, and a copy resets them to "".
     */
    var stock2: String = ""
    var stock3: String = ""
    var reference: String = ""

    companion object {
        /**
         * Expected layout: 0 code, 1 designation, 2 supplierCode, 3 barrecode, 4–5 paHT/paTTC,
         * 6–11 pv1HT–pv6HT, 12–17 pv1TTC–pv6TTC, 18 stock, 19 tva, 20 stockOrdered, 21
         * lienArticle, 22–29 custom_1–custom_8, 30 visible, 31 appro; entries past 31 are ignored.
         */
        fun create(fields: Array<String>): ProductEntity? {
            return try {
                // The blank test runs after trim, so a field of only spaces counts as empty and
                // takes the default.
                ProductEntity(
                    code = fields[0].trim(),
                    designation = fields[1].trim(),
                    supplierCode = fields[2].trim(),
                    barrecode = fields[3].trim(),
                    paHT = if (fields[4].trim() == "")
                        0.0
                    else
                        fields[4].trim().toDouble(),
                    paTTC = if (fields[5].trim() == "")
                        0.0
                    else
                        fields[5].trim().toDouble(),
                    pv1HT = if (fields[6].trim() == "")
                        0.0
                    else
                        fields[6].trim().toDouble(),
                    pv2HT = if (fields[7].trim() == "")
                        0.0
                    else
                        fields[7].trim().toDouble(),
                    pv3HT = if (fields[8].trim() == "")
                        0.0
                    else
                        fields[8].trim().toDouble(),
                    pv4HT = if (fields[9].trim() == "")
                        0.0
                    else
                        fields[9].trim().toDouble(),
                    pv5HT = if (fields[10].trim() == "")
                        0.0
                    else
                        fields[10].trim().toDouble(),
                    pv6HT = if (fields[11].trim() == "")
                        0.0
                    else
                        fields[11].trim().toDouble(),
                    pv1TTC = if (fields[12].trim() == "")
                        0.0
                    else
                        fields[12].trim().toDouble(),
                    pv2TTC = if (fields[13].trim() == "")
                        0.0
                    else
                        fields[13].trim().toDouble(),
                    pv3TTC = if (fields[14].trim() == "")
                        0.0
                    else
                        fields[14].trim().toDouble(),
                    pv4TTC = if (fields[15].trim() == "")
                        0.0
                    else
                        fields[15].trim().toDouble(),
                    pv5TTC = if (fields[16].trim() == "")
                        0.0
                    else
                        fields[16].trim().toDouble(),
                    pv6TTC = if (fields[17].trim() == "")
                        0.0
                    else
                        fields[17].trim().toDouble(),
                    stock = if (fields[18].trim() == "")
                        "0"
                    else
                        fields[18].trim(),
                    tva = if (fields[19].trim() == "")
                        0
                    else
                        fields[19].trim().toInt(),
                    stockOrdered = if (fields[20].trim() == "")
                        "0"
                    else
                        fields[20].trim(),
                    lienArticle = fields[21].trim(),
                    custom_1 = fields[22].trim(),
                    custom_2 = fields[23].trim(),
                    custom_3 = fields[24].trim(),
                    custom_4 = fields[25].trim(),
                    custom_5 = fields[26].trim(),
                    custom_6 = fields[27].trim(),
                    custom_7 = fields[28].trim(),
                    custom_8 = fields[29].trim(),
                    visible = fields[30].trim(),
                    appro = fields[31].trim()
                )
            }
            catch (e: Exception) {
                // A null exception message is turned into the text "null" by the string template.
                setErreurStr("${e.message}")
                // Null means no partial entity is built, so a caller has to skip or report the
                // row.
                null
            }
        }
    }
}
