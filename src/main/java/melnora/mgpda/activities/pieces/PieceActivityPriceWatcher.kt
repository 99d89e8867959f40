/*
 * Filters the manual price field of the price dialog as the user types. It allows a signed number
 * of at most 10 characters and 4 decimals, with no lone "." and a "-" only in front, not below
 * -100. Each delete on s runs afterTextChanged again, so a value is trimmed one character per pass
 * until it passes.
 */
package melnora.mgpda.activities.pieces

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import melnora.mgpda.databinding.PiecePriceChangeBinding

class PieceActivityPriceWatcher(private val view: PiecePriceChangeBinding) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        // Ces caractères autorisé ne peuvent être utilisé seul
        // on les supprimes donc le cas échéant
        if (s.toString().trim() == "-." )
            s.delete(s.length - 1, s.length)
        // rien à vérifier si l'utilisateur n'a inscrit qu'un tiret
        if (s.toString().trim() != "-") {
            // l'utilisateur n'a inscrit qu'un point
            if (s.toString().trim() == ".")
                s.clear()

            val text = s.toString()
            // These checks use the text before the deletes below: "1.2." ends in a second dot and
            // loses it, and "12-" and "5-5-" lose their trailing minus.
            if (text != "" && text.substring(text.length - 1) == "." && text.indexOf(".") != text.length - 1)
                s.delete(s.length - 1, s.length)

            if (text != "" && text.substring(text.length - 1) == "-" && text.indexOf("-") != text.length - 1)
                s.delete(s.length - 1, s.length)

            if (text != "" && text.substring(text.length - 1) == "-" && text.indexOf("-") > 0)
                s.delete(s.length - 1, s.length)

            val input = s.toString()
            if (input != "") {

                // le prix ne peut pas être enregistré s'il s'agit d'une remise
                if ("-" in input)
                    view.pieceSavePrice.visibility = View.GONE
                else
                    view.pieceSavePrice.visibility = View.VISIBLE

                val lastCharInput: String = input.substring(input.length - 1)
                // Too many decimals or too long: "1.23456" has 5 decimals and becomes "1.2345".
                val dotIndex = input.indexOf(".")
                // s'il y a plus de 4 décimales
                if (dotIndex > 0 && input.length - (dotIndex + 1) > 4) {
                    s.delete(s.length - 1, s.length)
                } else if (input.length > 10) {
                    s.delete(s.length - 1, s.length)
                }

                // A discount below -100 loses its last digit, so "-150" becomes "-15".
                if ("-" in input && input.length > 2 && input.trim().toDouble() < -100.0) {
                    s.delete(input.length - 1, input.length)
                } else if (lastCharInput == "-" && input.length > 1) {
                    s.delete(input.length - 1, input.length)
                } else if (lastCharInput == "." && (input.length == 1 || input.substring(0, input.length - 1).contains("."))) {
                    s.delete(input.length - 1, input.length)
                }

            }
        }
    }
}
