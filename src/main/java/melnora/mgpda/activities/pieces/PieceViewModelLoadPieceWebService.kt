/*
 * Fills a piece and the view model's customer state from one Webservice.getPiece call. The first
 * returned line is parsed into the piece number, customer and totals, and a price list may be
 * derived from the stored customer. These values go to setCustomer and the saved* fields. Detail
 * lines are then appended to piece.lines, updatePiece(true) runs, and the flags mark the piece as
 * loaded from the web service.
 */
package melnora.mgpda.activities.pieces

import melnora.mgpda.core.Webservice
import melnora.mgpda.entities.ParametersEntity
import melnora.mgpda.entities.PieceEntity
import melnora.mgpda.entities.PieceLineEntity

internal suspend fun PieceViewModel.loadPieceWebService(
    params: ParametersEntity,
    pieceLiv: Boolean,
    type: String,
    number: String,
    date: String,
    piece: PieceEntity
) {
    // The two extra fields are requested only when reserved-article filtering is on and pieceLiv
    // is true.
    val wsParams = if (params.filtreArticleReserve && pieceLiv) {
        mainViewModel.locationParams + "WSFIL_ART;WSART_LIB;"
    } else {
        mainViewModel.locationParams
    }

    val productEdition = mainViewModel.getProductEdition(params.codeBarreLocation)

    // Only COM.FOULIVR and COM.FOURNISSEUR get the reference field in square brackets; every other
    // type uses vertical bars.
    val detailTypes =
        if (type != "COM.FOULIVR" && type != "COM.FOURNISSEUR") "|REF ARTICLE......><|" else "[REF ARTICLE......><]"

    // The loop below reads these ten fields back by position, so reordering them shifts the values
    // placed in each line.
    val detailFields =
        detailTypes + ";" +
                "|DESIGNATION ARTICLE.............................><|;" +
                "|QTE....><|;" +
                "|PUNHT..6|;" +
                "|PUNTTC.6|;" +
                "[PA.U HT.6];" +
                "[PA.UTTC.6];" +
                productEdition + ";" +
                "[QTE STO];" +
                "[QTE COM]"

    // Inventories are fetched as type MOUVEMENT. The first returned line is the header, and the
    // rest are detail lines.
    val list = Webservice.getPiece(wsParams, if (type == "INVENTAIRE") "MOUVEMENT" else type, number, date, "2;4;5;9;10;55;61;62;73;74;75;76", detailFields).await()
    // Pad the header line so that every expected field index exists
    val lst = (list[0] + ";;;;;;;;;;;;;;").split(";")

    // Only the text before a slash is kept; if an R remains anywhere, the first character is
    // dropped. So "R123/2" becomes "R123", then "123", and any other leftover text makes toLong
    // throw.
    var num = lst[0].trim()
    if (num.contains("/")) {
        num = num.substring(0, num.indexOf("/"))
    }
    if (num.contains("R")) {
        num = num.substring(1, num.length)
    }
    piece.id = num.toLong()
    piece.dateReg = lst[1]
    piece.code = lst[3].trim()
    piece.name = lst[4].trim()
    // For inventories, keep only the part of the name after "INVENTAIRE"
    if (type == "INVENTAIRE" && piece.name.uppercase().contains("INVENTAIRE")) {
        piece.name = piece.name.substring(piece.name.uppercase().indexOf("INVENTAIRE") + 10, piece.name.length)
        if (piece.name.indexOf("/") > 10) {
            piece.name = piece.name.substring(0, piece.name.uppercase().indexOf("/") - 1).trim()
        }
    }
    if (type == "INVENTAIRE" && piece.name.uppercase().contains("INVENTAIRE")) {
        piece.name = piece.name.substring(piece.name.uppercase().indexOf("INVENTAIRE") + 10, piece.name.length)
        if (piece.name.indexOf("/") > 10) {
            piece.name = piece.name.substring(0, piece.name.uppercase().indexOf("/") - 1).trim()
        }
    }
    // An empty total defaults to 0.0; non-numeric text throws.
    piece.totalHT = if (lst[5].trim() != "") lst[5].trim().toDouble() else 0.0
    piece.totalTTC = if (lst[7].trim() != "") lst[7].trim().toDouble() else 0.0
    piece.cheque = if (lst[8].trim() != "") lst[8].trim().toDouble() else 0.0
    piece.carte = if (lst[9].trim() != "") lst[9].trim().toDouble() else 0.0
    piece.espece = if (lst[10].trim() != "") lst[10].trim().toDouble() else 0.0
    piece.autre = if (lst[11].trim() != "") lst[11].trim().toDouble() else 0.0

    savedCustomerTarif = ""
    var tarif = ""
    if (type != "COM.FOULIVR" && type != "INVENTAIRE" && params.piece_Use_Tarif_Client && params.preference_customer_num_tarif > 0) {
        // A price list is looked up only for names containing " ¤", and never for COM.FOULIVR or
        // inventories.
        if (piece.name.indexOf(" ¤") > -1) {
            // The customer's price list is read from its custom_1 field
            val customerEntity = mainViewModel.bdd.customers().get(piece.code)
            if (customerEntity != null && customerEntity.custom_1 != "") {
                val cddc1 = customerEntity.custom_1
                if (cddc1.trim() != "" && cddc1.trim() != "%") {
                    // With a trailing %, only the first character is kept ("3%" gives "T3");
                    // otherwise the whole trimmed value is kept ("2%10" gives "T2%10").
                    if (cddc1.indexOf("%") > -1) {
                        tarif =
                            if (cddc1.indexOf("%") + 1 == cddc1.length) {
                                "T" + cddc1.substring(0, 1)
                            } else {
                                "T" + cddc1.trim()
                            }
                    } else {
                        // Without %, only the first character counts: "4A" gives "T4".
                        tarif = "T" + cddc1.substring(0, 1)
                    }
                } else {
                    // A custom_1 that is blank after trimming, or a lone "%", falls back to "T1".
                    tarif = "T1"
                }
            }
        }
    }
    setCustomer(piece.code, piece.name, tarif)
    savedCustomerCode = piece.code
    savedCustomerName = piece.name
    savedTotalTTC = piece.totalTTC
    savedEspece = piece.espece
    savedCheque = piece.cheque
    savedAutre = piece.autre
    savedCarte = piece.carte

    // New lines are appended after any lines the piece already holds.
    val lines = piece.lines.toMutableList()

    var ln: Long = 0
    // Index 0 is the header, so detail lines start at 1. Lines with an empty first or second field
    // are skipped and use no number, so ln counts only kept lines, from 1.
    for (i in 1 until list.size) {
        val lstLn = list[i].trim().split(";")
        if (lstLn[0].trim() != "") {
            if (lstLn[1] != "") {
                ln += 1
                val qty = if (lstLn[2] != "") lstLn[2].toDouble() else 0.0
                val priceHT = if (lstLn[3] != "") lstLn[3].toDouble() else 0.0
                val priceTTC = if (lstLn[4] != "") lstLn[4].toDouble() else 0.0
                val paHT = if (lstLn[5] != "") lstLn[5].toDouble() else 0.0
                val paTTC = if (lstLn[6] != "") lstLn[6].toDouble() else 0.0
                val line = PieceLineEntity(
                    piece.id,
                    ln,
                    lstLn[0],
                    lstLn[1],
                    qty,
                    priceHT,
                    priceTTC,
                    paHT,
                    paTTC,
                    lstLn[7],
                    lstLn[8],
                    lstLn[9]
                )
                lines.add(line)
            }
        }
    }
    piece.lines = lines
    updatePiece(true)
    // These flags record the piece as loaded from the web service rather than the database, with
    // no pending changes.
    isModified = false
    regIsModified = false
    isLoadedFromDatabase = false
    isLoadedFromMg = true
    // Selects the last line; with no lines, the index is -1.
    _selectedProductIndex.value = piece.lines.size - 1
}
