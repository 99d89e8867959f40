/*
 * Caps a separator field's text: once the trimmed text exceeds ten characters, the last character
 * is dropped, and blank text is left untouched.
 */
package melnora.mgpda.activities.preferences

import android.text.Editable
import android.text.TextWatcher

internal class CsvClipboardSeparatorTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {
        if(s.toString().trim() == ""){
            return
        }
        if (s.toString().trim().length > 10) {
            // Editing inside afterTextChanged calls this watcher again, so the trimming repeats
            // until ten characters remain.
            s.delete(s.length-1, s.length)
        }
    }
}
