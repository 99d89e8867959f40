/*
 * Shows a searchable, sortable list of products held in the shared MainViewModel, narrowed by a
 * supplier code and an optional grid reference taken from the launching Intent. onCreate reads
 * those extras, binds a RecyclerView adapter to the view model's productsList LiveData, and
 * forwards each edit of the search field to product.search or product.resetSearch. Three column
 * headers step through the module-level sort state productListTriEnCours and _reverseProductList,
 * then call TriProductList or inverseProductList. The options menu opens product creation, and
 * showProduct and showOtherPrices open detail and price screens for a given code.
 */
package melnora.mgpda.activities.products

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MenuCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities._reverseProductList
import melnora.mgpda.activities.productEmplacement
import melnora.mgpda.activities.productListTriEnCours
import melnora.mgpda.activities.pieces.PieceCreateProduct
import melnora.mgpda.activities.pieces.PieceOtherPriceActivity
import melnora.mgpda.databinding.ActivityProductListBinding
import melnora.mgpda.entities.ParametersEntity

class ProductListActivity : AppCompatActivity() {

    /**
     * Field initializers run when the activity is constructed, so MainViewModel.instance and its
     * parameters must already be set before this screen is launched, or the !! throws.
     */
    private val _mainViewModel = MainViewModel.instance!!
    private val _params: ParametersEntity = _mainViewModel.parameters.value!!
    /**
     * True only when the swap flag is on and preference_product_custom_2 is 8; together with
     * gencod_ref it enables the two code sort states, 0 and 1.
     */
    private val cod_fou_ref = _params.swap_cod_fou_ref && _params.preference_product_custom_2 == 8
    private val gencod_ref = _params.codeBarreLocation > 0
    /**
     * Forwarded to the create screen with "Liste" appended; the values "piece" and "order" also
     * make this list close after it launches that screen.
     */
    var openedBy: String = ""
    var supplierCode: String = ""
    /**
     * Raw grid reference from the Intent, kept for the hint and the create Intent even when grid
     * filtering is disabled.
     */
    var refgrille: String = ""
    private lateinit var ActivityProductList: ActivityProductListBinding

    //***********************************************************************************
    override fun onCreate(savedInstanceState: Bundle?) {
        // Effective grid filter: a copy of refgrille, emptied when filtreGrille is off; the
        // observer and listeners below capture it.
        var refgrilleLoc: String
        //***********************************************************************************
        super.onCreate(savedInstanceState)
        ActivityProductList = ActivityProductListBinding.inflate(layoutInflater)
        setContentView(ActivityProductList.root)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        _mainViewModel.lastLog.observe(this) {
            _mainViewModel.showDebugMsg(this@ProductListActivity)
        }

        // Missing extras become empty strings, so the later comparisons with "" behave the same as
        // for a blank value.
        openedBy = intent?.extras?.getString("openedBy") ?: ""
        supplierCode = intent?.extras?.getString("supplierCode") ?: ""
        refgrille = intent?.extras?.getString("RefGrille")?:""

        // With the swap flag on but preference 8 not selected, the supplier filter is dropped; the
        // case with preference 8 is the one cod_fou_ref covers.
        if(_params.swap_cod_fou_ref && _params.preference_product_custom_2 != 8)
            supplierCode = ""

        // The hint depends on refgrille, not refgrilleLoc, so it shows the replacement prompt even
        // when grid filtering is off.
        if(refgrille !="")
            ActivityProductList.productSearchKeyword.hint = getString(R.string.Saisie_de_remplacement_)
        else
            ActivityProductList.productSearchKeyword.hint = getString(R.string.Saisie_de_recherche_)
        refgrilleLoc = refgrille
        if(!_params.filtreGrille) refgrilleLoc = ""

        if(supplierCode.trim() != "")
            title = "Articles [${supplierCode.trim()}]"
        else
            title = "Articles"

        // Runs before the first resetSearch further down, which loads the list.
        _mainViewModel.affecteCustomSerchProduct()

        if (refgrilleLoc != "") {
            ActivityProductList.productSearchKeyword.setText("")
            refgrilleLoc = refgrilleLoc.trim()
            title = "Articles [${refgrilleLoc.trim()}]"
        }
        // Set the adapter
        val list: RecyclerView = findViewById(R.id.products_list)
        list.layoutManager = LinearLayoutManager(this)
        val adapter = ProductListRecyclerViewAdapter(listOf(),this)
        list.adapter = adapter

        // A null list disables the search field; a non-null list replaces the adapter data,
        // redraws every row and rewrites the title with the count. With a grid filter and a blank
        // field, the title shows the grid reference; without a grid filter and with a blank field,
        // it shows the supplier code; otherwise it shows only the count.
        _mainViewModel.product.productsList.observe(this) {
            if (it != null) {
                adapter.products = it
                adapter.notifyDataSetChanged()

                // Example: 3 products give "3" + Article__ + "s"; 0 or 1 product gets no "s".
                var n = it.size.toString() + getString(R.string.Article__)
                if(it.size>1)n+="s"
                ActivityProductList.productSearchKeyword.isEnabled = true
                if (refgrilleLoc != "")  {
                    if(ActivityProductList.productSearchKeyword.text.toString().trim() == "") {
                        title = "$n [${refgrilleLoc.trim()}]"
                    }
                    else if(ActivityProductList.productSearchKeyword.text.toString().trim() == "" && supplierCode.trim() != "")
                        title = "$n [${supplierCode.trim()}]"
                    else
                        title = "$n"

                } else if(ActivityProductList.productSearchKeyword.text.toString().trim() == "" && supplierCode.trim() != "")
                    title = "$n [${supplierCode.trim()}]"
                else
                    title = "$n"
            } else
                ActivityProductList.productSearchKeyword.isEnabled = false
        }

        ActivityProductList.productSearchKeyword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) { }
            // Non-blank text runs a search with the supplier and grid filters. Blank text with a
            // grid filter resets to the filtered list. Blank text without a grid filter searches
            // with an empty keyword.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (ActivityProductList.productSearchKeyword.text.toString().trim() != "") {
                    // Filtre sur Le mode de recherche
                    _mainViewModel.product.search(
                        ActivityProductList.productSearchKeyword.text.toString().trim(),
                        supplierCode.trim(),
                        refgrilleLoc
                    )
                } else if (refgrilleLoc != "") {
                    _mainViewModel.product.resetSearch(
                        supplierCode.trim(),
                        refgrilleLoc
                    )
                } else {
                    // Filtre sur Le mode de recherche
                    _mainViewModel.product.search(
                        ActivityProductList.productSearchKeyword.text.toString().trim(),
                        supplierCode.trim(),
                        refgrilleLoc
                    )
                }
            }
        })

        // Enter on key-up closes the editor through the view model and consumes the event; other
        // keys return false so the field handles them as usual.
        ActivityProductList.productSearchKeyword.setOnKeyListener {
            v, keyCode, event ->
            if((keyCode == KeyEvent.KEYCODE_ENTER) && (event.action == KeyEvent.ACTION_UP) ) {
                _mainViewModel.closeTextEditor2()
                true
            } else  false
        }
        // Loads the filtered list, then sorts it by the current shared sort state, so a sort
        // chosen earlier still applies when the screen opens again.
        _mainViewModel.product.resetSearch(supplierCode.trim(), refgrilleLoc)
        _mainViewModel.product.TriProductList()

        // Code header. From a designation or stock state (above 1) it returns to state 0 and sorts
        // ascending. When either code option is on, a click where _reverseProductList is already
        // true switches between 0 and 1 and sorts ascending; otherwise it inverts the current
        // order. With neither option on, the state stays at 0 and each click inverts.
        ActivityProductList.productListCode.setOnClickListener {

            when {
                productListTriEnCours > 1 -> {
                    _reverseProductList = false
                    productListTriEnCours = 0
                    _mainViewModel.product.TriProductList()
                }
                (cod_fou_ref || gencod_ref) -> {
                    when (productListTriEnCours) {
                        0 -> {
                            if (_reverseProductList) {
                                productListTriEnCours = 1
                                _reverseProductList = false
                                _mainViewModel.product.TriProductList()
                            } else {
                                _mainViewModel.product.inverseProductList()
                            }
                        }
                        1 -> {
                            if (_reverseProductList) {
                                productListTriEnCours = 0
                                _reverseProductList = false
                                _mainViewModel.product.TriProductList()
                            } else {
                                _mainViewModel.product.inverseProductList()
                            }
                        }
                    }
                }
                else -> {
                    productListTriEnCours = 0
                    _mainViewModel.product.inverseProductList()
                }
            }
        }

        // Designation header, using states 2 and 3. From any other state it switches to 2 and
        // sorts ascending. When productEmplacement is positive, a click where _reverseProductList
        // is true switches between 2 and 3 and sorts ascending; otherwise it inverts. When
        // productEmplacement is not positive, it stays at 2 and inverts.
        ActivityProductList.productListDesignation.setOnClickListener {
            if (productListTriEnCours >= 2 && productListTriEnCours <= 3) {
                if (productEmplacement > 0) {
                    when (productListTriEnCours) {
                        2 -> {
                            if (_reverseProductList) {
                                productListTriEnCours = 3
                                _reverseProductList = false
                                _mainViewModel.product.TriProductList()
                            } else {
                                _mainViewModel.product.inverseProductList()
                            }
                        }
                        3 -> {
                            if (_reverseProductList) {
                                productListTriEnCours = 2
                                _reverseProductList = false
                                _mainViewModel.product.TriProductList()
                            } else {
                                _mainViewModel.product.inverseProductList()
                            }
                        }
                    }
                } else {
                    productListTriEnCours = 2
                    _mainViewModel.product.inverseProductList()
                }
            } else {
                _reverseProductList = false
                productListTriEnCours = 2
                _mainViewModel.product.TriProductList()
            }
        }

        // Stock header has only state 4. The first click sorts ascending, and each later click
        // while in state 4 inverts the order.
        ActivityProductList.productListStock.setOnClickListener {
            if (productListTriEnCours != 4) {
                _reverseProductList = false
                productListTriEnCours = 4
                _mainViewModel.product.TriProductList()
            } else {
                productListTriEnCours = 4
                _mainViewModel.product.inverseProductList()
            }
        }
    } // onCreate

    //***********************************************************************************
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        item.isChecked = true
        // Only the add action is handled here; every other item goes to the superclass.
        return if (item.itemId == R.id.action_product_add) {
            try {
                val intentProduct = Intent(this, PieceCreateProduct::class.java)
                // Example: openedBy "piece" is sent as "pieceListe".
                intentProduct.putExtra("openedBy", openedBy + "Liste")
                intentProduct.putExtra("supplierCode", supplierCode)
                intentProduct.putExtra("refgrille", refgrille)
                startActivity(intentProduct)

                if (openedBy == "piece" || openedBy == "order")
                    // Closing this list after starting the create screen means that, from piece or
                    // order, leaving creation goes back to the caller and not to this list.
                    onBackPressed()
            } catch (e: Exception) {
                // A failure to start the screen shows its message and rebuilds the menu.
                Toast.makeText(applicationContext, e.message, Toast.LENGTH_LONG).show()
                invalidateOptionsMenu()
            }
            true

        } else super.onOptionsItemSelected(item)
    }
    //***********************************************************************************
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Makes the first menu item visible every time the menu is prepared; getItem(0) needs the
        // inflated menu to hold at least one item.
        val itm = menu?.getItem(0)
        itm?.isVisible = true
        return super.onPrepareOptionsMenu(menu)
    }

    //***********************************************************************************
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.product_liste_add, menu)
        // Draws dividers between the menu groups of product_liste_add.
        MenuCompat.setGroupDividerEnabled(menu, true)
        return super.onCreateOptionsMenu(menu)
    }
    //***********************************************************************************
    fun closeActivity() {
        finish()
    }

    //***********************************************************************************
    fun showProduct(code: String) {
        // Selecting before the screen starts lets ProductShowActivity read the chosen product from
        // the shared view model.
        _mainViewModel.product.select(code)
        startActivity(Intent(this, ProductShowActivity::class.java))
    }

    //***********************************************************************************
    fun showOtherPrices(code: String) {
        val intentProduct = Intent(this, PieceOtherPriceActivity::class.java)
        // The code is passed under the key "productCode" for the price screen.
        intentProduct.putExtra("productCode", code)
        startActivity(intentProduct)
    }

    //***********************************************************************************
    override fun onSupportNavigateUp(): Boolean {
        // The toolbar Up arrow acts like Back, so this screen returns to whatever opened it.
        onBackPressed()
        return true
    }

}
