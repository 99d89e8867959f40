/*
 * Plain order record, not a Room entity: header fields with string dates, plus its product lines.
 */
package melnora.mgpda.entities

data class OrderEntity(
    var code: String,
    var date: String,
    var dateShipping: String,
    var ownerCode: String,
    var ownerName:String,
    var products: List<OrderProductEntity>
){

}
