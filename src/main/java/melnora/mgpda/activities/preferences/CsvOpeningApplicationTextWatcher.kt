/*
 * Limits an opening-application field: trimmed text over 200 characters loses its last character,
 * and text that is only a comma or only a period is cleared.
 */
package melnora.mgpda.activities.preferences

import android.text.Editable
import android.text.TextWatcher

internal class CsvOpeningApplicationTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {
        if(s.toString().trim() == ""){
            return
        }
        if (s.toString().trim().length > 200) {
            s.delete(s.length-1, s.length)
            // The deletion calls this watcher again, so the later checks run on that pass.
            return
        }

        if (s.toString().trim() == ",") {
            s.delete(s.length-1, s.length)
        }
        if (s.toString().trim() == ".") {
            s.delete(s.length-1, s.length)
        }
    }
}
