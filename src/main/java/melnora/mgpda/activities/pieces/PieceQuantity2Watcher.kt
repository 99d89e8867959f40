package melnora.mgpda.activities.pieces

import android.text.Editable
import android.text.TextWatcher

import kotlin.jvm.internal.Ref

import melnora.mgpda.databinding.PieceQuantitySelectorBinding

/**
 * TextWatcher permettant de contrôler la validité de la saise de l'utilisateur pour la quantité du pavé souvent
 * laissé libre pour l'utilisateur. On contrôle le nombre de chiffre avant et après la virgule pour savoir si la
 * valeur entrée est acceptable ou non.
 */
class PieceQuantity2Watcher internal constructor(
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
        // Set while a watcher writes into a field itself, so that write does not start another
        // conversion in a loop.
        if (reantrance.element) return

        // "-." becomes "-". A lone "-" is left as is so the user can keep typing.
        if (s.toString().trim() == "-.") {
            s.delete(s.length - 1, s.length)
        }
        if (s.toString().trim() == "-") {
            return
        }
        if (s.toString().trim() == ".") s.clear()

        // Snapshot taken before the deletions below; the next three checks test it, not s.
        var saisie = s.toString()
        if (saisie != "") {
            val testequote = saisie.substring(saisie.length - 1)
            // A second '.' is dropped, e.g. "1.2." becomes "1.2".
            if (testequote == ".") {
                val b = saisie.indexOf(".")
                if (b != saisie.length - 1) s.delete(s.length - 1, s.length)
            }
        }
        if (saisie != "") {
            val testequote = saisie.substring(saisie.length - 1)
            if (testequote == "-") {
                val b = saisie.indexOf("-")
                if (b != saisie.length - 1) s.delete(s.length - 1, s.length)
            }
        }
        // A '-' is kept only as the first character.
        if (saisie != "") {
            val testequote = saisie.substring(saisie.length - 1)
            if (testequote == "-") {
                val b = saisie.indexOf("-")
                if (b > 0) s.delete(s.length - 1, s.length)
            }
        }

        // Ne gère que les cas de (' / ') ou (' * ')
        saisie = s.toString()
        // si on est après le point de coupe on ne peut saisir les centimes
        // et on efface si besoin
        if (saisie == "") {
            // saisie vide : on vide aussi la quantité convertie
            if (coef.element != "") {
                reantrance.element = true
                view.pieceQuantity2.setText("")
                reantrance.element = false
            }
            return
        }
        val param = activity._params.pieceDecimalQuantity
        val b = saisie.indexOf(".")
        // With zero decimals, or a leading '.', the point is removed. Otherwise an extra decimal
        // is cut, e.g. with 2 allowed, "1.234" becomes "1.23".
        if (param == 0 || b == 0) {
            if (b >= 0) s.delete(b, b + 1)
        } else if (b > 0 && saisie.length - (b + 1) > param) {
            s.delete(s.length - 1, s.length)
        }
        // Input is kept to 10 characters.
        if (s.length > 10) s.delete(s.length - 1, s.length)
        activity._mainViewModel.piece.setQuantity(s.toString().trim().toDouble())
        // Without a coefficient there is nothing to convert.
        if (coef.element == "" || reantrance.element) return

        val resultat = s.toString().trim()
        // "/" divides by coef and anything else multiplies, e.g. 12 with "/" and coef 6 gives 2.
        if (signe.element == "/") {
            qteloc.element = resultat.toDouble() / coef.element.toDouble()
        } else {
            qteloc.element = resultat.toDouble() * coef.element.toDouble()
        }
        reantrance.element = true
        view.run {
            // Uses the configured decimal count. A comma from the default locale becomes '.' so
            // the field keeps one decimal separator.
            pieceQuantity2.setText(
                String.format("%." + activity._params.pieceDecimalQuantity + "f", qteloc.element)
                    .replace(",", ".")
            )
        }
        reantrance.element = false
    }
}
