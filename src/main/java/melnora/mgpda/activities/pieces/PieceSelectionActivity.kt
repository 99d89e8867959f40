/*
 * Start screen for pieces. Each piece-type button creates a new piece of that type in the view
 * model and opens PieceActivity. The two order-base buttons create an order piece and open
 * PieceListActivity. The orders button opens the orders list or the scan screen. The import button
 * shows how long ago the bases were imported and opens ImportActivity. On start, the screen forces
 * an import when no product is stored, or opens pieceDefaultType directly. synchronizeAll loads
 * and synchronizes every stored piece and deletes the ones synchronized without error.
 */
package melnora.mgpda.activities.pieces

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.MenuCompat
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import melnora.mgpda.R
import melnora.mgpda.activities.COM_CLIENT_LIV
import melnora.mgpda.activities.COM_FOURNISSEUR_LIV
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities.customers.CustomerListActivity
import melnora.mgpda.activities.dateAgeAlmCliChange
import melnora.mgpda.activities.dateAgeAlmDevChange
import melnora.mgpda.activities.dateAgeAlmFouChange
import melnora.mgpda.activities.echeanceCommandeSansFiltre
import melnora.mgpda.activities.imports.ImportActivity
import melnora.mgpda.activities.modif_Order
import melnora.mgpda.activities.nbrArticleEnCours
import melnora.mgpda.activities.orders.OrderScanActivity
import melnora.mgpda.activities.orders.OrdersListActivity
import melnora.mgpda.activities.orders._reverseOrderList
import melnora.mgpda.activities.orders.orderListTriEnCours
import melnora.mgpda.activities.products.ProductListActivity
import melnora.mgpda.activities.resetBases
import melnora.mgpda.activities.suppliers.SupplierListActivity
import melnora.mgpda.databinding.ActivityPieceSelectionBinding
import melnora.mgpda.databinding.PieceSynchronizeBinding

private val MENU_CUSTOMER = 0
private val MENU_SUPPLIER = 1
private val MENU_PRODUCT = 2
private val MENU_SYNC_BASES = 3
private val MENU_SYNC_ALL = 4

class PieceSelectionActivity : AppCompatActivity()
{
    lateinit var ActivityPieceSelection: ActivityPieceSelectionBinding
    private lateinit var PieceSynchronize: PieceSynchronizeBinding
    /**
     * Value of the load_selected_customer extra. When true, the import button and several menu
     * entries are disabled, and it is passed on to createNewPiece.
     */
    private var _loadSelectedCustomer: Boolean? = null
    private var _loadSelectedSupplier: Boolean? = null
    private var _me: PieceSelectionActivity? = null
    val _mainViewModel = MainViewModel.instance!!

    /**
     * Passed to ImportActivity as autoClose; set to true only when no product is stored at start.
     */
    private var _autoClose = false
    val _params = _mainViewModel.parameters.value!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.ActivityPieceSelection = ActivityPieceSelectionBinding.inflate(layoutInflater)
        setContentView(this.ActivityPieceSelection.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        _me = this


        with(this.ActivityPieceSelection ) {
            // Button colours per piece type use the same colour resources as the PieceActivity
            // interface; monochrome mode greys them all.
            if (_params.mode_monochrome) {
                commandesCliBase.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                commandesFouBase.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                commandesEnCours.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                factureButton.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                devisButton.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                comFournisseurButton.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                bonButton.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                avoirButton.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                caisseButton.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                mouvementButton.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                comClientButton.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                inventaireButton.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
            } else {
                commandesCliBase.setBackgroundColor(ContextCompat.getColor(root.context, R.color.ColorComCli))
                commandesFouBase.setBackgroundColor(ContextCompat.getColor(root.context, R.color.ColorComFou))
                commandesEnCours.setBackgroundColor(ContextCompat.getColor(root.context, R.color.ColorComServeur))
                factureButton.setBackgroundColor(ContextCompat.getColor(root.context, R.color.ColorFacture))
                devisButton.setBackgroundColor(ContextCompat.getColor(root.context, R.color.ColorDevis))
                comFournisseurButton.setBackgroundColor(ContextCompat.getColor(root.context, R.color.ColorComFou))
                bonButton.setBackgroundColor(ContextCompat.getColor(root.context, R.color.ColorBl))
                avoirButton.setBackgroundColor(ContextCompat.getColor(root.context, R.color.ColorAvoir))
                caisseButton.setBackgroundColor(ContextCompat.getColor(root.context, R.color.ColorTicket))
                mouvementButton.setBackgroundColor(ContextCompat.getColor(root.context, R.color.ColorMouvement))
                comClientButton.setBackgroundColor(ContextCompat.getColor(root.context, R.color.ColorComCli))
                inventaireButton.setBackgroundColor(ContextCompat.getColor(root.context, R.color.ColorInventaire))
            }
        }

        this._mainViewModel.lastLog.observe(this) {
            this._mainViewModel.showDebugMsg(this)
        }

        // A missing extra gives null, which the checks below treat like false since they compare
        // with true.
        this._loadSelectedCustomer = intent.extras?.getBoolean("load_selected_customer")
        this._loadSelectedSupplier = intent.extras?.getBoolean("load_selected_customer")
        // On each parameters change, the import button text is rebuilt and the product, customer
        // and supplier lists are reloaded.
        this._mainViewModel.parameters.observe(this) {
            var DateString = this.getString(R.string.Mise_a_jour_des_bases_le)

            // lastImportDate is either "Jamais" or a dd/MM/yy date. It and today, formatted as
            // dd/MM/yy, are both parsed at midnight UTC, so their difference is a whole number of
            // days. 0 adds ce_jour, 1 adds "depuis 1 jour", and more adds Attention with the
            // count. A date that fails to parse leaves only the date.
            if (this._mainViewModel.parameters.value!!.lastImportDate != "Jamais") {
                DateString += " " + this._mainViewModel.parameters.value!!.lastImportDate

                // On recherche dans Combien de jour à été fais la dernière maj
                try {
                    val simpleDateFormat = SimpleDateFormat("dd/MM/yy", Locale.FRENCH)
                    simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
                    val lastImportDate = simpleDateFormat.parse(this._mainViewModel.parameters.value!!.lastImportDate)
                    val now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yy"))
                    val currentDate = simpleDateFormat.parse(now)
                    val diff = currentDate.time - lastImportDate.time
                    val intDiff =
                        TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)
                    if (intDiff == 0L)
                        DateString += "\n" + this.getString(R.string.ce_jour)
                    else if (intDiff == 1L)
                        DateString += "\n" + this.getString(R.string.depuis) + " " + intDiff.toString() + " " + this.getString(R.string.jour)
                    else
                        DateString += "\n" + this.getString(R.string.Attention) + " " + this.getString(R.string.depuis) + " " + intDiff.toString() + " " + this.getString(R.string.jours)

                } catch (e: Exception) {
                    // Nothing todo
                }
            } else
                DateString += " " + this.getString(R.string.Jamais)


            this@PieceSelectionActivity.ActivityPieceSelection.importationsButton.text = DateString

            this@PieceSelectionActivity._mainViewModel.product.load()
            this@PieceSelectionActivity._mainViewModel.customer.load()
            this@PieceSelectionActivity._mainViewModel.suppliers.load()
        }

        if (this._params.orderSortOrder == this.getString(R.string.normal))
            _reverseOrderList = false
        else
            _reverseOrderList = true
        orderListTriEnCours = this._params.orderListTri
        modif_Order = this._params.modifOrderActif

        val orderListType = this._params.orderListType

        // The orders button caption follows orderListType: "1" customer orders, "2" supplier
        // orders, while "0" and "3" depend on ALM_DEVIS; anything else gets the generic caption.
        // "3" without ALM_DEVIS also makes the button open the scan screen.
        val chaine= when (orderListType) {
                "0" -> if (this._params.ALM_DEVIS)
                            this.getString(R.string.Pieces_en_cours)
                        else
                            this.getString(R.string.Commandes_en_cours)
                "1" -> this.getString(R.string.Commandes_clients_en_cours)
                "2" -> this.getString(R.string.Commandes_fournisseurs_en_cours)
                "3" -> if (this._params.ALM_DEVIS)
                            this.getString(R.string.Devis_en_cours)
                        else
                            this.getString(R.string.Commandes_en_cours_CB)
                else -> this.getString(R.string.Commandes_en_cours)
            }


        this.ActivityPieceSelection.commandesEnCours.text = chaine

        this.MiseAJourBoutons()

        // Reset on each creation; only the long press on the orders button sets it.
        echeanceCommandeSansFiltre = false

        // Si les parametres ont été modifiés, on propose de faire une MAJ de base
        if (resetBases && nbrArticleEnCours > 0) {
            // When the parameters changed (resetBases) and articles are in progress, the user is
            // offered an immediate import through MajBaseAction. The flag is cleared either way.
            val Message=this.getString(R.string.Parametres_modifies_mise_a_jour_des_bases_conseillee)
            val Titre=this.getString(R.string.Mettre_a_jour_maintenant)
            this._mainViewModel.createAlert(this,Message,Titre,this.getString(R.string.Non),this.getString(R.string.Oui),null,MajBaseAction(this))
        }
        resetBases = false

        with(this.ActivityPieceSelection) {
            importationsButton.setOnClickListener {
                // The import button does nothing in load_selected_customer mode.
                if (_loadSelectedCustomer != true) {
                    val intent = Intent(_mainViewModel.context, ImportActivity::class.java)
                    intent.putExtra("autoClose", this@PieceSelectionActivity._autoClose)
                    this@PieceSelectionActivity.startActivity(intent)
                }
            }

            // Long press sets echeanceCommandeSansFiltre and then runs the normal click, which
            // clears the three age-change flags and opens the same screen as a tap.
            commandesEnCours.setOnLongClickListener {
                echeanceCommandeSansFiltre = true
                ActivityPieceSelection.commandesEnCours.callOnClick()
                true
            }

            commandesEnCours.setOnClickListener {
                dateAgeAlmCliChange = false
                dateAgeAlmFouChange = false
                dateAgeAlmDevChange = false
                if ((_mainViewModel.parameters.value!!.orderListType == "3") and !_params.ALM_DEVIS) // Scann de commande
                    this@PieceSelectionActivity.startActivity(Intent(this@PieceSelectionActivity, OrderScanActivity::class.java))
                else
                    this@PieceSelectionActivity.startActivity(Intent(this@PieceSelectionActivity, OrdersListActivity::class.java))

                this@PieceSelectionActivity.MiseAJourBoutons(false)
            }
            commandesCliBase.setOnClickListener {
                launchOrder("COM.CLILIVR")
            }
            commandesFouBase.setOnClickListener {
                launchOrder("COM.FOULIVR")
            }

            factureButton.setOnClickListener {
                launch("FACTURE")
            }
            devisButton.setOnClickListener {
                launch("DEVIS")
            }
            comFournisseurButton.setOnClickListener {
                launch("COM.FOURNISSEUR")
            }
            bonButton.setOnClickListener {
                launch("BL")
            }
            avoirButton.setOnClickListener {
                launch("AVOIR")
            }
            caisseButton.setOnClickListener {
                launch("TICKET")
            }
            mouvementButton.setOnClickListener {
                launch("MOUVEMENT")
            }
            comClientButton.setOnClickListener{
                launch("COM.CLIENT")
            }
            inventaireButton.setOnClickListener{
                launch("INVENTAIRE")
            }
        }

        // Runs after onCreate: with no stored product the import starts at once with autoClose.
        // Otherwise a pieceDefaultType other than "0" opens that piece type directly.
        GlobalScope.launch(Dispatchers.Main) {
            val products = this@PieceSelectionActivity._mainViewModel.bdd.products().count()
            if (products <= 0) {
                this@PieceSelectionActivity._autoClose = true
                this@PieceSelectionActivity.ActivityPieceSelection.importationsButton.callOnClick()
            } else if(this@PieceSelectionActivity._params.pieceDefaultType != "0") {
                this@PieceSelectionActivity.launch(this@PieceSelectionActivity._params.pieceDefaultType)
            }
        }
    }
    /**
     * Resets nbrArticleEnCours and opens the import screen set to close itself when done.
     */
    fun majbase()
    {
        nbrArticleEnCours = 0
        val intent = Intent(this@PieceSelectionActivity, ImportActivity::class.java)
        intent.putExtra("autoClose", true)
        this@PieceSelectionActivity.startActivity(intent)
    }

    /**
     * Order bases create the piece through the order view model and open the piece list tagged
     * "order"; regular types go through launch below.
     */
    private fun launchOrder(typePiece: String) {
        this.MiseAJourBoutons(false)
        this._mainViewModel.order.createNewPiece(typePiece)
        val intent = Intent(this, PieceListActivity::class.java)
        intent.putExtra("openedBy", "order")
        this.startActivity(intent)
    }

    /**
     * Creates an empty piece of the type, optionally for the selected customer, before
     * PieceActivity starts, since that screen reads selectedPiece with !! in onCreate.
     */
    private fun launch(typePiece: String) {
        this.MiseAJourBoutons(false)
        this._mainViewModel.piece.createNewPiece(typePiece, this._loadSelectedCustomer)
        this.startActivity(Intent(this, PieceActivity::class.java))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.piece_selection_menu, menu)
        MenuCompat.setGroupDividerEnabled(menu, true)

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Shows the synchronization view in a dialog over this screen for the duration of the run.
     */
    internal fun synchronizeAll() {
        this.PieceSynchronize = PieceSynchronizeBinding.inflate(layoutInflater)
        val synchronizeProgressDialog = this._mainViewModel.createAlert(this,this.getString(R.string.Synchronisation), this.PieceSynchronize)
        this.PieceSynchronize.pieceSynchronizeMessage.text = this.getString(R.string.Synchronisation_de_toutes_les_pieces_en_cours)

        GlobalScope.launch(Dispatchers.Main) {
            // Every stored piece is loaded in turn, and load failures are counted. COM_CLIENT_LIV
            // and COM_FOURNISSEUR_LIV pieces are loaded but neither synchronized nor deleted. The
            // others are deleted locally once synchronize returns 0. A synchronize error is not
            // counted and leaves the piece stored.
            val pieces = this@PieceSelectionActivity._mainViewModel.bdd.pieces().getAll()
            this@PieceSelectionActivity.PieceSynchronize.pieceSynchronizeProgressbar.max = pieces.size
            var nbrDErreur = 0
            var index = 0
            pieces.forEach { piece ->
                val loadStatus = this@PieceSelectionActivity._mainViewModel.piece.loadPiece(piece.id)
                if (loadStatus) {
                    if (piece.type != COM_CLIENT_LIV && piece.type != COM_FOURNISSEUR_LIV) {
                        if (this@PieceSelectionActivity._mainViewModel.piece.synchronize(this@PieceSelectionActivity.applicationContext) == 0)
                            this@PieceSelectionActivity._mainViewModel.piece.deletePiece()
                    }
                } else
                    nbrDErreur++
                index++
                this@PieceSelectionActivity.PieceSynchronize.pieceSynchronizeProgressbar.progress = index
            }
            val errorString = this@PieceSelectionActivity.getString(R.string.erreurs_de_synchronisation)
            // The count reported here covers only pieces that failed to load.
            if (nbrDErreur > 0)
                this@PieceSelectionActivity._mainViewModel.createAlert(this@PieceSelectionActivity._me!!, this@PieceSelectionActivity.getString(R.string.Attention), "" + nbrDErreur + " " + errorString, "OK")
            synchronizeProgressDialog.cancel()
        }
        // Runs right after the coroutine is launched, before the synchronization has done any
        // work.
        this.MiseAJourBoutons(false)
    }

    /**
     * Posts the button refresh and a menu rebuild to the main thread and returns at once. The
     * posted block flips ihm_repond when it runs; the return compares ihm_repond with element as
     * it stands at the moment of return.
     */
    fun MiseAJourBoutons(element :Boolean = true): Boolean // Appeler pour savoir si l'ihm à répondu (ou sinon deadlock !)
    {
        var ihm_repond = element
        val toutLoc = Ref.BooleanRef()
        toutLoc.element = element
        GlobalScope.launch(Dispatchers.Main) {
            // Runs on the UI thread: refreshes the buttons and the menu and signals that the UI responded
            UpdateSelectionButtons(toutLoc, this@PieceSelectionActivity)()
            this@PieceSelectionActivity.invalidateOptionsMenu()
            ihm_repond = !ihm_repond
        }
        return (ihm_repond == element)
    }

    /**
     * Items are addressed by position, as the inline notes show. The synchronous rules hide
     * entries in load_selected_customer mode and with session state 0, and position 3 is always
     * hidden. The coroutine then hides entries whose table is empty once the counts return.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (this._loadSelectedCustomer == true) {
            menu?.getItem(0)?.isVisible=false // Customers
            menu?.getItem(1)?.isVisible=false // Suppliers
            menu?.getItem(4)?.isVisible=false // Supprimer inventaire
            menu?.getItem(3)?.isVisible=false // Importations
        }
        if (this._mainViewModel.session.state.value == 0) {
            menu?.getItem(4)?.isVisible=false // Supprimer inventaire
        }

        menu?.getItem(3)?.isVisible=false // Importations

        GlobalScope.launch(Dispatchers.Main) {
            if ((this@PieceSelectionActivity._mainViewModel.bdd.pieces().count()) <= 0)
                menu?.getItem(4)?.isVisible=false // Supprimer inventaire
            if ((this@PieceSelectionActivity._mainViewModel.bdd.customers().count()) <= 0)
                menu?.getItem(0)?.isVisible=false // Customers
            if ((this@PieceSelectionActivity._mainViewModel.bdd.suppliers().count()) <= 0)
                menu?.getItem(1)?.isVisible=false // Suppliers

            if ((this@PieceSelectionActivity._mainViewModel.bdd.products().count()) <= 0)
                menu?.getItem(2)?.isVisible=false // Products

            if ((this@PieceSelectionActivity._mainViewModel.bdd.pieces().count()) <= 0)
                menu?.getItem(4)?.isVisible=false // Supprimer inventaire
        }

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var bool = true
        when (item.itemId) {
            R.id.synchronize_all -> {
                this._mainViewModel.createAlert(this._me!!, this.getString(R.string.Synchroniser_toutes_les_pieces), this.getString(R.string.Voulez_vous_vraiment_synchroniser_toutes_les_pieces), this.getString(R.string.Non), this.getString(R.string.Oui), null, PieceSelectionSynchronizeAllAction(this))
            }
            // Returns the result of callOnClick, which is true whenever the import button has a
            // listener, even when that listener does nothing.
            R.id.update_locale_databases -> bool = this.ActivityPieceSelection.importationsButton.callOnClick()


            R.id.show_customers -> this.startActivity(Intent(this, CustomerListActivity::class.java))

            R.id.show_products -> {
                val intent = Intent(this, ProductListActivity::class.java)
                intent.putExtra("openedBy", "")
                intent.putExtra("supplierCode", "")
                intent.putExtra("RefGrille", "")
                this.startActivity(intent)
            }
            R.id.show_suppliers -> this.startActivity(Intent(this, SupplierListActivity::class.java))

            else -> bool = super.onOptionsItemSelected(item)
        }
        return bool
    }

    /**
     * The menu is rebuilt on each return, so the table counts in onPrepareOptionsMenu are read
     * again.
     */
    override fun onResume() {
        super.onResume()
        invalidateOptionsMenu()
    }

    override fun onSupportNavigateUp(): Boolean {
        this.onBackPressed()
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
