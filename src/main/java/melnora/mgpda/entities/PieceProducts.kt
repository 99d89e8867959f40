/*
 * Pairs a string id with a code, both required.
 */
package melnora.mgpda.entities

data class PieceProducts(
    var id: String,
    var code: String,
)
