package melnora.mgpda.activities.preferences

import android.widget.CheckBox
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 and the descriptor must match PreferencesPieceActivity.checkboxCallback; they identify
 * this bound reference.
 */
internal class CheckboxCallbackRef1(boundReceiver: Any) : FunctionReferenceImpl(
    1, boundReceiver, melnora.mgpda.activities.preferences.PreferencesPieceActivity::class.java,
    "checkboxCallback", "checkboxCallback(Landroid/widget/CheckBox;)V", 0
), (CheckBox) -> Unit {
    override fun invoke(p1: CheckBox) {
        (receiver as melnora.mgpda.activities.preferences.PreferencesPieceActivity).checkboxCallback(p1)
    }
}
