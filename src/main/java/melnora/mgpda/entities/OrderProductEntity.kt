/*
 * Plain order line record: identifying codes, location, and ordered versus prepared quantity.
 */
package melnora.mgpda.entities

data class OrderProductEntity(
    var nligne: Long,
    var code: String,
    var barreCode: String,
    var designation: String,
    var location: String,
    var quantity: Double,
    var preparedQuantity: Double,
    var showedCode: String,
    var lienArticle: String
)
