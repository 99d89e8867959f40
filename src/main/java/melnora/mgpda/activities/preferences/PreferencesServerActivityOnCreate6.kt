package melnora.mgpda.activities.preferences

import android.view.KeyEvent
import android.widget.EditText

/**
 * Passes view, key code and event through; the Boolean comes straight from editTextKeyCallback.
 */
internal class PreferencesServerActivityOnCreate6(private val activity: PreferencesServerActivity) : Function3<EditText, Int, KeyEvent, Boolean> {
    override fun invoke(view: EditText, keyCode: Int, event: KeyEvent): Boolean = activity.editTextKeyCallback(view, keyCode, event)
}
