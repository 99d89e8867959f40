/*
 * Lists suppliers from the main view model's supplier store, with keyword search, sorting by
 * column header and an add action. The adapter starts empty and is refilled on each supplierssList
 * emission, and a null list disables the search field. Header taps change the top-level
 * supplierListTriEnCours and _reverseSupplierList values before TriSupplierList re-sorts the list
 * or inverseSupplierList reverses it. onCreate clears the search and applies the current sort
 * before it attaches the header listeners.
 */
package melnora.mgpda.activities.suppliers

import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MenuCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities._reverseSupplierList
import melnora.mgpda.activities.pieces.PieceCreateSupplier
import melnora.mgpda.activities.supplierListTriEnCours
import melnora.mgpda.databinding.ActivitySupplierListBinding
import melnora.mgpda.entities.SupplierEntity

class SupplierListActivity : AppCompatActivity() {

    private val _mainViewModel: MainViewModel = MainViewModel.instance!!
    private lateinit var ActivitySupplierList: ActivitySupplierListBinding

    /**
     * Caller tag from the "openedBy" extra, empty when absent. It is passed on to
     * PieceCreateSupplier, and the value "piece" makes this list close as soon as that screen
     * starts.
     */
    var openedBy:String = ""
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivitySupplierList = ActivitySupplierListBinding.inflate(layoutInflater)
        setContentView(ActivitySupplierList.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        requestedOrientation = SCREEN_ORIENTATION_PORTRAIT

        val recyclerView = findViewById<RecyclerView>(R.id.supplier_list)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Starts with an empty list. The observer below replaces suppliers and redraws the whole
        // list on each emission.
        val supplierListRecyclerViewAdapter = SupplierListRecyclerViewAdapter(emptyList(), this)
        recyclerView.adapter = supplierListRecyclerViewAdapter

        val extras: Bundle? = intent.getExtras()
        openedBy = extras?.getString("openedBy") ?: ""

        val activity: SupplierListActivity = this

        _mainViewModel.lastLog.observe(this) { _mainViewModel.showDebugMsg(activity) }
        _mainViewModel.suppliers.supplierssList.observe(this, Observer<List<SupplierEntity>?> {
            when (it) {
                null -> {
                    ActivitySupplierList.supplierSearchKeyword.setEnabled(false)
                }
                else -> {
                    supplierListRecyclerViewAdapter.suppliers = it
                    supplierListRecyclerViewAdapter.notifyDataSetChanged()
                    // The count is followed by the plural string only above one, so both 0 and 1
                    // use the singular string.
                    if (it.size > 1)
                        activity.setTitle(it.size.toString() + getString(R.string.Fournisseurs__))
                    else
                        activity.setTitle(it.size.toString() + getString(R.string.Fournisseur__4))
                    ActivitySupplierList.supplierSearchKeyword.setEnabled(true)
                }
            }
        })

        ActivitySupplierList.supplierSearchKeyword.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Reads and trims the field text instead of using s, and searches on every change,
            // including when the field becomes empty.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                _mainViewModel.suppliers.search(ActivitySupplierList.supplierSearchKeyword.text.toString().trim())
            }
        })

        // Enter is consumed only when released, which calls closeTextEditor2. Key-down and other
        // keys return false and get default handling.
        ActivitySupplierList.supplierSearchKeyword.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.action == KeyEvent.ACTION_UP) {
                    _mainViewModel.closeTextEditor2()
                    return@OnKeyListener true
                }
            }
            false
        })

        // The sort state is top-level, so a sort chosen earlier stays in effect when this list is
        // opened again.
        _mainViewModel.suppliers.resetSearch()
        _mainViewModel.suppliers.TriSupplierList()

        ActivitySupplierList.supplierTitreCode.setOnClickListener {
            // Key 0 is the code column. From any other key it switches to code ascending, and when
            // code is already the key, a tap reverses the order.
            if (supplierListTriEnCours > 0) {
                supplierListTriEnCours = 0
                _reverseSupplierList = false
                _mainViewModel.suppliers.TriSupplierList()
            }
            else
                _mainViewModel.suppliers.inverseSupplierList()
        }

        ActivitySupplierList.supplierTitreName.setOnClickListener {
            // The name header cycles between keys 1 and 2. From any other key it starts at 1, and
            // on 1 or 2 unreversed it switches to the other key, unreversed. Otherwise it calls
            // inverseSupplierList. Example: key 1 forward, then a tap gives key 2 forward.
            if (supplierListTriEnCours < 1 || supplierListTriEnCours > 2) {
                supplierListTriEnCours = 1
                _reverseSupplierList = false
                _mainViewModel.suppliers.TriSupplierList()
            } else if (supplierListTriEnCours == 1 && !_reverseSupplierList) {
                supplierListTriEnCours = 2
                _reverseSupplierList = false
                _mainViewModel.suppliers.TriSupplierList()
            } else if (supplierListTriEnCours == 2 && !_reverseSupplierList) {
                supplierListTriEnCours = 1
                _reverseSupplierList = false
                _mainViewModel.suppliers.TriSupplierList()
            } else
                _mainViewModel.suppliers.inverseSupplierList()
        }

        ActivitySupplierList.supplierTitreCp.setOnClickListener {
            // Key 3 belongs to this header. The first tap selects it unreversed, and later taps
            // reverse it.
            if (supplierListTriEnCours != 3) {
                supplierListTriEnCours = 3
                _reverseSupplierList = false
                _mainViewModel.suppliers.TriSupplierList()
            }
            else
                _mainViewModel.suppliers.inverseSupplierList()
        }
    }

    /**
     * Sets the selected supplier by code in the shared store before starting the detail screen.
     */
    fun showSupplier(code: String) {
        _mainViewModel.suppliers.select(code)
        startActivity(Intent(this, SupplierShowActivity::class.java))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Marks the chosen item as checked before it is dispatched.
        item.isChecked = true
        when (item.itemId) {
            R.id.action_supplier_add -> {
                try {
                    val popup = Intent(this@SupplierListActivity, PieceCreateSupplier::class.java)
                    popup.putExtra("openedBy", openedBy)
                    startActivity(popup)
                    // Called right after startActivity, so this list finishes behind the creation
                    // screen when it was opened from a piece.
                    if (openedBy.equals("piece")) {
                        onBackPressed()
                    }
                } catch (ex: Exception) {
                    Toast.makeText(
                        applicationContext,
                        ex.message,
                        Toast.LENGTH_LONG
                    ).show()
                    // If starting the screen fails, the exception message is shown in a toast and
                    // the menu is rebuilt.
                    invalidateOptionsMenu()
                }
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Makes the first menu item visible each time the menu is prepared.
        menu?.getItem(0)?.setVisible(true)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.supplier_liste_add, menu)
        MenuCompat.setGroupDividerEnabled(menu, true)
        return super.onCreateOptionsMenu(menu)
    }

    fun closeActivity() {
        finish()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
