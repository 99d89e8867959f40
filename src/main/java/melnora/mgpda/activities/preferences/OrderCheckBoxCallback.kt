package melnora.mgpda.activities.preferences

import android.widget.CheckBox

/**
 * Forwards checkbox changes to the order activity's checkboxCallback.
 */
internal class OrderCheckBoxCallback(private val activity: PreferencesOrderActivity) :
    (CheckBox) -> Unit {
    override fun invoke(checkBox: CheckBox) {
        activity.checkboxCallback(checkBox)
    }
}
