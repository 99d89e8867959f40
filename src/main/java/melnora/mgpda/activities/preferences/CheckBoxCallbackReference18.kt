package melnora.mgpda.activities.preferences

import android.widget.CheckBox

/**
 * Passes each checkbox straight to the activity's checkboxCallback, adding no logic.
 */
class CheckBoxCallbackReference18(private val activity: PreferencesCommonActivity) : (CheckBox) -> Unit {
    override fun invoke(checkBox: CheckBox) {
        activity.checkboxCallback(checkBox)
    }
}
