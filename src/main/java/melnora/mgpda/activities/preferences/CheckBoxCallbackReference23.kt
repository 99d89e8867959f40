package melnora.mgpda.activities.preferences

import android.widget.CheckBox

/**
 * Keeps a strong reference to the activity for as long as this object lives.
 */
class CheckBoxCallbackReference23(private val activity: PreferencesCommonActivity) : (CheckBox) -> Unit {
    override fun invoke(checkBox: CheckBox) {
        activity.checkboxCallback(checkBox)
    }
}
