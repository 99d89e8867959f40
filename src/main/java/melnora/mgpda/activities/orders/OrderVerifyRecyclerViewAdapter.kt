package melnora.mgpda.activities.orders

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
import melnora.mgpda.databinding.OrderViewRecyclerViewBinding
import melnora.mgpda.entities.OrderProductEntity
import melnora.mgpda.entities.ParametersEntity

/**
 * OrderVerifyRecyclerViewAdapter is the adapter of the RecyclerView that displays the list of the order lines for the Order Show/Check activity.
 */
class OrderVerifyRecyclerViewAdapter(
    var products : List<OrderProductEntity>,
    private val parentActivity: OrderVerifyActivity,
) : RecyclerView.Adapter<OrderVerifyRecyclerViewAdapter.OrderViewRecyclerViewHolder>() {

    private val _mainViewModel : MainViewModel
    private val _params : ParametersEntity
    private var colorligne1 : Int
    private var colorligne2 : Int

    // access to the singletons
    init {
        // Throws a NullPointerException if the view model or its parameters are not set yet.
        _mainViewModel = MainViewModel.instance!!
        _params = _mainViewModel.parameters.value!!
        // Beige and blue are the default stripes; monochrome mode replaces them in
        // onCreateViewHolder.
        colorligne1 = ContextCompat.getColor(_mainViewModel.context, R.color.Boite_liste_Fond_Beige_Clair)
        colorligne2 = ContextCompat.getColor(_mainViewModel.context, R.color.Boite_Liste_Fond_Bleu_Clair)
    }

    /**
     * OrderViewRecyclerViewHolder displays the values at the view creation.
     */
    inner class OrderViewRecyclerViewHolder(var itemBinding: OrderViewRecyclerViewBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        val tvCode : TextView
        val tvNeededQuantity : TextView
        val tvPreparedQuantity : TextView
        val _params: ParametersEntity

        // wrap the view components
        init {
            tvCode = itemBinding.tvCode
            tvNeededQuantity = itemBinding.tvNeededQuantity
            tvPreparedQuantity = itemBinding.tvPreparedQuantity
            _params = MainViewModel.instance!!.parameters.value!!
        }

        /**
         * populateLog populates the product informations to the view components of the recyclerview.
         * @param product OrderProductEntity : the product to display
         */
        fun populateLog(product: OrderProductEntity) {
            tvCode.setTextColor(Color.parseColor("#0000FF"))
            // Read again on every bind, so a changed setting shows on the next rebind; unknown
            // values leave the field blank.
            val indice = MainViewModel.instance!!.parameters.value!!.orderVerifyInfo
            when (indice) {
                "0" -> tvCode.text = product.code
                "1" -> tvCode.text = product.designation
                "2" -> tvCode.text = product.location
                else -> tvCode.text = ""
            }
            tvNeededQuantity.text = String.format("%." + _params.orderDecimalQuantity + "f", product.quantity).replace(",", ".")
            tvPreparedQuantity.text = String.format("%." + _params.orderDecimalQuantity + "f", product.preparedQuantity).replace(",", ".")

            var couleur = "#0000FF"
            // Compares the rounded text, so differences finer than the shown precision count as
            // equal: orange when more is prepared, red when less.
            if (tvNeededQuantity.text.toString().toDouble() < tvPreparedQuantity.text.toString().toDouble()) {
                couleur = "#FC9607"
            } else if (tvNeededQuantity.text.toString().toDouble() > tvPreparedQuantity.text.toString().toDouble()) {
                couleur = "#FF0000"
            }
            tvPreparedQuantity.setTextColor(Color.parseColor(couleur))
        }
    }

    /**
     * onCreateViewHolder creates the view of the item (line) of the RecyclerView with it's view components (by binding them).
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewRecyclerViewHolder {

        // Overrides the init colours for this and all later binds.
        if (_params.mode_monochrome ) {
            colorligne1 = ContextCompat.getColor(_mainViewModel.context, R.color.Boite_liste_Fond_Gris_Clair)
            colorligne2 = ContextCompat.getColor(_mainViewModel.context, R.color.Boite_liste_Fond_Gris_Tres_Clair)
        }

        val binding = OrderViewRecyclerViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OrderViewRecyclerViewHolder(binding)
    }

    /**
     * getItemCount returns the number of items in the RecyclerView to display.
     */
    override fun getItemCount(): Int {
        return products.size
    }

    /**
     * onBindViewHolder populates the product informations in the view components of the holder and
     * manages the onClick events.
     */
    override fun onBindViewHolder(holder: OrderViewRecyclerViewHolder, position: Int) {
        val product = products[position]
        // populate the view
        holder.populateLog(product)

        // color item for lisibility
        holder.itemBinding.itemContainer.setBackgroundColor(if (position % 2 == 1) colorligne1 else colorligne2 )
        // event on item click
        holder.itemView.setOnClickListener {
            // The block is dispatched onto the main thread later, after onBackPressed has already
            // run.
            GlobalScope.launch(Dispatchers.Main) { // new coroutine that can call suspend functions
                // memorize the current product for the order line modification
                MainViewModel.instance!!.order.positionLineOrderindice(position)
            }

            // Back to orderShow screen.
            parentActivity.onBackPressed()
        }
    }

}
