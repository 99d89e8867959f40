/*
 * Uploads an order piece through the webservice, then either prints it or drops the local copy.
 * The setPiece reply is split on semicolons, and fields 0, 1 and 2 are read as piece type, date
 * and code. The returned Int is 10 for a complete order that the server reports as COMMANDE
 * CLIENT. Otherwise it is printPiece's result when printing is enabled, and 0 when it is not.
 */
package melnora.mgpda.activities.orders

import kotlinx.coroutines.withTimeout
import melnora.mgpda.activities.setActiveVisuPdf
import melnora.mgpda.activities.setPositionCommDetruit
import melnora.mgpda.activities.setTraiteCommandeEncours
import melnora.mgpda.core.Webservice
import melnora.mgpda.entities.OrderEntity
import melnora.mgpda.entities.ParametersEntity

internal suspend fun OrdersViewModel.sendOrderPiece(
    wsParams: String,
    model: OrdersViewModel,
    number: String,
    order: OrderEntity,
    pieceFormat: String,
    pieceDatas: String,
    productsInLine: List<String>,
    isComplete: Boolean,
    params: ParametersEntity,
    piecidloc: Long,

): Int {
    val echeanceType = model.echeanceType.value!!

    val result = Webservice.setPiece(
            wsParams,
            echeanceType,
            number,
            order.date,
            "1;2;4",
            "1",
            pieceFormat,
            pieceDatas,
            "1;2;3;",
            productsInLine.toTypedArray()
        ).await()

    // This check runs before the stock refresh, so this early exit skips the stock update,
    // printing and local deletion.
    if (isComplete && result.contains("COMMANDE CLIENT")){
        setTraiteCommandeEncours(2)
        return 10
    }

    model.mainViewModel.`import`.majStock()
    if (params.orderPrintPiece) {
        val resultData = result.split(";")
        val pieceType = model.mainViewModel.getPieceFromWebserviceResponse(resultData[0].trim())
        var pieceDate: String = resultData[1].trim()
        var pieceCode: String = resultData[2].trim()

        if (pieceCode.length > 8) {
            // Codes longer than eight characters keep characters 0–5 and 8–9, so "0012340199"
            // becomes "00123499".
            pieceCode = pieceCode.substring(0, 6) + pieceCode.substring(8, 10)
        }
        return model.printPiece(pieceType, pieceDate, pieceCode, params.orderPrintWithMacro, params.orderPrintCount)
    } else {
        // The local piece is deleted only on this non-printing branch; the printing branch leaves
        // it in place.
        setPositionCommDetruit(0)
        model.deletePiece(piecidloc, true)
        setTraiteCommandeEncours(2)

        /**
         * Visualiser la piece autorisee apres l'exportation
         */
        if (params.visuel_export_pdf) {
            val resultData = result.split(";")
            val pieceType = model.mainViewModel.getPieceFromWebserviceResponse(resultData[0].trim())
            var pieceDate: String = resultData[1].trim()
            var pieceCode: String = resultData[2].trim()
            if (pieceCode.length > 8) {
                pieceCode = pieceCode.substring(0, 6) + pieceCode.substring(8, 10)
            }
            setActiveVisuPdf(true)
            // The viewer request is one semicolon-joined string: source, date, shortened code and
            // piece type id.
            model._VisuPdf.value = "order;${pieceDate};${pieceCode};${model.mainViewModel.getPieceTypeIdFromName(pieceType)}"
        }

        /**
         * Visualiser les fichiers CSV apres l'exportation
         */
        if (params.version_mgpda_serveur && params.visuel_export_csv) {
            // CSV viewing is bounded by common_timeout, and any failure or timeout is ignored so
            // the export still returns 0.
            try {
                withTimeout(model.mainViewModel.parameters.value!!.common_timeout) {
                    model.showCsvVisu(params, model)
                }
            } catch (e: Exception) {
                //Do nothing
            }
        }
        return 0
    }
}
