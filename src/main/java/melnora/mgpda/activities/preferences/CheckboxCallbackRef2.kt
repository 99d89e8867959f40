package melnora.mgpda.activities.preferences

import android.widget.CheckBox
import kotlin.jvm.internal.FunctionReferenceImpl

internal class CheckboxCallbackRef2(boundReceiver: Any) : FunctionReferenceImpl(
    1, boundReceiver, PreferencesPieceActivity::class.java,
    "checkboxCallback", "checkboxCallback(Landroid/widget/CheckBox;)V", 0
), (CheckBox) -> Unit {
    /**
     * The receiver is untyped until here; anything but a PreferencesPieceActivity throws
     * ClassCastException.
     */
    override fun invoke(p1: CheckBox) {
        (receiver as PreferencesPieceActivity).checkboxCallback(p1)
    }
}
