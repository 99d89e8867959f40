package melnora.mgpda.activities.pieces

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument reference to PieceActivity.piecePrint. The receiver must be a PieceActivity.
 */
private class PieceActivityOnOptionsItemSelected11(receiver: Any?) :
    FunctionReferenceImpl(
        0,
        receiver,
        PieceActivity::class.java,
        "piecePrint",
        "piecePrint()V",
        0
    ),
    Function0<Unit> {
    override fun invoke() {
        (receiver as PieceActivity).piecePrint()
    }
}
