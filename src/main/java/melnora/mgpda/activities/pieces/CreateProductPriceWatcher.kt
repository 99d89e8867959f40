/*
 * Keeps a price field to a signed decimal as the user types, deleting the offending last character
 * after each edit. The rules are at most one minus and only at the start, one dot and never first,
 * four decimals and ten characters. Only afterTextChanged acts, and the other two callbacks are
 * empty. Each delete on the Editable runs this watcher again on the shorter text.
 */
package melnora.mgpda.activities.pieces

import android.text.Editable
import android.text.TextWatcher

class CreateProductPriceWatcher internal constructor() : TextWatcher {
//applique des regles implicites de saisie numerique

    override fun afterTextChanged(s: Editable) {
        // A dot typed right after a lone minus is dropped, leaving "-".
        if (s.toString().trim() == "-.") {
            s.delete(s.length - 1, s.length)
        }

        // A lone minus skips every rule below.
        if (s.toString().trim() != "-") {
            if (s.toString().trim() == ".") {
                s.clear()
            }
            // Snapshot taken before the checks below; their deletes do not update it.
            val dotsave: String = s.toString()
            if (dotsave != "") {
                val lastentry = dotsave.substring(dotsave.length - 1)
                // A dot typed when an earlier dot exists: indexOf finds the first, so "1.2." gives
                // 1, not 3, and the new dot goes.
                if (lastentry == "." && dotsave.indexOf(".") != (dotsave.length - 1)) {
                    s.delete(s.length - 1, s.length)
                }
            }
            if (dotsave != "") {
                val lastentry = dotsave.substring(dotsave.length - 1)
                if (lastentry == "-" && dotsave.indexOf("-") != (dotsave.length - 1)) {
                    s.delete(s.length - 1, s.length)
                }
            }

//tiret positionne en debut de chaine
            if (dotsave != "") {
                val lastentry = dotsave.substring(dotsave.length - 1)
                // A minus typed after other characters, such as "12-" with index 2, is removed.
                if (lastentry == "-" && dotsave.indexOf("-") > 0) {
                    s.delete(s.length - 1, s.length)
                }
            }


            val decimalcheck: String = s.toString()

            if (decimalcheck != "") {
                val decimalindex: Int = decimalcheck.indexOf(".")
                // A leading dot is cut, so ".5" becomes "5".
                if (decimalindex == 0) {
//le. est positionné en preemier caractere
                    if (decimalindex >= 0) {
                        s.delete(decimalindex, decimalindex + 1)
                    }
                } else if (decimalindex > 0) {
                    // Digits after the dot: "1.23456" has its dot at 1, 7 - 2 = 5 > 4, so the last
                    // digit is cut.
                    val decimalsize: Int = decimalcheck.length - (decimalindex + 1)

                    if (decimalsize > 4) {
                        s.delete(s.length - 1, s.length)
                    }
                }
                val taillok: Int = s.length
                // Length cap of ten characters, checked after the decimal trim.
                if (taillok > 10) {
                    s.delete(s.length - 1, s.length)
                }

                // Read from decimalcheck, the text before the two deletes above.
                val lastcaractere: String = decimalcheck.substring(decimalcheck.length - 1)

                if (lastcaractere == ".") {

                    if (decimalcheck.length == 1) {
//si 1er entree = . -> deleted
                        s.delete(decimalcheck.length - 1, decimalcheck.length)

                    } else {
                        val decimalcheckbis2: String =
                            decimalcheck.substring(0, decimalcheck.length - 1)

                        // A single trailing dot is kept; only a second dot is deleted.
                        if (!decimalcheckbis2.contains(".")) {
                            return
                        }
//plusieurs entrées du . => deleted

                        s.delete(decimalcheck.length - 1, decimalcheck.length)
                    }

                }

            }

        }

    }


    override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun onTextChanged(
        s: CharSequence,
        start: Int,
        before: Int,
        count: Int
    ) {
    }

}
