package melnora.mgpda.activities.preferences

import android.widget.Spinner
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SpinnerCallbackRef2(boundReceiver: Any) : FunctionReferenceImpl(
    1, boundReceiver, melnora.mgpda.activities.preferences.PreferencesPieceActivity::class.java,
    "spinnerCallback", "spinnerCallback(Landroid/widget/Spinner;)V", 0
), (Spinner) -> Unit {
    /**
     * The constructor accepts any object; a receiver other than PreferencesPieceActivity throws
     * ClassCastException here.
     */
    override fun invoke(p1: Spinner) {
        (receiver as melnora.mgpda.activities.preferences.PreferencesPieceActivity).spinnerCallback(p1)
    }
}
