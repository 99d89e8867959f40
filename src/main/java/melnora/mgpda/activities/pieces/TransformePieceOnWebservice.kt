/*
 * Asks the webservice to print a piece from the given number and date lists, returning the awaited
 * result unchanged.
 */
package melnora.mgpda.activities.pieces

import melnora.mgpda.core.Webservice

internal suspend fun transformePieceOnWebservice(
    mgParams: String,
    mTypePieceToCreate: String,
    mBlNumberList: String,
    mBlDateList: String,
    model: String,
    nomImprim: String,
    viewModel: PieceViewModel,
    pieceTrans: String
): Any? {
    // INVENTAIRE is sent as MOUVEMENT, and the last argument is the type id of pieceTrans.
    return Webservice.printPiece(
        mgParams,
        if (mTypePieceToCreate == "INVENTAIRE") "MOUVEMENT" else mTypePieceToCreate,
        mBlNumberList,
        mBlDateList,
        model,
        nomImprim,
        viewModel.mainViewModel.getPieceTypeIdFromName(pieceTrans).toString()
    ).await()
}
