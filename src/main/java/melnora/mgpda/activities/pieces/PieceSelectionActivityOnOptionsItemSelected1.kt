package melnora.mgpda.activities.pieces

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Function object that calls synchronizeAll() on its receiver; the receiver must be a
 * PieceSelectionActivity or invoke throws ClassCastException.
 */
class PieceSelectionActivityOnOptionsItemSelected1(receiver: Any?) : FunctionReferenceImpl(
    0,
    receiver,
    PieceSelectionActivity::class.java,
    "synchronizeAll",
    "synchronizeAll()V",
    0
), () -> Unit {
    override fun invoke() {
        invokeSynchronizeAll();
    }

    public fun invokeSynchronizeAll() {
        (receiver as PieceSelectionActivity).synchronizeAll()
    }
}
