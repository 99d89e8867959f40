package melnora.mgpda.activities.pieces

import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument function value that calls exitWithoutSave on its PieceActivity receiver.
 */
internal class ExitWithoutSaveReference(receiver: Any) : FunctionReferenceImpl(0, receiver, PieceActivity::class.java, "exitWithoutSave", "exitWithoutSave()V", 0), Function0<Unit> {
    override fun invoke() {
        (receiver as PieceActivity).exitWithoutSave()
    }
}
