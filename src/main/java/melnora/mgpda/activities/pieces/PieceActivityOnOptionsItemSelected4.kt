package melnora.mgpda.activities.pieces

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument reference to PieceActivity.saveAndCreateNewPiece. The receiver must be a
 * PieceActivity.
 */
private class PieceActivityOnOptionsItemSelected4(receiver: Any?) :
    FunctionReferenceImpl(
        0,
        receiver,
        PieceActivity::class.java,
        "saveAndCreateNewPiece",
        "saveAndCreateNewPiece()V",
        0
    ),
    Function0<Unit> {
    override fun invoke() {
        (receiver as PieceActivity).saveAndCreateNewPiece()
    }
}
