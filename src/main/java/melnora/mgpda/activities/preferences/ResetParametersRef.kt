package melnora.mgpda.activities.preferences

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 0 matches resetParameters taking no arguments and returning nothing, as in ()V.
 */
internal class ResetParametersRef(boundReceiver: Any) : FunctionReferenceImpl(
    0, boundReceiver, melnora.mgpda.activities.preferences.PreferencesPieceActivity::class.java,
    "resetParameters", "resetParameters()V", 0
), () -> Unit {
    override fun invoke() {
        (receiver as melnora.mgpda.activities.preferences.PreferencesPieceActivity).resetParameters()
    }
}
