package melnora.mgpda.activities.pieces

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument reference to PieceActivity.openPieceServeurListActivity. A receiver of another
 * type fails at the cast.
 */
private class PieceActivityOnOptionsItemSelected7(receiver: Any?) :
    FunctionReferenceImpl(
        0,
        receiver,
        PieceActivity::class.java,
        "openPieceServeurListActivity",
        "openPieceServeurListActivity()V",
        0
    ),
    Function0<Unit> {
    override fun invoke() {
        (receiver as PieceActivity).openPieceServeurListActivity()
    }
}
