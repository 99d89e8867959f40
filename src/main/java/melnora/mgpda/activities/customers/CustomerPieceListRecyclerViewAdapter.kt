/*
 * Lists a customer's pieces as alternately coloured rows, each showing type, date and total. The
 * piece id is read as epoch milliseconds to display the date. The same id is also written as plain
 * text into the row, and a tap parses it back into a Long and passes it to the parent activity's
 * showPiece. The row colours follow the same monochrome rule as the customer list.
 */
package melnora.mgpda.activities.customers

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Locale
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.databinding.CustomerPieceListRecyclerViewBinding
import melnora.mgpda.entities.PieceEntity

class CustomerPieceListRecyclerViewAdapter(var pieces: List<PieceEntity>, private val parentActivity: CustomerShowActivity) : RecyclerView.Adapter<CustomerPieceListRecyclerViewAdapter.CustomerPieceListRecyclerViewHolder>() {

    private val mainViewModel = MainViewModel.getInstance()!!
    private val params = mainViewModel.parameters.value!!

    private var colorligne1 = ContextCompat.getColor(mainViewModel.context, R.color.Boite_liste_Fond_Beige_Clair)
    private var colorligne2 = ContextCompat.getColor(mainViewModel.context, R.color.Boite_Liste_Fond_Bleu_Clair)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomerPieceListRecyclerViewHolder {
        // The grey palette replaces the defaults whenever monochrome mode is on. Because this runs
        // on every holder creation, each created row uses the same pair of colours.
        if (params.mode_monochrome){
            colorligne1 = ContextCompat.getColor(mainViewModel.context, R.color.Boite_liste_Fond_Gris_Clair)
            colorligne2 = ContextCompat.getColor(mainViewModel.context, R.color.Boite_liste_Fond_Gris_Tres_Clair)
        }
        val binding = CustomerPieceListRecyclerViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CustomerPieceListRecyclerViewHolder(binding)
    }
    override fun getItemCount(): Int { return pieces.size }

    override fun onBindViewHolder(holder: CustomerPieceListRecyclerViewHolder, position: Int) {
        holder.populateLog(pieces[position])
        // Odd positions get colorligne1 and even positions get colorligne2, so colours alternate
        // starting with the second colour at position 0.
        holder.itemBinding.itemContainer.setBackgroundColor(if (position % 2 == 1) colorligne1 else colorligne2)

        holder.itemView.setOnClickListener {
            // parseLong works here because populateLog writes the id's decimal digits into this
            // field. If the text were empty or not numeric, parseLong would throw a
            // NumberFormatException.
            val date = java.lang.Long.parseLong(holder.itemBinding.customerPieceListDateRaw.text.toString())
            parentActivity.showPiece(date)
        }
    }

    class CustomerPieceListRecyclerViewHolder(var itemBinding: CustomerPieceListRecyclerViewBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        val piece_type = itemBinding.customerPieceListType
        val piece_date = itemBinding.customerPieceListDate
        val piece_total = itemBinding.customerPieceListTotal
        val piece_date_raw = itemBinding.customerPieceListDateRaw
        /**
         * Each holder has its own formatter, with a fixed French locale and a two-digit year.
         */
        private val simpleDateFormat = SimpleDateFormat("dd/MM/yy HH:mm", Locale.FRANCE)

        fun populateLog(piece: PieceEntity) {
            piece_type.setTextColor(Color.parseColor("#000000"))
            piece_date.setTextColor(Color.parseColor("#0000FF"))
            piece_total.setTextColor(Color.parseColor("#FF0000"))
            piece_date_raw.setTextColor(Color.parseColor("#000000"))
            piece_type.text = piece.type
            // DateFormat.format accepts a Number and reads it as milliseconds since the epoch.
            piece_date.text = simpleDateFormat.format(piece.id)
            piece_date_raw.text = piece.id.toString()
            // The total is formatted with the default locale and then has commas turned into dots.
            // For example, 12.5 becomes "12,50" under a French locale and is shown as "12.50".
            piece_total.text = String.format("%.2f", piece.totalTTC).replace(",", ".")
        }
    }
}
