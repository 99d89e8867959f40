package melnora.mgpda.activities.preferences

import android.widget.CheckBox

/**
 * Keeps a strong reference to the activity for as long as this object lives.
 * Passes each checkbox straight to the activity's checkboxCallback, adding no logic; any
 * filtering happens there, and its exceptions propagate to the caller.
 */
class CommonCheckBoxCallback(private val activity: PreferencesCommonActivity) : (CheckBox) -> Unit {
    override fun invoke(checkBox: CheckBox) {
        activity.checkboxCallback(checkBox)
    }
}
