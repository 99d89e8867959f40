/*
 * Function object that hands any CheckBox it receives to the activity's checkboxCallbackPdf
 * handler.
 */
package melnora.mgpda.activities.preferences

import android.widget.CheckBox

class CheckboxCallbackPdfReference(private val activity: PreferencesSecurityActivity) : (CheckBox) -> Unit {
    override operator fun invoke(it: CheckBox) {
        activity.checkboxCallbackPdf(it)
    }
}
