package melnora.mgpda.activities.pieces

import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument function value calling exitAndSavePiece; the receiver must be a PieceActivity.
 */
internal class ExitAndSavePieceReference(receiver: Any) : FunctionReferenceImpl(0, receiver, PieceActivity::class.java, "exitAndSavePiece", "exitAndSavePiece()V", 0), Function0<Unit> {
    override fun invoke() {
        (receiver as PieceActivity).exitAndSavePiece()
    }
}
