package melnora.mgpda.activities.preferences

import android.view.KeyEvent
import android.widget.EditText

/**
 * Same forwarding as the other key listeners; only the wiring target differs.
 */
internal class PreferencesServerActivityOnCreate4(private val activity: PreferencesServerActivity) : Function3<EditText, Int, KeyEvent, Boolean> {
    override fun invoke(view: EditText, keyCode: Int, event: KeyEvent): Boolean = activity.editTextKeyCallback(view, keyCode, event)
}
