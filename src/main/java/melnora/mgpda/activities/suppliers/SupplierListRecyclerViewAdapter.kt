/*
 * Shows a list of suppliers in a RecyclerView, one row per SupplierEntity, with alternating row
 * backgrounds whose colours depend on the monochrome parameter. Each row shows the code, the name
 * with its city and the postal code, and also keeps the plain name for selection. A tap passes the
 * row's code and plain name to the shared piece and closes the activity when it was opened by
 * "piece"; otherwise, and on any long press, it asks the activity to show that supplier.
 * MainViewModel.instance and its parameters must be set before the adapter is built.
 */
package melnora.mgpda.activities.suppliers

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
import melnora.mgpda.databinding.SupplierListRecyclerViewBinding
import melnora.mgpda.entities.ParametersEntity
import melnora.mgpda.entities.SupplierEntity

class SupplierListRecyclerViewAdapter(
    var suppliers: List<SupplierEntity>,
    val parentActivity: SupplierListActivity
) : RecyclerView.Adapter<SupplierListRecyclerViewAdapter.SupplierListRecyclerViewHolder>() {

    /**
     * Both values are read once at construction, and the not-null assertions throw if either is
     * still missing.
     */
    private val _mainViewModel = MainViewModel.instance!!
    private val _params: ParametersEntity = _mainViewModel.parameters.value!!

    private var lineColor1 = ContextCompat.getColor(_mainViewModel.context, R.color.Boite_liste_Fond_Beige_Clair)
    private var lineColor2 = ContextCompat.getColor(_mainViewModel.context, R.color.Boite_Liste_Fond_Bleu_Clair)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SupplierListRecyclerViewHolder {

        // The grey colours are set here rather than in bind, which still applies to every row
        // because a holder is always created before it is bound.
        if (_params.mode_monochrome) {
            lineColor1 = ContextCompat.getColor(_mainViewModel.context, R.color.Boite_liste_Fond_Gris_Clair)
            lineColor2 = ContextCompat.getColor(_mainViewModel.context, R.color.Boite_liste_Fond_Gris_Tres_Clair)
        }

        val binding = SupplierListRecyclerViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return SupplierListRecyclerViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return suppliers.size
    }

    override fun onBindViewHolder(holder: SupplierListRecyclerViewHolder, position: Int) {
        holder.populateLog(suppliers[position])
        // Odd positions get lineColor1, so row 0 gets lineColor2 and row 1 gets lineColor1.
        holder.itemBinding.itemContainer.setBackgroundColor(if (position % 2 == 1) lineColor1 else lineColor2)
        holder.itemView.setOnLongClickListener {
            GlobalScope.launch(Dispatchers.Main) {
                // The code is read back from the bound text view, so it is whatever this holder
                // showed at its last bind.
                parentActivity.showSupplier(holder.itemBinding.supplierListCode.text.toString())
            }
            return@setOnLongClickListener true
        }
        holder.itemView.setOnClickListener {
            if (parentActivity.openedBy == "piece") {
                // nameOri is used rather than name so that the " (city)" suffix is not passed to
                // setCustomer.
                MainViewModel.instance!!.piece.setCustomer(holder.itemBinding.supplierListCode.text.toString(), holder.itemBinding.supplierListNameOri.text.toString(), "")
                parentActivity.closeActivity()
            }
            else {
                GlobalScope.launch(Dispatchers.Main) {
                    parentActivity.showSupplier(holder.itemBinding.supplierListCode.text.toString())
                }
            }
        }
    }

    inner class SupplierListRecyclerViewHolder(var itemBinding: SupplierListRecyclerViewBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        val code = itemBinding.supplierListCode
        val name = itemBinding.supplierListName
        val cp = itemBinding.supplierListCp
        val nameOri = itemBinding.supplierListNameOri

        fun populateLog(supplier: SupplierEntity) {
            code.setTextColor(Color.parseColor("#0000FF"))
            name.setTextColor(Color.parseColor("#000000"))
            cp.setTextColor(Color.parseColor("#000000"))
            
            code.text = supplier.code
            // Clearing first matters because holders are reused, so a "0" postal code must not
            // keep the previous row's value.
            cp.text = ""
            if (supplier.postalCode != "0") {
                cp.text = supplier.postalCode
            }
            nameOri.text = supplier.name
            name.text = supplier.name
            // A blank or whitespace-only city leaves the plain name, for example "ACME" with city
            // "Lyon" becomes "ACME (Lyon)".
            if (supplier.city.trim() != "") {
                name.text = supplier.name + " (" + supplier.city + ")"
            }
        }
    }
}
