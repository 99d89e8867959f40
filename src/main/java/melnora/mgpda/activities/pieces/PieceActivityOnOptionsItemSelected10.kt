package melnora.mgpda.activities.pieces

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument reference to PieceActivity.deletePiece. The receiver must be a PieceActivity.
 */
private class PieceActivityOnOptionsItemSelected10(receiver: Any?) :
    FunctionReferenceImpl(
        0,
        receiver,
        PieceActivity::class.java,
        "deletePiece",
        "deletePiece()V",
        0
    ),
    Function0<Unit> {
    override fun invoke() {
        (receiver as PieceActivity).deletePiece()
    }
}
