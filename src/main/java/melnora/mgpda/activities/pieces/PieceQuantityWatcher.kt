/*
 * Cleans up a typed quantity, then converts it with a coefficient into pieceQuantity and the
 * piece's quantity. The Ref holders are shared with the caller, so coef and signe can change
 * between keystrokes. reantrance is raised around each programmatic setText, so any watcher on the
 * same flag ignores that edit.
 */
package melnora.mgpda.activities.pieces

import android.text.Editable
import android.text.TextWatcher

import kotlin.jvm.internal.Ref

import melnora.mgpda.databinding.PieceQuantitySelectorBinding

class PieceQuantityWatcher(
    private val reantrance: Ref.BooleanRef,
    private val activity: PieceActivity,
    private val coef: Ref.ObjectRef<String>,
    private val signe: Ref.ObjectRef<String>,
    private val qteloc: Ref.DoubleRef,
    private val view: PieceQuantitySelectorBinding,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {
        if (reantrance.element) return

        if (s.toString().trim() == "-.") {
            s.delete(s.length - 1, s.length)
        }
        if (s.toString().trim() == "-") {
            return
        }
        // A lone dot is cleared and then handled as empty input below.
        if (s.toString().trim() == ".") s.clear()

        var saisie = s.toString()
        if (saisie != "") {
            val testequote = saisie.substring(saisie.length - 1)
            if (testequote == ".") {
                // A second dot typed at the end is removed: "1.2." becomes "1.2".
                val b = saisie.indexOf(".")
                if (b != saisie.length - 1) s.delete(s.length - 1, s.length)
            }
        }
        if (saisie != "") {
            val testequote = saisie.substring(saisie.length - 1)
            if (testequote == "-") {
                // A minus typed at the end after an earlier one is removed, as in "-5-".
                val b = saisie.indexOf("-")
                if (b != saisie.length - 1) s.delete(s.length - 1, s.length)
            }
        }
        if (saisie != "") {
            val testequote = saisie.substring(saisie.length - 1)
            if (testequote == "-") {
                // A minus typed after digits, as in "5-", is removed, so a minus can only lead.
                val b = saisie.indexOf("-")
                if (b > 0) s.delete(s.length - 1, s.length)
            }
        }

        // Ne gère que les cas de (' / ') ou (' * ')
        saisie = s.toString()
        // si on est après le point de coupe on ne peut saisir les centimes
        // et on efface si besoin
        if (saisie == "") {
            // saisie vide : on vide aussi la quantité principale
            if (coef.element != "") {
                // Empty input also clears pieceQuantity, but only when a coefficient is set.
                reantrance.element = true
                view.pieceQuantity.setText("")
                reantrance.element = false
            }
            return
        }
        val param = activity._params.pieceDecimalQuantity
        val b = saisie.indexOf(".")
        // When pieceDecimalQuantity is 0, or the text starts with a dot, the dot is removed: "3.5"
        // becomes "35".
        if (param == 0 || b == 0) {
            if (b >= 0) s.delete(b, b + 1)
        } else if (b > 0 && saisie.length - (b + 1) > param) {
            s.delete(s.length - 1, s.length)
        }
        if (s.length > 10) s.delete(s.length - 1, s.length)
        // Without a coefficient, no conversion is made and the piece quantity is not updated.
        if (coef.element == "" || reantrance.element) return

        val resultat = s.toString().trim()
        // The conversion inverts signe: with "/" and coef "12", "2" gives 24; otherwise, "24"
        // gives 2.
        if (signe.element == "/") {
            qteloc.element = resultat.toDouble() * coef.element.toDouble()
        } else {
            qteloc.element = resultat.toDouble() / coef.element.toDouble()
        }
        reantrance.element = true
        view.run {
            // Locale commas become dots, so 24.0 with 2 decimals shows "24.00".
            pieceQuantity.setText(
                String.format("%." + activity._params.pieceDecimalQuantity + "f", qteloc.element)
                    .replace(",", ".")
            )
            activity._mainViewModel.piece.setQuantity(qteloc.element)
        }
        reantrance.element = false
    }
}
