package melnora.mgpda.activities.preferences

import android.widget.Spinner

/**
 * Forwards spinner changes to the order activity; the same forwarding as callbacks 6 to 9.
 */
internal class OrderSpinnerCallback5(activity: PreferencesOrderActivity) :
    (Spinner) -> Unit {
    private val activity = activity
    override fun invoke(spinner: Spinner) {
        activity.spinnerCallback(spinner)
    }
}
