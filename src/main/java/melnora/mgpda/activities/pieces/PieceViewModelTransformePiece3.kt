package melnora.mgpda.activities.pieces

import kotlin.jvm.internal.Ref
import melnora.mgpda.core.Webservice

suspend private fun transformePiece3(
    mgParams: Ref.ObjectRef<String>,
    mTypePieceToCreate: String,
    mBlNumberList: Ref.ObjectRef<String>,
    mBlDateList: Ref.ObjectRef<String>,
    model: Ref.ObjectRef<String>,
    nomImprim: Ref.ObjectRef<String>,
    viewModel: PieceViewModel,
    pieceTrans: String
): Any? {
    // INVENTAIRE is sent as MOUVEMENT, the label the server uses for it. The type id comes from
    // pieceTrans, not from the type being created.
    return Webservice.printPiece(
        mgParams.element,
        if (mTypePieceToCreate == "INVENTAIRE") "MOUVEMENT" else mTypePieceToCreate,
        mBlNumberList.element,
        mBlDateList.element,
        model.element,
        nomImprim.element,
        viewModel.mainViewModel.getPieceTypeIdFromName(pieceTrans).toString()
    ).await()
}
