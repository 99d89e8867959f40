package melnora.mgpda.activities.preferences

import android.text.Editable
import android.widget.EditText

/**
 * Bound reference to PreferencesPieceActivity.edittextAfterTextChangedCallback, with the EditText
 * and Editable parameters in this order.
 */
internal class EdittextCallbackRef(boundReceiver: Any) : (EditText, Editable) -> Unit {
    private val receiver = boundReceiver

    override fun invoke(p1: EditText, p2: Editable) {
        (receiver as PreferencesPieceActivity).edittextAfterTextChangedCallback(p1, p2)
    }
}
