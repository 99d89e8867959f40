package melnora.mgpda.activities.preferences

import android.widget.CheckBox

/**
 * Keeps a strong reference to the activity for as long as this object lives.
 * Passes each checkbox straight to the activity's checkboxCallback, adding no logic.
 * Forwards unchanged; any checkbox filtering happens inside the activity's checkboxCallback.
 * Holds the activity strongly, so it stays reachable while this is registered.
 * Forwards unchanged; exceptions thrown by checkboxCallback propagate to the caller.
 */
class CommonCheckBoxCallback(private val activity: PreferencesCommonActivity) : (CheckBox) -> Unit {
    override fun invoke(checkBox: CheckBox) {
        activity.checkboxCallback(checkBox)
    }
}
