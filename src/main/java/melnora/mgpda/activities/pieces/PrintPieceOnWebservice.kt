/*
 * Asks the server to print a piece and suspends until it answers, sending INVENTAIRE as MOUVEMENT;
 * the reply is not used.
 */
package melnora.mgpda.activities.pieces

import melnora.mgpda.core.Webservice

internal suspend fun printPieceOnWebservice(
    wsParams: String,
    pieceType: String,
    number: String,
    date: String,
    model: String,
    piecePrinter: String
) {
    // Inventories are printed under MOUVEMENT, as loadPieceWebService requests them.
    Webservice.printPiece(
        wsParams,
        if (pieceType == "INVENTAIRE") "MOUVEMENT" else pieceType,
        number,
        date,
        model,
        piecePrinter
    ).await()
}
