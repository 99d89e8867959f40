/*
 * Wraps a PreferencesPieceActivity so that its checkboxCallback can be passed wherever a
 * (CheckBox) -> Unit is expected.
 */
package melnora.mgpda.activities.preferences

import android.widget.CheckBox

/**
 * Bound reference to PreferencesPieceActivity.checkboxCallback.
 */
internal class PieceCheckBoxCallback(private val receiver: PreferencesPieceActivity) : (CheckBox) -> Unit {
    override fun invoke(checkBox: CheckBox) {
        receiver.checkboxCallback(checkBox)
    }
}
