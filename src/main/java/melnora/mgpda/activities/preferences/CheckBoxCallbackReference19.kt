package melnora.mgpda.activities.preferences

import android.widget.CheckBox

/**
 * Forwards unchanged; any checkbox filtering happens inside the activity's checkboxCallback.
 */
class CheckBoxCallbackReference19(private val activity: PreferencesCommonActivity) : (CheckBox) -> Unit {
    override fun invoke(checkBox: CheckBox) {
        activity.checkboxCallback(checkBox)
    }
}
