/*
 * Drives the piece editing screen and its dialogs from the state held in MainViewModel.piece.
 * onCreate registers observers on selectedPiece, selectedProductIndex, visuCsv, visuPdf,
 * createProduct and afterCreateProduct. selectedPiece redraws the header, colours and customer or
 * inventory field, and selectedProductIndex redraws the current line, stock, locations and totals.
 * The other four open a screen only while their matching active flag is set. User actions call
 * view-model methods such as selectNextProduct, incrementQuantity, setPrice or
 * addLineFromBarreCode, and the redraw comes back through those observers rather than from the
 * handlers themselves. Menu entries go through confirmation alerts whose callbacks, built by the
 * alertActionN functions at the end, call the internal methods that save, load, synchronize, print
 * or delete. The top-level chargecours, typePiece and appelquantity2 flags carry state between the
 * observers, the quantity dialog and other screens.
 */
package melnora.mgpda.activities.pieces

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.MenuCompat
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import melnora.mgpda.R
import melnora.mgpda.activities.COL_LIEN_PIECE
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities.activeAfterCreateProduct
import melnora.mgpda.activities.activeCreateProduct
import melnora.mgpda.activities.activeVisuCsv
import melnora.mgpda.activities.activeVisuPdf
import melnora.mgpda.activities.customers.CustomerListActivity
import melnora.mgpda.activities.customers.CustomerShowActivity
import melnora.mgpda.activities.positionCommande
import melnora.mgpda.activities.products.ProductListActivity
import melnora.mgpda.activities.products.ProductShowActivity
import melnora.mgpda.activities.suppliers.SupplierListActivity
import melnora.mgpda.activities.suppliers.SupplierShowActivity
import melnora.mgpda.activities.traiteCommandeEncours
import melnora.mgpda.core.Webservice
import melnora.mgpda.databinding.ActivityPieceBinding
import melnora.mgpda.databinding.PiecePriceChangeBinding
import melnora.mgpda.databinding.PieceQuantitySelectorBinding
import melnora.mgpda.databinding.PieceSynchronizeBinding
import melnora.mgpda.entities.ComboBoxItem
import melnora.mgpda.entities.PieceEntity
import melnora.mgpda.entities.PieceLineEntity
import melnora.mgpda.entities.ProductEntity

private val MENU_PIECE_CREATE = 0
private val MENU_PIECE_LOAD = 1
private val MENU_PIECE_SAUVE = 2
private val MENU_PIECE_DELETE = 3
private val MENU_PIECE_LOAD_SERVEUR = 4
private val MENU_PIECE_SAUVE_SERVEUR = 5
private val MENU_PIECE_DELETE_SERVEUR = 6
private val MENU_PRODUCT_DELETE = 7
private val MENU_SHOW_PRICE = 8
private val MENU_VERIFY = 9
private val MENU_REGLEMENT = 10
private val MENU_PIECE_SYNC = 11
private val MENU_SYNC_ALL = 12
private val PIECE_PRINT = 13
private val VISUEL_PDF = 14
private val ACTION_ARCHIVE = 15
private val ACTION_VIEW_PDF = 16
private val ACTION_SYNCHRO = 17
/**
 * Set to true only while the echeance path in onCreate waits for loadPiece_WebService. While it is
 * true, the selectedProductIndex observer leaves the title alone, so the "charge ..." title stays
 * visible during the load.
 */
var chargecours = false

/**
 * Numeric id of the current piece type, refreshed by the selectedPiece observer from
 * getPieceTypeIdFromName. The selectedProductIndex observer uses it as the index into
 * COL_LIEN_PIECE to choose between the location lookup and the links lookup.
 */
var typePiece = 0

/**
 * When true, the next opening of the quantity dialog puts focus, selection and keyboard on the
 * second quantity field instead of the first. Only the pieceCumulHt click sets it. The dialog
 * clears it once set up, and also as soon as it finds no conversion to show.
 */
var appelquantity2 = false

/**
 * Edits the selected piece one line at a time: line navigation, a quantity dialog, barcode entry,
 * and links to customers, suppliers, products and settlement. Its state lives in the shared
 * MainViewModel, which this screen observes. The prompt wording, menu actions and sync jobs all
 * work on _mainViewModel.piece.
 */
class PieceActivity : AppCompatActivity() {

    /**
     * Value of the "from" extra. Only "echeance" has an effect: onCreate then loads the piece
     * named by the other extras from the web service.
     */
    private var _from : String? = null
    /**
     * Points to this activity once onCreate runs. Coroutines and handlePriceDialogShow use it with
     * !! as the host of alerts and ErrorDialog, so those paths need onCreate to have run first.
     */
    var _me: PieceActivity? =  null
    /**
     * Read when the activity object is constructed, before onCreate, so MainViewModel.instance
     * must already exist or construction throws.
     */
    internal val _mainViewModel = MainViewModel.instance!!
    /**
     * Parameters are read once at construction through !!. Every flag used below, such as
     * mode_monochrome, pieceDecimalQuantity or pieceUsePriceHT, is read from this reference.
     */
    internal val _params = _mainViewModel.parameters.value!!
    /**
     * Main layout binding, assigned in onCreate before any observer or listener is registered,
     * since all of them write to these views.
     */
    lateinit var ActivityPiece: ActivityPieceBinding
    /**
     * The three dialog bindings are inflated anew each time their dialog opens, so they refer to
     * the views of the latest dialog only.
     */
    private lateinit var PiecePriceChange: PiecePriceChangeBinding
    private lateinit var PieceQuantitySelector: PieceQuantitySelectorBinding
    private lateinit var PieceSynchronize: PieceSynchronizeBinding

    /**
     * Returns what showSoftInput reports; callers ignore the result. The quantity dialog calls it
     * only after dialog.show(), once the field belongs to a shown window.
     */
    private fun showKeyboard(editText: EditText):Boolean {
        val inputMethodManager = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return inputMethodManager.showSoftInput(editText, 0)
    }

    /**
     * Hides the soft keyboard through the window token of the given field. Callers pair it with
     * inputType = TYPE_NULL so the field stops opening the keyboard on its own.
     */
    internal fun hideKeyboard(editText: EditText) {
        val inputMethodManager = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    /**
     * Extension form of hideKeyboard for any view, used by inhibeleclavier, changePieceInfo and
     * setQtyFromDialog.
     */
    private fun View.hideKeyboard() {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is inflated and set as content first because every observer and listener
        // registered below writes into ActivityPiece.
        ActivityPiece = ActivityPieceBinding.inflate(this.layoutInflater)
        setContentView(ActivityPiece.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)        // Pour avoir le bouton de retour
        supportActionBar?.setDisplayShowHomeEnabled(true)        // Pour avoir le bouton de retour
        _mainViewModel.session.affecteparams()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        _me = this
        // Clears the one-shot flags, so values that visuCsv, visuPdf and createProduct already
        // hold do not open a viewer or the product creation screen. Otherwise they would, because
        // LiveData hands its current value to each observer registered below.
        activeCreateProduct = false
        activeVisuCsv = false
        activeVisuPdf = false
        // majStock runs in a coroutine posted to the main thread, so onCreate goes on without
        // waiting for the stock update.
        GlobalScope.launch(Dispatchers.Main) {
            _mainViewModel.`import`.majStock()
        }
        _from = intent.extras?.getString("from")
        
        // Observeurs
        _mainViewModel.lastLog.observe(this) {
            _mainViewModel.showDebugMsg(this)
        }
        // Runs on each new value of selectedPiece and rebuilds the header: title, typePiece,
        // colours, the customer or inventory field and the stock label. It ends with
        // inhibeleclavier, so the barcode field is left empty and focused after every piece
        // change.
        _mainViewModel.piece.selectedPiece.observe(this) {
            this.title = _mainViewModel.getPieceNomFromName(it.type)
            typePiece = _mainViewModel.getPieceTypeIdFromName(it.type)
            // Resource naming this type of document, inserted into the visualiserPiece text below.
            // All four order types share la_commande, and an unknown type gets ERREUR.
            var posclavier = when (it.type) {
                "BL" -> getString(R.string.le_BL)
                "FACTURE" -> getString(R.string.la_facture)
                "DEVIS" -> getString(R.string.le_devis)
                "AVOIR" -> getString(R.string.lavoir)
                "COM.FOULIVR" -> getString(R.string.la_commande)
                "COM.FOURNISSEUR" -> getString(R.string.la_commande)
                "COM.CLIENT" -> getString(R.string.la_commande)
                "COM.CLILIVR" -> getString(R.string.la_commande)
                "TICKET" -> getString(R.string.la_caisse)
                "INVENTAIRE" -> getString(R.string.l_inventaire)
                "MOUVEMENT" -> getString(R.string.le_mouvement)
                else -> getString(R.string.ERREUR)
            }
            // Location views follow pieceVoirEmplacement. The text is cleared on every piece
            // change and refilled by the selectedProductIndex observer.
            if (_params.pieceVoirEmplacement) {
                ActivityPiece.pieceLabelEmplacement.visibility = View.VISIBLE
                ActivityPiece.pieceEmplacement.visibility = View.VISIBLE
            } else {
                ActivityPiece.pieceLabelEmplacement.visibility = View.GONE
                ActivityPiece.pieceEmplacement.visibility = View.GONE
            }
            ActivityPiece.pieceEmplacement.text = ""
            // A blank or spaces-only emplacementLabel falls back to the Emplacement resource.
            ActivityPiece.pieceLabelEmplacement.text = if (_params.emplacementLabel.trim() == "") getString(R.string.Emplacement) else _params.emplacementLabel
            // Monochrome mode gives every header label and button a grey shade, in three darkness
            // levels. Otherwise each field takes the colour resource named in the else branch.
            if (_params.mode_monochrome) {
                ActivityPiece.pieceCustomerLabel.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Font_Gris
                    )
                )
                ActivityPiece.pieceTitreInfoInventaire.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Font_Gris
                    )
                )
                ActivityPiece.pieceCustomerLabel3.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Font_Gris
                    )
                )
                ActivityPiece.pieceReference.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Font_Gris
                    )
                )
                ActivityPiece.pieceDesignation.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Font_Gris
                    )
                )
                ActivityPiece.pieceLabelEmplacement.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Font_Gris
                    )
                )
                ActivityPiece.piecePriceHtLabel.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Font_Gris
                    )
                )
                ActivityPiece.pieceQuantite.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Font_Gris
                    )
                )
                ActivityPiece.pieceTotalHtLabel.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Font_Gris
                    )
                )
                ActivityPiece.pieceStockLabel.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Font_Gris
                    )
                )
                ActivityPiece.titreTotalHt.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Font_Gris
                    )
                )
                ActivityPiece.pieceTotalTtc.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Font_Gris
                    )
                )
                ActivityPiece.pieceLastProduct.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Font_Gris_Fonce
                    )
                )
                ActivityPiece.pieceDecreasePreparedQuantity.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Font_Gris_Tres_Fonce
                    )
                )
                ActivityPiece.pieceIncreasePreparedQuantity.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Font_Gris_Tres_Fonce
                    )
                )
                ActivityPiece.pieceNextProduct.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Font_Gris_Fonce
                    )
                )
                ActivityPiece.productIndicatorPiece.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Font_Gris_Clair
                    )
                )
                ActivityPiece.pieceClickArticle.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Font_Gris_Clair
                    )
                )
                ActivityPiece.visualiserPiece.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Font_Gris_Clair
                    )
                )
                ActivityPiece.productIndicatorPiece.setTextColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.header
                    )
                )
            } else {
                ActivityPiece.pieceCustomerLabel.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Fond_Bleu
                    )
                )
                ActivityPiece.pieceTitreInfoInventaire.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Fond_Bleu
                    )
                )
                ActivityPiece.pieceCustomerLabel3.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Font_Ambre
                    )
                )
                ActivityPiece.pieceReference.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Font_Ambre
                    )
                )
                ActivityPiece.pieceDesignation.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Font_Ambre
                    )
                )
                ActivityPiece.pieceLabelEmplacement.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Fond_Vert
                    )
                )
                ActivityPiece.piecePriceHtLabel.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Fond_Rose
                    )
                )
                ActivityPiece.pieceQuantite.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Fond_Rose
                    )
                )
                ActivityPiece.pieceTotalHtLabel.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Fond_Rose
                    )
                )
                ActivityPiece.pieceStockLabel.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Fond_Rose
                    )
                )
                ActivityPiece.titreTotalHt.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Fond_Rose
                    )
                )
                ActivityPiece.pieceTotalTtc.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Fond_Rose
                    )
                )
                ActivityPiece.pieceLastProduct.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Fond_Mauve_Fonce
                    )
                )
                ActivityPiece.pieceDecreasePreparedQuantity.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Bouton_Moins
                    )
                )
                ActivityPiece.pieceIncreasePreparedQuantity.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Bouton_Plus
                    )
                )
                ActivityPiece.pieceNextProduct.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Fond_Mauve_Fonce
                    )
                )
                ActivityPiece.productIndicatorPiece.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Affiche_Fond_Mauve_Clair
                    )
                )
                ActivityPiece.pieceClickArticle.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.headerText
                    )
                )
                ActivityPiece.visualiserPiece.setBackgroundColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.headerText
                    )
                )
                ActivityPiece.productIndicatorPiece.setTextColor(
                    ContextCompat.getColor(
                        ActivityPiece.root.context,
                        R.color.Texte_Mauve
                    )
                )
            }
            // The data fields take one background per piece type through setColoInterface.
            // Supplier order types share ColorComFou and customer order types share ColorComCli.
            // Monochrome mode or an unknown type uses Fond_Piece_Mono.
            if (_params.mode_monochrome) {
                this.setColoInterface(ContextCompat.getColor(this, R.color.Fond_Piece_Mono))
            } else {
                when (it.type) {
                    "BL" -> this.setColoInterface(
                        ContextCompat.getColor(
                            this,
                           R.color.ColorBl
                        )
                    )
                    "FACTURE" -> this.setColoInterface(
                        ContextCompat.getColor(
                            this,
                            R.color.ColorFacture
                        )
                    )
                    "DEVIS" -> this.setColoInterface(
                        ContextCompat.getColor(
                            this,
                            R.color.ColorDevis
                        )
                    )
                    "AVOIR" -> this.setColoInterface(
                        ContextCompat.getColor(
                            this,
                            R.color.ColorAvoir
                        )
                    )
                    "COM.FOULIVR" -> this.setColoInterface(
                        ContextCompat.getColor(
                            this,
                            R.color.ColorComFou
                        )
                    )
                    "COM.FOURNISSEUR" -> this.setColoInterface(
                        ContextCompat.getColor(
                            this,
                            R.color.ColorComFou
                        )
                    )
                    "COM.CLIENT" -> this.setColoInterface(
                        ContextCompat.getColor(
                            this,
                            R.color.ColorComCli
                        )
                    )
                    "COM.CLILIVR" -> this.setColoInterface(
                        ContextCompat.getColor(
                            this,
                            R.color.ColorComCli
                        )
                    )
                    "TICKET" -> this.setColoInterface(
                        ContextCompat.getColor(
                            this,
                            R.color.ColorTicket
                        )
                    )
                    "INVENTAIRE" -> this.setColoInterface(
                        ContextCompat.getColor(
                            this,
                            R.color.ColorInventaire
                        )
                    )
                    "MOUVEMENT" -> this.setColoInterface(
                        ContextCompat.getColor(
                    this,
            R.color.ColorMouvement
                    )
                    )
                    else -> this.setColoInterface(
                        ContextCompat.getColor(
                            this,
                            R.color.Fond_Piece_Mono
                        )
                    )
                }
            }
            // Ajuste la taille de la police des quantités en fonction du nombre de décimales
            if (_params.pieceDecimalQuantity == 0) ActivityPiece.piecePriceQuantity.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                28.0F
            )
            if (_params.pieceDecimalQuantity == 1) ActivityPiece.piecePriceQuantity.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                26.0F
            )
            if (_params.pieceDecimalQuantity == 2) ActivityPiece.piecePriceQuantity.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                24.0F
            )
            // Sizes 28, 26, 24 and 22 dip match 0 to 3 quantity decimals. Any other setting keeps
            // the size left by the previous piece or the layout.
            if (_params.pieceDecimalQuantity == 3) ActivityPiece.piecePriceQuantity.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                22.0F
            )
            ActivityPiece.visualiserPiece.text = getString(R.string.Click_court_voir) + " " +
                    posclavier + " - " +
                    getString(R.string.Click_long_voir_l_article
                    )
            // For every type but INVENTAIRE, the customer or supplier field reads "[code] name",
            // or stays empty with a hint when the piece has no code. The long-click handler below
            // parses the code back out of the brackets.
            if (it.type != "INVENTAIRE") {
                ActivityPiece.pieceTitreInfoInventaire.visibility = View.GONE
                ActivityPiece.pieceInfoInventaire.visibility = View.GONE
                ActivityPiece.pieceInfoInventaire.setText("")
                ActivityPiece.pieceCustomerLabel.visibility = View.VISIBLE
                ActivityPiece.pieceCustomer.visibility = View.VISIBLE
                ActivityPiece.pieceCustomer.text = if (it.code
                        != ""
                ) "[" + it.code + "] " + it.name else ""
                ActivityPiece.pieceCustomer.hint = getString(R.string.Cliquez_pour_choisir_un) + " " +
                        getString(
                            if (it.type == "COM.FOURNISSEUR" || it.type == "COM.FOULIVR") R.string.fournisseur
                            else R.string.client
                        )
            } else {
                // For INVENTAIRE the piece name goes into the editable info field instead of a
                // customer. The code is set directly on the entity to inventoryCode, or to "INV"
                // when that parameter is empty; this assignment does not go through updatePiece.
                ActivityPiece.pieceCustomer.text = if (it.name != ""
                ) it.name else ""
                if (ActivityPiece.pieceCustomer.text == "") ActivityPiece.pieceInfoInventaire.setText(
                    "") else ActivityPiece.pieceInfoInventaire.setText(
                    ActivityPiece.pieceCustomer.text)
                it.code = if (_params.inventoryCode == "") "INV" else _params.inventoryCode
                ActivityPiece.pieceTitreInfoInventaire.visibility = View.VISIBLE
                ActivityPiece.pieceInfoInventaire.visibility = View.VISIBLE
                ActivityPiece.pieceCustomerLabel.visibility = View.GONE
                ActivityPiece.pieceCustomer.visibility = View.GONE
            }
            ActivityPiece.pieceStockLabel.text = getString(R.string.Stock)
            inhibeleclavier()
       }
        // Holds the piece selected when onCreate runs. The click and long-click handlers below
        // read the type from this captured object, not from the LiveData.
        val currentPiece = _mainViewModel.piece.selectedPiece.value!!
		// True only for a MOUVEMENT when pieceMouvementSellPrice is off; it then keeps the
		// layout's HT labels in the check below.
		val dontDisplayPrices = if (currentPiece.type == "MOUVEMENT" && !_params.pieceMouvementSellPrice) true else false
        // Opened from the echeance screen: the extras give the piece type filter, code, date,
        // location and device number, and the piece is fetched from the web service.
        if (_from == "echeance") {
            val filtre = intent.extras?.getString("type")
            var code = intent.extras?.getString("code")
            val date = intent.extras?.getString("date")
            val idWinpda = intent.extras?.getLong("pos_id")!!
            val emplac = intent.extras?.getString("pos_alm").toString()
            val numpda = intent.extras?.getString("NumPda").toString()
            if (code != "") {
                // A leading "R" is removed, so a code "R123" is sent as "123"; an R anywhere else
                // in the code is kept.
                if (code!!.indexOf("R") == 0) code = code.substring(1)
            }

            // The load happens only when type, code and date are all non-empty. Otherwise the
            // piece already selected in the view model is edited as it is.
            if (filtre != "" && code != "" && date != "") {
                GlobalScope.launch(Dispatchers.Main) {
                    val title = _mainViewModel.getPieceTitreFromName(_mainViewModel.order.echeanceType.value!!) + " n°" + code.toString()
                    // chargecours stays true until loadPiece_WebService returns, so the index
                    // observer does not replace the "charge" title during the load. The plain
                    // title is set afterwards.
                    chargecours = true
                    this@PieceActivity.title = getString(R.string.charge) + " " + title
                    ActivityPiece.pieceEmplacement.text = ""
                    _mainViewModel.piece.loadPiece_WebService(code.toString(),date.toString(),filtre.toString(),emplac,0L,numpda)
                    chargecours = false
                    this@PieceActivity.title = title
                }
            }
        }
        // Labels switch to TTC unless the piece is a supplier order or inventory, prices are
        // hidden for movements, or pieceUsePriceHT is set; in those cases the layout labels stay.
        // refreshPrices reads the piecePriceHtLabel text to decide which price it shows.
        if (currentPiece.type != "COM.FOULIVR" && currentPiece.type != "COM.FOURNISSEUR"
            && currentPiece.type != "INVENTAIRE" && !dontDisplayPrices && !_params.pieceUsePriceHT
        ) {
            ActivityPiece.piecePriceHtLabel.text = getString(R.string.Prix_TTC)
            ActivityPiece.pieceTotalHtLabel.text = getString(R.string.Total_ligne_TTC)
        }

        // With pieceHideStockQuantity, both the stock value and its label are removed from the
        // layout for as long as this screen lives.
        if (_params.pieceHideStockQuantity) {
            ActivityPiece.pieceStock.visibility = View.GONE
            ActivityPiece.pieceStockLabel.visibility = View.GONE
        }
        // Supplier order types label the header field Fournisseur, all others Client.
        ActivityPiece.pieceCustomerLabel.text =
            getString(if (currentPiece.type == "COM.FOURNISSEUR" || currentPiece.type == "COM.FOULIVR") R.string.Fournisseur else R.string.Client)

        // Observer le résultat de la visualisation du Csv
        _mainViewModel.piece.visuCsv.observe(this) {
            if (activeVisuCsv && it != "") {
                activeVisuCsv = false
                val intentcsv = Intent(this, PieceViewerCsv::class.java)
                val pos = it.indexOf("\u00a4")
                val csvname = it.substring(0, pos)
                val csvData = it.substring(pos + 1, it.length)
                intentcsv.putExtra("csv_name", csvname)
                intentcsv.putExtra("csv", csvData)
                intentcsv.putExtra("openedBy", "piece")
                intentcsv.putExtra("pieceType", _mainViewModel.piece.selectedPiece.value!!.type)
                startActivity(intentcsv)
            }
        }
        // Observer le résultat de la visualisation du Pdf
        _mainViewModel.piece.visuPdf.observe(this) {
            // Same one-shot pattern for the PDF viewer. The value holds ";"-separated fields,
            // passed in order as pdf_name, numPdf, datePdf and typePdf; for "p;12;d;3" the number
            // is "12" and the type "3".
            if (activeVisuPdf && it != "") {
                activeVisuPdf = false
                val pdf_rec = it.split(";")
                val intentpdf = Intent(this, PieceViewerPdf::class.java)
                intentpdf.putExtra("pdf_name", pdf_rec[0])
                intentpdf.putExtra("numPdf", pdf_rec[1])
                intentpdf.putExtra("datePdf", pdf_rec[2])
                intentpdf.putExtra("typePdf", pdf_rec[3])
                startActivity(intentpdf)
            }
        }
        // Observer les infos création d'article
        _mainViewModel.piece.createProduct.observe(this) {
            // A non-empty product code while activeCreateProduct is set opens PieceCreateProduct
            // for that code. The flag is cleared after startActivity.
            if (activeCreateProduct && it != "") {
                val intentproduit = Intent(this, PieceCreateProduct::class.java)
                intentproduit.putExtra("openedBy", "piece")
                intentproduit.putExtra("productCode", it)
                startActivity(intentproduit)
                activeCreateProduct = false
            }
        }
        // Observer les infos après création d'article
        _mainViewModel.piece.afterCreateProduct.observe(this) {
            // The code of the product just created is written into the barcode field and processed
            // by traiteScanCode exactly like a scan.
            if ((activeAfterCreateProduct) && (it != "")) {
                ActivityPiece.pieceBarreCode.setText(it)
                traiteScanCode()
                activeAfterCreateProduct = false
            }
        }

        // Observer le produit sélectionné (next previous)
        _mainViewModel.piece.selectedProductIndex.observe(this) {
            // Runs on every new selectedProductIndex value and redraws the current line, the
            // navigation buttons, prices, counter and menu. The index is used directly with
            // p.lines, so it must lie in 0..lines.size-1 whenever lines exist.
            val p = _mainViewModel.piece.selectedPiece.value!!
            // One-based position shown in the counter: with 5 lines and index 2 it is 3, with no
            // lines it is 0. It also drives the buttons: previous is enabled above 1 and next
            // below lines.size. At 3 of 5 both are on; at 5 of 5 only previous is.
            val maxIndex = if (p.lines.size > 0) it + 1 else 0

            // For a piece loaded from MG, outside a web-service load, the title becomes the type
            // title plus " n°" and the id. This happens only when the title is empty or has no
            // "n°" yet, so a number already shown is kept.
            if (!chargecours && _mainViewModel.piece.isLoadedFromMg) {
                if ((this.title.length ==0) || (this.title.indexOf("n°") ==-1))
                    this.title = _mainViewModel.getPieceTitreFromName(p.type) + " n°" + p.id
            }
            // Afficher les informations du produit
            if (p.lines.size > 0) {
                ActivityPiece.pieceProductCode.text = p.lines[it].code
                ActivityPiece.pieceProductDescription.text = p.lines[it].designation
                // Quantity shown with pieceDecimalQuantity decimals and a dot: 3.5 with 2 decimals
                // gives "3.50". The replace turns a locale comma into a dot.
                ActivityPiece.piecePriceQuantity.text = String.format("%." + _params.pieceDecimalQuantity + "f", p.lines[it].quantity).replace(",", ".")
                ActivityPiece.pieceLastProduct.isEnabled = (maxIndex > 1)
                ActivityPiece.pieceNextProduct.isEnabled = (maxIndex < p.lines.size)
                var hasEmplacement = false
                ActivityPiece.pieceEmplacement.text = ""
                // The location lookup runs only for types whose COL_LIEN_PIECE entry is 0, when
                // locations are shown and at least one location column is set. A type missing from
                // COL_LIEN_PIECE (INVENTAIRE, 9) counts as 0.
                if (((COL_LIEN_PIECE.getOrElse(typePiece) { 0 } == 0)) && (_params.pieceVoirEmplacement) && ((_params.emplacementLocation > 0) || (_params.emplacement2Location > 0))) {
                    // Asks the order service for the line's location with "GET", the product code
                    // and the piece id. A non-empty answer updates the location text through
                    // updatePieceEmplacement. With TTC display it also rewrites the unit price
                    // from priceTTC with priceDecimals decimals, showing 0 for a zero or negative
                    // price.
                    GlobalScope.launch(Dispatchers.Main) {
                        val emplac = _mainViewModel.order.loadEmplacementPrice("GET",p.lines[it].code, p.id)
                        if (emplac != "") {
                            updatePieceEmplacement(p, it)
                            if (!(p.type == "MOUVEMENT" && !_params.pieceMouvementSellPrice) && !_params.pieceUsePriceHT) {
                                // Affichage utilisant le prix TTC, donc mettre à jour la ligne Price HT
                                var prc = p.lines[it].priceTTC
                                if (prc > 0.0) {
                                    ActivityPiece.piecePriceHt.text = String.format("%." + _params.priceDecimals + "f", prc).replace(",", ".")
                                } else {
                                    ActivityPiece.piecePriceHt.text = String.format("%." + _params.priceDecimals + "f", 0.0).replace(",", ".")
                                }
                            }

                        }
                    }
                }
                // Types with a positive COL_LIEN_PIECE entry show the line's links instead of
                // locations. Each link adds a line with its type, code, name and quantity over
                // stock quantity, then a line with its reference. The whole text replaces the
                // location field, and no links clears it.
                if (COL_LIEN_PIECE.getOrElse(typePiece) { 0 } > 0){
                    GlobalScope.launch(Dispatchers.Main) {
                        hasEmplacement = true
                        // Seconde unité (Q.Unit2) : stock et cumul convertis, titre lu par la saisie de quantité
                        updateLineDisplay(p, it, Ref.BooleanRef())
                        // Afficher les liaisons de cet article
                        val LiaisonsA = _mainViewModel.order.loadLiaisons("GET",p.lines[it].code, p.lines[it].id!!,p.lines[it].numLigneOrigine)
                        if (LiaisonsA.count() > 0) {
                            var txttotal = ""
                            LiaisonsA.forEach  {
                                txttotal += "\r\n" + "Li??: " + it.type + " " + it.code + " - " + it.nom + " quantit??: "+String.format("%." + _params.pieceDecimalQuantity + "f", it.quantite).replace(",", ".")
                                txttotal += " / "+String.format("%." + _params.pieceDecimalQuantity + "f",  it.qteStock).replace(",", ".")
                                txttotal += "\r\n>\u00a0"+it.ref
                            }
                            ActivityPiece.pieceEmplacement.text = txttotal
                        } else {
                            ActivityPiece.pieceEmplacement.text = ""
                        }
                    }
                }
                // Affiche le stock seulement s'il n'y a pas d'emplacement
                if (!hasEmplacement) {
                    // Supplier orders show stock and ordered quantity on two lines at 17 dip.
                    // Other types show the stock alone at 24 dip, which restores the size after a
                    // supplier order.
                    if (p.type == "COM.FOULIVR" || p.type == "COM.FOURNISSEUR") {
                        ActivityPiece.pieceStockLabel.text = getString(R.string.Q_Stk_Q_Comm)
                        ActivityPiece.pieceStock.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F)
                        ActivityPiece.pieceStock.text =
                            p.lines[it].stock + "\r\n" + p.lines[it].stockOrdered
                    } else {
                        ActivityPiece.pieceStockLabel.text = getString(R.string.Stock)
                        ActivityPiece.pieceStock.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0F)
                        ActivityPiece.pieceStock.text = p.lines[it].stock
                    }
                    // The cumulative area gets back its default title and the piece's HT total
                    // with two decimals.
                    ActivityPiece.titreTotalHt.text = getString(R.string.total_ht)
                    ActivityPiece.pieceCumulHt.text = java.lang.String.format(
                        "%.2f",
                        p.totalHT
                    ).replace(",", ".")
                }
            } else {
                // An empty piece clears every line field and disables both navigation buttons; the
                // counter then reads 0 of 0.
                ActivityPiece.pieceProductCode.text = ""
                ActivityPiece.pieceProductDescription.text = ""
                ActivityPiece.pieceEmplacement.text = ""
                ActivityPiece.piecePriceQuantity.text = ""
                ActivityPiece.pieceStock.text = ""
                ActivityPiece.pieceLastProduct.isEnabled = false
                ActivityPiece.pieceNextProduct.isEnabled = false
                ActivityPiece.pieceStock.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0F)
                ActivityPiece.titreTotalHt.text = getString(R.string.total_ht)
                ActivityPiece.pieceStockLabel.text = getString(R.string.Stock)
            }
            // Without the toggle argument, refreshPrices only recomputes unit price, line total
            // and piece totals for the current index.
            refreshPrices()
            //  Afficher l'indicateur de progression des lignes de prix
            ActivityPiece.productIndicatorPiece.text = getString(
                R.string.piece_product_indicator,
                maxIndex,
                p.lines.size
            )
            // Rebuilding the menu makes onPrepareOptionsMenu re-evaluate visibility against the
            // new line count and modified state.
            invalidateOptionsMenu()     //Recreer le menu
            inhibeleclavier()
        }

        // Modifier le client de la pièce
        ActivityPiece.pieceCustomer.setOnLongClickListener {
            // Long press opens the customer or supplier card. The code is the text between the
            // first "[" and the following "]", so "[C01] Name" gives "C01". Suppliers are selected
            // in the view model before SupplierShowActivity starts; customers receive the code as
            // an extra. A field without "[" opens nothing.
            val text = ActivityPiece.pieceCustomer.text
            if (text.indexOf("[") > -1) {
                val start: Int = text.indexOf("[") + 1
                val rest: String =
                    ActivityPiece.pieceCustomer.text.subSequence(
                        start, ActivityPiece.pieceCustomer.text.length
                    ).toString()
                val code: String = rest.substring(0, rest.indexOf("]"))
                when (currentPiece.type) {
                    "COM.FOULIVR", "COM.FOURNISSEUR" -> {
                        _mainViewModel.suppliers.select(code)
                        startActivity(Intent(this, SupplierShowActivity::class.java))
                    }
                    else -> {
                        val intent =
                            Intent(this, CustomerShowActivity::class.java)
                        intent.putExtra("code", code)
                        startActivity(intent)
                    }
                }
            }
            inhibeleclavier()
            true
        }
        // Opens the supplier list for supplier order types and the customer list otherwise, tagged
        // openedBy "piece". The type is read from currentPiece.
        ActivityPiece.pieceCustomer.setOnClickListener {
            val intent = Intent(
                this,
                when (currentPiece.type) {
                    "COM.FOULIVR", "COM.FOURNISSEUR" ->
                        SupplierListActivity::class.java
                    else ->
                        CustomerListActivity::class.java
                }
            )
            intent.putExtra("openedBy", "piece")
            startActivity(intent)
            inhibeleclavier()
        }

        // Liste des articles
        ActivityPiece.pieceProductCode.setOnLongClickListener {
            // Long press opens the product list with the current product code as RefGrille; the
            // plain click below sends an empty RefGrille.
            val intent = Intent(this, ProductListActivity::class.java)
            intent.putExtra("openedBy", "piece")
            intent.putExtra("supplierCode", "")
            intent.putExtra("RefGrille", ActivityPiece.pieceProductCode.text.toString().trim())
            startActivity(intent)
            inhibeleclavier()
            true
        }
        ActivityPiece.pieceProductCode.setOnClickListener {
            val intent = Intent(this, ProductListActivity::class.java)
            intent.putExtra("openedBy", "piece")
            // The piece code is passed as supplierCode only for supplier orders with
            // product_Sort_By_Supplier set and a non-empty code. Every other case sends an empty
            // supplierCode.
            if ((currentPiece.type == "COM.FOULIVR" || currentPiece.type == "COM.FOURNISSEUR") && _params.product_Sort_By_Supplier) {
                if (_mainViewModel.piece.selectedPiece.value!!.code != "") {
                    intent.putExtra(
                        "supplierCode",
                        _mainViewModel.piece.selectedPiece.value!!.code
                    )
                } else {
                    intent.putExtra("supplierCode", "")
                }
            } else {
                intent.putExtra("supplierCode", "")
            }
            intent.putExtra("RefGrille", "")
            startActivity(intent)
            inhibeleclavier()
        }

        // Navigation ligne précédente
        ActivityPiece.pieceLastProduct.setOnClickListener {
            // Navigation only moves selectedProductIndex in the view model; the index observer
            // above redraws the line.
            _mainViewModel.piece.selectLastProduct()
        }

        // Navigation ligne suivante
        ActivityPiece.pieceNextProduct.setOnClickListener {
            _mainViewModel.piece.selectNextProduct()
        }

        // Décompte de la quantité en cours
        ActivityPiece.pieceDecreasePreparedQuantity.setOnClickListener {
            // Both step buttons act only while a quantity is shown, that is when the piece has a
            // current line. The view model then changes the current line's quantity.
            val text = ActivityPiece.piecePriceQuantity.text.toString()
            if (text != "") {
                _mainViewModel.piece.getCurrentLine()
                _mainViewModel.piece.decrementQuantity()
            }
        }

        // Incrémentation de la quantité en cours
        ActivityPiece.pieceIncreasePreparedQuantity.setOnClickListener {
            val text = ActivityPiece.piecePriceQuantity.text.toString()
            if (text != "") {
                _mainViewModel.piece.getCurrentLine()
                _mainViewModel.piece.incrementQuantity()
            }
        }

        // Afficher les prix de l'article
        ActivityPiece.piecePriceHtLabel.setOnClickListener {
            // Tapping either price label swaps the HT and TTC captions and redraws the amounts
            // with the matching price.
            refreshPrices(true)
        }
        ActivityPiece.pieceTotalHtLabel.setOnClickListener {
            refreshPrices(true)
        }

        // Ouvre le règlement de la pièce depuis le total ttc
        ActivityPiece.pieceCumulTtc.setOnClickListener {
            // Settlement opens only when a TTC total is shown and the type is FACTURE, AVOIR,
            // TICKET or one of the two supplier order types.
            val piece = _mainViewModel.piece.selectedPiece.value!!
            if (ActivityPiece.pieceCumulTtc.text != "" && (((piece.type == "FACTURE")
                      || ((piece.type == "COM.FOURNISSEUR") || (piece.type == "COM.FOULIVR"))
                      || ((piece.type == "AVOIR")) || (piece.type == "TICKET"))))
            {
                startActivity(
                    Intent(
                        this,
                        PieceReglementActivity::class.java
                    )
                )
                inhibeleclavier()
            }
        }


        // The price dialog opens only when piece_modif_tarif allows tariff changes.
        ActivityPiece.piecePriceHt.setOnClickListener {
            if (_params.piece_modif_tarif) {
                showPricesForm()
            }
        }


        // Ouvre la saisie de la seconde quantité quand le total affiche une conversion
        ActivityPiece.pieceCumulHt.setOnClickListener {
            // titreTotalHt differs from total_ht only while the line shows a second-unit
            // conversion. The click then opens the quantity dialog with focus on the converted
            // quantity.
            if (ActivityPiece.titreTotalHt.text !=  getString(R.string.total_ht)) {
                appelquantity2 = true
                ActivityPiece.piecePriceQuantity.callOnClick()
            }
        }

        // Modifie la quantité en cours
        ActivityPiece.piecePriceQuantity.setOnClickListener {
            // Opens the quantity dialog for the current line; nothing opens when no quantity is
            // shown. Typed values reach the line while typing through the two watchers. So Annuler
            // writes back the quantity read at opening, and Ok only closes.
            if (ActivityPiece.piecePriceQuantity.text.toString() != "")
            {
                // A new binding per opening, so the listeners and watchers below attach to fresh
                // views and none from a previous dialog remain.
                PieceQuantitySelector = PieceQuantitySelectorBinding
                    .inflate(this.layoutInflater)
                if (_params.mode_monochrome) {
                    PieceQuantitySelector.pieceQuantityView.setBackgroundColor(
                        ContextCompat.getColor(
                        this,
                        R.color.Fond_Piece_Mono
                        )
                    )
                    PieceQuantitySelector.pieceQuantityRemove.setBackgroundColor(
                        ContextCompat.getColor(
                            PieceQuantitySelector.root.context,
                            R.color.Affiche_Font_Gris_Fonce
                        )
                    )
                    PieceQuantitySelector.pieceQuantityRemove2.setBackgroundColor(
                        ContextCompat.getColor(
                            PieceQuantitySelector.root.context,
                            R.color.Affiche_Font_Gris_Fonce
                        )
                    )
                    PieceQuantitySelector.pieceQuantityAdd.setBackgroundColor(
                        ContextCompat.getColor(
                            PieceQuantitySelector.root.context,
                            R.color.Affiche_Font_Gris_Fonce
                        )
                    )
                    PieceQuantitySelector.pieceQuantityAdd2.setBackgroundColor(
                        ContextCompat.getColor(
                            PieceQuantitySelector.root.context,
                            R.color.Affiche_Font_Gris_Fonce
                        )
                    )
                    PieceQuantitySelector.labelQuantity2.setBackgroundColor(
                        ContextCompat.getColor(
                            PieceQuantitySelector.root.context,
                            R.color.Affiche_Font_Gris
                        )
                    )
                } else {
                        PieceQuantitySelector.pieceQuantityView.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.Affiche_Font_Ambre_Clair
                    )
                    )
                    PieceQuantitySelector.pieceQuantityRemove.setBackgroundColor(
                        ContextCompat.getColor(
                                PieceQuantitySelector.root.context,
                            R.color.Affiche_Bouton_Moins
                    )
                    )
                    PieceQuantitySelector.pieceQuantityRemove2.setBackgroundColor(
                        ContextCompat.getColor(
                            PieceQuantitySelector.root.context,
                            R.color.Affiche_Bouton_Moins
                        )
                    )
                        PieceQuantitySelector.pieceQuantityAdd.setBackgroundColor(
                        ContextCompat.getColor(
                                PieceQuantitySelector.root.context,
                            R.color.Affiche_Bouton_Plus
                    )
                    )
                        PieceQuantitySelector.pieceQuantityAdd2.setBackgroundColor(
                        ContextCompat.getColor(
                                PieceQuantitySelector.root.context,
                            R.color.Affiche_Bouton_Plus
                    )
                    )
                        PieceQuantitySelector.labelQuantity2.setBackgroundColor(
                        ContextCompat.getColor(
                                PieceQuantitySelector.root.context,
                            R.color.Affiche_Font_Ambre
                    )
                    )
                }
                val draghand = Ref.BooleanRef()
                var action = ""
                var num = ""
                var result : Double = 0.0
                // The conversion is read from titreTotalHt, expected as "<title>: <op> <factor>".
                // For "U2: * 6" the colon is at index 2, the operator is the character two places
                // after it ("*") and the factor starts four places after it ("6").
                if (ActivityPiece.titreTotalHt.text != "Total HT")
                {
                    val txt = ActivityPiece.titreTotalHt.text
                    val posst = txt.indexOf(":")
                    action =
                        ActivityPiece.titreTotalHt.text.subSequence(posst+2, posst + 3).toString()
                    val rest =
                        ActivityPiece.titreTotalHt.text.subSequence(posst+4, ActivityPiece.titreTotalHt.text.length).toString()
                    num = rest
                    // The second quantity row appears only for "/" or "*" with a positive factor.
                    // Anything else clears both values, so the dialog behaves as a single-quantity
                    // one.
                    if (((action == "/") || (action == "*")) && (num != "") && (num.toDouble() > 0.0)) {
                        PieceQuantitySelector.pieceQuantity2.visibility = View.VISIBLE
                        PieceQuantitySelector.pieceQuantityAdd2.visibility = View.VISIBLE
                        PieceQuantitySelector.pieceQuantityRemove2.visibility = View.VISIBLE
                        PieceQuantitySelector.labelQuantity2.visibility = View.VISIBLE
                        PieceQuantitySelector.labelQuantity2.text = ActivityPiece.titreTotalHt.text
                    } else {
                        action = ""
                        num = ""
                    }
                }
                // Without a conversion the second row is hidden and appelquantity2 is cleared, so
                // focus goes to the first field.
                if (num == "") {
                    appelquantity2 = false
                    PieceQuantitySelector.pieceQuantity2.visibility = View.GONE
                    PieceQuantitySelector.pieceQuantityAdd2.visibility = View.GONE
                    PieceQuantitySelector.pieceQuantityRemove2.visibility = View.GONE
                    PieceQuantitySelector.labelQuantity2.visibility = View.GONE
                }

                // Quantity of the current line before any edit, kept for Annuler; null when there
                // is no current line.
                val originalQuantity =
                    _mainViewModel.piece.getCurrentLine()?.quantity
                // Decimal input is allowed only when pieceDecimalQuantity is above 0; both fields
                // accept a sign.
                if (_params.pieceDecimalQuantity > 0) {
                    PieceQuantitySelector.pieceQuantity.inputType = InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL + InputType.TYPE_NUMBER_FLAG_SIGNED
                    PieceQuantitySelector.pieceQuantity2.inputType = InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL + InputType.TYPE_NUMBER_FLAG_SIGNED
                } else {
                    PieceQuantitySelector.pieceQuantity.inputType = InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_SIGNED
                    PieceQuantitySelector.pieceQuantity2.inputType = InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_SIGNED
                }
                val builder =
                    AlertDialog.Builder(this, R.style.AlertStyle)
                builder.setTitle(getString(R.string.ajuster_la_quantite))
                builder.setView(PieceQuantitySelector.getRoot())
                // Annuler restores the quantity read at opening, since the watchers have already
                // written the typed value into the line.
                builder.setNegativeButton(getString(R.string.Annuler)) { _, _ ->
                    // Annuler
                    if (originalQuantity != null) {
                        _mainViewModel.piece.setQuantity(originalQuantity)
                    }
                    _mainViewModel.closeTextEditor2()
                    PieceQuantitySelector.pieceQuantity.inputType = InputType.TYPE_NULL
                }
                // Ok keeps what the watchers wrote; it only closes the editor state, the dialog
                // and the keyboard.
                builder.setPositiveButton("Ok") { dialog, _ ->
                    // Save quantity
                    _mainViewModel.closeTextEditor2()
                    dialog.cancel()
                    hideKeyboard(PieceQuantitySelector.pieceQuantity)
                    PieceQuantitySelector.pieceQuantity.inputType = InputType.TYPE_NULL
                }
                val dialog: AlertDialog = builder.create()
                // Filled before the watchers are attached, so this initial text and the converted
                // value below are not taken as user input.
                PieceQuantitySelector.pieceQuantity.setText(java.lang.String.format(
                    "%." + _params.pieceDecimalQuantity + "f",
                    originalQuantity
                ).replace(
                    ",",
                    "."
                ))
                // Converted value for the second field. With quantity 12 and "/" 6 it is 2; with
                // "*" 6 it is 72. Both are formatted with pieceDecimalQuantity decimals.
                if (num != "") {
                    var holdquant = PieceQuantitySelector.pieceQuantity.text.toString()
                    result = if (action == "/") {
                        holdquant.toDouble() / num.toDouble()
                    } else {
                        holdquant.toDouble() * num.toDouble()
                    }
                    PieceQuantitySelector.pieceQuantity2.setText(java.lang.String.format(
                        "%." + _params.pieceDecimalQuantity + "f",
                        result
                    ).replace(
                        ",",
                        "."
                    ))
                }
                // Focus and full selection go to the field the caller asked for, so the first
                // keystroke replaces the whole value.
                if (appelquantity2) {
                    PieceQuantitySelector.pieceQuantity2.setSelectAllOnFocus(true)
                    PieceQuantitySelector.pieceQuantity2.selectAll()
                    PieceQuantitySelector.pieceQuantity2.requestFocus()
                } else {
                    PieceQuantitySelector.pieceQuantity.setSelectAllOnFocus(true)
                    PieceQuantitySelector.pieceQuantity.selectAll()
                    PieceQuantitySelector.pieceQuantity.requestFocus()
                }
                // Enter on key-up closes the dialog through cancel(), which does not run the
                // Annuler handler. The typed quantity is therefore kept, as with Ok.
                PieceQuantitySelector.pieceQuantity.setOnKeyListener(object : View.OnKeyListener {
                    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                        if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                            _mainViewModel.closeTextEditor2()
                            dialog.cancel()
                            return true
                        }
                        return false
                    }
                })
                PieceQuantitySelector.pieceQuantity2.setOnKeyListener(object : View.OnKeyListener {
                    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                        if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                            _mainViewModel.closeTextEditor2()
                            dialog.cancel()
                            return true
                        }
                        return false
                    }
                })
                // Saisie contrôlée des deux quantités : chacune enregistre la quantité de la ligne et
                // convertit l'autre champ (action, num) ; draghand empêche le rebond entre les deux.
                val coef = Ref.ObjectRef<String>().apply { element = num }
                val signe = Ref.ObjectRef<String>().apply { element = action }
                val qteloc = Ref.DoubleRef()
                PieceQuantitySelector.pieceQuantity.addTextChangedListener(PieceQuantity2Watcher(draghand, this, coef, signe, qteloc, PieceQuantitySelector))
                PieceQuantitySelector.pieceQuantity2.addTextChangedListener(PieceQuantityWatcher(draghand, this, coef, signe, qteloc, PieceQuantitySelector))

                PieceQuantitySelector.pieceQuantity.setOnClickListener {
                    PieceQuantitySelector.pieceQuantity.isCursorVisible = true
                    PieceQuantitySelector.pieceQuantity.requestFocus()
                }
                PieceQuantitySelector.pieceQuantity2.setOnClickListener {
                    PieceQuantitySelector.pieceQuantity2.isCursorVisible = true
                    PieceQuantitySelector.pieceQuantity2.requestFocus()
                }
                // Ajuste la quantité en cours
                PieceQuantitySelector.pieceQuantityAdd.setOnClickListener {
                    // The + and - buttons of the first field step the line quantity in the view
                    // model. They then write the quantity of the line object fetched before the
                    // step back into the field, which passes through its watcher, and reselect it.
                    val originalQuantity= _mainViewModel.piece.getCurrentLine()
                    _mainViewModel.piece.incrementQuantity()
                    PieceQuantitySelector.pieceQuantity.setText(java.lang.String.format(
                        "%." + _params.pieceDecimalQuantity + "f",
                        originalQuantity?.quantity
                    ).replace(
                        ",",
                        "."
                    ))
                    PieceQuantitySelector.pieceQuantity.setSelectAllOnFocus(true)
                    PieceQuantitySelector.pieceQuantity.selectAll()
                    PieceQuantitySelector.pieceQuantity.requestFocus()
                }
                // The second field's + and - buttons step the converted value by one whole unit
                // and write it back, which triggers that field's watcher.
                PieceQuantitySelector.pieceQuantityAdd2.setOnClickListener {
                    var result = PieceQuantitySelector.pieceQuantity2.text.toString().toDouble()
                    result = result + 1
                    PieceQuantitySelector.pieceQuantity2.setText(java.lang.String.format(
                        "%." + _params.pieceDecimalQuantity + "f",
                        result
                    ).replace(
                        ",",
                        "."
                    ))
                    PieceQuantitySelector.pieceQuantity2.setSelectAllOnFocus(true)
                    PieceQuantitySelector.pieceQuantity2.selectAll()
                    PieceQuantitySelector.pieceQuantity2.requestFocus()
                }
                PieceQuantitySelector.pieceQuantityRemove.setOnClickListener {
                    val originalQuantity= _mainViewModel.piece.getCurrentLine()
                    _mainViewModel.piece.decrementQuantity()
                    PieceQuantitySelector.pieceQuantity.setText(java.lang.String.format(
                        "%." + _params.pieceDecimalQuantity + "f",
                        originalQuantity?.quantity
                    ).replace(
                        ",",
                        "."
                    ))
                    PieceQuantitySelector.pieceQuantity.setSelectAllOnFocus(true)
                    PieceQuantitySelector.pieceQuantity.selectAll()
                    PieceQuantitySelector.pieceQuantity.requestFocus()
                }
                PieceQuantitySelector.pieceQuantityRemove2.setOnClickListener {
                    var result = PieceQuantitySelector.pieceQuantity2.text.toString().toDouble()
                    result = result - 1
                    PieceQuantitySelector.pieceQuantity2.setText(java.lang.String.format(
                        "%." + _params.pieceDecimalQuantity + "f",
                        result
                    ).replace(
                        ",",
                        "."
                    ))
                    PieceQuantitySelector.pieceQuantity2.setSelectAllOnFocus(true)
                    PieceQuantitySelector.pieceQuantity2.selectAll()
                    PieceQuantitySelector.pieceQuantity2.requestFocus()
                }
                // Afficher la boîte de dialogue
                dialog.show()

                // openTextEditor pairs with the closeTextEditor2 calls in Annuler, Ok and Enter.
                // The keyboard is requested after show(), once the field belongs to the dialog
                // window.
                _mainViewModel.openTextEditor()
                if (appelquantity2) {
                    PieceQuantitySelector.pieceQuantity2.setSelectAllOnFocus(true)
                    PieceQuantitySelector.pieceQuantity2.selectAll()
                    showKeyboard(PieceQuantitySelector.pieceQuantity2)
                    PieceQuantitySelector.pieceQuantity2.requestFocus()
                } else {
                    PieceQuantitySelector.pieceQuantity.setSelectAllOnFocus(true)
                    PieceQuantitySelector.pieceQuantity.selectAll()
                    showKeyboard(PieceQuantitySelector.pieceQuantity)
                    PieceQuantitySelector.pieceQuantity.requestFocus()
                }
                // Cleared so that the next plain tap on the quantity opens on the first field.
                appelquantity2 = false
            }
        }

        // A tap on the location, like a long press on the description below, opens the current
        // product's card. Both do nothing while no product code is shown.
        ActivityPiece.pieceEmplacement.setOnClickListener {
            if (ActivityPiece.pieceProductCode.text != "") {
                _mainViewModel.product.select(ActivityPiece.pieceProductCode.text.toString())
                startActivity(
                    Intent(
                        this,
                        ProductShowActivity::class.java
                    )
                )
            }
        }

        ActivityPiece.pieceProductDescription.setOnLongClickListener {
            if (ActivityPiece.pieceProductCode.text != "") {
                _mainViewModel.product.select(ActivityPiece.pieceProductCode.text.toString())
                startActivity(
                    Intent(
                        this,
                        ProductShowActivity::class.java
                    )
                )
            }
            true
        }
        // A tap on the description opens the verification screen with the current title, and only
        // when the piece has lines.
        ActivityPiece.pieceProductDescription.setOnClickListener {
            var p = _mainViewModel.piece.selectedPiece.value!!
            if (p.lines.size > 0) {
                val intent = Intent(this, PieceVerifyActivity::class.java)
                intent.putExtra("title", this.title.toString())
                startActivity(intent)
            }
        }

        // The info field uses its input type as an on/off state.
        // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD means editing with the keyboard shown; TYPE_NULL
        // means read-only, with focus sent back to the barcode field. Each tap switches between
        // the two.
        ActivityPiece.pieceInfoInventaire.setOnClickListener {
            if (ActivityPiece.pieceInfoInventaire.inputType ==
                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            ) {
                ActivityPiece.pieceInfoInventaire.inputType = InputType.TYPE_NULL
                hideKeyboard(ActivityPiece.pieceInfoInventaire)
                ActivityPiece.pieceBarreCode.requestFocus()
            } else {
                ActivityPiece.pieceInfoInventaire.inputType =
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                showKeyboard(ActivityPiece.pieceInfoInventaire)
                ActivityPiece.pieceInfoInventaire.isCursorVisible = false
                ActivityPiece.pieceInfoInventaire.isCursorVisible = true
                ActivityPiece.pieceInfoInventaire.requestFocus()
                ActivityPiece.pieceInfoInventaire.isCursorVisible = true
            }
        }
        // Leaving the field stores its text as the piece name through changePieceInfo, as Enter
        // does below.
        ActivityPiece.pieceInfoInventaire.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    changePieceInfo()
                }
            }

        // Valide le code inventaire avec la touche Entrée
        ActivityPiece.pieceInfoInventaire.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                // If the event is a key-up event on the "enter" button
                if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    changePieceInfo()
                    return true
                }
                // Any other key keeps focus on the info field and lets the field handle the key
                // itself.
                ActivityPiece.pieceInfoInventaire.requestFocus()
                return false
            }
        })

        ActivityPiece.scanButtonPiece.setOnClickListener(ScanClickListener(this))
        // Ouvre le clavier du code barre en appui long
        ActivityPiece.pieceBarreCode.setOnLongClickListener {
            // Long press toggles manual barcode entry. From TYPE_NULL it opens a numeric keyboard
            // when keyboard_code_barre is 0 and a text keyboard otherwise. A second long press
            // returns to TYPE_NULL and hides it. The quantity field is set to TYPE_NULL first in
            // both cases.
            ActivityPiece.piecePriceQuantity.inputType = InputType.TYPE_NULL
            if (ActivityPiece.pieceBarreCode.inputType == InputType.TYPE_NULL) {
                if(_params.keyboard_code_barre==0)
                    ActivityPiece.pieceBarreCode.inputType=InputType.TYPE_CLASS_NUMBER
                else
                    ActivityPiece.pieceBarreCode.inputType =
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                showKeyboard(ActivityPiece.pieceBarreCode)
                ActivityPiece.pieceBarreCode.isCursorVisible = true
            } else {
                ActivityPiece.pieceBarreCode.inputType = InputType.TYPE_NULL
                ActivityPiece.pieceBarreCode.isCursorVisible = false
                hideKeyboard(ActivityPiece.pieceBarreCode)

            }
            true
        }

        // Valide le code barre avec la touche Entrée
        ActivityPiece.pieceBarreCode.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                // If the event is a key-up event on the "enter" button
                if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Enter hides the keyboard and processes the typed code exactly like a scanned
                    // one.
                    hideKeyboard(ActivityPiece.pieceBarreCode)
                    traiteScanCode()
                    return true
                }
                return false
            }
        })
    }



    override fun onResume() {
        super.onResume()

        // Coming back to this screen resets both entry fields and leaves an empty, focused barcode
        // field.
        inhibeleclavier()
    }


    /**
     * Change la quantité de l'article en cours
     */
    private fun setQtyFromDialog(d: Double?, view: PieceQuantitySelectorBinding,
                                 p1: DialogInterface, p2: Int ) {
        _mainViewModel.piece.setQuantity(d.toString().trim().toDouble())
        view.pieceQuantity.hideKeyboard()
        view.pieceQuantity.inputType = InputType.TYPE_NULL
    }

    /**
     * Stores the inventory info as the piece name. Text over 20 characters is cut to its first 20
     * and written back to the field; a 25-character entry keeps characters 1 to 20. The trimmed
     * text goes into piece.name and the hidden customer field and is saved through updatePiece,
     * then the field returns to read-only.
     */
    private fun changePieceInfo() {
        ActivityPiece.pieceBarreCode.isCursorVisible = false
        var infoPiece = ActivityPiece.pieceInfoInventaire.text.toString()

        // On limite le nombre de caractères à 20
        if(infoPiece.length > 20) {
            infoPiece = infoPiece.substring(0, 20)
            ActivityPiece.pieceInfoInventaire.setText(infoPiece)
        }

        // Met à jour la pièce
        val piece = _mainViewModel.piece.selectedPiece.value!!
        piece.name = infoPiece.trim()
        ActivityPiece.pieceCustomer.setText(infoPiece.trim())
        _mainViewModel.piece.updatePiece()

        // Inhibe la saisie du champ
        ActivityPiece.pieceInfoInventaire.inputType = InputType.TYPE_NULL

        ActivityPiece.pieceInfoInventaire.hideKeyboard()

        inhibeleclavier()

        ActivityPiece.pieceBarreCode.requestFocus()
    }

    /**
     * Adds one unit of the product matching the barcode field; an empty or blank field does
     * nothing. The code is copied into barrecode first because inhibeleclavier at the end clears
     * the field before the launched block runs on the main thread.
     */
    fun traiteScanCode() {

        if(ActivityPiece.pieceBarreCode.text.toString().trim() != "") {

            val barrecode = ActivityPiece.pieceBarreCode.text.toString()

            GlobalScope.launch(Dispatchers.Main) {
                val lineFound = _mainViewModel.piece.addLineFromBarreCode(
                    barrecode.toString(), 1.0, true
                )

                // A false result plays the not-found sound when one is configured and shows the
                // decoded code in a toast, plus an alert when pieceShowMsgBarreCodeNoFound is set.
                // Any other result plays the success sound when configured. Focus returns to the
                // barcode field in both cases.
                when (lineFound) {

                    false -> {

                        if(_params.piecePlaySoundBarrecodeNoFound > 0)
                            _mainViewModel.playSound(_params.piecePlaySoundBarrecodeNoFound)

                        val barcodeNoFound = _mainViewModel.piece.DecodeBarreCode(barrecode)

                        Toast
                            .makeText(
                                applicationContext,
                                getString(R.string.code_barre_inexistant) + " : " + barcodeNoFound,
                                Toast.LENGTH_LONG
                            )
                            .show()

                        if (_params.pieceShowMsgBarreCodeNoFound ) {
                            _mainViewModel.createAlert(
                                _me!!,
                                getString(R.string.code_barre_inexistant) + " : " + barcodeNoFound,
                                getString(R.string.aucun_article_trouve),
                                "OK")
                        }

                        ActivityPiece.pieceBarreCode.requestFocus()
                    }

                    else -> {

                        if(_params.playSoundImportSuccess > 0)
                            _mainViewModel.playSound(_params.playSoundImportSuccess)

                        ActivityPiece.pieceBarreCode.requestFocus()

                    }
                }
            }
            inhibeleclavier()
        }
    }

      //######## show prices form #######//
  private fun showPricesForm() {
    // Builds the price dialog for the current line, and nothing opens while no unit price is
    // shown. Preset prices come from the product loaded in the background. The spinner chooses
    // whether a typed price is also saved into the product. The Ok handling lives in
    // handlePriceDialogShow.
    if (ActivityPiece.piecePriceHt.text != "") {
      PiecePriceChange = PiecePriceChangeBinding.inflate(layoutInflater)
      val view = PiecePriceChange
      if (_params.mode_monochrome) {
        PiecePriceChange.piecePriceChange.setBackgroundColor(ContextCompat.getColor(this, R.color.Fond_Piece_Mono))
        PiecePriceChange.piecePrice1Label.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Font_Gris))
        PiecePriceChange.piecePrice2Label.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Font_Gris))
        PiecePriceChange.piecePrice3Label.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Font_Gris))
        PiecePriceChange.piecePrice4Label.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Font_Gris))
        PiecePriceChange.piecePrice5Label.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Font_Gris))
        PiecePriceChange.piecePrice6Label.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Font_Gris))
        PiecePriceChange.piecePriceEditLabel.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Font_Gris_Fonce))
      }
      else {
        PiecePriceChange.piecePriceChange.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Fond_Bleu_Clair))
        PiecePriceChange.piecePriceChange.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Fond_Rose_Clair))
        PiecePriceChange.piecePrice1Label.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Fond_Rose))
        PiecePriceChange.piecePrice2Label.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Fond_Rose))
        PiecePriceChange.piecePrice3Label.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Fond_Rose))
        PiecePriceChange.piecePrice4Label.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Fond_Rose))
        PiecePriceChange.piecePrice5Label.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Fond_Rose))
        PiecePriceChange.piecePrice6Label.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Fond_Rose))
        PiecePriceChange.piecePriceEditLabel.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Bouton_Rose))
      }
      val line = _mainViewModel.piece.currentLine
      val selectedItemColor = ContextCompat.getColor(this, R.color.mainColor)
      val inactiveColor = ContextCompat.getColor(this, R.color.error)
      val product = Ref.ObjectRef<ProductEntity?>()
      var usepa = false
      
      // usepa makes slot 6 the purchase price. With Kotlin precedence the test reads: (MOUVEMENT
      // and no sell price) or COM.FOURNISSEUR or COM.FOULIVR or INVENTAIRE.
      if (_mainViewModel.piece.selectedPiece.value!!.type == "MOUVEMENT"
        && !_params.pieceMouvementSellPrice || _mainViewModel.piece.selectedPiece.value!!.type == "COM.FOURNISSEUR" || _mainViewModel.piece.selectedPiece.value!!.type == "COM.FOULIVR" || _mainViewModel.piece.selectedPiece.value!!.type == "INVENTAIRE") {
        usepa = true
      }
      val builder: AlertDialog.Builder = AlertDialog.Builder(_me!!, R.style.AlertStyle)
      builder.setTitle(getString(R.string.ajuster_les_prix))
      builder.setView(PiecePriceChange.root)
      // Both buttons get null listeners here. Ok's behaviour comes from the listener that
      // handlePriceDialogShow puts on the shown dialog's button.
      builder.setNegativeButton(getString(R.string.Annuler), null)
      builder.setPositiveButton("Ok", null)
      val dialog = builder.create()
      
      dialog.setOnShowListener(PieceActivityOnShowListener(product, dialog, PiecePriceChange,
        Ref.ObjectRef<PieceLineEntity?>().apply { element = line }, this, Ref.BooleanRef().apply { element = usepa }))
      // Spinner positions 0 to 6 match the branches in handlePriceDialogShow. Position 0 applies
      // the price to this line only; 1 to 6 also store it as product price N. With usepa the last
      // entry is labelled as the purchase price.
      val spinnerArray = arrayOfNulls<ComboBoxItem>(7)
      spinnerArray[0] = ComboBoxItem("0", getString(R.string.juste_cette_fois))
      spinnerArray[1] = ComboBoxItem("1", getString(R.string.sauver_dans_prix) + " 1")
      spinnerArray[2] = ComboBoxItem("2", getString(R.string.sauver_dans_prix) + " 2")
      spinnerArray[3] = ComboBoxItem("3", getString(R.string.sauver_dans_prix) + " 3")
      spinnerArray[4] = ComboBoxItem("4", getString(R.string.sauver_dans_prix) + " 4")
      spinnerArray[5] = ComboBoxItem("5", getString(R.string.sauver_dans_prix) + " 5")
      spinnerArray[6] = ComboBoxItem("6", getString(R.string.sauver_dans_prix) + " 6")
      if (usepa)
        spinnerArray[6]?.text = getString(R.string.sauver_dans_prix) + " " + getString(R.string.d_achat)
      val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, spinnerArray)
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
      PiecePriceChange.pieceSavePrice.adapter = adapter
      // Highlights price 1 and its label, greys the other five, and copies price 1 into the edit
      // field.
      PiecePriceChange.piecePrice1Label.setOnClickListener {
        PiecePriceChange.piecePrice1.setTextColor(selectedItemColor)
        PiecePriceChange.piecePrice1Label.setTextColor(selectedItemColor)
        PiecePriceChange.piecePrice2.setTextColor(inactiveColor)
        PiecePriceChange.piecePrice2Label.setTextColor(inactiveColor)
        PiecePriceChange.piecePrice3.setTextColor(inactiveColor)
        PiecePriceChange.piecePrice3Label.setTextColor(inactiveColor)
        PiecePriceChange.piecePrice4.setTextColor(inactiveColor)
        PiecePriceChange.piecePrice4Label.setTextColor(inactiveColor)
        PiecePriceChange.piecePrice5.setTextColor(inactiveColor)
        PiecePriceChange.piecePrice5Label.setTextColor(inactiveColor)
        PiecePriceChange.piecePrice6.setTextColor(inactiveColor)
        PiecePriceChange.piecePrice6Label.setTextColor(inactiveColor)
        PiecePriceChange.piecePriceEdit.setText(PiecePriceChange.piecePrice1.text)
      }
      // Without a current line no product is loaded and the presets stay empty. Otherwise
      // getProductAll runs on the IO dispatcher, and its result goes into product, which the click
      // handlers and Ok share. A zero price 2 to 6 is shown blank.
      if (line != null) {
        GlobalScope.launch(Dispatchers.Main) {
          product.element = withContext(Dispatchers.IO) {
              _mainViewModel.getProductAll(line.code)
          }
          if (product.element != null) {
            PiecePriceChange.piecePrice1.text = "%.2f".format(product.element!!.pv1HT)
            PiecePriceChange.piecePrice2.text = if (product.element!!.pv2HT == 0.0) "" else "%.2f".format(product.element!!.pv2HT)
            PiecePriceChange.piecePrice3.text = if (product.element!!.pv3HT == 0.0) "" else "%.2f".format(product.element!!.pv3HT)
            PiecePriceChange.piecePrice4.text = if (product.element!!.pv4HT == 0.0) "" else "%.2f".format(product.element!!.pv4HT)
            PiecePriceChange.piecePrice5.text = if (product.element!!.pv5HT == 0.0) "" else "%.2f".format(product.element!!.pv5HT)
            PiecePriceChange.piecePrice6.text = if (product.element!!.pv6HT == 0.0) "" else "%.2f".format(product.element!!.pv6HT)
            // Initial highlight: price 1 when non-zero, else price 2 when non-zero, else price 1
            // is copied as it is. The colour then depends on the type: a FACTURE highlights price
            // 1, a COM.FOURNISSEUR greys it.
            if (product.element!!.pv1HT != 0.0) {
              PiecePriceChange.piecePrice1Label.callOnClick()
              if (_mainViewModel.piece.selectedPiece.value!!.type != "MOUVEMENT"
                && _mainViewModel.piece.selectedPiece.value!!.type != "INVENTAIRE" && _mainViewModel.piece.selectedPiece.value!!.type != "COM.FOURNISSEUR" || _mainViewModel.piece.selectedPiece.value!!.type == "MOUVEMENT"
                && _params.pieceMouvementSellPrice) {
                PiecePriceChange.piecePrice1.setTextColor(selectedItemColor)
                PiecePriceChange.piecePrice1Label.setTextColor(selectedItemColor)
              }
              else {
                PiecePriceChange.piecePrice1.setTextColor(inactiveColor)
                PiecePriceChange.piecePrice1Label.setTextColor(inactiveColor)
              }
            }
            else if (product.element!!.pv2HT != 0.0) {
              PiecePriceChange.piecePrice2Label.callOnClick()
              if ((_mainViewModel.piece.selectedPiece.value!!.type == "MOUVEMENT"
                  && !_params.pieceMouvementSellPrice) || _mainViewModel.piece.selectedPiece.value!!.type == "INVENTAIRE") {
                PiecePriceChange.piecePrice2.setTextColor(inactiveColor)
                PiecePriceChange.piecePrice2Label.setTextColor(inactiveColor)
              }
              else {
                PiecePriceChange.piecePrice2.setTextColor(selectedItemColor)
                PiecePriceChange.piecePrice2Label.setTextColor(selectedItemColor)
              }
            }
            else {
              PiecePriceChange.piecePriceEdit.setText(PiecePriceChange.piecePrice1.text)
              if ((_mainViewModel.piece.selectedPiece.value!!.type != "MOUVEMENT"
                  && _mainViewModel.piece.selectedPiece.value!!.type != "INVENTAIRE" && _mainViewModel.piece.selectedPiece.value!!.type != "COM.FOURNISSEUR"
                  ) || (_mainViewModel.piece.selectedPiece.value!!.type == "MOUVEMENT" && _params.pieceMouvementSellPrice)
              ) {
                PiecePriceChange.piecePrice1.setTextColor(selectedItemColor)
                PiecePriceChange.piecePrice1Label.setTextColor(selectedItemColor)
              }
              else {
                PiecePriceChange.piecePrice1.setTextColor(inactiveColor)
                PiecePriceChange.piecePrice1Label.setTextColor(inactiveColor)
              }
            }
            // A product without price 6 shows its HT purchase price in slot 6 instead.
            if (product.element!!.pv6HT == 0.0)
              PiecePriceChange.piecePrice6.text = "%.2f".format(product.element!!.paHT)
          }
        }
      }
      // The other price labels and the edit label all reuse the first label's handler
      PiecePriceChange.piecePrice2Label.setOnClickListener {
        view.piecePrice1Label.callOnClick()
      }
      PiecePriceChange.piecePrice3Label.setOnClickListener {
        view.piecePrice1Label.callOnClick()
      }
      PiecePriceChange.piecePrice4Label.setOnClickListener {
        view.piecePrice1Label.callOnClick()
      }
      PiecePriceChange.piecePrice5Label.setOnClickListener {
        view.piecePrice1Label.callOnClick()
      }
      PiecePriceChange.piecePrice6Label.setOnClickListener {
        view.piecePrice1Label.callOnClick()
      }
      PiecePriceChange.piecePriceEditLabel.setOnClickListener {
        view.piecePrice1Label.callOnClick()
      }
      // Typing into the focused edit field greys all six presets, so none stays highlighted next
      // to a typed value. Text set while the field is unfocused leaves the colours alone.
      PiecePriceChange.piecePriceEdit.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
          if (s.toString() != "" && view.piecePriceEdit.isFocused) {
            val inactiveColor = ContextCompat.getColor(view.root.context, R.color.error)
            view.piecePrice1.setTextColor(inactiveColor)
            view.piecePrice1Label.setTextColor(inactiveColor)
            view.piecePrice2.setTextColor(inactiveColor)
            view.piecePrice2Label.setTextColor(inactiveColor)
            view.piecePrice3.setTextColor(inactiveColor)
            view.piecePrice3Label.setTextColor(inactiveColor)
            view.piecePrice4.setTextColor(inactiveColor)
            view.piecePrice4Label.setTextColor(inactiveColor)
            view.piecePrice5.setTextColor(inactiveColor)
            view.piecePrice5Label.setTextColor(inactiveColor)
            view.piecePrice6.setTextColor(inactiveColor)
            view.piecePrice6Label.setTextColor(inactiveColor)
          }
        }
      })
      // Saisie du prix contrôlée (nombre signé, 4 décimales) ; une remise ne peut être enregistrée
      PiecePriceChange.piecePriceEdit.addTextChangedListener(PieceActivityPriceWatcher(PiecePriceChange))
      // Enter on key-up acts as Ok. The Ok button exists only once the dialog is shown, hence the
      // safe call.
      PiecePriceChange.piecePriceEdit.setOnKeyListener { _, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
          dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.callOnClick()
          true
        } else false
      }
      PiecePriceChange.piecePriceEditPassword.setOnKeyListener { _, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
          dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.callOnClick()
          true
        } else false
      }
      // A tap on a preset applies that product price, HT and TTC, to the line and closes the
      // dialog. It does nothing before the product is loaded or when that price is zero.
      PiecePriceChange.piecePrice1.setOnClickListener {
        if (product.element != null) {
          if (product.element!!.pv1HT > 0.0) {
            _mainViewModel.piece.setPrice(product.element!!.pv1HT, product.element!!.pv1TTC)
            dialog.cancel()
          }
        }
      }
      PiecePriceChange.piecePrice2.setOnClickListener {
        if (product.element != null) {
          if (product.element!!.pv2HT > 0.0) {
            _mainViewModel.piece.setPrice(product.element!!.pv2HT, product.element!!.pv2TTC)
            dialog.cancel()
          }
        }
      }
      PiecePriceChange.piecePrice3.setOnClickListener {
        if (product.element != null) {
          if (product.element!!.pv3HT > 0.0) {
            _mainViewModel.piece.setPrice(product.element!!.pv3HT, product.element!!.pv3TTC)
            dialog.cancel()
          }
        }
      }
      PiecePriceChange.piecePrice4.setOnClickListener {
        if (product.element != null) {
          if (product.element!!.pv4HT > 0.0) {
            _mainViewModel.piece.setPrice(product.element!!.pv4HT, product.element!!.pv4TTC)
            dialog.cancel()
          }
        }
      }
      PiecePriceChange.piecePrice5.setOnClickListener {
        if (product.element != null) {
          if (product.element!!.pv5HT > 0.0) {
            _mainViewModel.piece.setPrice(product.element!!.pv5HT, product.element!!.pv5TTC)
            dialog.cancel()
          }
        }
      }
      PiecePriceChange.piecePrice6.setOnClickListener {
        if (product.element != null) {
          if (product.element!!.pv6HT > 0.0) {
            // With usepa, slot 6 applies the purchase prices paHT and paTTC instead of price 6.
            if (usepa) {
              _mainViewModel.piece.setPrice(product.element!!.paHT, product.element!!.paTTC)
            }
            else {
              _mainViewModel.piece.setPrice(product.element!!.pv6HT, product.element!!.pv6TTC)
            }
            dialog.cancel()
          }
        }
      }
    
        //*****************
        //   Active Form
        //*****************
      PiecePriceChange.piecePriceChangePasswordLayout.visibility = View.GONE
        //******************
      if (_mainViewModel.piece.changePriceIsUnlocked) {
        // When price changes are already unlocked the edit layout is shown; otherwise focus goes
        // to the password field.
        PiecePriceChange.piecePriceChangePasswordLayout.visibility = View.GONE
        PiecePriceChange.piecePriceChangeLayout.visibility = View.VISIBLE
      }
      else
        PiecePriceChange.piecePriceEditPassword.requestFocus()
      // The manual price section appears only when pieceCanEditPrice is set.
      PiecePriceChange.pieceChangePriceManualLayout.visibility = if (_params.pieceCanEditPrice) View.VISIBLE else View.GONE
      dialog.show()
    }
  }


    // Switches the price labels between TTC and HT, then shows the product's prices to match
    internal fun showPricesFormLambda(
        activity: PieceActivity,
        usepa: Ref.BooleanRef,
        binding: PiecePriceChangeBinding,
        entity: PieceLineEntity?,
        product: Ref.ObjectRef<ProductEntity?>,
        zeroColor: Int,
        otherColor: Int,
        v: View
    ) {
        // The labels go to TTC when they are not already TTC and either TTC display applies
        // (pieceUsePriceHT off, no usepa) or label 1 already has text. With pieceUsePriceHT on, an
        // empty label 1 gives HT. The next call sees text and gives TTC, the one after sees TTC
        // and gives HT, so later calls alternate.
        if (((!_params.pieceUsePriceHT && !usepa.element) || binding.piecePrice1Label.text != "")
            && binding.piecePrice1Label.text != activity.getString(R.string.prix_1_ttc)) {
            // prices labels to TTC
            binding.piecePrice1Label.text =
                activity.getString(R.string.prix_1_ttc)
            binding.piecePrice2Label.text =
                activity.getString(R.string.prix_2_ttc)
            binding.piecePrice3Label.text =
                activity.getString(R.string.prix_3_ttc)
            binding.piecePrice4Label.text =
                activity.getString(R.string.prix_4_ttc)
            binding.piecePrice5Label.text =
                activity.getString(R.string.prix_5_ttc)
            if (usepa.element) {
                binding.piecePrice6Label.text =
                    activity.getString(R.string.prac_ttc)
            } else {
                binding.piecePrice6Label.text =
                    activity.getString(R.string.prix_6_ttc)
            }
            binding.piecePriceEditLabel.text = activity.getString(R.string.modifier_le_prix_ttc)
        } else {
            // prices labels to HT
            binding.piecePrice1Label.text =
                activity.getString(R.string.prix_1_ht)
            binding.piecePrice2Label.text =
                activity.getString(R.string.prix_2_ht)
            binding.piecePrice3Label.text =
                activity.getString(R.string.prix_3_ht)
            binding.piecePrice4Label.text =
                activity.getString(R.string.prix_4_ht)
            binding.piecePrice5Label.text =
                activity.getString(R.string.prix_5_ht)
            if (usepa.element){
                binding.piecePrice6Label.text =
                    activity.getString(R.string.prac_ht)
            } else {
                binding.piecePrice6Label.text =
                    activity.getString(R.string.prix_6_ht)
            }
            binding.piecePriceEditLabel.text = activity.getString(R.string.modifier_le_prix_ht)
        }
        // Prices are filled only with a line and a loaded product. The selected line's designation
        // is first overwritten with the product's. The six prices then follow the label language:
        // pvNHT under HT labels and pvNTTC otherwise, with the purchase price in slot 6 when usepa
        // is set.
        if (entity != null && product.element != null) {

            val wEntity = _mainViewModel.piece.selectedPiece.value!!
            val wIndex = _mainViewModel.piece.selectedProductIndex.value!!
            val wLine = wEntity.lines[wIndex]

            // sending product default price
            wLine.designation = product.element!!.designation
            if (binding.piecePrice1Label.text == activity.getString(R.string.prix_1_ht)) {
                binding.piecePrice1.text = String.format("%.2f", product.element!!.pv1HT).replace(",", ".")
                binding.piecePrice2.text = String.format("%.2f", product.element!!.pv2HT).replace(",", ".")
                binding.piecePrice3.text = String.format("%.2f", product.element!!.pv3HT).replace(",", ".")
                binding.piecePrice4.text = String.format("%.2f", product.element!!.pv4HT).replace(",", ".")
                binding.piecePrice5.text = String.format("%.2f", product.element!!.pv5HT).replace(",", ".")
                if (usepa.element) {
                    binding.piecePrice6.text = String.format("%.2f", product.element!!.paHT).replace(",", ".")
                } else {
                    binding.piecePrice6.text = String.format("%.2f", product.element!!.pv6HT).replace(",", ".")
                }
            } else {
                binding.piecePrice1.text = String.format("%.2f", product.element!!.pv1TTC).replace(",", ".")
                binding.piecePrice2.text = String.format("%.2f", product.element!!.pv2TTC).replace(",", ".")
                binding.piecePrice3.text = String.format("%.2f", product.element!!.pv3TTC).replace(",", ".")
                binding.piecePrice4.text = String.format("%.2f", product.element!!.pv4TTC).replace(",", ".")
                binding.piecePrice5.text = String.format("%.2f", product.element!!.pv5TTC).replace(",", ".")
                if (usepa.element) {
                    binding.piecePrice6.text = String.format("%.2f", product.element!!.paTTC).replace(",", ".")
                } else {
                    binding.piecePrice6.text = String.format("%.2f", product.element!!.pv6TTC).replace(",", ".")
                }
            }
            // A price shown as "0.00" takes zeroColor, every other value takes otherColor.
            binding.piecePrice1.setTextColor(if (binding.piecePrice1.text == "0.00") zeroColor else otherColor)
            binding.piecePrice2.setTextColor(if (binding.piecePrice2.text == "0.00") zeroColor else otherColor)
            binding.piecePrice3.setTextColor(if (binding.piecePrice3.text == "0.00") zeroColor else otherColor)
            binding.piecePrice4.setTextColor(if (binding.piecePrice4.text == "0.00") zeroColor else otherColor)
            binding.piecePrice5.setTextColor(if (binding.piecePrice5.text == "0.00") zeroColor else otherColor)
            binding.piecePrice6.setTextColor(if (binding.piecePrice6.text == "0.00") zeroColor else otherColor)
        }
    }

    /**
     * Converts a price between HT and TTC with the rate of the product's VAT code. Codes outside
     * 0..9, a failed or null lookup and a zero rate return the price unchanged. The multiplier is
     * built from the rate's digits: 20.0 gives "2000" and 1.2000, while 5.5 gives "0550" and
     * 1.0550. Thus 100 HT becomes 120 TTC and 120 TTC becomes 100 HT.
     */
    internal suspend fun calculTva(originPrice:Double, priceIsHT: Boolean, product:ProductEntity): Double {
        var price = originPrice
        if (product.tva < 0 || product.tva > 9) return price
        var tva:Double
        try {
            tva = _mainViewModel.bdd.tvas().get(product.tva)!!.rate
        } catch (ex:Exception) {
            return price
        }
        if (tva == 0.toDouble()) return price
        // With useTvaOccasion, an HT input on codes 4 and up returns 0. Codes 4 to 6 use a 2.xxxx
        // divisor: at 20 %, 110 becomes 110 - 110/2.2*0.2 = 100. Codes 7 to 9 tax only the margin
        // over paTTC: price 150, paTTC 90 and rate 20 give margin 60, 60 - 60/1.2 = 10, result
        // 140. Without a positive paTTC the result is 0.
        if (_params.useTvaOccasion && product.tva >= 4) {
            // TVA occasion
            if (priceIsHT) {
                return 0.toDouble()
            } else {
                if (product.tva <= 6) {
                    // TVA occasion
                    val divisor = ("2." + String.format("%.2f", tva).replace(",", "").replace(".", "")
                        .padStart(4, '0')).toDouble()
                    if (divisor <= 0.toDouble()) return 0.toDouble()
                    price -= (price / divisor) * tva / 100.toDouble()
                } else {
                    if (product.paTTC <= 0.toDouble()) return 0.toDouble()
                    var margin = price - product.paTTC
                    var divisor = 0.toDouble()
                    try {
                        divisor = ("1." + String.format("%.2f", tva).replace(",", "").replace(".", "")
                            .padStart(4, '0')).toDouble()
                    } catch (_: Exception) {
                    }
                    if (divisor <= 0.toDouble()) return 0.toDouble()
                    margin -= margin / divisor
                    price -= margin
                }
            }
        } else {
            var divisor = 0.toDouble()
            try {
                divisor = ("1." + String.format("%.2f", tva).replace(",", "").replace(".", "")
                    .padStart(4, '0')).toDouble()
            } catch (_: Exception) {
            }
            if (divisor <= 0.toDouble()) return price
            price = if (priceIsHT) {
                price * divisor
            } else {
                price / divisor
            }
        }
        return price
    }



    @SuppressLint("WrongViewCast", "DefaultLocale")
    private fun refreshPrices(modeHT: Boolean = false) {
        /*  activité de déclenchement de la couleur du total piece en fonction de son statut réglé
        *   En fonction du titre affiché piecePriceHtLabel sur le mode d'affichage
        *
        */
        val payed = ContextCompat.getColor(this,R.color.payed)
        val error = ContextCompat.getColor(this,R.color.error)
        val majeur = ContextCompat.getColor(this,R.color.mainColor)

        // With modeHT the captions switch: a prix_ht caption becomes prix_ttc and any other
        // becomes prix_ht, so successive taps alternate.
        if(modeHT){
            if(ActivityPiece.piecePriceHtLabel.text == getString(R.string.prix_ht)) {
                ActivityPiece.piecePriceHtLabel.text = getString(R.string.prix_ttc)
                ActivityPiece.pieceTotalHtLabel.text = getString(R.string.Total_ligne_TTC)
            } else{
                ActivityPiece.piecePriceHtLabel.text = getString(R.string.prix_ht)
                ActivityPiece.pieceTotalHtLabel.text = getString(R.string.total_ligne_ht)
            }
        }

        val totalPiece = _mainViewModel.piece.selectedPiece.value
        /*
        *   coloriage du total piece en fonction de la présence dans la pièce de lignes.
        * si la piece contient des ligne la couleur esr active sinon rien
        */
        var colorTotal = majeur
        var ptHt = 0.00
        val prLine = _mainViewModel.piece.selectedProductIndex.value
        var prPtHT: Double?
        if(totalPiece != null && totalPiece.lines.size > 0){
            // The unit price follows the caption: priceHT under prix_ht, priceTTC otherwise. The
            // line total is that price times the quantity, so 2.50 for 4 units shows 10.00. The
            // selected index must be valid for lines.
            if(ActivityPiece.piecePriceHtLabel.text == getString(R.string.prix_ht)) {
                prPtHT = totalPiece.lines[prLine!!].priceHT
            } else {
                prPtHT = totalPiece.lines[prLine!!].priceTTC
            }

            ptHt = (prPtHT * totalPiece.lines[prLine].quantity)
            ActivityPiece.piecePriceHt.setText(String.format("%.2f",prPtHT).replace(",","."))
            ActivityPiece.pieceTotalHt.setText(String.format("%.2f",ptHt).replace(",","."))
            // The cumulative HT total is rewritten only while titreTotalHt is the plain "Total
            // HT", so a second-unit conversion shown there stays. The TTC total is always
            // rewritten.
            if(ActivityPiece.titreTotalHt.text == "Total HT")
                ActivityPiece.pieceCumulHt.setText(String.format("%.2f",totalPiece!!.totalHT).replace(",","."))
            ActivityPiece.pieceCumulTtc.setText(String.format("%.2f",totalPiece!!.totalTTC).replace(",","."))
            // A unit price or line total of "0.00" is shown in the error colour, any other value
            // in the main colour.
            if(ActivityPiece.piecePriceHt.text == "0.00")
                ActivityPiece.piecePriceHt.setTextColor(error)
            else
                ActivityPiece.piecePriceHt.setTextColor(majeur)

            if(ActivityPiece.pieceTotalHt.text == "0.00")
                ActivityPiece.pieceTotalHt.setTextColor(error)
            else
                ActivityPiece.pieceTotalHt.setTextColor(majeur)
            // Règlement
            // la couleur n'est active que si le montant déjà réglé esrt égal au montant de la pièce, sauf pour les BL, devis, mouvements et inventaires.
            if(totalPiece!!.type != "DEVIS"
                && totalPiece.type != "DEVIS" && totalPiece.type !="BL"
                && totalPiece.type != "MOUVEMENT" && totalPiece.type != "INVENTAIRE") {
                // si il y a montant de pièce gt 0
                colorTotal = error
                // For types other than DEVIS, BL, MOUVEMENT and INVENTAIRE, the TTC total stays in
                // the error colour until cheque, card, cash and other payments add up exactly to a
                // positive total. A total of 50 paid by 20 in cheque and 30 by card turns it to
                // the paid colour. The four listed types keep the main colour.
                if ((totalPiece.totalTTC > 0)){

                    val pcPieceCheques = totalPiece.cheque + totalPiece.carte + totalPiece.espece + totalPiece.autre
                    if ((pcPieceCheques) == totalPiece.totalTTC)
                    // on colorie le total avec la couleur payé
                        colorTotal = payed
                }

            }
            ActivityPiece.pieceCumulTtc.setTextColor(colorTotal)

        } else {
            // With no piece or no lines, all four amounts are cleared.
            ActivityPiece.piecePriceHt.setText("")
            ActivityPiece.pieceTotalHt.setText("")
            ActivityPiece.pieceCumulHt.setText("")
            ActivityPiece.pieceCumulTtc.setText("")
        }

    }




    /**
     * Inflates piece_menu with group dividers. Visibility and titles are set per piece in
     * onPrepareOptionsMenu, which runs again after each invalidateOptionsMenu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = getMenuInflater()
        inflater.inflate(R.menu.piece_menu, menu)
        MenuCompat.setGroupDividerEnabled(menu, true)
        return super.onCreateOptionsMenu(menu)
    }




    /**
     * Items are addressed by position in piece_menu, so reordering that menu changes what each
     * rule hides. The titles set at the end give the roles: 0 new, 1 load, 2 save, 3 delete, 4
     * load from server, 5 update on server, 6 delete from server, 11 synchronize, 12 synchronize
     * all.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val piece = (_mainViewModel.piece.selectedPiece.value as PieceEntity)
        inhibeleclavier()
        val wifi = _mainViewModel.checkWifiOnAndConnected()
        // Positions 0 and 9 need at least one line.
        if (piece.lines.size > 0) {
            menu?.getItem(0)?.isVisible = true
            menu?.getItem(9)?.isVisible = true
        } else {
            menu?.getItem(0)?.isVisible = false
            menu?.getItem(9)?.isVisible = false
        }
        val type = (_mainViewModel.piece.selectedPiece.value as PieceEntity).type
        // The load entry is only shown when pieces of this type exist in the local database
        GlobalScope.launch(Dispatchers.Main) {
            val d = _mainViewModel.bdd.pieces().count(type)
            if (d <= 0) menu?.getItem(1)?.isVisible = false
            else menu?.getItem(1)?.isVisible = true
        }
        // Position 4 needs wifi. Positions 6, 13 and 15 start hidden, and the branches below may
        // show them.
        if (!wifi) menu?.getItem(4)?.isVisible = false
        else menu?.getItem(4)?.isVisible = true
        menu?.getItem(6)?.isVisible = false
        menu?.getItem(13)?.isVisible = false
        menu?.getItem(15)?.isVisible = false
        // A printer counts as set unless piecePrinter is empty, "0", "Aucune" or the Aucune
        // resource.
        val printer = _params.piecePrinter != ""
                && _params.piecePrinter != "0"
                && _params.piecePrinter != "Aucune"
                && _params.piecePrinter != getString(R.string.Aucune)
        if (_mainViewModel.piece.isModified &&
            piece.lines.size >= 0
        )
            menu?.getItem(17)?.isVisible = true
        else menu?.getItem(17)?.isVisible = false
        // For a piece loaded from MG with lines, position 5 follows isModified. With wifi, a
        // modified piece titles 14 as the PDF before modification and hides 16. An unmodified
        // piece shows 6 and 16, and 13 when a printer is set. Without wifi, 14 and 16 are hidden.
        // Local save, delete and synchronize (2, 3, 11) are hidden.
        if (_mainViewModel.piece.isLoadedFromMg &&
            piece.lines.size > 0
        ) {
            if ( // pas sauvegardée mais des lignes
                _mainViewModel.piece.isModified &&
                piece.lines.size >= 0
            )
                menu?.getItem(5)?.isVisible = true
            else menu?.getItem(5)?.isVisible = false
            if (wifi) {
                if (_mainViewModel.piece.isModified) {
                    menu?.getItem(14)?.title = getString(R.string.Visuel_PDF) + " " +
                            getString(R.string.avant_modifcation)
                    menu?.getItem(16)?.isVisible = false
                } else {
                    if (printer) menu?.getItem(13)?.isVisible = true
                    menu?.getItem(14)?.title = getString(R.string.Visuel_PDF)
                    menu?.getItem(6)?.isVisible = true
                    menu?.getItem(16)?.isVisible = true
                }
                menu?.getItem(14)?.isVisible = true
            } else {
                menu?.getItem(16)?.isVisible = false
                menu?.getItem(14)?.isVisible = false
                menu?.getItem(14)?.title = getString(R.string.Visuel_PDF)
            }
            menu?.getItem(2)?.isVisible = false
            menu?.getItem(3)?.isVisible = false
            menu?.getItem(11)?.isVisible = false
        } else {
            // For any other piece, the server entries 5, 14 and 16 are hidden. Delete (3) needs a
            // piece loaded from the database with lines. Save (2) follows isModified, and 15 is
            // shown when the piece is not modified. Synchronize (11) needs lines and wifi.
            menu?.getItem(5)?.isVisible = false
            menu?.getItem(14)?.isVisible = false
            menu?.getItem(16)?.isVisible = false
            if (_mainViewModel.piece.isLoadedFromDatabase
                && piece.lines.size > 0
            )
                menu?.getItem(3)?.isVisible = true
            else menu?.getItem(3)?.isVisible = false
            if (_mainViewModel.piece.isModified
                && piece.lines.size >= 0
            )
                menu?.getItem(2)?.isVisible = true
            else {
                menu?.getItem(2)?.isVisible = false
                menu?.getItem(15)?.isVisible = true
            }
            if (piece.lines.size > 0
                && wifi
            )
                menu?.getItem(11)?.isVisible = true
            else menu?.getItem(11)?.isVisible = false
        }
        // Position 10 is shown for FACTURE, both supplier order types, AVOIR and TICKET. The check
        // below hides it on an empty piece, together with 7 and 8.
        menu?.getItem(10)?.isVisible = piece.type == "FACTURE"
                                            || piece.type == "COM.FOURNISSEUR"
                                            || piece.type == "COM.FOULIVR"
                                            || piece.type == "AVOIR"
                                            || piece.type == "TICKET"
        if (piece.lines.size == 0) {
            menu?.getItem(7)?.isVisible = false
            menu?.getItem(8)?.isVisible = false
            menu?.getItem(10)?.isVisible = false
        } else {
            menu?.getItem(7)?.isVisible = true
            menu?.getItem(8)?.isVisible = true
        }
        // Like position 1, position 12 depends on the stored count of this type, read after the
        // menu is shown; this block only ever hides it.
        GlobalScope.launch(Dispatchers.Main) {
            val d = _mainViewModel.bdd.pieces().count(type)
            if (d <= 0)
                menu?.getItem(12)?.isVisible = false
        }
        // Titles of positions 0 to 6, 11 and 12 are worded per type. The two supplier order types
        // share one wording, as do the two customer order types.
        when (type) {
            "INVENTAIRE" -> {
                menu?.getItem(2)?.title = getString(R.string.sauver_l_inventaire)
                menu?.getItem(0)?.title = getString(R.string.nouveau_inventaire)
                menu?.getItem(1)?.title = getString(R.string.charger_un_inventaire)
                menu?.getItem(3)?.title = getString(R.string.supprimer_l_inventaire)
                menu?.getItem(4)?.title = getString(R.string.Charger_un_inventaire_du_serveur)
                menu?.getItem(5)?.title = getString(R.string.Mise_a_jour_inventaire_sur_le_serveur)
                menu?.getItem(6)?.title = getString(R.string.Supprime_cet_inventaire_du_serveur)
                menu?.getItem(11)?.title = getString(R.string.synchroniser_l_inventaire)
                menu?.getItem(12)?.title = getString(R.string.synchroniser_tous_les_inventaires)
            }
            "BL" -> {
                menu?.getItem(2)?.title = getString(R.string.sauve_le_bon_de_livraison)
                menu?.getItem(0)?.title = getString(R.string.nouveau_bon_de_livraison)
                menu?.getItem(1)?.title = getString(R.string.charger_un_bon_de_livraison_)
                menu?.getItem(3)?.title = getString(R.string.supprimer_le_bon_de_livraison)
                menu?.getItem(4)?.title = getString(R.string.Charger_un_bon_de_livraison_du_serveur)
                menu?.getItem(5)?.title =
                    getString(R.string.Mise_a_jour_bon_de_livraison_sur_le_serveur)
                menu?.getItem(6)?.title = getString(R.string.Supprime_ce_BL_du_serveur)
                menu?.getItem(11)?.title = getString(R.string.synchroniser_le_bon_de_livraison)
                menu?.getItem(12)?.title =
                    getString(R.string.synchroniser_tous_les_bons_de_livraison)
            }
            "FACTURE" -> {
                menu?.getItem(2)?.title = getString(R.string.Sauver_la_facture)
                menu?.getItem(0)?.title = getString(R.string.Nouvelle_facture)
                menu?.getItem(1)?.title = getString(R.string.Charger_une_facture_locale)
                menu?.getItem(3)?.title = getString(R.string.Supprimer_la_facture)
                menu?.getItem(4)?.title = getString(R.string.Charger_une_facture_du_serveur)
                menu?.getItem(5)?.title = getString(R.string.Mise_a_jour_facture_sur_le_serveur)
                menu?.getItem(6)?.title = getString(R.string.Supprime_cette_facture_du_serveur)
                menu?.getItem(11)?.title = getString(R.string.Synchroniser_la_facture)
                menu?.getItem(12)?.title = getString(R.string.Synchroniser_toutes_les_factures)
            }
            "COM.FOURNISSEUR", "COM.FOULIVR" -> {
                menu?.getItem(2)?.title = getString(R.string.sauver_la_commande_fournisseur)
                menu?.getItem(0)?.title = getString(R.string.nouvelle_ommande_fournisseur)
                menu?.getItem(1)?.title = getString(R.string.charger_une_commande_fournisseur)
                menu?.getItem(3)?.title = getString(R.string.supprimer_la_commande_fournisseur)
                menu?.getItem(4)?.title =
                    getString(R.string.Charger_une_commande_fournisseur_serveur)
                menu?.getItem(5)?.title =
                    getString(R.string.Mise_a_jour_commande_fournisseur_sur_le_serveur)
                menu?.getItem(6)?.title =
                    getString(R.string.Supprime_cette_com_fournisseur_du_serveur)
                menu?.getItem(11)?.title =
                    getString(R.string.synchroniser_la_commande_fournisseur)
                menu?.getItem(12)?.title =
                    getString(R.string.synchroniser_toutes_les_commandes)
            }
            "MOUVEMENT" -> {
                menu?.getItem(2)?.title = getString(R.string.sauver_le_mouvement)
                menu?.getItem(0)?.title = getString(R.string.nouveau_mouvement)
                menu?.getItem(1)?.title = getString(R.string.charger_un_mouvement)
                menu?.getItem(3)?.title = getString(R.string.supprimer_le_mouvement)
                menu?.getItem(4)?.title = getString(R.string.Charger_un_mouvement_du_serveur)
                menu?.getItem(5)?.title = getString(R.string.Mise_a_jour_mouvement_sur_le_serveur)
                menu?.getItem(6)?.title = getString(R.string.Supprime_cet_mouvement_du_serveur)
                menu?.getItem(11)?.title = getString(R.string.synchroniser_le_mouvement)
                menu?.getItem(12)?.title = getString(R.string.synchroniser_tous_les_mouvements)
            }
            "COM.CLIENT", "COM.CLILIVR" -> {
                menu?.getItem(2)?.title = getString(R.string.sauver_la_commande_client)
                menu?.getItem(0)?.title = getString(R.string.nouvelle_commande_client)
                menu?.getItem(1)?.title = getString(R.string.charger_une_commande_client)
                menu?.getItem(3)?.title = getString(R.string.supprimer_la_commande_client)
                menu?.getItem(4)?.title = getString(R.string.Charger_une_commande_client_serveur)
                menu?.getItem(5)?.title =
                    getString(R.string.Mise_a_jour_commande_client_sur_le_serveur)
                menu?.getItem(6)?.title = getString(R.string.Supprime_cette_com_client_du_serveur)
                menu?.getItem(11)?.title = getString(R.string.synchroniser_la_commande_client)
                menu?.getItem(12)?.title = getString(R.string.synchroniser_toutes_les_commandes)
            }
            "AVOIR" -> {
                menu?.getItem(2)?.title = getString(R.string.sauver_avoir)
                menu?.getItem(0)?.title = getString(R.string.nouveau_avoir)
                menu?.getItem(1)?.title = getString(R.string.charger_un_avoir)
                menu?.getItem(3)?.title = getString(R.string.supprimer_avoir)
                menu?.getItem(4)?.title = getString(R.string.Charger_un_avoir_du_serveur)
                menu?.getItem(5)?.title = getString(R.string.Mise_a_jour_avoir_sur_le_serveur)
                menu?.getItem(6)?.title = getString(R.string.Supprime_cet_avoir_du_serveur)
                menu?.getItem(11)?.title = getString(R.string.synchroniser_avoir)
                menu?.getItem(12)?.title = getString(R.string.synchroniser_tous_les_avoirs)
            }
            "TICKET" -> {
                menu?.getItem(2)?.title = getString(R.string.sauver_le_ticket)
                menu?.getItem(0)?.title = getString(R.string.nouveau_ticket)
                menu?.getItem(1)?.title = getString(R.string.charger_un_ticket)
                menu?.getItem(3)?.title = getString(R.string.supprimer_le_ticket)
                menu?.getItem(4)?.title = getString(R.string.Charger_un_ticket_du_serveur)
                menu?.getItem(5)?.title = getString(R.string.Mise_a_jour_ticket_sur_le_serveur)
                menu?.getItem(6)?.title = getString(R.string.Supprime_cet_ticket_du_serveur)
                menu?.getItem(11)?.title = getString(R.string.synchroniser_le_ticket)
                menu?.getItem(12)?.title = getString(R.string.synchroniser_tous_les_tickets)
            }
            "DEVIS" -> {
                menu?.getItem(2)?.title = getString(R.string.Sauver_le_devis)
                menu?.getItem(0)?.title = getString(R.string.nouveau_devis)
                menu?.getItem(1)?.title = getString(R.string.charger_un_devis)
                menu?.getItem(3)?.title = getString(R.string.supprimer_le_devis)
                menu?.getItem(4)?.title = getString(R.string.Charger_un_devis_du_serveur)
                menu?.getItem(5)?.title = getString(R.string.Mise_a_jour_devis_sur_le_serveur)
                menu?.getItem(6)?.title = getString(R.string.Supprime_ce_devis_du_serveur)
                menu?.getItem(11)?.title = getString(R.string.synchroniser_le_devis)
                menu?.getItem(12)?.title = getString(R.string.synchroniser_tous_les_devis)
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }



	/**
	 * Checks the item, builds the type wording used in confirmation messages, then routes the
	 * item. Actions that would drop unsaved changes first ask through createAlert with Non (go on
	 * without saving), Oui (save first) and Annuler. The callbacks come from the alertActionN
	 * functions.
	 */
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		item.isChecked = true

		val menuItemId = item.itemId

		var label = ""
		var typeLabel = ""

		val pieceTypeDetails = _mainViewModel.piece.selectedPiece.value!!.type
		val voulezVousSauverMess = getString(R.string.voulez_vous_sauver)
		val sauveModifEnCours = getString(R.string.sauvegarde_modifications_en_cours)
		val voulezVousSupprimerMess = getString(R.string.voulez_vous_supprimer)
		val voulezVousSuppMess = getString(R.string.Voulez_vous_supprimer_du_serveur)
		val messValider = getString(R.string.voulez_vous_synchroniser)
		val messImpression = getString(R.string.Voulez_vous_imprimer)
		// typeLabel names the current piece and label names all pieces of the type; an unknown
		// type leaves both empty.
		when (pieceTypeDetails) {
			"TICKET" -> {
				typeLabel = getString(R.string.le_ticket_en_cours)
				label = getString(R.string.tous_les_tickets)
			}
			"MOUVEMENT" -> {
				typeLabel = getString(R.string.le_mouvement_en_cours)
				label = getString(R.string.tous_les_mouvements)
			}
			"BL" -> {
				typeLabel = getString(R.string.le_bon_de_livraison_en_cours)
				label = getString(R.string.tous_les_bons_de_livraison)
			}
			"FACTURE" -> {
				typeLabel = getString(R.string.la_facture_en_cours)
				label = getString(R.string.toutes_les_factures)
			}
			"AVOIR" -> {
				typeLabel = getString(R.string.l_avoir_en_cours)
				label = getString(R.string.tous_les_avoirs)
			}
			"COM.CLILIVR", "COM.CLIENT" -> {
				typeLabel = getString(R.string.la_commande_client_en_cours)
				label = getString(R.string.toutes_les_commandes_clients)
			}
			"COM.FOULIVR", "COM.FOURNISSEUR"-> {
				typeLabel = getString(R.string.la_commande_en_cours)
				label = getString(R.string.toutes_les_commandes)
			}
			"INVENTAIRE" -> {
				typeLabel = getString(R.string.l_inventaire_en_cours)
				label = getString(R.string.tous_les_inventaires)
			}
			"DEVIS" -> {
				typeLabel = getString(R.string.le_devis_en_cours)
				label = getString(R.string.tous_les_devis)
			}
		}
		when (menuItemId) {
			// action_synchro and piece_verify both open the verification screen with the current
			// title.
			R.id.action_synchro, R.id.piece_verify -> {
				val intent = Intent(this, PieceVerifyActivity::class.java)
				intent.putExtra("title", title.toString())
				startActivity(intent)
			}
			// New, load and load-from-server share one pattern: with isModified they ask first,
			// otherwise they act at once.
			R.id.piece_new -> when {
				_mainViewModel.piece.isModified -> {
					val mess = voulezVousSauverMess + typeLabel + " ?"
					_mainViewModel.createAlert(
						this,
						sauveModifEnCours,
						mess,
						getString(R.string.Non),
						getString(R.string.Oui),
						alertAction3(this),
						alertAction4(
							this
						),
						getString(R.string.Annuler)
					)
				}
				else -> createNewPiece()
			}
			R.id.piece_load -> when {
				_mainViewModel.piece.isModified -> {
					val mess = voulezVousSauverMess + typeLabel + " ?"
					_mainViewModel.createAlert(
						this,
						sauveModifEnCours,
						mess,
						getString(R.string.Non),
						getString(R.string.Oui),
						alertAction5(this),
						alertAction6(this),
						getString(R.string.Annuler)
					)
				}
				else -> openPieceListActivity()
			}
			R.id.piece_load_serveur, R.id.action_archive -> when {
				_mainViewModel.piece.isModified -> {
					val mess = voulezVousSauverMess + typeLabel + " ?"
					_mainViewModel.createAlert(
						this,
						sauveModifEnCours,
						mess,
						getString(R.string.Non),
						getString(R.string.Oui),
						alertAction7(this),
						alertAction8(this),
						getString(R.string.Annuler)
					)
				}
				else -> openPieceServeurListActivity()
			}
			// The PDF viewer gets the piece id, its type id and a shortened dateReg. The time is
			// cut at the first space, and a 10-character date keeps its first six and last two
			// characters, so dd/mm/yyyy gives dd/mm/yy.
			R.id.visuel_pdf, R.id.action_view_pdf -> {
				var datePdf = _mainViewModel.piece.selectedPiece.value?.dateReg
				if (datePdf!!.indexOf(" ") > -1) {
					val tmp = datePdf.substring(0, datePdf.indexOf(" "))
					datePdf = tmp.trim()
				}
				if (datePdf.length == 10) {
					val tmp1 = datePdf.substring(0, 6)
					val tmp2 = datePdf.substring(8, datePdf.length)
					datePdf = tmp1 + tmp2
				}
				val intent = Intent(this, PieceViewerPdf::class.java)
				intent.putExtra("pdf_name", "piece")
				intent.putExtra("numPdf", _mainViewModel.piece.selectedPiece.value!!.id.toString())
				intent.putExtra("datePdf", datePdf)
				intent.putExtra(
					"typePdf",
					_mainViewModel.getPieceTypeIdFromName(pieceTypeDetails).toString()
				)
				startActivity(intent)
			}
			// Save asks for confirmation only when something changed; on an unmodified piece the
			// item does nothing.
			R.id.piece_sauve -> if (_mainViewModel.piece.isModified) {
				val mess = voulezVousSauverMess + typeLabel + " ?"
				_mainViewModel.createAlert(
					this,
					sauveModifEnCours,
					mess,
					getString(R.string.Non),
					getString(R.string.Oui),
					null,
					alertAction2(this)
				)
			}
			R.id.piece_sync_menu -> _mainViewModel.createAlert(
				this,
				getString(R.string.synchronisation_de_la_pièce_en_cours),
				messValider + typeLabel + " ?",
				getString(R.string.Non),
				getString(R.string.Oui),
				null,
				alertAction13(this)
			)
			R.id.piece_sync_all_menu -> _mainViewModel.createAlert(
				this,
				getString(R.string.synchronisation_des_pièces_enregistrées),
				messValider + label + " ?",
				getString(R.string.Non),
				getString(R.string.Oui),
				null,
				alertAction14(this)
			)
			// Updating on the server is offered only for pieces loaded from MG, and runs the same
			// synchronize as the local sync entry.
			R.id.piece_sauve_serveur -> if (_mainViewModel.piece.isLoadedFromMg) {
				_mainViewModel.createAlert(
					this,
					getString(R.string.synchronisation_de_la_pièce_en_cours),
					messValider + typeLabel + " ?",
					getString(R.string.Non),
					getString(R.string.Oui),
					null,
					alertAction12(this)
				)
			}
			R.id.piece_delete -> _mainViewModel.createAlert(
				this,
				getString(R.string.suppression_de_la_pièce_en_cours),
				voulezVousSupprimerMess + typeLabel + " ?",
				getString(R.string.Non),
				getString(R.string.Oui),
				null,
				alertAction10(this)
			)
			R.id.piece_delete_serveur -> _mainViewModel.createAlert(
				this,
				getString(R.string.Suppression_de_la_pièce_en_cours_du_serveur),
				voulezVousSuppMess + typeLabel + " ?",
				getString(R.string.Non),
				getString(R.string.Oui),
				null,
				alertAction9(this)
			)
			// Deleting a line shows its id and designation in the confirmation; without a current
			// line nothing opens.
			R.id.piece_delete_product -> {
				val lineInLine = _mainViewModel.piece.currentLine
				if (lineInLine != null) {
					val message = "[${lineInLine.id}] ${lineInLine.designation}"
					_mainViewModel.createAlert(
						this,
						getString(R.string.supprimer_l_article_en_cours),
						getString(R.string.voulez_vous_vraiment_supprimer_cet_article) + "\n\n" + message,
						getString(R.string.Non),
						getString(R.string.Oui),
						null,
						alertAction1(this)
					)
				}
			}
			// The price dialog needs piece_modif_tarif here too, as for the unit price tap.
			R.id.piece_prices_menu -> if (_params.piece_modif_tarif)
				showPricesForm()
			R.id.piece_reglement_menu -> {
				val pieceFormIntent = Intent(this, PieceReglementActivity::class.java)
				startActivity(pieceFormIntent)
			}
			R.id.piece_print -> _mainViewModel.createAlert(
				this,
				getString(R.string.impression_serveur),
				messImpression + typeLabel + " ?",
				getString(R.string.Non),
				getString(R.string.Oui),
				null,
				alertAction11(this)
			)
			else -> return super.onOptionsItemSelected(item)
		}
		// Every item handled above returns true; unknown ids go to the superclass.
		return true
	}

	// synchro de la pièce en cours
	internal fun synchronize() {
		// on crée une boite de dialogue pour afficher que c'est en cours
		val dialog = _mainViewModel.createAlert(
			this,
			getString(R.string.synchronisation),
			getString(R.string.synchronisation_en_cours_veuillez_patientez)
		)
		// on lance
		GlobalScope.launch(Dispatchers.Main) {
			// on sauve
			val savingLocal = _mainViewModel.piece.savePiece()

			// on synchro
			val result = _mainViewModel.piece.synchronize(applicationContext)

			// on arrête la boite de dialogue
			if (result != 0) {
				// on indique à l'utilisateur qu'il y a un problème
				dialog.cancel()
				// Reached when synchronize returns a non-zero code after the local save;
				// getErrorText turns the code into the message. On zero, the local copy is deleted
				// only if savePiece reported a local save, and a new piece of the same type
				// replaces it.
				_mainViewModel.createAlert(
					this@PieceActivity, getString(R.string.erreur_de_synchronisation),
					_mainViewModel.getErrorText(result),
					getString(R.string.ok)
				)
			} else {
				// fermeture normal et suppression de la pièce si sauvé en locale
				dialog.cancel()
				// si sauvegarde en local, on supprime la pièce en cours
				if (savingLocal) _mainViewModel.piece.deletePiece()
				// et pour finir, on crée une nouvelle pièce
				createNewPiece()
			}
		}
	}


    /**
     * Synchronizes every stored piece of the current type. The current piece is saved first, so it
     * is part of the list. Each piece is loaded, synchronized and deleted locally on success, and
     * the progress bar advances by one per piece.
     */
    internal fun synchronizeAll() {
        this.PieceSynchronize = PieceSynchronizeBinding.inflate(this.layoutInflater)
        val view = this.PieceSynchronize
        var builder = _mainViewModel.createAlert(this,getString(melnora.mgpda.R.string.synchronisation),
            view.root)

        view.pieceSynchronizeMessage.setText(getString(melnora.mgpda.R.string.Synchronisation_en_cours_veuillez_patientez))
        var type : String = _mainViewModel.piece.selectedPiece.value!!.type
        GlobalScope.launch(Dispatchers.Main) {
            _mainViewModel.piece.savePiece()
            val pieces = _mainViewModel.bdd.pieces().getFromType(type)
            view.pieceSynchronizeProgressbar.max = pieces.size
            var i = 0
            var count = 0
            for (p in pieces) {
                // Pieces that fail to load or to synchronize are counted; a piece whose
                // synchronization fails is logged and kept rather than deleted.
                if (_mainViewModel.piece.loadPiece(p.id)) {
                    var err = _mainViewModel.piece.synchronize(this@PieceActivity.applicationContext)
                    if (err != 0) {
                        Log.e(getString(melnora.mgpda.R.string.synchronisation), err.toString())
                        count = count + 1
                    }
                    if (err == 0) {
                        _mainViewModel.piece.deletePiece()
                    }
                }
                else
                    count = count + 1
                view.pieceSynchronizeProgressbar.setProgress(i+1)
                i = i + 1
            }
            // With failures, an alert gives their count and the screen stays; with none, the
            // screen closes. The progress dialog is cancelled in both cases.
            if (count > 0)
                _mainViewModel.createAlert(_me!!, getString(melnora.mgpda.R.string.Attention),
                    "$count ${getString(melnora.mgpda.R.string.pièces_non_synchronisées)}","OK")
            else {
                finish()
            }
            builder.cancel()
        }
    }

    /**
     * Applies one background to the data fields and both click hints; the selectedPiece observer
     * calls it with the colour of the type.
     */
    fun setColoInterface(colorIn : Int) {
        ActivityPiece.pieceCustomer.setBackgroundColor(colorIn)
        ActivityPiece.pieceBarreCode.setBackgroundColor(colorIn)
        ActivityPiece.pieceEmplacement.setBackgroundColor(colorIn)
        ActivityPiece.pieceProductCode.setBackgroundColor(colorIn)
        ActivityPiece.pieceProductDescription.setBackgroundColor(colorIn)
        ActivityPiece.piecePriceHt.setBackgroundColor(colorIn)
        ActivityPiece.piecePriceQuantity.setBackgroundColor(colorIn)
        ActivityPiece.pieceTotalHt.setBackgroundColor(colorIn)
        ActivityPiece.pieceStock.setBackgroundColor(colorIn)
        ActivityPiece.pieceCumulHt.setBackgroundColor(colorIn)
        ActivityPiece.pieceCumulTtc.setBackgroundColor(colorIn)

        ActivityPiece.pieceClickArticle.setBackgroundColor(colorIn)
        ActivityPiece.visualiserPiece.setBackgroundColor(colorIn)
    }

    /**
     * Returns both entry fields to read-only and hides the keyboard. It also empties and focuses
     * the barcode field, so the next scan lands there. Most actions call it first.
     */
    private fun inhibeleclavier() { //Inhibe le clavier
        ActivityPiece.pieceInfoInventaire.hideKeyboard()
        ActivityPiece.pieceInfoInventaire.inputType = InputType.TYPE_NULL
        ActivityPiece.pieceBarreCode.hideKeyboard()
        ActivityPiece.pieceBarreCode.inputType = InputType.TYPE_NULL
        ActivityPiece.pieceBarreCode.setText("")
        ActivityPiece.pieceBarreCode.requestFocus()
    }

    /**
     * Deletes the current piece in a coroutine on the main thread; callers continue before the
     * deletion completes.
     */
    internal fun deletePiece() { //Suppression de pièce
        inhibeleclavier()
        GlobalScope.launch(Dispatchers.Main) {
            _mainViewModel.piece.deletePiece()
        }
    }

    /**
     * Asks the server to print a piece loaded from MG, and ignores any other piece. dateReg loses
     * any time after the first space. A 10-character date then keeps its first six and last two
     * characters, so dd/mm/yyyy gives dd/mm/yy.
     */
    internal fun  piecePrint() {
        //impression de la pièce
        if (_mainViewModel.piece.isLoadedFromMg) {
            inhibeleclavier()

            GlobalScope.launch(Dispatchers.Main) {
                val piece = _mainViewModel.piece.selectedPiece.value!!

                //Extrait de la date de régs
                var dateReg = piece.dateReg
                if (dateReg.indexOf(" ") > -1)  //si format comporte l'heure on l'enleve
                    dateReg =
                        dateReg.substring(0, dateReg.indexOf(" ")).trim().toString()
                if (dateReg.length == 10) { // on remet le format dd.mm.yy
                    dateReg =
                        dateReg.substring(0, 6) + dateReg.substring(8, dateReg.length)
                }
                _mainViewModel.piece.printPiece(
                    piece.type,
                    piece.id.toString(),
                    dateReg,
                    "",
                    ""
                )
            }
        }
    }



    fun MiseAJourBouton() {
    }
    /**
     * Server deletion goes through printPiece with "AUTO" and "SUPPRIME" and the same shortened
     * date. A new piece of the same type then replaces it. Only pieces loaded from MG are
     * affected.
     */
    internal fun deletePieceServeur() {
        if (_mainViewModel.piece.isLoadedFromMg) {
            inhibeleclavier()
            GlobalScope.launch(Dispatchers.Main) {
                val currentPiece = _mainViewModel.piece.selectedPiece.value!!
                var dateReg = currentPiece.dateReg

                // Keep only the date part, then drop the century digits from a dd/mm/yyyy date
                if (dateReg.indexOf(
                        " "
                    ) > -1
                ) dateReg = dateReg.substring(0, dateReg.indexOf(" ")).trim()

                if (dateReg.length == 10) {
                    dateReg = dateReg.substring(0, 6) + dateReg.substring(8, dateReg.length)
                }
                _mainViewModel.piece.printPiece(
                    currentPiece.type,
                    currentPiece.id.toString(),
                    dateReg,
                    "AUTO",
                    "SUPPRIME"
                )
                createNewPiece()
            }
        }
    }

    /**
     * Removes the current line in the view model; the index observer redraws whichever line
     * becomes current.
     */
    internal fun removeLine() {
        inhibeleclavier()
        _mainViewModel.piece.removeCurrentLine()
    }



    /**
     * Inside the coroutine, savePiece runs before createNewPiece replaces the selected piece, so
     * the piece saved is the one being edited.
     */
    internal fun saveAndCreateNewPiece() {
        inhibeleclavier()
        GlobalScope.launch(Dispatchers.Main) {
            _mainViewModel.piece.savePiece()
            createNewPiece()
        }
    }

    /**
     * Saves in a coroutine and stays on the screen.
     */
    internal fun savePiece() {
        inhibeleclavier()
        GlobalScope.launch(Dispatchers.Main) { _mainViewModel.piece.savePiece() }
    }

    /**
     * Starts a new empty piece of the current type in the view model; the observers then redraw
     * the screen.
     */
    internal fun createNewPiece() {
        inhibeleclavier()
        _mainViewModel.piece.createNewPiece(_mainViewModel.piece.selectedPiece.value!!.type)
    }

    /**
     * Both save-then-open methods run savePiece before opening the list, the local list here and
     * the server list below.
     */
    internal fun saveAndOpenPieceListActivity() {
        inhibeleclavier()
        GlobalScope.launch(Dispatchers.Main) {
            _mainViewModel.piece.savePiece()
            openPieceListActivity()
        }
    }

    internal fun saveAndOpenPieceServeurListActivity() {
        inhibeleclavier()
        GlobalScope.launch(Dispatchers.Main) {
            _mainViewModel.piece.savePiece()
            openPieceServeurListActivity()
        }
    }

    /**
     * The list screen learns which source to show from openedBy: "piece_serveur" here, "piece"
     * below.
     */
    internal fun openPieceServeurListActivity() {
        inhibeleclavier()
        val pieceIntent = Intent(this, PieceListActivity::class.java)
        pieceIntent.putExtra("openedBy", "piece_serveur")
        startActivity(pieceIntent)
    }

    internal fun openPieceListActivity() {
        inhibeleclavier()
        val pieceIntent = Intent(this, PieceListActivity::class.java)
        pieceIntent.putExtra("openedBy", "piece")
        startActivity(pieceIntent)
    }

    /**
     * Leaves the screen after launching the save, which runs in its own coroutine and is not
     * waited for. A pending positionCommande is written back with MajFichAlm "Ecriture" and reset,
     * and traiteCommandeEncours is set to 2. super.onBackPressed skips the override below, so no
     * second prompt appears.
     */
    internal fun exitAndSavePiece() {
        inhibeleclavier()
        GlobalScope.launch(Dispatchers.Main) { _mainViewModel.piece.savePiece() }
        if (positionCommande > 0) {
            var echeanceType: String = _mainViewModel.order.echeanceType.value!!
            Webservice.MajFichAlm(echeanceType, _params.numPda.toString(), "Ecriture" , positionCommande,"")
            positionCommande = 0
            }
        traiteCommandeEncours = 2
        super.onBackPressed()
        MiseAJourBouton()
    }

    /**
     * Same exit bookkeeping as exitAndSavePiece, without any save.
     */
    internal fun exitWithoutSave() {
        inhibeleclavier()
        if (positionCommande > 0) {
            var echeanceType: String = _mainViewModel.order.echeanceType.value!!
            Webservice.MajFichAlm(echeanceType, _params.numPda.toString(), "Ecriture" , positionCommande,"")
            positionCommande = 0
        }
        traiteCommandeEncours = 2

        super.onBackPressed()
        MiseAJourBouton()
    }

    /**
     * The toolbar up arrow goes through onBackPressed, so unsaved changes are asked about there
     * too.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Back with unsaved changes asks Non (exitWithoutSave), Oui (exitAndSavePiece) or Annuler
     * (stay). Without changes it does the same bookkeeping as those exits and leaves at once.
     */
    override fun onBackPressed() {
        inhibeleclavier()
        ActivityPiece.pieceEmplacement.setText("")

        if (_mainViewModel.piece.isModified) {
            _mainViewModel.createAlert(
                this,
                getString(R.string.modification_de_la_pièce),
                getString(R.string.voulez_vous_enregistrer_les_modifications_apportées),
                getString(R.string.Non),
                getString(R.string.Oui),
                ExitWithoutSaveReference(this),
                ExitAndSavePieceReference(this),
                getString(R.string.Annuler)
            )
        } else {
            if (positionCommande > 0) {
                var echeanceType: String = _mainViewModel.order.echeanceType.value!!
                Webservice.MajFichAlm(echeanceType, _params.numPda.toString(), "Ecriture" , positionCommande,"")
                positionCommande = 0
            }
            traiteCommandeEncours = 2
            super.onBackPressed()
            MiseAJourBouton()
        }
    }

    companion object {
        /**
         * Ouverture du formulaire des prix : branche le bouton Ok, qui applique le prix saisi
         * (PiecePriceSaver) et l'enregistre au besoin dans le prix N de l'article. Sans saisie, à
         * zéro ou avant le chargement de l'article, la boîte reste ouverte.
         */
        @Suppress("UNCHECKED_CAST")
        fun handlePriceDialogShow(
            product: Ref.ObjectRef<*>,
            dialog: AlertDialog,
            view: PiecePriceChangeBinding,
            line: Ref.ObjectRef<*>,
            activity: PieceActivity,
            usepa: Ref.BooleanRef,
            di: DialogInterface
        ) {
            // The refs arrive untyped; product is cast back so its element can be read and
            // changed.
            val product = product as Ref.ObjectRef<ProductEntity?>
            with(activity) {
                // The listener goes on the shown dialog's button, which replaces AlertDialog's
                // automatic dismiss. The dialog closes only through di.cancel() below.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val qty = view.piecePriceEdit.text.toString()
                // product stays null until the load in showPricesForm finishes, so Ok pressed before then, or when
                // there is no current line, does nothing.
                if (qty != "" && product.element != null) {
                  // A typed zero leaves the dialog open and changes nothing.
                  if (qty.trim().toDouble() != 0.0) {
                    GlobalScope.launch(Dispatchers.Main) {
                      // PiecePriceSaver applies the typed HT price to the line (TTC through calculTva),
                      // or for a negative value a % discount on the article's tariff, and for a position
                      // N writes it into the local product's price N. The spinner position picks the branch.
                      // Positions 1 to 6 also write pvNHT and pvNTTC into the product and save it
                      // through updateProduct; a discount is never saved.
                      PiecePriceSaver(activity, qty, Ref.ObjectRef<ProductEntity>().apply { element = product.element!! },
                        view, usepa).save()
                      // A negative entry is a discount and always takes branch 0. For other
                      // entries the spinner position chooses. Position 0 adds nothing here.
                      // Positions 1 to 6 write the typed value into pvNHT, derive pvNTTC with
                      // calculTva (10 becomes 12 at a 20 % rate), apply both to the line and save
                      // the product. ErrorDialog shows on a result of 0 or less.
                      when (if (qty.trim().toDouble() < 0) 0 else view.pieceSavePrice.selectedItemPosition) {
                        0 -> {}
                        1 -> {
                          product.element!!.pv1HT = view.piecePriceEdit.text.toString().trim().toDouble()
                          product.element!!.pv1TTC = calculTva(product.element!!.pv1HT, true, product.element!!)
                          _mainViewModel.piece.setPrice(product.element!!.pv1HT, product.element!!.pv1TTC)
                          val res: Int = _mainViewModel.updateProduct(product.element!!)
                          if (res <= 0)
                            ErrorDialog(_me!!, _mainViewModel.errorLog)
                        }
                        2 -> {
                          product.element!!.pv2HT = view.piecePriceEdit.text.toString().trim().toDouble()
                          product.element!!.pv2TTC = calculTva(product.element!!.pv2HT, true, product.element!!)
                          _mainViewModel.piece.setPrice(product.element!!.pv2HT, product.element!!.pv2TTC)
                          val res: Int = _mainViewModel.updateProduct(product.element!!)
                          if (res <= 0)
                            ErrorDialog(_me!!, _mainViewModel.errorLog)
                        }
                        3 -> {
                          product.element!!.pv3HT = view.piecePriceEdit.text.toString().trim().toDouble()
                          product.element!!.pv3TTC = calculTva(product.element!!.pv3HT, true, product.element!!)
                          _mainViewModel.piece.setPrice(product.element!!.pv3HT, product.element!!.pv3TTC)
                          val res: Int = _mainViewModel.updateProduct(product.element!!)
                          if (res <= 0)
                            ErrorDialog(_me!!, _mainViewModel.errorLog)
                        }
                        4 -> {
                          product.element!!.pv4HT = view.piecePriceEdit.text.toString().trim().toDouble()
                          product.element!!.pv4TTC = calculTva(product.element!!.pv4HT, true, product.element!!)
                          _mainViewModel.piece.setPrice(product.element!!.pv4HT, product.element!!.pv4TTC)
                          val res: Int = _mainViewModel.updateProduct(product.element!!)
                          if (res <= 0)
                            ErrorDialog(_me!!, _mainViewModel.errorLog)
                        }
                        5 -> {
                          product.element!!.pv5HT = view.piecePriceEdit.text.toString().trim().toDouble()
                          product.element!!.pv5TTC = calculTva(product.element!!.pv5HT, true, product.element!!)
                          _mainViewModel.piece.setPrice(product.element!!.pv5HT, product.element!!.pv5TTC)
                          val res: Int = _mainViewModel.updateProduct(product.element!!)
                          if (res <= 0)
                            ErrorDialog(_me!!, _mainViewModel.errorLog)
                        }
                        6 -> {
                          product.element!!.pv6HT = view.piecePriceEdit.text.toString().trim().toDouble()
                          product.element!!.pv6TTC = calculTva(product.element!!.pv6HT, true, product.element!!)
                          _mainViewModel.piece.setPrice(product.element!!.pv6HT, product.element!!.pv6TTC)
                          val res: Int = _mainViewModel.updateProduct(product.element!!)
                          if (res <= 0)
                            ErrorDialog(_me!!, _mainViewModel.errorLog)
                        }
                      }
                    }
                    // Closes the dialog at once; the coroutine above runs afterwards on the main
                    // thread.
                    di.cancel()
                  }
                }
              }
            }
        }
    }

}

/**
 * Each alertActionN returns a callback for the dialog, so the work runs only when the user
 * confirms. The callbacks are the PieceActivity method references of this screen (RemoveLineAction,
 * SavePieceAction ... SynchronizeAllAction, and SaveAndOpenPieceServeurList, DeletePieceServeur).
 */
// supprime l'article en cours de la pièce
private fun alertAction1(pieceActivity: PieceActivity): () -> Unit = RemoveLineAction(pieceActivity)

// on sauve les modifications
private fun alertAction2(pieceActivity: PieceActivity): () -> Unit = SavePieceAction(pieceActivity)

// nouvelle pièce sans sauver les modifications
private fun alertAction3(pieceActivity: PieceActivity): () -> Unit = CreateNewPieceAction(pieceActivity)

// on sauve puis nouvelle pièce
private fun alertAction4(pieceActivity: PieceActivity): () -> Unit = SaveAndCreateNewPieceAction(pieceActivity)

// liste des pièces sans sauver les modifications
private fun alertAction5(pieceActivity: PieceActivity): () -> Unit = OpenPieceListAction(pieceActivity)

// on sauve puis liste des pièces
private fun alertAction6(pieceActivity: PieceActivity): () -> Unit = SaveAndOpenPieceListAction(pieceActivity)

// liste des pièces du serveur sans sauver les modifications
private fun alertAction7(pieceActivity: PieceActivity): () -> Unit = OpenPieceServeurListAction(pieceActivity)

// on sauve puis liste des pièces du serveur
private fun alertAction8(pieceActivity: PieceActivity): () -> Unit = SaveAndOpenPieceServeurList(pieceActivity)

// supprime la pièce du serveur
private fun alertAction9(pieceActivity: PieceActivity): () -> Unit = DeletePieceServeur(pieceActivity)

// supprime la pièce en cours de mobile
private fun alertAction10(pieceActivity: PieceActivity): () -> Unit = DeletePieceAction(pieceActivity)

// impression de la pièce par le serveur
private fun alertAction11(pieceActivity: PieceActivity): () -> Unit = PiecePrintAction(pieceActivity)

// on synchronise la pièce en cours (pièce chargée du serveur)
private fun alertAction12(pieceActivity: PieceActivity): () -> Unit = SynchronizeAction(pieceActivity)

// on synchronise la pièce en cours
private fun alertAction13(pieceActivity: PieceActivity): () -> Unit = SynchronizeAction(pieceActivity)

// on synchronise toutes les pièces enregistrées de ce type
private fun alertAction14(pieceActivity: PieceActivity): () -> Unit = SynchronizeAllAction(pieceActivity)
