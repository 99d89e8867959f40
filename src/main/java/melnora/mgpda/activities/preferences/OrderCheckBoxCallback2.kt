package melnora.mgpda.activities.preferences

import android.widget.CheckBox

/**
 * Same forwarding as OrderCheckBoxCallback1.
 */
internal class OrderCheckBoxCallback2(activity: PreferencesOrderActivity) :
    (CheckBox) -> Unit {
    private val activity = activity
    override fun invoke(checkBox: CheckBox) {
        activity.checkboxCallback(checkBox)
    }
}
