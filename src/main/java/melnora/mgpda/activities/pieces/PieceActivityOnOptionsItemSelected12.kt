package melnora.mgpda.activities.pieces

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument reference to PieceActivity.synchronize. The receiver must be a PieceActivity.
 */
private class PieceActivityOnOptionsItemSelected12(receiver: Any?) :
    FunctionReferenceImpl(
        0,
        receiver,
        PieceActivity::class.java,
        "synchronize",
        "synchronize()V",
        0
    ),
    Function0<Unit> {
    override fun invoke() {
        (receiver as PieceActivity).synchronize()
    }
}
