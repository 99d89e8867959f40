/*
 * Shows a list of EcheanceEntity rows for OrdersListActivity, with alternating background colours
 * and either a date or a header column, chosen by the orderAddValue parameter. Each holder fills
 * its text views from one entity. The click handlers then read those views back and copy the order
 * number, date, storage position and PDA number into the parent activity before asking it to open
 * the order. Parameters come from the shared MainViewModel, which must already hold non-null
 * parameters when the adapter is built, or the !! throws.
 */
package melnora.mgpda.activities.orders

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.databinding.CustomerOrderRecyclerViewBinding
import melnora.mgpda.entities.EcheanceEntity
import melnora.mgpda.entities.ParametersEntity

class OrdersListRecyclerViewAdapter(
    var echeances: List<EcheanceEntity>,
    private val parentActivity: OrdersListActivity
) : RecyclerView.Adapter<OrdersListRecyclerViewAdapter.EcheanceRecyclerViewHolder>() {
    //View model principal
    private val _mainViewModel = MainViewModel.instance!!
    /**
     * Read once at construction, so later parameter changes don't reach this adapter.
     */
    private val _params: ParametersEntity = _mainViewModel.parameters.value!!
    private var colorligne1: Int = ContextCompat.getColor(_mainViewModel.context,
        R.color.Boite_liste_Fond_Beige_Clair
    )
    private var colorligne2: Int = ContextCompat.getColor(_mainViewModel.context,
        R.color.Boite_Liste_Fond_Bleu_Clair
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EcheanceRecyclerViewHolder {
        // The colour fields are shared by all rows, so once any holder is created in monochrome
        // mode, every row uses the two greys.
        if (_params.mode_monochrome) {
            colorligne1 = ContextCompat.getColor(_mainViewModel.context,
                R.color.Boite_liste_Fond_Gris_Clair
            )
            colorligne2 = ContextCompat.getColor(_mainViewModel.context,
                R.color.Boite_liste_Fond_Gris_Tres_Clair
            )
        }
        return EcheanceRecyclerViewHolder(
            CustomerOrderRecyclerViewBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return echeances.size
    }

    /**
     * Only sets the parent activity's autorisechargement flag to false; chargeok below sets it
     * back to true.
     */
    fun chargenotok() {
        parentActivity.autorisechargement = false
    }

    fun chargeok() {
        parentActivity.autorisechargement = true
    }

    override fun onBindViewHolder(holder: EcheanceRecyclerViewHolder, position: Int) {
        //Alignement erreur
        if (_params.orderAddValue == "0") {
            // Exactly "0" shows the date and hides the header; any other value does the reverse.
            // Handlers still read tvDate's text either way.
            holder.itemBinding.tvDate.visibility = View.VISIBLE
            holder.itemBinding.tvEntete.visibility = View.GONE
        } else {
            holder.itemBinding.tvDate.visibility = View.GONE
            holder.itemBinding.tvEntete.visibility = View.VISIBLE
        }
        //Alimentation ligne
        val echeance = echeances[position]
        // The row colour comes from the position's parity: odd positions get colorligne1 and even
        // ones colorligne2, so position 0 gets colorligne2.
        holder.populateLog(echeance)
        //Application alternance couleurs
        holder.itemBinding.itemContainer.setBackgroundColor(if (position % 2 == 1) colorligne1 else colorligne2)
        //Story long click (action selectionner ligne)
        holder.itemView.setOnLongClickListener {
            // A long press always opens the order without checking the PDA number, and returns
            // true to consume the event.
            parentActivity.orderNumber = holder.itemBinding.tvCode.text.toString()
            parentActivity.orderDate = holder.itemBinding.tvDate.text.toString()
            parentActivity.posAlm = holder.itemBinding.tvPosAlm.text.toString()
            parentActivity.numPda = holder.itemBinding.tvNumPda.text.toString()
            parentActivity.showOrder()
            true
        }
        //Story simple click (action selectionner ligne)
        holder.itemView.setOnClickListener { _ ->
            //Lecture données
            parentActivity.orderNumber = holder.itemBinding.tvCode.text.toString()
            parentActivity.orderDate = holder.itemBinding.tvDate.text.toString()
            parentActivity.posAlm = holder.itemBinding.tvPosAlm.text.toString()
            parentActivity.numPda = holder.itemBinding.tvNumPda.text.toString()
            //Test numpda
            if (parentActivity.numPda != "") {
                // A row with a PDA number different from the configured one goes through
                // testshowOrder; an empty or matching one opens directly. For example, configured
                // 3 with row "5" calls testshowOrder, and row "" calls showOrder.
                if (parentActivity._params.numPda.toString() != parentActivity.numPda) {
                    parentActivity.testshowOrder()
                } else {
                    parentActivity.showOrder()
                }
            } else {
                parentActivity.showOrder()
            }
        }
    }

    //Alimentation donnnees
    inner class EcheanceRecyclerViewHolder(var itemBinding: CustomerOrderRecyclerViewBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        val tvCode: TextView = itemBinding.tvCode
        val tvName: TextView = itemBinding.tvName
        val tvDate: TextView = itemBinding.tvDate
        val tvEntete: TextView = itemBinding.tvEntete
        val tvDateDelivery: TextView = itemBinding.tvDateDelivery
        val tvNumPda: TextView = itemBinding.tvNumPda
        val tvPosAlm: TextView = itemBinding.tvPosAlm
        private val _params: ParametersEntity = MainViewModel.instance!!.parameters.value!!

        @SuppressLint("SetTextI18n")
        fun populateLog(echeance: EcheanceEntity) {
            //Couleur de texte de base
            tvCode.setTextColor(Color.parseColor("#004A05"))
            // Colours are reset on every bind because holders are recycled, and a holder turned
            // red for an earlier row would otherwise keep that colour.
            tvName.setTextColor(Color.parseColor("#000000"))
            tvEntete.setTextColor(Color.parseColor("#FF0000"))
            tvDate.setTextColor(Color.parseColor("#0000FF"))
            tvDateDelivery.setTextColor(Color.parseColor("#000000"))
            //Valeur name
            val name = if (echeance.name.contains("/")) echeance.name.split("/")[0] else echeance.name
            //Alimentation
            tvCode.text = echeance.code
            //Pour les courts
            if (tvCode.text != "") {
                // Codes starting with "R", such as "R12", turn both code and name red; "AR12"
                // stays green.
                if (tvCode.text.indexOf("R") == 0) {
                    tvCode.setTextColor(Color.parseColor("#FF0000"))
                    tvName.setTextColor(Color.parseColor("#FF0000"))
                }
            }
            // On remplace les inutiles par rien
            tvName.text = name.replace("Origine", "").replace("\\s+".toRegex(), " ")
            tvDate.text = echeance.date
            tvEntete.text = echeance.addValue
            tvDateDelivery.text = echeance.dateDelivery
            tvNumPda.setTextColor(Color.parseColor("#FF0000"))
            // A PDA number of "0" is shown blank, so the click handler treats that row as having
            // no PDA.
            if (echeance.npda != "0") {
                tvNumPda.text = echeance.npda
            } else {
                tvNumPda.text = ""
            }
            // Stored as text so the click handlers can copy it into the activity's posAlm.
            tvPosAlm.text = echeance.posalm.toString()
        }
    }
}
