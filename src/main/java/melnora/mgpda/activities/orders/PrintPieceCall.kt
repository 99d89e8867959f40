/*
 * Suspends until the webservice print request for one piece completes, then discards the awaited
 * response.
 */
package melnora.mgpda.activities.orders

import melnora.mgpda.core.Webservice

internal suspend fun OrdersViewModel.printPieceCall(wsParams: String, pieceType: String, number: String, date: String, model: String, orderPrinter: String) {
    Webservice.printPiece(wsParams, pieceType, number, date, model, orderPrinter).await()
}
