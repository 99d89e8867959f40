package melnora.mgpda.activities.pieces

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities.activeAfterCreateProduct
import melnora.mgpda.activities.activeCreateProduct
import melnora.mgpda.activities.activeVisuCsv
import melnora.mgpda.activities.activeVisuPdf
import melnora.mgpda.activities.COL_LIEN_PIECE
import melnora.mgpda.activities.customers.CustomerListActivity
import melnora.mgpda.activities.customers.CustomerShowActivity
import melnora.mgpda.activities.products.ProductListActivity
import melnora.mgpda.activities.products.ProductShowActivity
import melnora.mgpda.activities.suppliers.SupplierListActivity
import melnora.mgpda.activities.suppliers.SupplierShowActivity
import melnora.mgpda.databinding.ActivityPieceBinding
import melnora.mgpda.databinding.PiecePriceChangeBinding
import melnora.mgpda.databinding.PieceQuantitySelectorBinding
import melnora.mgpda.databinding.PieceSynchronizeBinding

/**
 * Edits the selected piece one line at a time: line navigation, a quantity dialog, barcode entry,
 * and links to customers, suppliers, products and settlement. Its state lives in the shared
 * MainViewModel, which this screen observes.
 */
class PieceActivity : AppCompatActivity() {

    private var _from : String? = null
    private var _me: PieceActivity? =  null
    /**
     * Both values must be set before this activity is built, otherwise construction throws.
     */
    private val _mainViewModel = MainViewModel.instance!!
    private val _params = _mainViewModel.parameters.value!!
    lateinit var ActivityPiece: ActivityPieceBinding
    private lateinit var PiecePriceChange: PiecePriceChangeBinding
    private lateinit var PieceQuantitySelector: PieceQuantitySelectorBinding
    private lateinit var PieceSynchronize: PieceSynchronizeBinding

    /**
     * Returns whether the input method accepted the request; the callers here ignore it.
     */
    private fun showKeyboard(editText: EditText):Boolean {
        val inputMethodManager = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return inputMethodManager.showSoftInput(editText, 0)
    }

    internal fun hideKeyboard(editText: EditText) {
        val inputMethodManager = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityPiece = ActivityPieceBinding.inflate(this.layoutInflater)
        setContentView(ActivityPiece.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)        // Pour avoir le bouton de retour
        supportActionBar?.setDisplayShowHomeEnabled(true)        // Pour avoir le bouton de retour
        _mainViewModel.session.affecteparams()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        _me = this
        // LiveData hands its last value to a new observer. Clearing these flags first keeps the
        // observers below from reopening a viewer or a product form from a leftover value.
        activeCreateProduct = false
        activeVisuCsv = false
        activeVisuPdf = false
        // Runs after onCreate returns; nothing below waits for the stock update.
        GlobalScope.launch(Dispatchers.Main) {
            _mainViewModel.getImport().majStock()
        }
        // "echeance" makes onCreate load the piece named by the extras below.
        _from = intent.extras?.getString("from")
        
        // Observeurs
        _mainViewModel.lastLog.observe(this) {
            _mainViewModel.showDebugMsg(this)
        }
        // Runs again each time the selected piece changes. Title, colours, labels and the customer
        // or inventory row all follow its type.
        _mainViewModel.piece.selectedPiece.observe(this) {
            this.title = _mainViewModel.getPieceNomFromName(it.type)
            typePiece = _mainViewModel.getPieceTypeIdFromName(it.type)
            // Article and noun for the hint built further down. Unknown types get the ERREUR text.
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
            if (_params.pieceVoirEmplacement) {
                ActivityPiece.pieceLabelEmplacement.visibility = View.VISIBLE
                ActivityPiece.pieceEmplacement.visibility = View.VISIBLE
            } else {
                ActivityPiece.pieceLabelEmplacement.visibility = View.GONE
                ActivityPiece.pieceEmplacement.visibility = View.GONE
            }
            ActivityPiece.pieceEmplacement.text = ""
            // A blank label, spaces included, falls back to the default text.
            ActivityPiece.pieceLabelEmplacement.text = if (_params.emplacementLabel.trim() == "") getString(R.string.Emplacement) else _params.emplacementLabel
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
            // COM.FOULIVR shares the supplier order colour and COM.CLILIVR the customer order
            // colour. Unknown types, and monochrome mode, use Fond_Piece_Mono.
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
            // From 28dp with no decimals, the text shrinks by 2dp per decimal up to 3. Above 3
            // decimals the size is left as it was.
            if (_params.pieceDecimalQuantity == 1) ActivityPiece.piecePriceQuantity.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                26.0F
            )
            if (_params.pieceDecimalQuantity == 2) ActivityPiece.piecePriceQuantity.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                24.0F
            )
            if (_params.pieceDecimalQuantity == 3) ActivityPiece.piecePriceQuantity.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                22.0F
            )
            ActivityPiece.visualiserPiece.text = getString(R.string.Click_court_voir) + " " +
                    posclavier + " - " +
                    getString(R.string.Click_long_voir_l_article
                    )
            if (it.type != "INVENTAIRE") {
                ActivityPiece.pieceTitreInfoInventaire.visibility = View.GONE
                ActivityPiece.pieceInfoInventaire.visibility = View.GONE
                ActivityPiece.pieceInfoInventaire.setText("")
                ActivityPiece.pieceCustomerLabel.visibility = View.VISIBLE
                ActivityPiece.pieceCustomer.visibility = View.VISIBLE
                // Written as "[code] name". The long-click handler below reads the code back from
                // between the brackets. An empty code leaves the field empty so the hint shows.
                ActivityPiece.pieceCustomer.text = if (it.code
                        != ""
                ) "[" + it.code + "] " + it.name else ""
                ActivityPiece.pieceCustomer.hint = getString(R.string.Cliquez_pour_choisir_un) + " " +
                        getString(
                            if (it.type == "COM.FOURNISSEUR" || it.type == "COM.FOULIVR") R.string.fournisseur
                            else R.string.client
                        )
            } else {
                // For inventories, the name goes to the editable info field and the customer row
                // is hidden.
                ActivityPiece.pieceCustomer.text = if (it.name != ""
                ) it.name else ""
                if (ActivityPiece.pieceCustomer.text == "") ActivityPiece.pieceInfoInventaire.setText(
                    "") else ActivityPiece.pieceInfoInventaire.setText(
                    ActivityPiece.pieceCustomer.text)
                // Overwrites the code of the observed piece with inventoryCode, or "INV" when that
                // is empty.
                it.code = if (_params.inventoryCode == "") "INV" else _params.inventoryCode
                ActivityPiece.pieceTitreInfoInventaire.visibility = View.VISIBLE
                ActivityPiece.pieceInfoInventaire.visibility = View.VISIBLE
                ActivityPiece.pieceCustomerLabel.visibility = View.GONE
                ActivityPiece.pieceCustomer.visibility = View.GONE
            }
            ActivityPiece.pieceStockLabel.text = getString(R.string.Stock)
            inhibeleclavier()
       }
        // Read once here. Handlers that test currentPiece.type keep the type from creation time,
        // while the others re-read selectedPiece.
        val currentPiece = _mainViewModel.piece.selectedPiece.value!!
		// True only for a MOUVEMENT when pieceMouvementSellPrice is off.
		val dontDisplayPrices = if (currentPiece.type == "MOUVEMENT" && !_params.pieceMouvementSellPrice) true else false
        if (_from == "echeance") {
            val filtre = intent.extras?.getString("type")
            var code = intent.extras?.getString("code")
            val date = intent.extras?.getString("date")
            val idWinpda = intent.extras?.getLong("pos_id")!!
            // A missing extra becomes the text "null" here, not an empty string.
            val emplac = intent.extras?.getString("pos_alm").toString()
            val numpda = intent.extras?.getString("NumPda").toString()
            if (code != "") {
                // A leading "R" is dropped, so "R1234" loads piece "1234". Only the first
                // character is tested.
                if (code!!.indexOf("R") == 0) code = code.substring(1)
            }

            if (filtre != "" && code != "" && date != "") {
                GlobalScope.launch(Dispatchers.Main) {
                    val title = _mainViewModel.getPieceTitreFromName(_mainViewModel.order.echeanceType.value!!) + " n°" + code.toString()
                    // While the load runs, the line observer leaves the title alone. The "charge"
                    // title therefore stays until it is replaced at the end.
                    chargecours = true
                    this@PieceActivity.title = getString(R.string.charge) + " " + title
                    ActivityPiece.pieceEmplacement.text = ""
                    _mainViewModel.piece.loadPiece_WebService(code.toString(),date.toString(),filtre.toString(),emplac,0L,numpda)
                    chargecours = false
                    this@PieceActivity.title = title
                }
            }
        }
        // TTC labels replace the default ones only when prices are shown and pieceUsePriceHT is
        // off. Supplier orders and inventories always keep the layout labels.
        if (currentPiece.type != "COM.FOULIVR" && currentPiece.type != "COM.FOURNISSEUR"
            && currentPiece.type != "INVENTAIRE" && !dontDisplayPrices && !_params.pieceUsePriceHT
        ) {
            ActivityPiece.piecePriceHtLabel.text = getString(R.string.Prix_TTC)
            ActivityPiece.pieceTotalHtLabel.text = getString(R.string.Total_ligne_TTC)
        }

        if (_params.pieceHideStockQuantity) {
            ActivityPiece.pieceStock.visibility = View.GONE
            ActivityPiece.pieceStockLabel.visibility = View.GONE
        }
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
            if (activeVisuPdf && it != "") {
                activeVisuPdf = false
                // Expects at least four ";" fields, in this order: name, number, date, type.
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
            // The flag is cleared after launching, so a replay of the same value does not open a
            // second form.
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
            // The new product code is put in the barcode field and processed as if it had been
            // scanned. The flag is then cleared, so a repeated value is ignored.
            if ((activeAfterCreateProduct) && (it != "")) {
                ActivityPiece.pieceBarreCode.setText(it)
                traiteScanCode()
                activeAfterCreateProduct = false
            }
        }

        // Observer le produit sélectionné (next previous)
        _mainViewModel.piece.selectedProductIndex.observe(this) {
            val p = _mainViewModel.piece.selectedPiece.value!!
            val maxIndex = if (p.lines.size > 0) it + 1 else 0

            if (!chargecours && _mainViewModel.piece.isLoadedFromMg) {
                if ((this.title.length ==0) || (this.title.indexOf("n°") ==-1))
                    // The number is added only once: a title that already holds "n°" is kept.
                    this.title = _mainViewModel.getPieceTitreFromName(p.type) + " n°" + p.id
            }
            // Afficher les informations du produit
            if (p.lines.size > 0) {
                ActivityPiece.pieceProductCode.text = p.lines[it].code
                ActivityPiece.pieceProductDescription.text = p.lines[it].designation
                // Quantities use pieceDecimalQuantity decimals with a dot whatever the locale, so
                // 3.5 with 2 decimals shows "3.50", never "3,50".
                ActivityPiece.piecePriceQuantity.text = String.format("%." + _params.pieceDecimalQuantity + "f", p.lines[it].quantity).replace(",", ".")
                ActivityPiece.pieceLastProduct.isEnabled = (maxIndex > 1)
                ActivityPiece.pieceNextProduct.isEnabled = (maxIndex < p.lines.size)
                var hasEmplacement = false
                ActivityPiece.pieceEmplacement.text = ""
                // The location lookup runs only for types whose COL_LIEN_PIECE entry is 0, when
                // locations are shown and at least one location column is set. A type missing from
                // COL_LIEN_PIECE throws here.
                if (((COL_LIEN_PIECE[typePiece]!! == 0)) && (_params.pieceVoirEmplacement) && ((_params.emplacementLocation > 0) || (_params.emplacement2Location > 0))) {
                    // The result arrives after this observer has returned, and then fills the
                    // field cleared above.
                    GlobalScope.launch(Dispatchers.Main) {
                        val emplac = _mainViewModel.order.loadEmplacementPrice("GET",p.lines[it].code, p.id)
                        if (emplac != "") {
                            ActivityPiece.pieceEmplacement.text = emplac
                            if (!(p.type == "MOUVEMENT" && !_params.pieceMouvementSellPrice) && !_params.pieceUsePriceHT) {
                                // Affichage utilisant le prix TTC, donc mettre à jour la ligne Price HT
                                var prc = p.lines[it].price
                                // A zero or negative price displays as 0 with priceDecimals
                                // decimals.
                                if (prc > 0.0) {
                                    // For MOUVEMENT with sell prices, the stored price is raised
                                    // by pieceDefaultTVARate percent before display. Other types
                                    // show it unchanged.
                                    if ((_params.pieceMouvementSellPrice) && (p.type == "MOUVEMENT")) {
                                        prc = p.lines[it].price * ((_params.pieceDefaultTVARate / 100) + 1)
                                    }
                                    ActivityPiece.piecePriceHt.text = String.format("%." + _params.priceDecimals + "f", prc).replace(",", ".")
                                } else {
                                    ActivityPiece.piecePriceHt.text = String.format("%." + _params.priceDecimals + "f", 0.0).replace(",", ".")
                                }
                            }

                        }
                    }
                }
                // Types with a non-zero COL_LIEN_PIECE entry show the linked lines in the location
                // field instead.
                if (COL_LIEN_PIECE[typePiece]!! > 0){
                    GlobalScope.launch(Dispatchers.Main) {
                        hasEmplacement = true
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
                    // Supplier orders show stock and ordered quantity on two lines, at 17dp
                    // instead of 24dp so both fit.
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
                    ActivityPiece.titreTotalHt.text = getString(R.string.total_ht)
                    // The running total always uses two decimals, whatever priceDecimals is.
                    ActivityPiece.pieceCumulHt.text = java.lang.String.format(
                        "%.2f",
                        p.totalHT
                    ).replace(",", ".")
                }
            } else {
                // No lines: clear the line fields and disable both arrows.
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
            refreshPrices()
            //  Afficher l'indicateur de progression des lignes de prix
            ActivityPiece.productIndicatorPiece.text = getString(
                R.string.piece_product_indicator,
                maxIndex,
                p.lines.size
            )
            invalidateOptionsMenu()     //Recreer le menu
            inhibeleclavier()
        }

        // Modifier le client de la pièce
        ActivityPiece.pieceCustomer.setOnLongClickListener {
            val text = ActivityPiece.pieceCustomer.text
            // The code is the text between the first "[" and the next "]", so "[C001] Name" opens
            // C001. Without a "[" the long-click opens nothing.
            if (text.indexOf("[") > -1) {
                val start: Int = text.indexOf("[") + 1
                val rest: String =
                    ActivityPiece.pieceCustomer.text.subSequence(
                        start, ActivityPiece.pieceCustomer.text.length
                    ).toString()
                val code: String = rest.substring(0, rest.indexOf("]"))
                // Suppliers are selected in the view model before opening; customers receive the
                // code as an extra.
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
            val intent = Intent(this, ProductListActivity::class.java)
            intent.putExtra("openedBy", "piece")
            intent.putExtra("supplierCode", "")
            // The current product code goes to the list as RefGrille.
            intent.putExtra("RefGrille", ActivityPiece.pieceProductCode.text.toString().trim())
            startActivity(intent)
            inhibeleclavier()
            true
        }
        ActivityPiece.pieceProductCode.setOnClickListener {
            val intent = Intent(this, ProductListActivity::class.java)
            intent.putExtra("openedBy", "piece")
            // A supplier code is passed only for supplier orders with product_Sort_By_Supplier and
            // a known supplier. In every other case the extra is still sent, but empty.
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
            _mainViewModel.piece.selectLastProduct()
        }

        // Navigation ligne suivante
        ActivityPiece.pieceNextProduct.setOnClickListener {
            _mainViewModel.piece.selectNextProduct()
        }

        // Décompte de la quantité en cours
        ActivityPiece.pieceDecreasePreparedQuantity.setOnClickListener {
            val text = ActivityPiece.piecePriceQuantity.text.toString()
            // The quantity is empty only when the piece has no lines, so the buttons do nothing
            // then.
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
            refreshPrices(true)
        }
        ActivityPiece.pieceTotalHtLabel.setOnClickListener {
            refreshPrices(true)
        }

        // Ouvre le règlement de la pièce depuis le total ttc
        ActivityPiece.pieceCumulTtc.setOnClickListener {
            val piece = _mainViewModel.piece.selectedPiece.value!!
            // Settlement opens only for FACTURE, AVOIR, TICKET and supplier orders, and only once
            // a total is shown.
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


        ActivityPiece.piecePriceHt.setOnClickListener {
            if (_params.piece_modif_tarif) {
                showPricesForm()
            }
        }


        // Ouvre la saisie de la seconde quantité quand le total affiche une conversion
        ActivityPiece.pieceCumulHt.setOnClickListener {
            if (ActivityPiece.titreTotalHt.text !=  getString(R.string.total_ht)) {
                appelquantity2 = true
                ActivityPiece.piecePriceQuantity.callOnClick()
            }
        }

        // Modifie la quantité en cours
        ActivityPiece.piecePriceQuantity.setOnClickListener {
            // The dialog opens only when a line is shown.
            if (ActivityPiece.piecePriceQuantity.text.toString() != "")
            {
                // Inflated anew on each opening, so the listeners below bind to fresh views.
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
                var draghand = false
                var action = ""
                var num = ""
                var result : Double = 0.0
                // Any other title is read as a conversion of the form "label: op n". The operator
                // sits two characters after the colon and the number starts four characters after
                // it, so "Carton: / 12" gives "/" and "12".
                if (ActivityPiece.titreTotalHt.text != "Total HT")
                {
                    val txt = ActivityPiece.titreTotalHt.text
                    val posst = txt.indexOf(":")
                    action =
                        ActivityPiece.titreTotalHt.text.subSequence(posst+2, posst + 3).toString()
                    val rest =
                        ActivityPiece.titreTotalHt.text.subSequence(posst+4, ActivityPiece.titreTotalHt.text.length).toString()
                    num = rest
                    // Only "/" or "*" with a positive number enables the second field. Anything
                    // else clears the conversion.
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
                if (num == "") {
                    appelquantity2 = false
                    PieceQuantitySelector.pieceQuantity2.visibility = View.GONE
                    PieceQuantitySelector.pieceQuantityAdd2.visibility = View.GONE
                    PieceQuantitySelector.pieceQuantityRemove2.visibility = View.GONE
                    PieceQuantitySelector.labelQuantity2.visibility = View.GONE
                }

                // Captured before the dialog opens, because the text watchers store every edit on
                // the line straight away. Cancel puts this value back.
                val originalQuantity =
                    _mainViewModel.piece.getCurrentLine()?.quantity
                if (_params.pieceDecimalQuantity > 0) {
                    // Signed input allows negative quantities. The decimal flag is added only when
                    // pieceDecimalQuantity is above 0.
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
                builder.setNegativeButton(getString(R.string.Annuler)) { _, _ ->
                    // Annuler
                    if (originalQuantity != null) {
                        _mainViewModel.piece.setQuantity(originalQuantity)
                    }
                    _mainViewModel.closeTextEditor2()
                    PieceQuantitySelector.pieceQuantity.inputType = InputType.TYPE_NULL
                }
                // Nothing is saved here. The watchers have already stored the quantity, so Ok only
                // closes the editor and the keyboard.
                builder.setPositiveButton("Ok") { dialog, _ ->
                    // Save quantity
                    _mainViewModel.closeTextEditor2()
                    dialog.cancel()
                    hideKeyboard(PieceQuantitySelector.pieceQuantity)
                    PieceQuantitySelector.pieceQuantity.inputType = InputType.TYPE_NULL
                }
                val dialog: AlertDialog = builder.create()
                // Filled before the text watchers are added below, so this first value is not
                // written back through setQuantity.
                PieceQuantitySelector.pieceQuantity.setText(java.lang.String.format(
                    "%." + _params.pieceDecimalQuantity + "f",
                    originalQuantity
                ).replace(
                    ",",
                    "."
                ))
                // The second field starts from the current quantity: 24 with "/ 12" shows 2, and
                // with "* 12" shows 288.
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
                if (appelquantity2) {
                    PieceQuantitySelector.pieceQuantity2.isSelectAllOnFocus = true
                    PieceQuantitySelector.pieceQuantity2.selectAll()
                    PieceQuantitySelector.pieceQuantity2.requestFocus()
                } else {
                    PieceQuantitySelector.pieceQuantity.isSelectAllOnFocus = true
                    PieceQuantitySelector.pieceQuantity.selectAll()
                    PieceQuantitySelector.pieceQuantity.requestFocus()
                }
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
                PieceQuantitySelector.pieceQuantity.addTextChangedListener(object: TextWatcher {
                    override fun afterTextChanged(s: Editable) {
                        // draghand is true while one watcher writes the other field or the line
                        // quantity. The watcher triggered by that write returns at once instead of
                        // bouncing values between the two fields.
                        if (!draghand) {
                            var QTE = PieceQuantitySelector.pieceQuantity.text.toString()
                            // Empty text, or text ending in a decimal point such as "3.", is left
                            // alone until the user types more.
                            if ((QTE == null) || (QTE == "") || (QTE.indexOf(".") == QTE.length-1)) {
                                    return
                            }
                            if (num != "") {
                                if (action == "/") {
                                    result = QTE.toDouble() / num.toDouble()
                                } else {
                                    result = QTE.toDouble() * num.toDouble()
                                }
                                PieceQuantitySelector.pieceQuantity2.setText(java.lang.String.format(
                                    "%." + _params.pieceDecimalQuantity + "f",
                                    result
                                ).replace(
                                    ",",
                                    "."
                                ))
                            }
                            // The line is updated only when the typed value differs from its
                            // current quantity. A missing line counts as 0.
                            val testQuantity = if (_mainViewModel.piece.getCurrentLine()?.quantity != null) _mainViewModel.piece.getCurrentLine()?.quantity.toString().toDouble() else 0.0
                            if (PieceQuantitySelector.pieceQuantity.text.toString() != "") {
                                if (QTE.toDouble() != testQuantity) {
                                    draghand = true
                                    _mainViewModel.piece.setQuantity(QTE.toDouble())
                                    draghand = false
                                }
                            }
                        }
                    }
                    override fun beforeTextChanged(
                        s: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }
                    override fun onTextChanged(
                        s: CharSequence,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }
                })

                PieceQuantitySelector.pieceQuantity2.addTextChangedListener(object: TextWatcher {
                    override fun afterTextChanged(s: Editable) {
                        if (!draghand) {
                            var QTE = PieceQuantitySelector.pieceQuantity2.text.toString()
                            if ((QTE == null) || (QTE == "") || (QTE.indexOf(".") == QTE.length-1)) {
                                return
                            }
                            // This is the reverse of the first field. With "/ 12", typing 3 here
                            // stores 36 as the line quantity; with "* 12", typing 24 stores 2.
                            if (action == "/") {
                                result = QTE.toDouble() * num.toDouble()
                            } else {
                                result = QTE.toDouble() / num.toDouble()
                            }
                            val testQuantity = _mainViewModel.piece.getCurrentLine()?.quantity.toString().toDouble()
                            if (PieceQuantitySelector.pieceQuantity2.text.toString() != "") {
                                if (result != testQuantity) {
                                    // Raised so the first field's watcher ignores the text written
                                    // just below.
                                    draghand = true
                                    _mainViewModel.piece.setQuantity(result)
                                    PieceQuantitySelector.pieceQuantity.setText(java.lang.String.format(
                                        "%." + _params.pieceDecimalQuantity + "f",
                                        result
                                    ).replace(
                                        ",",
                                        "."
                                    ))
                                    draghand = false
                                }
                            }
                        }
                    }
                    override fun beforeTextChanged(
                        s: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }
                    override fun onTextChanged(
                        s: CharSequence,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }
                })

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
                    val originalQuantity= _mainViewModel.piece.getCurrentLine()
                    _mainViewModel.piece.incrementQuantity()
                    PieceQuantitySelector.pieceQuantity.setText(java.lang.String.format(
                        "%." + _params.pieceDecimalQuantity + "f",
                        originalQuantity?.quantity
                    ).replace(
                        ",",
                        "."
                    ))
                    PieceQuantitySelector.pieceQuantity.isSelectAllOnFocus = true
                    PieceQuantitySelector.pieceQuantity.selectAll()
                    PieceQuantitySelector.pieceQuantity.requestFocus()
                }
                // Steps the converted quantity by one. Its watcher converts the value back and
                // stores it, so going from 2 to 3 with "/ 12" stores 36.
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
                    PieceQuantitySelector.pieceQuantity2.isSelectAllOnFocus = true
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
                    PieceQuantitySelector.pieceQuantity.isSelectAllOnFocus = true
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
                    PieceQuantitySelector.pieceQuantity2.isSelectAllOnFocus = true
                    PieceQuantitySelector.pieceQuantity2.selectAll()
                    PieceQuantitySelector.pieceQuantity2.requestFocus()
                }
                // Afficher la boîte de dialogue
                dialog.show()

                // Paired with closeTextEditor2 in the Ok, Cancel and Enter handlers.
                _mainViewModel.openTextEditor()
                // Focus and keyboard are set after show(), once the fields belong to the dialog
                // window.
                if (appelquantity2) {
                    PieceQuantitySelector.pieceQuantity2.isSelectAllOnFocus = true
                    PieceQuantitySelector.pieceQuantity2.selectAll()
                    showKeyboard(PieceQuantitySelector.pieceQuantity2)
                    PieceQuantitySelector.pieceQuantity2.requestFocus()
                } else {
                    PieceQuantitySelector.pieceQuantity.isSelectAllOnFocus = true
                    PieceQuantitySelector.pieceQuantity.selectAll()
                    showKeyboard(PieceQuantitySelector.pieceQuantity)
                    PieceQuantitySelector.pieceQuantity.requestFocus()
                }
                // Cleared so the next tap on the quantity focuses the first field again.
                appelquantity2 = false
            }
        }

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
        ActivityPiece.pieceProductDescription.setOnClickListener {
            var p = _mainViewModel.piece.selectedPiece.value!!
            if (p.lines.size > 0) {
                val intent = Intent(this, PieceVerifyActivity::class.java)
                intent.putExtra("title", this.title.toString())
                startActivity(intent)
            }
        }

        // inputType doubles as state: VISIBLE_PASSWORD means editing is open. Closing moves focus
        // to the barcode field, and the resulting focus loss saves the text through
        // changePieceInfo.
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
        // Leaving the field saves the inventory info, whether the user taps it again or focus
        // moves elsewhere.
        ActivityPiece.pieceInfoInventaire.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    changePieceInfo(this)
                }
            }

        // Valide le code inventaire avec la touche Entrée
        ActivityPiece.pieceInfoInventaire.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                // If the event is a key-up event on the "enter" button
                if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    changePieceInfo(this@PieceActivity)
                    return true
                }
                // Other keys pass through, with focus kept on this field.
                ActivityPiece.pieceInfoInventaire.requestFocus()
                return false
            }
        })

        ActivityPiece.scanButtonPiece.setOnClickListener(ScanClickListener(this))
        // Ouvre le clavier du code barre en appui long
        ActivityPiece.pieceBarreCode.setOnLongClickListener {
            ActivityPiece.piecePriceQuantity.inputType = InputType.TYPE_NULL
            // TYPE_NULL marks the keyboard as closed, and a long-click toggles it.
            // keyboard_code_barre 0 gives a numeric keyboard; any other value gives a text one.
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
                    // Same processing as for a product just created in the afterCreateProduct
                    // observer.
                    hideKeyboard(ActivityPiece.pieceBarreCode)
                    traiteScanCode()
                    return true
                }
                return false
            }
        })
    }

}
