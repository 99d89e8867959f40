package melnora.mgpda.activities.preferences

import android.widget.CheckBox

/**
 * Holds the activity strongly, so it stays reachable while this is registered.
 */
class CheckBoxCallbackReference14(private val activity: PreferencesCommonActivity) : (CheckBox) -> Unit {
    override fun invoke(checkBox: CheckBox) {
        activity.checkboxCallback(checkBox)
    }
}
