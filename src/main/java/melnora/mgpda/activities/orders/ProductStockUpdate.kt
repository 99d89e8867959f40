/*
 * Looks up a product by code and reports its stock through infostock, with an empty string when
 * the stock is zero. It reads a conversion coefficient from the custom column that COL_LIEN_PIECE
 * selects for the current piece type. When that coefficient is positive and not 1, it sets
 * changeaff, labels the second quantity header with the operator and coefficient, and adds the
 * converted stock to infostock. It also writes the prepared quantity, converted, to the second
 * quantity view. An unknown product changes nothing.
 */
package melnora.mgpda.activities.orders

import kotlin.jvm.internal.Ref
import melnora.mgpda.R
import melnora.mgpda.activities.COL_LIEN_PIECE
import melnora.mgpda.activities.COL_OPEQ_PIECE
import melnora.mgpda.databinding.ActivityOrderBinding
import melnora.mgpda.entities.ProductEntity

suspend fun OrderShowActivity.updateProductStock(codesearch: String, infostock: Ref.ObjectRef<String>, changeaff: Ref.BooleanRef, binding: ActivityOrderBinding) {
    val item: ProductEntity? = _mainViewModel.bdd.products().get(codesearch)

    if (item != null) {
        val stk = item.stock
        infostock.element = stk

        val pstk = stk.toDouble()

        if (pstk == 0.0) {
            infostock.element = ""
        }

        var pcoef: String
        try {
            // Column numbers 1 to 8 map to custom_1 to custom_8; any other value gives no
            // coefficient.
            pcoef = if (COL_LIEN_PIECE[typePiece] == 1) item.custom_1
            else if (COL_LIEN_PIECE[typePiece] == 2) item.custom_2
            else if (COL_LIEN_PIECE[typePiece] == 3) item.custom_3
            else if (COL_LIEN_PIECE[typePiece] == 4) item.custom_4
            else if (COL_LIEN_PIECE[typePiece] == 5) item.custom_5
            else if (COL_LIEN_PIECE[typePiece] == 6) item.custom_6
            else if (COL_LIEN_PIECE[typePiece] == 7) item.custom_7
            else if (COL_LIEN_PIECE[typePiece] == 8) item.custom_8
            else ""

            if (pcoef != "") {
                // Only the first comma becomes a dot, e.g. "2,5" becomes "2.5".
                if (pcoef.indexOf(",") >= 0) {
                    val c1 = pcoef.substring(0, pcoef.indexOf(","))
                    val c2 = pcoef.substring(pcoef.indexOf(",") + 1, pcoef.length)
                    pcoef = "$c1.$c2"
                }
            }

            // A zero coefficient, a text that does not parse, or a failed column lookup all end as
            // "", so no conversion happens.
            if (pcoef.toDouble() == 0.0) {
                pcoef = ""
            }
        } catch (e: Exception) {
            pcoef = ""
        }

        if (pcoef != "" && pcoef.toDouble() > 0.0) {
            // A coefficient of exactly 1 changes nothing, so the header and second quantity stay
            // as they were.
            if (pcoef.toDouble() < 1 || pcoef.toDouble() > 1) {
                changeaff.element = true

                val inf =
                    "${this.getString(R.string.Qte_2)}${COL_OPEQ_PIECE[typePiece]} $pcoef"

                // The text is assigned only when it differs from what is already shown.
                if (inf != binding.currentOrderQteHeader2.text)
                    binding.currentOrderQteHeader2.text = inf

                val ff = "%." + _params.orderDecimalQuantity + "f"
                val qty = binding.currentOrderProductsQuantityPrepared.text.toString()

                if (COL_OPEQ_PIECE[typePiece] == "/") {
                    if (infostock.element != "") {
                        // Stock "10" with operator "/", coefficient 2.5 and 2 decimals gives "10 /
                        // 4.00". It is only appended when the stock is not zero.
                        infostock.element =
                            item.stock + " / " + String.format(ff, pstk / pcoef.toDouble()).replace(",", ".")
                    }

                    binding.currentOrderProductsQuantityPrepared2.text = String.format(ff, qty.toDouble() / pcoef.toDouble()).replace(",", ".")
                } else {
                    if (infostock.element != "") {
                        infostock.element =
                            item.stock + " / " + String.format(ff, pstk * pcoef.toDouble()).replace(",", ".")
                    }
                    // The second quantity is rebuilt from the text currently shown as the prepared
                    // quantity, using the same operator as the stock.
                    binding.currentOrderProductsQuantityPrepared2.text = String.format(ff, qty.toDouble() * pcoef.toDouble()).replace(",", ".")
                }
            }
        }
    }
}
