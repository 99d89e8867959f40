package melnora.mgpda.activities.preferences

import android.view.KeyEvent
import android.widget.EditText

/**
 * Key listener bound to another EditText; editTextKeyCallback decides whether the event is
 * consumed.
 */
internal class PreferencesServerActivityOnCreate5(private val activity: PreferencesServerActivity) : Function3<EditText, Int, KeyEvent, Boolean> {
    override fun invoke(view: EditText, keyCode: Int, event: KeyEvent): Boolean = activity.editTextKeyCallback(view, keyCode, event)
}
