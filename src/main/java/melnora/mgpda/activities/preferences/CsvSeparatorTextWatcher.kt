/*
 * Filters a CSV separator field: trimmed text over 30 characters loses its last character, a lone
 * comma or lone period is cleared, and a trailing period becomes a comma.
 */
package melnora.mgpda.activities.preferences

import android.text.Editable
import android.text.TextWatcher

internal class CsvSeparatorTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {
        if(s.toString().trim() == ""){
            return
        }
        if (s.toString().trim().length > 30) {
            s.delete(s.length - 1, s.length)
            return
        }

        if (s.toString().trim() == ",") {
            s.delete(s.length - 1, s.length)
        }
        if (s.toString().trim() == ".") {
            s.delete(s.length - 1, s.length)
        }
        if (s.toString().trim() != "") {
            // This is the last non-blank character; for "a;." it is ".", so the text becomes
            // "a;,".
            val c = s.toString().trim().substring(s.toString().trim().length - 1)
            if (c == ".") {
                val end = s.toString().trimEnd().length
                s.replace(end - 1, end, ",")
            }
        }
    }
}
