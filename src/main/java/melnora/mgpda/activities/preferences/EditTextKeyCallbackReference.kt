/*
 * Forwards each key event, along with its EditText and key code, to the activity's
 * editTextKeyCallback and returns that call's Boolean unchanged.
 */
package melnora.mgpda.activities.preferences

import android.view.KeyEvent
import android.widget.EditText

class EditTextKeyCallbackReference(private val activity: PreferencesCommonActivity) : (EditText, Int, KeyEvent) -> Boolean {
    override fun invoke(editText: EditText, keyCode: Int, event: KeyEvent): Boolean {
        return activity.editTextKeyCallback(editText, keyCode, event)
    }
}
