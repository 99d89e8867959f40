package melnora.mgpda.activities.pieces

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument reference to PieceActivity.openPieceListActivity. The receiver must be a
 * PieceActivity.
 */
private class PieceActivityOnOptionsItemSelected5(receiver: Any?) :
    FunctionReferenceImpl(
        0,
        receiver,
        PieceActivity::class.java,
        "openPieceListActivity",
        "openPieceListActivity()V",
        0
    ),
    Function0<Unit> {
    override fun invoke() {
        (receiver as PieceActivity).openPieceListActivity()
    }
}
