package melnora.mgpda.activities.pieces

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Function object that calls majbase() on its receiver; the receiver must be a
 * PieceSelectionActivity or invoke throws ClassCastException.
 */
class PieceSelectionActivityOnCreate4(receiver: Any?) : FunctionReferenceImpl(
    0,
    receiver,
    PieceSelectionActivity::class.java,
    "majbase",
    "majbase()V",
    0
), () -> Unit {
    override fun invoke() {
        invokeMajbase();
    }

    public fun invokeMajbase() {
        (receiver as PieceSelectionActivity).majbase()
    }
}
