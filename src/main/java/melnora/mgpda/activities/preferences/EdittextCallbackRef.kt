package melnora.mgpda.activities.preferences

import android.text.Editable
import android.widget.EditText
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 2 matches the EditText and Editable parameters; the descriptor must list both in this
 * order.
 */
internal class EdittextCallbackRef(boundReceiver: Any) : FunctionReferenceImpl(
    2, boundReceiver, PreferencesPieceActivity::class.java,
    "edittextAfterTextChangedCallback", "edittextAfterTextChangedCallback(Landroid/widget/EditText;Landroid/text/Editable;)V", 0
), (EditText, Editable) -> Unit {
    override fun invoke(p1: EditText, p2: Editable) {
        (receiver as PreferencesPieceActivity).edittextAfterTextChangedCallback(p1, p2)
    }
}
