/*
 * Fills a RecyclerView with product rows and sends taps back to the hosting product list screen.
 * Settings are read once from the shared MainViewModel when the adapter is built, and they decide
 * which second reference, if any, appears under each product code. The view holder writes the
 * code, designation and stock text. Binding then hides rows whose designation already holds their
 * own code in parentheses, and it picks an alternating background from the visible rows only.
 * Depending on the activity's openedBy value, a tap either hands the code to the piece or order
 * held by MainViewModel and closes the screen, or opens the product detail.
 */
package melnora.mgpda.activities.products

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
import melnora.mgpda.activities.productEmplacement
import melnora.mgpda.databinding.ProductsListRecyclerViewBinding
import melnora.mgpda.entities.ParametersEntity
import melnora.mgpda.entities.ProductEntity

class ProductListRecyclerViewAdapter(var products: List<ProductEntity>, val parentActivity: ProductListActivity)
: RecyclerView.Adapter<ProductListRecyclerViewAdapter.ProductListRecyclerViewHolder>(){

    private val _params : ParametersEntity
    private var colorligne1 : Int
    private var colorligne2 : Int
    private val cod_fou_ref : Boolean
    private val gencod_ref : Boolean
    /**
     * Width and height of the first bound row, kept so that hidden rows can be restored to the
     * normal size; zero means they have not been captured yet.
     */
    private var sauvhauteur : Int = 0
    private var sauvlargeur : Int = 0

    /**
     * MainViewModel.instance must be set before this adapter is built, and its parameters must
     * already hold a value, or the !! in init throws.
     */
    private val _mainViewModel:MainViewModel = MainViewModel.instance!!

    init {
        _params = _mainViewModel.parameters.value!!    as ParametersEntity
        // The supplier code is shown under the product code only when swapping is on and custom
        // preference 2 equals 8; it wins over the barcode when both flags hold.
        cod_fou_ref = _params.swap_cod_fou_ref && _params.preference_product_custom_2 == 8
        gencod_ref = _params.codeBarreLocation > 0
        colorligne1 = ContextCompat.getColor(_mainViewModel.context, R.color.Boite_liste_Fond_Beige_Clair)
        colorligne2 = ContextCompat.getColor(_mainViewModel.context, R.color.Boite_Liste_Fond_Bleu_Clair)
    }


    class ProductListRecyclerViewHolder(var itemBinding: ProductsListRecyclerViewBinding)
        : RecyclerView.ViewHolder(itemBinding.root) {
        val code = itemBinding.productListCode
        val designation = itemBinding.productListDesignation
        val qtestock = itemBinding.productListStock

        /**
         * The code text joins the product code and the second reference with two spaces and a line
         * break, e.g. code A12 and supplier code B34 give "A12  \r\nB34"; the click handlers rely
         * on those two spaces to cut off the second reference.
         */
        fun populateLog(product: ProductEntity, cod_fou_ref:Boolean, gencod_ref:Boolean){
            code.setTextColor(Color.parseColor("#0000FF"))
            designation.setTextColor(Color.parseColor("#000000"))
            qtestock.setTextColor(Color.parseColor("#FF0000"))

            if (cod_fou_ref) {
                code.text = product.code + "  " + "\r\n" + product.supplierCode
            }
            else if (gencod_ref){
                code.text = product.code + "  " + "\r\n" + product.barrecode
            }
            else{
                code.text = product.code
            }
            val _reference = product.designation

            var _tagayantune = ""
            // productEmplacement picks which custom field, 1 to 8, is appended to the designation;
            // any other value leaves the tag empty.
            if(productEmplacement > 0 ) {
                when (productEmplacement) {
                    1 -> _tagayantune = product.custom_1
                    2 -> _tagayantune = product.custom_2
                    3 -> _tagayantune = product.custom_3
                    4 -> _tagayantune = product.custom_4
                    5 -> _tagayantune = product.custom_5
                    6 -> _tagayantune = product.custom_6
                    7 -> _tagayantune = product.custom_7
                    8 -> _tagayantune = product.custom_8
                }
            }
            _tagayantune= _tagayantune.trim()
            // A blank or "/" value counts as no tag, so designation Vis with tag M6 becomes "Vis
            // (M6)", but with tag "/" it stays "Vis".
            if (_tagayantune != "" && _tagayantune != "/") {
                designation.text = _reference + " (" + _tagayantune + ")"
            }
            else {
                designation.text = _reference
            }
            qtestock.text   = product.stock
        }
    }

    override fun getItemCount(): Int {
        return products.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductListRecyclerViewHolder {
        // In monochrome mode the beige and blue set in init are replaced by two greys; the fields
        // are shared, so every later bind uses the greys.
        if (_params.mode_monochrome) {
            colorligne1 = ContextCompat.getColor(_mainViewModel.context, R.color.Boite_liste_Fond_Gris_Clair)
            colorligne2 = ContextCompat.getColor(_mainViewModel.context, R.color.Boite_liste_Fond_Gris_Tres_Clair)
        }

        return ProductListRecyclerViewHolder(ProductsListRecyclerViewBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ProductListRecyclerViewHolder, position: Int) {

        var filtre = products.get(position).code.trim()
        filtre = "(" + filtre + ")"
        val designation = products.get(position).designation

        holder.populateLog(products.get(position), cod_fou_ref, gencod_ref)

        // This runs on the first bind only, before any row has been collapsed, so later binds
        // restore reused holders to this size.
        if (sauvhauteur == 0) {
            sauvhauteur =  holder.itemView.layoutParams.height
            sauvlargeur =  holder.itemView.layoutParams.width
        }

        // Rows whose designation already contains "(code)" are collapsed to zero height
        if (designation.indexOf(filtre) > -1) {
            holder.itemView.layoutParams = RecyclerView.LayoutParams(sauvlargeur,0)
        }else{
            holder.itemView.layoutParams = RecyclerView.LayoutParams(sauvlargeur,sauvhauteur)
            // Row colors alternate by the number of visible rows before this position, so the
            // first visible row gets colorligne2. Collapsed rows do not switch the color.
            val visibles = products.subList(0, position).count { it.designation.indexOf("(" + it.code.trim() + ")") < 0 }
            // Example: positions 0 and 2 are visible and position 1 is collapsed. Position 0
            // counts 0 visible rows and gets colorligne2; position 2 counts 1 and gets
            // colorligne1. The count scans all earlier products on each bind.
            if (visibles % 2 == 0) {
                holder.itemBinding.productsListItemContainer.setBackgroundColor(colorligne2)
            } else {
                holder.itemBinding.productsListItemContainer.setBackgroundColor(colorligne1)
            }
        }

        // A long press always opens the product detail, whatever opened the screen; returning true
        // consumes the press so the click listener does not also fire.
        holder.itemView.setOnLongClickListener {
            GlobalScope.launch(Dispatchers.Main) {
                // The displayed code may be followed by two spaces and a second reference
                var _code: String = holder.itemBinding.productListCode.getText().toString()
                if (_code.contains("  ")) {
                    _code = _code.substring(0, _code.indexOf("  "))
                    _code = _code.trim()
                }

                parentActivity.showProduct(_code)
            }
            true
        }

        holder.itemView.setOnClickListener {
            var _code: String = holder.itemBinding.productListCode.getText().toString()
            // Without two spaces the whole text is the code; with them, "A12  \r\nB34" becomes
            // "A12".
            if (_code.contains("  ")) {
                _code = _code.substring(0, _code.indexOf("  "))
                _code = _code.trim()
            }
            // openedBy selects the action: "piece" and "order" act on the document held by
            // MainViewModel and close this screen, and any other value opens the product detail.
            if (parentActivity.openedBy == "piece") {
                GlobalScope.launch(Dispatchers.Main) {
                    val _mainViewModel = MainViewModel.instance!!

                    if (parentActivity . refgrille != "") {
                        _mainViewModel.piece.ReplaceProduct(_code)   // Si d'une liste on ouvre on remplace le produit grille
                    }
                    else{
                        // Adds the product as a new line of the piece with a quantity of 1.0.
                        _mainViewModel.piece.addLineFromBarreCode(_code, 1.0, false)
                    }

                }
                // Dispatchers.Main posts the launched block, so closeActivity is called before the
                // replace or add step above runs.
                parentActivity.closeActivity()
            }
            else if (parentActivity.openedBy == "order") {
                GlobalScope.launch(Dispatchers.Main) {
                    val _mainViewModel = MainViewModel.instance!!

                    if (parentActivity . refgrille != "") {
                        _mainViewModel.order.ReplaceProduct(_code)   // Si d'une liste on ouvre on remplace le produit grille
                    }
                    else{
                        // Without a grid reference, the code is passed on by setting
                        // _CodeAddProduct rather than being added here.
                        _mainViewModel.order._CodeAddProduct.value = _code
                    }
                }
                parentActivity.closeActivity()
            }
            else {
                GlobalScope.launch(Dispatchers.Main) {
                    parentActivity.showProduct(_code)
                }
            }
        }
    }
}
