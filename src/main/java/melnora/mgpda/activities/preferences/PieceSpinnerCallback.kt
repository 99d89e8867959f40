package melnora.mgpda.activities.preferences

import android.widget.Spinner

/**
 * Bound reference to PreferencesPieceActivity.spinnerCallback, with its single Spinner parameter.
 */
internal class PieceSpinnerCallback(private val receiver: PreferencesPieceActivity) : (Spinner) -> Unit {
    override fun invoke(spinner: Spinner) {
        receiver.spinnerCallback(spinner)
    }
}
