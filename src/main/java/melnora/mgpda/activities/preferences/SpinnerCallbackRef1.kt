package melnora.mgpda.activities.preferences

import android.widget.Spinner
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 matches the single Spinner parameter; name and descriptor must track spinnerCallback.
 */
internal class SpinnerCallbackRef1(boundReceiver: Any) : FunctionReferenceImpl(
    1, boundReceiver, melnora.mgpda.activities.preferences.PreferencesPieceActivity::class.java,
    "spinnerCallback", "spinnerCallback(Landroid/widget/Spinner;)V", 0
), (Spinner) -> Unit {
    override fun invoke(p1: Spinner) {
        (receiver as melnora.mgpda.activities.preferences.PreferencesPieceActivity).spinnerCallback(p1)
    }
}
