package melnora.mgpda.activities.preferences

import android.widget.CheckBox

internal class CheckboxCallbackRef3(boundReceiver: Any) : (CheckBox) -> Unit {
    private val receiver = boundReceiver

    /**
     * Forwards the checkbox unchanged to the bound activity; no state is kept between calls.
     */
    override fun invoke(p1: CheckBox) {
        (receiver as PreferencesPieceActivity).checkboxCallback(p1)
    }
}
