/*
 * Shows each alternative price as a label and an amount on alternating background colours, and
 * passes the tapped amount to PieceOtherPriceActivity.applyOtherPrice.
 */
package melnora.mgpda.activities.pieces

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.databinding.PieceOtherPricesRecyclerViewBinding
import melnora.mgpda.entities.ProductOtherPrice

class PieceOtherPriceRecyclerViewAdapter(
        var prices: List<ProductOtherPrice>,
        private val parentActivity: PieceOtherPriceActivity,
) : RecyclerView.Adapter<PieceOtherPriceRecyclerViewAdapter.PieceOtherPriceRecyclerViewHolder>() {
    private val _mainViewModel = MainViewModel.instance!!
    private val _params = _mainViewModel.parameters.value!!
    private var colorligne1 = ContextCompat.getColor(_mainViewModel.context, R.color.Boite_liste_Fond_Beige_Clair)  //Beige
    private var colorligne2 = ContextCompat.getColor(_mainViewModel.context, R.color.Boite_Liste_Fond_Bleu_Clair) //Bleu

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): PieceOtherPriceRecyclerViewHolder {
        // Monochrome mode swaps both row colours for greys when view holders are created, before
        // any row is bound.
        if (_params.mode_monochrome) {
            colorligne1 = ContextCompat.getColor(_mainViewModel.context, R.color.Boite_liste_Fond_Gris_Clair)
            colorligne2 = ContextCompat.getColor(_mainViewModel.context, R.color.Boite_liste_Fond_Gris_Tres_Clair)
        }
        val binding = PieceOtherPricesRecyclerViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PieceOtherPriceRecyclerViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return prices.size
    }

    override fun onBindViewHolder(holder: PieceOtherPriceRecyclerViewHolder, position: Int) {
        holder.populateLog(prices[position])
        // Odd positions take colorligne1, even ones colorligne2.
        if (position % 2 == 1) holder.itemBinding.itemContainer.setBackgroundColor(colorligne1) else holder.itemBinding.itemContainer.setBackgroundColor(colorligne2)

        holder.itemView.setOnClickListener {
            // The "HT" or "TTC" suffix added in populateLog is removed, so "12.50HT" is passed as
            // "12.50". The row labelled "Unité" passes an empty price instead.
            val price = holder.itemBinding.pieceOtherPricePrice.text.toString().replace("HT", "").replace("TTC", "")
            parentActivity.applyOtherPrice(if (holder.itemBinding.pieceOtherPriceLabel.text.toString() == "Unité") "" else price )
        }
    }

    class PieceOtherPriceRecyclerViewHolder(var itemBinding: PieceOtherPricesRecyclerViewBinding ) : RecyclerView.ViewHolder(itemBinding.root) {
        val label = itemBinding.pieceOtherPriceLabel
        val price = itemBinding.pieceOtherPricePrice
        fun populateLog(otherPrice: ProductOtherPrice) {
            label.setTextColor(Color.parseColor("#000000"))
            price.setTextColor(Color.parseColor("#FF0000"))

            label.text = otherPrice.label
            // A price containing "%" is shown as stored. Any other is parsed, rounded to two
            // decimals with a dot and suffixed by APV_HT, so "12.5" shows "12.50HT" when APV_HT is
            // set and "12.50TTC" otherwise.
            if (otherPrice.price.contains('%'))
                price.text = otherPrice.price
            else {
                val roundPrice = "%.2f".format(otherPrice.price.toDouble()).replace(",",".")
                // Gestion ht/ttc
                MainViewModel.instance!!.parameters.value!!
                        .apply {
                            price.text = if (APV_HT) roundPrice+"HT" else roundPrice+"TTC"
                        }
            }
        }
    }
}
