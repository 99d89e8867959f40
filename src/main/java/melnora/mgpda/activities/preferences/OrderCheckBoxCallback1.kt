package melnora.mgpda.activities.preferences

import android.widget.CheckBox

/**
 * Forwards checkbox changes to the order activity; the same forwarding as callbacks 2 to 4.
 */
internal class OrderCheckBoxCallback1(activity: PreferencesOrderActivity) :
    (CheckBox) -> Unit {
    private val activity = activity
    override fun invoke(checkBox: CheckBox) {
        activity.checkboxCallback(checkBox)
    }
}
