/*
 * Mutable label and price pair, both held as plain strings.
 */
package melnora.mgpda.entities

data class ProductOtherPrice (
    var label: String,
    var price: String
)
