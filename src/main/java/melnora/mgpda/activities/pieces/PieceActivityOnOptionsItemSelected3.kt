package melnora.mgpda.activities.pieces

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument reference to PieceActivity.createNewPiece. The receiver must be a PieceActivity.
 */
private class PieceActivityOnOptionsItemSelected3(receiver: Any?) :
    FunctionReferenceImpl(
        0,
        receiver,
        PieceActivity::class.java,
        "createNewPiece",
        "createNewPiece()V",
        0
    ),
    Function0<Unit> {
    override fun invoke() {
        (receiver as PieceActivity).createNewPiece()
    }
}
