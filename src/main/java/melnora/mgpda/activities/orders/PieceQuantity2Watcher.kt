/*
 * Cleans up what is typed into a quantity field and stores it as the prepared quantity. When a
 * coefficient is present, it also writes the converted quantity into pieceQuantity2. A lone "-"
 * stays as an unfinished entry and is not processed. The Ref holders come from the caller, so the
 * flag, coefficient, sign and converted value can be shared with another watcher. The reantrance
 * flag is raised around each programmatic setText, so a watcher holding the same flag skips that
 * change instead of converting back. Each s.delete re-runs afterTextChanged on the shortened text
 * before the current pass goes on.
 */
package melnora.mgpda.activities.orders

import android.text.Editable
import android.text.TextWatcher
import kotlin.jvm.internal.Ref
import melnora.mgpda.databinding.PieceQuantitySelectorBinding

class PieceQuantity2Watcher(private val reantrance: Ref.BooleanRef, private val activity: OrderShowActivity, private val coef: Ref.ObjectRef<String>, private val signe: Ref.ObjectRef<String>, private val qteloc: Ref.DoubleRef, private val view: PieceQuantitySelectorBinding): TextWatcher {
    override fun afterTextChanged(s: Editable) {
        if (!reantrance.element) {

            // "-." is cut back to "-", which the next test then leaves alone.
            if (s.toString().trim() == "-.") {
                s.delete(s.length - 1, s.length)
            }

            if (s.toString().trim() != "-") {
                if (s.toString().trim() == ".") {
                    s.clear()
                }

                // v is read once here, so the three trailing-character checks below all look at
                // the text as it was before any of them deleted.
                var v = s.toString()
                if (v != "") {
                    var lcar = v.substring(v.length - 1)
                    // A second dot is dropped, e.g. "1.5." has its first dot at 1, not 3, so it
                    // becomes "1.5".
                    if (lcar == "." && v.indexOf(".") != v.length - 1) {
                        s.delete(s.length - 1, s.length)
                    }
                }

                if (v != "") {
                    var lcar = v.substring(v.length - 1)
                    // A minus typed after an earlier one is dropped, e.g. "-1-" becomes "-1".
                    if (lcar == "-" && v.indexOf("-") != v.length - 1) {
                        s.delete(s.length - 1, s.length)
                    }
                }

                if (v != "") {
                    var lcar = v.substring(v.length - 1)
                    // A minus anywhere but first is dropped, e.g. "12-" becomes "12".
                    if (lcar == "-" && v.indexOf("-") > 0) {
                        s.delete(s.length - 1, s.length)
                    }
                }
                v = s.toString()
                // A lone "-" left by the deletions is an unfinished entry and is not processed.
                if (v.trim() == "-") return

                if (v != "") {
                    // Limitation du nb décimales autorisé
                    val maxdecimales = activity._params.orderDecimalQuantity
                    val lpos = v.indexOf(".")

                    // A leading dot or a zero-decimal setting removes the dot, e.g. ".5" becomes
                    // "5". Otherwise one extra decimal is cut, e.g. "1.234" with 2 allowed becomes
                    // "1.23".
                    if (maxdecimales == 0 || lpos == 0) {
                        if (lpos >= 0) {
                            s.delete(lpos, lpos + 1)
                        }
                    } else if (lpos > 0) {
                        if ((v.length - (lpos + 1)) > maxdecimales) {
                            s.delete(s.length - 1, s.length)
                        }
                    }

                    // Limit input to 10 characters
                    if (s.toString().trim().length > 10) {
                        s.delete(s.length - 1, s.length)
                    }

                    activity._mainViewModel.order.preparedQuantity = s.toString().toDouble()

                    // Cas ou un coef existe
                    if (coef.element != "" && !reantrance.element) {
                        val pp = s.toString().trim()
                        // With sign "/" and coefficient "4", 12 gives 3.0, shown as "3.00" for 2
                        // decimals. The comma replace keeps a dot whatever the locale's decimal
                        // separator.
                        if (signe.element == "/") {
                            qteloc.element = pp.toDouble() / coef.element.toDouble()
                        } else {
                            qteloc.element = pp.toDouble() * coef.element.toDouble()
                        }

                        reantrance.element = true
                        view.pieceQuantity2.setText(String.format("%." + activity._params.orderDecimalQuantity + "f", qteloc.element).replace(",", "."))
                        reantrance.element = false
                    }

                } else {
                    // Empty input resets the prepared quantity to zero and also empties the
                    // converted field.
                    activity._mainViewModel.order.preparedQuantity = 0.0
                    if (coef.element != "") {
                        reantrance.element = true
                        view.pieceQuantity2.setText("")
                        reantrance.element = false
                    }
                }

                // Runs on every processed change, including the empty case.
                activity.setPreparedQuantityColor()
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }
}
