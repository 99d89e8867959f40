package melnora.mgpda.activities.pieces

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument reference to PieceActivity.removeLine. The receiver must be a PieceActivity.
 */
private class PieceActivityOnOptionsItemSelected1(receiver: Any?) :
    FunctionReferenceImpl(
        0,
        receiver,
        PieceActivity::class.java,
        "removeLine",
        "removeLine()V",
        0
    ),
    Function0<Unit> {
    override fun invoke() {
        (receiver as PieceActivity).removeLine()
    }
}
