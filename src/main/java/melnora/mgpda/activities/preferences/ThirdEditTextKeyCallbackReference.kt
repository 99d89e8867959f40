/*
 * Holds the activity and, when invoked as a function, delegates straight to its
 * editTextKeyCallback, adding no logic of its own.
 */
package melnora.mgpda.activities.preferences

import android.view.KeyEvent
import android.widget.EditText

class ThirdEditTextKeyCallbackReference(private val activity: PreferencesCommonActivity) : (EditText, Int, KeyEvent) -> Boolean {
    override fun invoke(editText: EditText, keyCode: Int, event: KeyEvent): Boolean {
        return activity.editTextKeyCallback(editText, keyCode, event)
    }
}
