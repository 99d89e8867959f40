package melnora.mgpda.activities.preferences

import android.widget.CheckBox

internal class CheckboxCallbackRef2(boundReceiver: Any) : (CheckBox) -> Unit {
    private val receiver = boundReceiver

    /**
     * The receiver is untyped until here; anything but a PreferencesPieceActivity throws
     * ClassCastException.
     */
    override fun invoke(p1: CheckBox) {
        (receiver as PreferencesPieceActivity).checkboxCallback(p1)
    }
}
