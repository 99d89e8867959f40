package melnora.mgpda.activities.preferences

import android.view.KeyEvent
import android.widget.EditText

/**
 * Forwards each key event of one EditText to editTextKeyCallback, returning its result unchanged.
 * Passes view, key code and event through; the Boolean comes straight from editTextKeyCallback,
 * which decides whether the event is consumed.
 */
internal class ServerEditTextKeyCallback(private val activity: PreferencesServerActivity) : Function3<EditText, Int, KeyEvent, Boolean> {
    override fun invoke(view: EditText, keyCode: Int, event: KeyEvent): Boolean = activity.editTextKeyCallback(view, keyCode, event)
}
