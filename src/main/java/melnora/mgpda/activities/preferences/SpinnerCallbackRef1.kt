package melnora.mgpda.activities.preferences

import android.widget.Spinner

/**
 * Bound reference to PreferencesPieceActivity.spinnerCallback, with its single Spinner parameter.
 */
internal class SpinnerCallbackRef1(boundReceiver: Any) : (Spinner) -> Unit {
    private val receiver = boundReceiver

    override fun invoke(p1: Spinner) {
        (receiver as melnora.mgpda.activities.preferences.PreferencesPieceActivity).spinnerCallback(p1)
    }
}
