/*
 * Shows the customer list as alternately coloured rows and handles taps on a row. The adapter
 * reads the shared MainViewModel and its parameters once, when it is built, and asks the parent
 * activity whether the price-level field should be shown. Each row's view holder puts the
 * customer's code, name and postal code into the row's text views. Taps then read those same text
 * views to find the customer again. A tap either assigns the customer to the current piece and
 * closes the list, or opens the customer detail screen.
 */
package melnora.mgpda.activities.customers

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.databinding.CustomersListRecyclerViewBinding
import melnora.mgpda.entities.CustomerEntity

/**
 * Adapter de l'affichage de la liste des clients [CustomerListRecyclerViewHolder.populateLog].
 * ViewHolder : [CustomerListRecyclerViewHolder]
 */
class CustomerListRecyclerViewAdapter(var customers: List<CustomerEntity>, private val parentActivity: CustomerListActivity) : RecyclerView.Adapter<CustomerListRecyclerViewAdapter.CustomerListRecyclerViewHolder>() {

    private val mainViewModel = MainViewModel.getInstance()!!
    private val params = mainViewModel.parameters.value!!
    /**
     * These are the default beige and blue row colours. onCreateViewHolder may swap them for grey
     * shades, so they are var.
     */
    private var colorligne1 = ContextCompat.getColor(mainViewModel.context, R.color.Boite_liste_Fond_Beige_Clair)
    private var colorligne2 = ContextCompat.getColor(mainViewModel.context, R.color.Boite_Liste_Fond_Bleu_Clair)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomerListRecyclerViewHolder {
        // The monochrome check runs each time a holder is created, not once, but it always writes
        // the same two grey colours. Rows bound before the first holder is created cannot exist,
        // so every row uses the chosen palette.
        if (params.mode_monochrome){
            colorligne1 = ContextCompat.getColor(mainViewModel.context, R.color.Boite_liste_Fond_Gris_Clair)
            colorligne2 = ContextCompat.getColor(mainViewModel.context, R.color.Boite_liste_Fond_Gris_Tres_Clair)
        }
        val binding = CustomersListRecyclerViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CustomerListRecyclerViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return customers.size
    }

    override fun onBindViewHolder(holder: CustomerListRecyclerViewHolder, position: Int) {
        val item = customers[position]
        // The price level is shown only when the activity both has a price-field number above zero
        // and uses price levels. Otherwise the row shows the postal code alone.
        if (parentActivity.num_champ_tarif > 0 && parentActivity.utilise_tarif) {
            holder.populateLog(item, true)
        } else {
            holder.populateLog(item, false)
        }
        // Odd positions get colorligne1 and even positions get colorligne2, so the first row
        // (position 0) uses the second colour.
        holder.itemBinding.itemContainer.setBackgroundColor(if (position % 2 == 1) colorligne1 else colorligne2)

        // Long click d'une ligne => Affichage du détail du client
        holder.itemView.setOnLongClickListener {
            // The customer code is read back from the row's text view rather than from item.
            // Returning true below consumes the long click, so the plain click listener does not
            // also fire.
            GlobalScope.launch(Dispatchers.Main) {
                parentActivity.showCustomer(holder.itemBinding.customerListCode.text.toString())
            }
            true
        }

        // Click d'une ligne
        holder.itemView.setOnClickListener {
            // Mode piece => le client est affecté à la pièce en cours et la liste est fermée
            if (parentActivity.openedBy == "piece") {
                val cp = holder.itemBinding.customerListCp.text.toString()
                val idx = cp.indexOf("\n")
                val cpt: String = if (idx > 0) {
                    cp.substring(cp.indexOf("\n") + 1, cp.length)
                } else {
                    ""
                }
                // The name is taken from the field holding the bare name, not the displayed one,
                // which may have the city appended in brackets.
                MainViewModel.getInstance()!!.piece.setCustomer(holder.itemBinding.customerListCode.text.toString(), holder.itemBinding.customerListNameOri.text.toString(), cpt)
                parentActivity.closeActivity()
            } else {
                //  Affichage du détail du client
                GlobalScope.launch(Dispatchers.Main) {
                    parentActivity.showCustomer(holder.itemBinding.customerListCode.text.toString())
                }
            }
        }
    }

    /**
     * Entrée du RecyclerView
     */
    inner class CustomerListRecyclerViewHolder(var itemBinding: CustomersListRecyclerViewBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        /**
         * These fields cache the row's views. populateLog writes to them, and the adapter's click
         * listeners read the written text back.
         */
        val code = itemBinding.customerListCode
        val name = itemBinding.customerListName
        val nameori = itemBinding.customerListNameOri
        val cp = itemBinding.customerListCp
        fun populateLog(customer: CustomerEntity, tarif_visible: Boolean) {
            code.setTextColor(Color.parseColor("#0000FF"))
            name.setTextColor(Color.parseColor("#000000"))
            cp.setTextColor(Color.parseColor("#000000"))
            code.text = customer.code
            name.text = customer.name
            // A city that is not blank is appended, giving for example "Dupont (Lyon)". The bare
            // name always goes into nameori.
            if (customer.city.trim() != "") name.text = customer.name + " (" + customer.city + ")"
            nameori.text = customer.name
            if (!tarif_visible){
                // Le champ custom indiquant le tarif est masqué
                cp.text = ""
                // A postal code of "0" is treated as absent and leaves the field empty.
                if (customer.postalCode != "0") cp.text = customer.postalCode
            }
            else{
                // Le champ custom indiquant le tarif est visible
                if (customer.custom_1.trim() != "" && customer.custom_1.trim() != "%") {
                    if (customer.custom_1.indexOf("%") > -1) {
                        if (customer.custom_1.indexOf("%") + 1 == customer.custom_1.length) cp.text = "T" + customer.custom_1.substring(0, 1) else cp.text = "T" + customer.custom_1.trim()
                    } else {
                        cp.text = "T" + customer.custom_1.substring(0, 1)
                    }
                } else {
                    cp.text = "T1"
                }
                // The postal code (or "" for "0") goes on the first line and the label on the
                // second. The piece-mode click listener relies on this newline to split them.
                cp.text = (if (customer.postalCode != "0") customer.postalCode else "") + "\r\n" + cp.text
            }

        }
    }
}
