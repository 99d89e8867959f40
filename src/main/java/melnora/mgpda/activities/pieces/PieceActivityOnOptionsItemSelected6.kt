package melnora.mgpda.activities.pieces

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument reference to PieceActivity.saveAndOpenPieceListActivity. A receiver of another
 * type fails at the cast.
 */
private class PieceActivityOnOptionsItemSelected6(receiver: Any?) :
    FunctionReferenceImpl(
        0,
        receiver,
        PieceActivity::class.java,
        "saveAndOpenPieceListActivity",
        "saveAndOpenPieceListActivity()V",
        0
    ),
    Function0<Unit> {
    override fun invoke() {
        (receiver as PieceActivity).saveAndOpenPieceListActivity()
    }
}
