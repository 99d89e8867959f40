package melnora.mgpda.activities.preferences

import android.widget.CheckBox
import kotlin.jvm.internal.FunctionReferenceImpl

internal class CheckboxCallbackRef3(boundReceiver: Any) : FunctionReferenceImpl(
    1, boundReceiver, PreferencesPieceActivity::class.java,
    "checkboxCallback", "checkboxCallback(Landroid/widget/CheckBox;)V", 0
), (CheckBox) -> Unit {
    /**
     * Forwards the checkbox unchanged to the bound activity; no state is kept between calls.
     */
    override fun invoke(p1: CheckBox) {
        (receiver as PreferencesPieceActivity).checkboxCallback(p1)
    }
}
