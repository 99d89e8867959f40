package melnora.mgpda.activities.preferences

import android.widget.Spinner

/**
 * Forwards spinner changes to the order activity's spinnerCallback.
 */
internal class OrderSpinnerCallback(private val activity: PreferencesOrderActivity) :
    (Spinner) -> Unit {
    override fun invoke(spinner: Spinner) {
        activity.spinnerCallback(spinner)
    }
}
