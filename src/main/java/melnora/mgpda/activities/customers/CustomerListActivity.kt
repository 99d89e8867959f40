/*
 * Shows the customer list held by the shared MainViewModel in a RecyclerView, and keeps the
 * adapter, the title count and the search field's enabled state in step with the customersList
 * LiveData. Each edit of the search field runs a new search through the view model. Taps on the
 * Code, Name and Postal-code headers change two top-level variables, customerListTriEnCours (sort
 * mode) and _reverseCustomerList, and then ask the view model to re-sort or to reverse the list.
 * The add menu opens PieceCreateCustomer, passing along the caller recorded in openedBy.
 */
package melnora.mgpda.activities.customers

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
import melnora.mgpda.activities.customerListTriEnCours
import melnora.mgpda.activities._reverseCustomerList
import melnora.mgpda.activities.pieces.PieceCreateCustomer
import melnora.mgpda.databinding.ActivityCustomerBinding
import melnora.mgpda.entities.ParametersEntity

class CustomerListActivity : AppCompatActivity() {
    /**
     * These initializers run when the activity object is built, before onCreate, so the
     * MainViewModel instance and its loaded parameters must already exist; either `!!` throws a
     * NullPointerException otherwise.
     */
    private val _mainViewModel: MainViewModel = MainViewModel.getInstance()!!
    private val _params: ParametersEntity = _mainViewModel.parameters.value!!
    /**
     * Both tariff settings are copied once at construction and are not re-read if the parameters
     * LiveData changes later.
     */
    val num_champ_tarif: Int = _params.preference_customer_num_tarif
    val utilise_tarif: Boolean = _params.piece_Use_Tarif_Client
    /**
     * Filled in onCreate from the "openedBy" intent extra; it stays empty when the extra is
     * missing, and only this class can change it.
     */
    var openedBy = ""
        private set
    private lateinit var ActivityCustomer: ActivityCustomerBinding

    // *********************************************************************************************
    // *           ACTIVITY CUSTOMER LIST                                                          *
    // *                                                                                           *
    // * Liste des clients                                                                         *
    // *********************************************************************************************
    private var showCustomerIntent: Intent? = null

    /**
     * Order matters: the binding is set before any view is used, the observers are attached before
     * resetSearch and TriCustomerList publish a new list, and the search listener is attached
     * before that list arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // -- activity_customer_list  ---------------------------------------------------------------------
        ActivityCustomer = ActivityCustomerBinding.inflate(layoutInflater)
        setContentView(ActivityCustomer.root)

        // le bouton de retour sur la barre de titre
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // *************************************************************************************************
        // *                                  AFFICHAGE DES MESSAGES DE DEBUG                              *
        // *************************************************************************************************
        _mainViewModel.lastLog.observe(this) {
            _mainViewModel.showDebugMsg(this)
        }

        // *************************************************************************************************
        // *                                 LE RecyclerViewer view                                        *
        // *************************************************************************************************
        val recyclerView = findViewById<RecyclerView>(R.id.customers_list)
        with(recyclerView) {
            layoutManager = LinearLayoutManager(this@CustomerListActivity)
            // The adapter starts with an empty list and is filled only by the customersList
            // observer below.
            adapter = CustomerListRecyclerViewAdapter(emptyList(), this@CustomerListActivity)
        }

        // Recuparration de l'intent
        val b = intent.extras
        // on conserve l'origine de l'appel a cette form si on doit faire un retour lors de la creation  ds yn client
        openedBy = b?.getString("openedBy") ?: ""

        // *************************************************************************************************
        // *                                   ASSIGNATION DES VALEUR ds adpter                            *
        // *************************************************************************************************
        _mainViewModel.customer.customersList.observe(this) {
            // A null list disables the search field; a non-null list replaces the adapter's data
            // and redraws every row.
            if (it != null) {
                (recyclerView.adapter as CustomerListRecyclerViewAdapter).customers = it
                (recyclerView.adapter as CustomerListRecyclerViewAdapter).notifyDataSetChanged()
                // The singular label is used for 0 or 1 entries: 0 gives "0 Client", 1 gives "1
                // Client", 5 gives "5 clients".
                if (it.count() > 1) {
                    title = it.count().toString() + " " + getString(R.string.clients)
                } else {
                    title = it.count().toString() + " " + getString(R.string.Client)
                }
                ActivityCustomer.customerSearchKeyword.isEnabled = true
            } else {
                ActivityCustomer.customerSearchKeyword.isEnabled = false
            }
        }

        // *************************************************************************************************
        // *                   Recherche à chaque modification du champ                                    *
        // * Le champ "search" edittext                                                                    *
        // *************************************************************************************************
        ActivityCustomer.customerSearchKeyword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(args0: Editable) {
            }

            override fun beforeTextChanged(
                args0: CharSequence, args1: Int, args2: Int,
                args3: Int
            ) {
            }

            override fun onTextChanged(args0: CharSequence, args1: Int, args2: Int, args3: Int) {
                // The text is read from the field rather than from args0 and trimmed, so "  dup "
                // searches "dup"; every keystroke triggers a full search.
                _mainViewModel.customer.search(ActivityCustomer.customerSearchKeyword.text.toString().trim())
            }
        })
        // Validation par la touche Enter
        ActivityCustomer.customerSearchKeyword.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                // pour fermer le clavier
                _mainViewModel.closeTextEditor2()
                // Only the key-up of Enter is consumed; the key-down and all other keys return
                // false and keep their default handling.
                return@setOnKeyListener true
            }
            false
        }

        // *************************************************************************************************
        // *                                 TRI CUSTOMER LIST                                             *
        // *************************************************************************************************
        // au demarrage on efface tous les filtres
        _mainViewModel.customer.resetSearch()
        // et on se trie normalement nos données
        _mainViewModel.customer.TriCustomerList()

        // **********************************************************************************
        // **                COLONNE CODE                                                 **
        // **********************************************************************************
        ActivityCustomer.customerTitreCode.setOnClickListener {
            // Mode 0 belongs to this column: from any positive mode a tap switches to mode 0 in
            // normal order, and a tap while already in mode 0 reverses the current list.
            if (customerListTriEnCours > 0) {
                customerListTriEnCours = 0
                _reverseCustomerList = false
                _mainViewModel.customer.TriCustomerList()
            } else {
                _mainViewModel.customer.inverseCustomerList()
            }
        }

        // **********************************************************************************
        // **                COLONNE NOM                                                  **
        // **********************************************************************************
        ActivityCustomer.customerTitreName.setOnClickListener {
            // Modes 1 and 2 both belong to the Name column. From mode 0, a tap sets mode 1.
            // Further taps then alternate 1 → 2 → 1 while _reverseCustomerList is false. The
            // inverse branch runs only when that flag is true in mode 1 or 2.
            if (customerListTriEnCours >= 1 && customerListTriEnCours <= 2) {
                if (customerListTriEnCours == 1 && !_reverseCustomerList) {
                    customerListTriEnCours = 2
                    _reverseCustomerList = false
                    _mainViewModel.customer.TriCustomerList()
                } else if (customerListTriEnCours == 2 && !_reverseCustomerList) {
                    customerListTriEnCours = 1
                    _reverseCustomerList = false
                    _mainViewModel.customer.TriCustomerList()
                } else {
                    _mainViewModel.customer.inverseCustomerList()
                }
            } else {
                // on n'est pas en mode tri sur le nom de client
                // je trie le nom de client dans l'ordre ASC
                customerListTriEnCours = 1
                _reverseCustomerList = false
                _mainViewModel.customer.TriCustomerList()
            }
        }

        // **********************************************************************************
        // **                COLONNE CODE POSTAL                                         **
        // **********************************************************************************
        ActivityCustomer.customerTitreCp.setOnClickListener {
            // Mode 3 belongs to this column: the first tap sorts it in normal order, and each
            // later tap reverses the list.
            if (customerListTriEnCours != 3) {
                customerListTriEnCours = 3
                _reverseCustomerList = false
                _mainViewModel.customer.TriCustomerList()
            }
            else{
                _mainViewModel.customer.inverseCustomerList()
            }
        }
    }        //--  --------------------------------------------------------------------------------------------------OnCreate

    /**
     * A new Intent is built on each call, carrying the customer code in the "code" extra for
     * CustomerShowActivity.
     */
    fun showCustomer(code: String) {
        showCustomerIntent = null
        showCustomerIntent = Intent(this, CustomerShowActivity::class.java)
        showCustomerIntent?.putExtra("code", code)
        startActivity(showCustomerIntent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        item.isChecked = true
        return when (item.itemId) {
            R.id.action_customer_add -> {
                try {
                    val intent = Intent(this, PieceCreateCustomer::class.java)
                    intent.putExtra("openedBy", openedBy)
                    startActivity(intent)
                    // si on ouvre la liste des clients à partir de la pièce, on la ferme
                    if (openedBy == "piece") {
                        onBackPressed()
                    }
                } catch (ex: Exception) {
                    // On failure, the exception message is shown, and invalidateOptionsMenu makes
                    // the menu rebuild through onPrepareOptionsMenu.
                    Toast.makeText(applicationContext, ex.message, Toast.LENGTH_LONG).show()
                    invalidateOptionsMenu()
                }
                // The add action reports the item as handled even when the exception branch ran.
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // With this method, you can hide/show menu options, based on your logic
        menu?.getItem(0)?.isVisible = true

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.customer_liste_add, menu)
        // Group dividers are turned on for the menu inflated just above.
        MenuCompat.setGroupDividerEnabled(menu, true)  // Enabling group dividers
        return super.onCreateOptionsMenu(menu)
    }

    // fonction pour fermer l'form depuis l'extérieur
    fun closeActivity() {
        // Lets code holding a reference to this activity close it with finish().
        finish()
    }

    override fun onSupportNavigateUp(): Boolean {
        // The action-bar up arrow behaves exactly like the back button, and the event is reported
        // as handled.
        onBackPressed()
        return true
    }

}
