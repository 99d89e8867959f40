package melnora.mgpda.activities.preferences

import android.widget.CheckBox

/**
 * Bound reference to PreferencesPieceActivity.checkboxCallback.
 */
internal class CheckboxCallbackRef1(boundReceiver: Any) : (CheckBox) -> Unit {
    private val receiver = boundReceiver

    override fun invoke(p1: CheckBox) {
        (receiver as melnora.mgpda.activities.preferences.PreferencesPieceActivity).checkboxCallback(p1)
    }
}
