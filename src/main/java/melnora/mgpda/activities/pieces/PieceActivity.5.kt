package melnora.mgpda.activities.pieces

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import kotlin.jvm.internal.Ref
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.databinding.PiecePriceChangeBinding
import melnora.mgpda.entities.ParametersEntity
import melnora.mgpda.entities.PieceLineEntity
import melnora.mgpda.entities.ProductEntity

class PieceActivity : AppCompatActivity() {
    private val _mainViewModel: MainViewModel
    private val _params: ParametersEntity

    // Switches the price labels between TTC and HT, then shows the product's prices to match
    private fun showPricesFormLambda(
        activity: PieceActivity,
        usepa: Ref.BooleanRef,
        binding: PiecePriceChangeBinding,
        entity: PieceLineEntity?,
        product: Ref.ObjectRef<ProductEntity?>,
        zeroColor: Int,
        otherColor: Int,
        v: View
    ) {
        // The labels toggle. Once filled, they switch to TTC unless TTC is already shown. While
        // empty, TTC is used only when neither pieceUsePriceHT nor usepa is set.
        if (((!_params.pieceUsePriceHT && !usepa.element) || binding.piecePrice1Label.text != "")
            && binding.piecePrice1Label.text != activity.getString(R.string.prix_1_ttc)) {
            // prices labels to TTC
            binding.piecePrice1Label.text =
                activity.getString(R.string.prix_1_ttc)
            binding.piecePrice2Label.text =
                activity.getString(R.string.prix_2_ttc)
            binding.piecePrice3Label.text =
                activity.getString(R.string.prix_3_ttc)
            binding.piecePrice4Label.text =
                activity.getString(R.string.prix_4_ttc)
            binding.piecePrice5Label.text =
                activity.getString(R.string.prix_5_ttc)
            // When usepa is set, slot 6 shows the purchase price instead of price 6.
            if (usepa.element) {
                binding.piecePrice6Label.text =
                    activity.getString(R.string.prac_ttc)
            } else {
                binding.piecePrice6Label.text =
                    activity.getString(R.string.prix_6_ttc)
            }
            binding.piecePriceEditLabel.text = activity.getString(R.string.modifier_le_prix_ttc)
        } else {
            // prices labels to HT
            binding.piecePrice1Label.text =
                activity.getString(R.string.prix_1_ht)
            binding.piecePrice2Label.text =
                activity.getString(R.string.prix_2_ht)
            binding.piecePrice3Label.text =
                activity.getString(R.string.prix_3_ht)
            binding.piecePrice4Label.text =
                activity.getString(R.string.prix_4_ht)
            binding.piecePrice5Label.text =
                activity.getString(R.string.prix_5_ht)
            if (usepa.element){
                binding.piecePrice6Label.text =
                    activity.getString(R.string.prac_ht)
            } else {
                binding.piecePrice6Label.text =
                    activity.getString(R.string.prix_6_ht)
            }
            binding.piecePriceEditLabel.text = activity.getString(R.string.modifier_le_prix_ht)
        }
        if (entity != null && product.element != null) {

            // Assumes a selected piece and index are set, and that the index is within lines.
            // Otherwise, this throws.
            val wEntity = _mainViewModel.piece.selectedPiece.value!!
            val wIndex = _mainViewModel.piece.selectedProductIndex.value!!
            val wLine = wEntity.lines[wIndex]

            // sending product default price
            wLine.designation = product.element!!.designation
            // The values follow whichever labels were just set, so the labels must be updated
            // first.
            if (binding.piecePrice1Label.text == activity.getString(R.string.prix_1_ht)) {
                // The comma is replaced with a dot so the zero test below matches "0.00" in any
                // locale.
                binding.piecePrice1.text = String.format("%.2f", product.element!!.pv1HT).replace(",", ".")
                binding.piecePrice2.text = String.format("%.2f", product.element!!.pv2HT).replace(",", ".")
                binding.piecePrice3.text = String.format("%.2f", product.element!!.pv3HT).replace(",", ".")
                binding.piecePrice4.text = String.format("%.2f", product.element!!.pv4HT).replace(",", ".")
                binding.piecePrice5.text = String.format("%.2f", product.element!!.pv5HT).replace(",", ".")
                if (usepa.element) {
                    binding.piecePrice6.text = String.format("%.2f", product.element!!.paHT).replace(",", ".")
                } else {
                    binding.piecePrice6.text = String.format("%.2f", product.element!!.pv6HT).replace(",", ".")
                }
            } else {
                binding.piecePrice1.text = String.format("%.2f", product.element!!.pv1TTC).replace(",", ".")
                binding.piecePrice2.text = String.format("%.2f", product.element!!.pv2TTC).replace(",", ".")
                binding.piecePrice3.text = String.format("%.2f", product.element!!.pv3TTC).replace(",", ".")
                binding.piecePrice4.text = String.format("%.2f", product.element!!.pv4TTC).replace(",", ".")
                binding.piecePrice5.text = String.format("%.2f", product.element!!.pv5TTC).replace(",", ".")
                if (usepa.element) {
                    binding.piecePrice6.text = String.format("%.2f", product.element!!.paTTC).replace(",", ".")
                } else {
                    binding.piecePrice6.text = String.format("%.2f", product.element!!.pv6TTC).replace(",", ".")
                }
            }
            // Zero prices get zeroColor. This relies on the dot-decimal text written above.
            binding.piecePrice1.setTextColor(if (binding.piecePrice1.text == "0.00") zeroColor else otherColor)
            binding.piecePrice2.setTextColor(if (binding.piecePrice2.text == "0.00") zeroColor else otherColor)
            binding.piecePrice3.setTextColor(if (binding.piecePrice3.text == "0.00") zeroColor else otherColor)
            binding.piecePrice4.setTextColor(if (binding.piecePrice4.text == "0.00") zeroColor else otherColor)
            binding.piecePrice5.setTextColor(if (binding.piecePrice5.text == "0.00") zeroColor else otherColor)
            binding.piecePrice6.setTextColor(if (binding.piecePrice6.text == "0.00") zeroColor else otherColor)
        }
    }

    private suspend fun calculTva(originPrice:Double, priceIsHT: Boolean, product:ProductEntity): Double {
        var price = originPrice
        // Only VAT codes 0 to 9 are converted. Any other code returns the price unchanged.
        if (product.tva < 0 || product.tva > 9) return price
        var tva:Double
        try {
            // A missing rate throws, and the price is then returned unconverted.
            tva = _mainViewModel.bdd.tvas().get(product.tva)!!.rate
        } catch (ex:Exception) {
            return price
        }
        if (tva == 0.toDouble()) return price
        // Used-goods VAT applies to codes 4 and above. Codes 4 to 6 tax the whole price, and codes
        // 7 to 9 tax only the margin over paTTC.
        if (_params.useTvaOccasion && product.tva >= 4) {
            // TVA occasion
            if (priceIsHT) {
                // An HT price under used-goods VAT always gives 0.
                return 0.toDouble()
            } else {
                if (product.tva <= 6) {
                    // TVA occasion
                    val divisor = ("2." + String.format("%.2f", tva).replace(",", "")
                        .padStart(4, '0')).toDouble()
                    if (divisor <= 0.toDouble()) return 0.toDouble()
                    // With a rate of 20, the divisor is 2.2, so a price of 220 loses 220 / 2.2 *
                    // 20 / 100 = 20 and becomes 200.
                    price -= (price / divisor) * tva / 100.toDouble()
                } else {
                    // Without a purchase price, there is no margin to tax, so 0 is returned.
                    if (product.paTTC <= 0.toDouble()) return 0.toDouble()
                    var margin = price - product.paTTC
                    var divisor = 0.toDouble()
                    try {
                        // Same digit joining with "1.": a rate of 20 gives 1.2000. This is the
                        // factor between the HT and TTC prices.
                        divisor = ("1." + String.format("%.2f", tva).replace(",", "")
                            .padStart(4, '0')).toDouble()
                    } catch (_: Exception) {
                    }
                    if (divisor <= 0.toDouble()) return 0.toDouble()
                    // Keeps only the tax part of the margin. For example, with a price of 150, a
                    // paTTC of 100 and a divisor of 1.2, the margin of 50 becomes 8.33 and the
                    // price becomes 141.67.
                    margin -= margin / divisor
                    price -= margin
                }
            }
        } else {
            var divisor = 0.toDouble()
            try {
                divisor = ("1." + String.format("%.2f", tva).replace(",", "")
                    .padStart(4, '0')).toDouble()
            } catch (_: Exception) {
            }
            if (divisor <= 0.toDouble()) return price
            // An HT price is multiplied to get TTC, and a TTC price is divided to get HT. For
            // example, 100 at 1.2 gives 120.
            price = if (priceIsHT) {
                price * divisor
            } else {
                price / divisor
            }
        }
        return price
    }
}
