/*
 * Function object that hands any CheckBox it receives to the activity's general checkboxCallback
 * handler.
 */
package melnora.mgpda.activities.preferences

import android.widget.CheckBox

class CheckboxCallbackReference(private val activity: PreferencesSecurityActivity) : (CheckBox) -> Unit {
    override operator fun invoke(it: CheckBox) {
        activity.checkboxCallback(it)
    }
}
