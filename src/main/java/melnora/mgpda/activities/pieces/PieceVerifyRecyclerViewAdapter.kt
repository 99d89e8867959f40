/*
 * Shows a piece's lines as a list, each row giving a reference or designation, a quantity and a
 * price. The adapter reads colors, display parameters and the chosen display modes from the shared
 * MainViewModel instance, so that instance and its parameters must be set before the adapter is
 * built. Rows alternate two background colors, which become grey shades in monochrome mode.
 * Tapping a row asks the view model to move to that line and closes the parent activity.
 */
package melnora.mgpda.activities.pieces

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.databinding.PieceVerifyRecyclerViewBinding
import melnora.mgpda.entities.ParametersEntity
import melnora.mgpda.entities.PieceLineEntity

class PieceVerifyRecyclerViewAdapter(
    var pieceLines: List<PieceLineEntity>,
    private val parentActivity: PieceVerifyActivity
) : RecyclerView.Adapter<PieceVerifyRecyclerViewAdapter.PieceVerifyRecyclerViewHolder>() {

    /**
     * Both values are read once, at construction; a null instance or null parameters throws here.
     */
    private val _mainViewModel: MainViewModel = MainViewModel.instance!!
    private val _params: ParametersEntity = _mainViewModel.parameters.value!!
    private var colorligne1: Int =
        ContextCompat.getColor(
            _mainViewModel.context,
            R.color.Boite_liste_Fond_Beige_Clair
        )
    private var colorligne2: Int =
        ContextCompat.getColor(
            _mainViewModel.context,
            R.color.Boite_Liste_Fond_Bleu_Clair
        )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PieceVerifyRecyclerViewHolder {
        // This runs before any row is bound, so the monochrome colors replace the defaults before
        // any row background is set.
        if (_params.mode_monochrome) {
            colorligne1 =
                ContextCompat.getColor(
                    _mainViewModel.context,
                    R.color.Boite_liste_Fond_Gris_Clair
                )
            colorligne2 =
                ContextCompat.getColor(
                    _mainViewModel.context,
                    R.color.Boite_liste_Fond_Gris_Tres_Clair
                )
        }

        val binding = PieceVerifyRecyclerViewBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )

        return PieceVerifyRecyclerViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return pieceLines.size
    }

    override fun onBindViewHolder(holder: PieceVerifyRecyclerViewHolder, position: Int) {

        holder.populateLog(pieceLines[position])
        // Odd positions get colorligne1 and even ones get colorligne2, so position 0 uses
        // colorligne2 and position 1 uses colorligne1.
        holder.itemBinding.piecesListItemContainer.setBackgroundColor(if (position % 2 == 1) colorligne1 else colorligne2)
        holder.itemView.setOnClickListener {
            // Dispatchers.Main posts the coroutine, so onBackPressed below runs before the line is
            // moved to; position is the value captured when the row was bound.
            GlobalScope.launch(Dispatchers.Main) {
                MainViewModel.instance!!.piece.positionLineindice(position)
            }
            parentActivity.onBackPressed()
        }
    }

    class PieceVerifyRecyclerViewHolder(var itemBinding: PieceVerifyRecyclerViewBinding) : RecyclerView.ViewHolder(itemBinding.root) {

        val line_reference: TextView = itemBinding.lineReference
        val line_quantity: TextView = itemBinding.lineQuantity
        val line_price: TextView = itemBinding.linePrice

        /**
         * Text colors are set again on every bind because holders are reused for other rows.
         */
        fun populateLog(line: PieceLineEntity) {
            // data population
            line_reference.setTextColor(Color.parseColor("#000000"))
            line_quantity.setTextColor(Color.parseColor("#0000FF"))
            line_price.setTextColor(Color.parseColor("#FF0000"))

            line_reference.text = if (MainViewModel.instance!!.piece.verifyShowProduct.value == "reference") line.code else line.designation
            // The format pattern is built from the parameter: with 3 decimals it is "%.3f", so 2.5
            // shows as 2.500; a comma produced by the locale's decimal separator becomes a dot.
            line_quantity.text = String.format("%." + MainViewModel.instance!!.parameters.value!!.pieceDecimalQuantity + "f", line.quantity).replace(",", ".")

            // unit or line price, with or without tax; line price incl. tax by default
            when (MainViewModel.instance!!.piece.verifyPriceTTC.value!!) {
                "puttc" -> line_price.text = String.format("%.2f", line.priceTTC).replace(",", ".")
                "puht" -> line_price.text = String.format("%.2f", line.priceHT).replace(",", ".")
                "plht" -> line_price.text = String.format("%.2f", (line.priceHT * line.quantity)).replace(",", ".")
                else -> line_price.text = String.format("%.2f", (line.priceTTC * line.quantity)).replace(",", ".")
            }
        }
    }
}
