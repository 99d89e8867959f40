package melnora.mgpda.activities.preferences

import android.widget.Spinner

internal class SpinnerCallbackRef2(boundReceiver: Any) : (Spinner) -> Unit {
    private val receiver = boundReceiver

    /**
     * The constructor accepts any object; a receiver other than PreferencesPieceActivity throws
     * ClassCastException here.
     */
    override fun invoke(p1: Spinner) {
        (receiver as melnora.mgpda.activities.preferences.PreferencesPieceActivity).spinnerCallback(p1)
    }
}
