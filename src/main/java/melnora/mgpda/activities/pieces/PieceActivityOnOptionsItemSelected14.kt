package melnora.mgpda.activities.pieces

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument reference to PieceActivity.synchronizeAll. The receiver must be a PieceActivity.
 */
private class PieceActivityOnOptionsItemSelected14(receiver: Any?) :
    FunctionReferenceImpl(
        0,
        receiver,
        PieceActivity::class.java,
        "synchronizeAll",
        "synchronizeAll()V",
        0
    ),
    Function0<Unit> {
    override fun invoke() {
        (receiver as PieceActivity).synchronizeAll()
    }
}
