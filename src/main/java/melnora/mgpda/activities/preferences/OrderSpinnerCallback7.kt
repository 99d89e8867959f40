package melnora.mgpda.activities.preferences

import android.widget.Spinner

/**
 * Same forwarding as OrderSpinnerCallback5.
 */
internal class OrderSpinnerCallback7(activity: PreferencesOrderActivity) :
    (Spinner) -> Unit {
    private val activity = activity
    override fun invoke(spinner: Spinner) {
        activity.spinnerCallback(spinner)
    }
}
