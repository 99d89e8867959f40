package melnora.mgpda.entities

/**
 * Plain holder, not a Room entity; every field is a string except posalm.
 */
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
) {
    /**
     * Construction depuis une ligne de piece.echeance (GetEcheance) : numéro, date, nom, date de
     * livraison, position dans le fichier ALM (recordnum), valeur affichée en plus (clicode),
     * montant, PDA qui tient la commande ("0" = aucun) et clés de tri.
     */
    constructor(num: String, date1: String, date2: String, date1c: String, recordnum: String, clicode: String,
                docdate: String, amount: Long, key: String, date1d: String, date2d: String, npda: String = "0") :
            this(num, date1, date2, date1c, amount.toString(), clicode, npda, recordnum.toLong(), key, date1d, date2d)
}
