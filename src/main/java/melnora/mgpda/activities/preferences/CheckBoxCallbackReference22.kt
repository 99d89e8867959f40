package melnora.mgpda.activities.preferences

import android.widget.CheckBox

/**
 * Forwards unchanged; exceptions thrown by checkboxCallback propagate to the caller.
 */
class CheckBoxCallbackReference22(private val activity: PreferencesCommonActivity) : (CheckBox) -> Unit {
    override fun invoke(checkBox: CheckBox) {
        activity.checkboxCallback(checkBox)
    }
}
