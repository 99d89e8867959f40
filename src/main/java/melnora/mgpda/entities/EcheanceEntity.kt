/*
 * Holds one echeance as strings, plus separate _sort copies of code and dates and a numeric
 * posalm.
 */
package melnora.mgpda.entities

data class EcheanceEntity (
    var code: String,
    var date: String,
    var name: String,
    var dateDelivery: String,
    var totalHT: String,
    var addValue: String,
    var npda: String,
    var posalm: Long,
    var code_sort: String,
    var date_sort: String,
    var dateDelivery_sort: String
)
