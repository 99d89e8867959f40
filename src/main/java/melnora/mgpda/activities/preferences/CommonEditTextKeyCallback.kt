/*
 * Wraps the activity's editTextKeyCallback as an (EditText, Int, KeyEvent) -> Boolean function and
 * returns the activity's result unchanged.
 */
package melnora.mgpda.activities.preferences

import android.view.KeyEvent
import android.widget.EditText

internal class CommonEditTextKeyCallback(activity: PreferencesCommonActivity) :
    (EditText, Int, KeyEvent) -> Boolean {
    private val activity = activity
    override fun invoke(editText: EditText, keyCode: Int, event: KeyEvent): Boolean {
        return activity.editTextKeyCallback(editText, keyCode, event)
    }
}
