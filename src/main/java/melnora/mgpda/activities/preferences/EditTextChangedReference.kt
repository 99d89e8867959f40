/*
 * Function object that passes an EditText and its changed Editable to the activity's
 * edittextAfterTextChangedCallback.
 */
package melnora.mgpda.activities.preferences

import android.text.Editable
import android.widget.EditText

class EditTextChangedReference(private val activity: PreferencesSecurityActivity) : (EditText, Editable) -> Unit {
    override operator fun invoke(currentEdittext: EditText, s: Editable) {
        activity.edittextAfterTextChangedCallback(currentEdittext, s)
    }
}
