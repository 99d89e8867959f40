/*
 * Works like the quantity watcher for pieceQuantity2, but converts the other way. It cleans dots,
 * decimals and length without the minus checks. When a coefficient is present, it writes the
 * converted value back into pieceQuantity and stores that converted value as the prepared
 * quantity. The shared reantrance flag is raised around that setText so a watcher holding the same
 * flag ignores it.
 */
package melnora.mgpda.activities.orders

import android.text.Editable
import android.text.TextWatcher
import kotlin.jvm.internal.Ref
import melnora.mgpda.databinding.PieceQuantitySelectorBinding

class PieceQuantityWatcher(private val reantrance: Ref.BooleanRef, private val activity: OrderShowActivity, private val coef: Ref.ObjectRef<String>, private val signe: Ref.ObjectRef<String>, private val qteloc: Ref.DoubleRef, private val view: PieceQuantitySelectorBinding): TextWatcher {

    override fun afterTextChanged(s: Editable) {
        if (!reantrance.element) {
            if (s.toString().trim() == "-.") {
                s.delete(s.length - 1, s.length)
            }

            if (s.toString().trim() != "-") {
                if (s.toString().trim() == ".") {
                    s.clear()
                }

                val v = s.toString().trim()
                if (v != "") {

                    // Limitation du nb décimales autorisé
                    val maxdecimales = activity._params.orderDecimalQuantity
                    val lpos = v.indexOf(".")

                    // ".5" loses its dot; with 2 decimals allowed, "1.234" is cut to "1.23".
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

                    // Cas ou un coef existe
                    if (coef.element != "" && !reantrance.element) {
                        val pp = s.toString().trim()

                        // This is the inverse of the other watcher: with sign "/" and coefficient
                        // "4", 3 becomes 12.0, and with any other sign it divides.
                        if (signe.element == "/") {
                            qteloc.element = pp.toDouble() * coef.element.toDouble()
                        } else {
                            qteloc.element = pp.toDouble() / coef.element.toDouble()
                        }

                        reantrance.element = true
                        view.pieceQuantity.setText(String.format("%." + activity._params.orderDecimalQuantity + "f", qteloc.element).replace(",", "."))
                        // Only the converted value reaches preparedQuantity; without a coefficient
                        // this watcher never sets it.
                        activity._mainViewModel.order.preparedQuantity = qteloc.element
                        reantrance.element = false
                    }

                } else if (coef.element != "") {
                    reantrance.element = true
                    view.pieceQuantity.setText("")
                    reantrance.element = false
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }
}
