/*
 * Drives the screen on which one order is prepared or received product by product. onCreate reads
 * the intent extras and styles the fields by monochrome mode and piece type. It then loads the
 * order either by code, type and date, reusing a stored piece that matches, or by stored piece id.
 * LiveData observers redraw the product fields whenever the view model's selected order or product
 * index changes. Prepared quantities change through the plus and minus buttons, scanned codes, or
 * a quantity dialog that can convert to a second unit, and each change ends with a completion
 * check that may open OrderVerifyActivity. The exit paths save, discard or delete the piece, and
 * the shared positionCommande is written back through Webservice.MajFichAlm by whichever exit path
 * or onDestroy first sees it above zero, then zeroed.
 */
package melnora.mgpda.activities.orders

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.MenuCompat
import androidx.core.widget.doAfterTextChanged
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities.activeAfterCreateProduct
import melnora.mgpda.activities.activeCreateProduct
import melnora.mgpda.activities.activeVisuCsv
import melnora.mgpda.activities.activeVisuPdf
import melnora.mgpda.activities.customers.CustomerShowActivity
import melnora.mgpda.activities.forceValidationCommande
import melnora.mgpda.activities.order_En_Cours
import melnora.mgpda.activities.pieces.PieceCreateProduct
import melnora.mgpda.activities.pieces.PieceListActivity
import melnora.mgpda.activities.pieces.PieceViewerCsv
import melnora.mgpda.activities.pieces.PieceViewerPdf
import melnora.mgpda.activities.positionCommDetruit
import melnora.mgpda.activities.positionCommande
import melnora.mgpda.activities.products.ProductListActivity
import melnora.mgpda.activities.products.ProductShowActivity
import melnora.mgpda.activities.suppliers.SupplierShowActivity
import melnora.mgpda.activities.traiteCommandeEncours
import melnora.mgpda.activities.COL_LIEN_PIECE
import melnora.mgpda.core.Webservice
import melnora.mgpda.databinding.ActivityOrderBinding
import melnora.mgpda.databinding.OrderTransformSelectTypeBinding
import melnora.mgpda.databinding.PieceQuantitySelectorBinding
import melnora.mgpda.entities.ComboBoxItem

var orderListTriEnCours = "0"
private const val COMMANDE_CHARGE = 1
private const val COMMANDE_DETRUIRE = 2
private const val SUPPRIME_ARTICLE = 3
private const val VISUALISER_COMMANDE = 4
private const val IMPRIME_COMMANDE = 5
private const val VISUEL_PDF_ORDER = 6
private const val ACTION_VIEW_PDF = 7
private const val ACTION_SYNCHRO = 8
private const val COMMANDE_SAUVE = 0
/**
 * Numeric piece kind chosen in onCreate from echeanceType: 8 for COM.CLILIVR, 3 for COM.FOULIVR
 * and 2 otherwise. It indexes COL_LIEN_PIECE and decides whether the extra location column and the
 * supplier filter of the product list apply.
 */
var typePiece = 0
/**
 * Id of a stored piece with the same code and type whose registration date starts with the
 * requested date, or 0 when none was found; reset on each onCreate and passed to loadOrder.
 */
internal var idexist = 0L
var pos_alm = ""
/**
 * Set when the second-unit quantity field is tapped, so the quantity dialog opens with focus on
 * its second field; the dialog setup clears it again at its end, and earlier when no conversion
 * rate applies.
 */
var appelquantity2 = false
var _reverseOrderList: Boolean = false
var autorisechargement = true

    /**
     * Most state lives in the shared MainViewModel and in top-level variables, so the activity
     * mainly maps view-model LiveData to the views and user actions back to view-model calls.
     */
    class OrderShowActivity : AppCompatActivity() {
        /**
         * Both lookups use !!, so constructing the activity throws if the view model singleton or
         * its parameters are not set yet.
         */
        internal val _mainViewModel = MainViewModel.instance!!
        internal val _params = _mainViewModel.parameters.value!!
        /**
         * Turns true when selectedOrder first delivers an order; after that a null order finishes
         * the activity, while a null received before loading completes is ignored.
         */
        private var _loaded = false // True loaded
        /**
         * Set in onCreate and handed to teste_add_codebarre as the calling activity; being
         * lateinit, reading it earlier throws.
         */
        internal lateinit var _this: OrderShowActivity

        /**
         * Rebound to a fresh inflation each time the quantity dialog is opened.
         */
        private lateinit var PieceQuantitySelector: PieceQuantitySelectorBinding
        internal lateinit var ActivityOrder: ActivityOrderBinding
        private lateinit var OrderTransformSelectType: OrderTransformSelectTypeBinding

        /**
         * Returns what InputMethodManager.showSoftInput reports, false when the keyboard could not
         * be shown for this field.
         */
        private fun showKeyboard(editText: EditText): Boolean {
            val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            return imm.showSoftInput(editText, 0)
        }

        /**
         * Hides the soft keyboard of the field's window; used by hydescancode and by the quantity
         * dialog handlers.
         */
        internal fun hideKeyboard(editText: EditText) {
            val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(editText.windowToken, 0)
        }

        /**
         * Setup order matters: flags are cleared before observers are attached, the intent is read
         * before styling because the extra location column depends on pos_alm, the load coroutine
         * is launched next, and the order and product observers are registered so they redraw once
         * loading publishes the order.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            ActivityOrder = ActivityOrderBinding.inflate(layoutInflater)
            setContentView(ActivityOrder.root)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            _mainViewModel.session.affecteparams()

            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // disable boolean create from input
            activeCreateProduct = false
            // LiveData replays its current value to each new observer, so with these flags false a
            // value left from an earlier screen is ignored until other code sets the flag again.
            activeVisuCsv = false
            activeVisuPdf = false

            // The stock refresh runs on the main dispatcher without being awaited, so the setup
            // below continues while it is pending.
            GlobalScope.launch(Dispatchers.Main) {
                _mainViewModel.import.majStock()
            }

            // listen to an view model item get visuCsv response
            _mainViewModel.order.visuCsv.observe(this) {
                if (activeVisuCsv) {
                    if (it != "") {
                        activeVisuCsv = false
                        val i = Intent(this, PieceViewerCsv::class.java)
                        val pdf_nom = it.substring(0, it.indexOf("\u00A4"))
                        val pdf_file = it.substring(it.indexOf("\u00A4") + 1, it.length)
                        i.putExtra("csv_name", pdf_nom)
                        i.putExtra("csv", pdf_file)
                        i.putExtra("openedBy", "order")
                        i.putExtra("pieceType", _mainViewModel.order.echeanceType.value)
                        startActivity(i)
                    }
                }
            }

            // listen to an view model item get visuPdf response
            _mainViewModel.order.visuPdf.observe(this) {
                // The value is split on semicolons into four fields read in order as name, number,
                // date and type, each passed as an extra to PieceViewerPdf; "n;12;d;3" yields
                // pdf_name n, numPdf 12, datePdf d and typePdf 3.
                if (activeVisuPdf) {
                    if (it != "") {
                        activeVisuPdf = false
                        val tableau_decoup = it.split(";")
                        val i = Intent(this, PieceViewerPdf::class.java)
                        i.putExtra("pdf_name", tableau_decoup[0])
                        i.putExtra("numPdf", tableau_decoup[1])
                        i.putExtra("datePdf", tableau_decoup[2])
                        i.putExtra("typePdf", tableau_decoup[3])

                        startActivity(i)
                    }
                }
            }

            // listen to an view model item for a possible creation when sharing file into the app
            _mainViewModel.order.createProduct.observe(this) {
                // A non-empty product code opens PieceCreateProduct for it; the flag is cleared
                // only after startActivity, so one armed request opens one screen.
                if (activeCreateProduct) {
                    if (it != "") {
                        val i = Intent(this, PieceCreateProduct::class.java)
                        i.putExtra("openedBy", "order")
                        i.putExtra("productCode", it)
                        startActivity(i)
                        activeCreateProduct = false
                    }
                }
            }

            // listen to an view model item for a possible creation when sharing file into the app
            _mainViewModel.order.afterCreateProduct.observe(this) {
                // The code produced by a product creation is written into the scan field and
                // processed by traiteScanCode exactly as if it had been scanned, then the flag is
                // cleared.
                if (activeAfterCreateProduct) {
                    if (it != "") {
                        ActivityOrder.currentOrderProductsScanCode.setText(it)
                        traiteScanCode()
                        activeAfterCreateProduct = false
                    }
                }
            }

            // listen to an view model item for a possible addition when sharing file into the app
            _mainViewModel.order.codeAddProduct.observe(this) {
                // Unlike the observers above, this one has no arming flag, so any non-empty value,
                // including one already held when the observer attaches, is added. runBlocking
                // waits for the addition so checkCompletedOrder sees the updated quantities.
                if (it != "") {
                    runBlocking {
                        addBarcodeCode(this@OrderShowActivity, it)
                    }
                    checkCompletedOrder()
                }
            }
            _this = this
            // run the receipt download
            var pos_alm = ""
            var numPda = ""
            var pos_id: Long = 0
            // Shared position counters are zeroed for the new order; positionCommande is later
            // written back by the exit paths when above zero.
            positionCommande = 0
            positionCommDetruit = 0
            var type = ""
            var code = ""
            var date = ""
            // Extras are read in turn; the first missing string throws on !!, the catch only shows
            // its message, and the later extras stay at their defaults. getLong returns 0 for a
            // missing pos_id, and toString() turns a missing pos_alm or NumPda into the text
            // "null".
            try {
                type = intent!!.extras!!.getString("type")!!
                code = intent!!.extras!!.getString("code")!!
                date = intent!!.extras!!.getString("date")!!
                pos_id = intent!!.extras!!.getLong("pos_id")!!
                pos_alm = intent!!.extras?.getString("pos_alm").toString()
                numPda = intent!!.extras?.getString("NumPda").toString()
            } catch (e: Exception) {
                Toast.makeText(getApplication(), e.message, Toast.LENGTH_LONG).show() }
            idexist = 0

            // Content and buttons stay hidden and the indicator holds the loading text until a
            // load below returns 0 and makes them visible.
            ActivityOrder.orderLayout.visibility = View.GONE
            ActivityOrder.orderButtons.visibility = View.GONE
            ActivityOrder.productIndicatorPiece.visibility = View.GONE
            ActivityOrder.productIndicatorPiece.setText(R.string.loading_order)

            // typePiece and the owner label follow the piece type: COM.CLILIVR gives 8 with the
            // client label, COM.FOULIVR gives 3 with the supplier label, and any other type gives
            // 2 with the client label.
            if (_mainViewModel.order.echeanceType.value == "COM.CLILIVR") {
                typePiece = 8
                ActivityOrder.orderName.setText(R.string.Client)
            } else if (_mainViewModel.order.echeanceType.value == "COM.FOULIVR") {
                typePiece = 3
                ActivityOrder.orderName.setText(R.string.Fournisseur)
            } else {
                typePiece = 2
                ActivityOrder.orderName.setText(R.string.Client)
            }

            // On adapte les couleurs en fonction du mode mono avec ou sans stock
            with(ActivityOrder)
            {
                // Monochrome mode paints headers and buttons in grey resources; otherwise each
                // group gets its own color resource.
                if (_params.mode_monochrome ) {
                    orderName.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Font_Gris))
                    orderCb .setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Font_Gris))
                    orderReference .setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Font_Gris))
                    orderDesignation .setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Font_Gris))
                    orderEmplacement .setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Font_Gris))
                    currentOrderQteComm .setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Font_Gris))
                    currentOrderQteHeader.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Font_Gris))
                    currentOrderQteHeader2.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Font_Gris))
                    lastProduct .setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Font_Gris_Fonce))
                    orderDecreasePreparedQuantity .setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Font_Gris_Tres_Fonce))
                    orderIncreasePreparedQuantity .setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Font_Gris_Tres_Fonce))
                    nextProduct .setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Font_Gris_Fonce))
                    productIndicatorPiece .setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Font_Gris_Clair))
                    orderClickArticle .setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Font_Gris_Clair))
                    visualiserCommande .setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Font_Gris_Clair))
                    productIndicatorPiece.setTextColor(ContextCompat.getColor(this.root.context, R.color.header))
                } else {
                    orderName.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Fond_Bleu))
                    orderCb .setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Font_Ambre))
                    orderReference.setBackgroundColor(ContextCompat.getColor(this.root.context, R. color.Affiche_Font_Ambre))
                    orderDesignation.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Font_Ambre))
                    orderEmplacement .setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Fond_Vert))
                    currentOrderQteComm .setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Fond_Rose))
                    currentOrderQteHeader.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Fond_Rose  ))
                    currentOrderQteHeader2.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Fond_Rose  ))
                    lastProduct.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Fond_Mauve_Fonce))
                    orderDecreasePreparedQuantity.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Bouton_Moins))
                    orderIncreasePreparedQuantity.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Bouton_Plus))
                    nextProduct.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Fond_Mauve_Fonce))
                    productIndicatorPiece.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Fond_Mauve_Clair))
                    orderClickArticle.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.headerText))
                    visualiserCommande.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.headerText))
                    productIndicatorPiece.setTextColor(ContextCompat.getColor(this.root.context, R.color.Texte_Mauve))
                }
                // Data fields take one monochrome background, or else a background chosen by piece
                // type, with any type other than the two order kinds using ColorDevis.
                if ( _params.mode_monochrome ) {
                    currentOrderCustomerName.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Fond_Piece_Mono))
                    currentOrderProductsScanCode.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Fond_Piece_Mono))
                    currentOrderProductsCode.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Fond_Piece_Mono))
                    currentOrderProductsDesignation.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Fond_Piece_Mono))
                    currentOrderProductsEmplacement.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Fond_Piece_Mono))
                    currentOrderProductsQuantityNeeded.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Fond_Piece_Mono))
                    currentOrderProductsQuantityPrepared.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Fond_Piece_Mono))
                    orderClickArticle.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Fond_Piece_Mono))
                    visualiserCommande.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Fond_Piece_Mono))
                } else {
                    // Couleurs de fond selon le type de piece
                    when (_mainViewModel.order.echeanceType.value) {
                        "COM.CLILIVR" -> {
                            currentOrderCustomerName.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.ColorComCli))
                            currentOrderProductsScanCode.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.ColorComCli))
                            currentOrderProductsCode.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.ColorComCli))
                            currentOrderProductsDesignation.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.ColorComCli))
                            currentOrderProductsEmplacement.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.ColorComCli))
                            currentOrderProductsQuantityNeeded.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.ColorComCli))
                            currentOrderProductsQuantityPrepared.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.ColorComCli))
                            orderClickArticle.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.ColorComCli))
                            visualiserCommande.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.ColorComCli))
                        }
                        "COM.FOULIVR" -> {
                            currentOrderCustomerName.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.ColorComFou))
                            currentOrderProductsScanCode.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.ColorComFou))
                            currentOrderProductsCode.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.ColorComFou))
                            currentOrderProductsDesignation.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.ColorComFou))
                            currentOrderProductsEmplacement.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.ColorComFou))
                            currentOrderProductsQuantityNeeded.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.ColorComFou))
                            currentOrderProductsQuantityPrepared.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.ColorComFou))
                            orderClickArticle.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.ColorComFou))
                            visualiserCommande.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.ColorComFou))
                        }
                        else -> {
                            currentOrderCustomerName.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.ColorDevis))
                            currentOrderProductsScanCode.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.ColorDevis))
                            currentOrderProductsCode.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.ColorDevis))
                            currentOrderProductsDesignation.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.ColorDevis))
                            currentOrderProductsEmplacement.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.ColorDevis))
                            currentOrderProductsQuantityNeeded.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.ColorDevis))
                            currentOrderProductsQuantityPrepared.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.ColorDevis))
                            orderClickArticle.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.ColorDevis))
                            visualiserCommande.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.ColorDevis))
                        }
                    }
                }

                // En fonction de la visibilitée de l'emplacement par paramètre.
                var i = 0

                // An empty setting counts as "0". The column needs a positive setting and a
                // positive pos_alm; then "1" or "3" enable it for typePiece 3 and "2" or "3" for
                // typePiece 8. Example: setting "3", pos_alm "5" and typePiece 8 give i = 1, while
                // setting "1" with typePiece 8 leaves i = 0.
                var COL_SUPP_ACTIVE: String = _params.order_ColSupp_Emplacement
                if ( COL_SUPP_ACTIVE == "") COL_SUPP_ACTIVE = "0"
                if ( pos_alm == "" ) pos_alm = "0"

                if ( COL_SUPP_ACTIVE!!.toInt() > 0 && pos_alm!!.toInt() > 0) {
                    if ((COL_SUPP_ACTIVE == "1" || COL_SUPP_ACTIVE == "3") && (typePiece == 3 )) {
                        i = 1
                    }
                    if ((COL_SUPP_ACTIVE == "2" || COL_SUPP_ACTIVE == "3") && (typePiece == 8 )) {
                        i = 1
                    }
                }


                // Affiche la colonne normale uniquement si elle est active
                if ( _params.emplacementLocation == 0 && i == 0) {
                    currentOrderProductsEmplacement.visibility = View.GONE
                    orderEmplacement.visibility = View.GONE
                } else {
                    currentOrderCustomerName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                    currentOrderProductsDesignation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
                    currentOrderProductsCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
                    orderEmplacement.visibility = View.VISIBLE
                    orderEmplacement.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                    orderEmplacement.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                }

                // En fonction de l'activation de la saisie par scan seul
                if (_params.orderUseScanOnly) {
                    currentOrderProductsQuantityPrepared2.isEnabled = false
                    currentOrderProductsQuantityPrepared.isEnabled = false
                    orderIncreasePreparedQuantity.visibility = View.INVISIBLE
                    orderDecreasePreparedQuantity.visibility = View.INVISIBLE
                }

                // The header starts from the configured label. With the supplementary column, text
                // up to and including the first slash is kept and the ColSuppl string appended, so
                // "A/B" becomes "A/ " plus ColSuppl; a label without a slash gets " / " and
                // ColSuppl appended, and an empty label is replaced by ColSuppl.
                orderEmplacement.setText(_params.emplacementLabel)

                if (i > 0) {
                    val dernierCarac = orderEmplacement.text
                    val indexSlash = dernierCarac.indexOf("/")
                    if (dernierCarac != "" && indexSlash > -1) {
                        orderEmplacement.setText(dernierCarac.subSequence(0, indexSlash + 1).toString() + " " + getString(R.string.ColSuppl))
                    } else if (orderEmplacement.text != "") {
                        orderEmplacement.setText(orderEmplacement.text.toString() + " / " + getString(R.string.ColSuppl))
                    } else {
                        orderEmplacement.setText(getString(R.string.ColSuppl))
                    }
                }
                // Last fallback: an empty header takes the configured label when it has non-blank
                // text, else the Emplacement string.
                if (orderEmplacement.text == "") orderEmplacement.setText(if (_params.emplacementLabel.trim() != "") _params.emplacementLabel else getString(R.string.Emplacement))
            }
            // je dis que je suis dans une commande en cours
            order_En_Cours = true

            // pos_id 0 means the order is opened by code, type and date; a positive pos_id opens a
            // stored piece directly.
            if (pos_id == 0L) {
                var PieceExiste = false
                var pieceExistNom = ""
                idexist = 0
                val vType = type
                val vCode = code
                val vDate = date
                // Looks for a stored piece to reuse before loading: only ids returned for the code
                // are checked, each must match code and type exactly and its dateReg must start
                // with the date, and the first match sets idexist. An empty date matches any
                // dateReg. The count check skips the search when no piece of this type is stored.
                GlobalScope.launch(Dispatchers.Main) {
                    val PiecesCount = _mainViewModel.bdd.pieces().count(vType)
                    if (PiecesCount > 0) {
                        val PieceId = _mainViewModel.bdd.pieces().getIdFromCode(vCode)
                        for (ii in 0 until PieceId.size) {
                            val tempPiece = _mainViewModel.bdd.pieces().get(PieceId[ii])
                            if (tempPiece.code == vCode && tempPiece.type == vType) {
                                if (tempPiece.dateReg.indexOf(vDate) == 0) {
                                    pieceExistNom = tempPiece.name
                                    idexist = tempPiece.id
                                    PieceExiste = true
                                    break
                                }
                            }
                        }
                    }
                    setTitle(getString(R.string.charge_com_n) + " " + code)
                    // loadOrder returns 0 on success; any other value is an error code shown
                    // through getErrorText, after which traiteCommandeEncours is set to 2 and the
                    // screen closes through super.onBackPressed, skipping the modification prompt.
                    val vOrderloadorder = _mainViewModel.order.loadOrder(vCode, vDate, vType, pos_alm!!, idexist, numPda!!)
                    if (vOrderloadorder == 0) {
                        ActivityOrder.orderLayout.visibility = View.VISIBLE
                        ActivityOrder.orderButtons.visibility = View.VISIBLE
                        ActivityOrder.productIndicatorPiece.visibility = View.VISIBLE
                    } else {
                        ActivityOrder.productIndicatorPiece.setText(_mainViewModel.getErrorText(vOrderloadorder))
                        traiteCommandeEncours = 2
                        super.onBackPressed()
                    }
                }
            } else if (pos_id!! > 0L) {
                GlobalScope.launch(Dispatchers.Main) {
                    setTitle(getString(R.string.charge_com_n) + " " + code)
                    // The stored piece's id becomes order_id only on success; onPrepareOptionsMenu
                    // reads order_id to decide which items are visible.
                    val vOrderloadPiece = _mainViewModel.order.loadPiece(pos_id!!)
                    if (vOrderloadPiece == 0) {
                        ActivityOrder.orderLayout.visibility = View.VISIBLE
                        ActivityOrder.orderButtons.visibility = View.VISIBLE
                        ActivityOrder.productIndicatorPiece.visibility = View.VISIBLE
                        _mainViewModel.order.order_id = pos_id!!
                    } else {
                        ActivityOrder.productIndicatorPiece.setText(_mainViewModel.getErrorText(vOrderloadPiece))
                        traiteCommandeEncours = 2
                        super.onBackPressed()
                    }
                }
            } else {
                // Reached only for a negative pos_id.
                Toast.makeText(applicationContext, getString(R.string.loading_error), Toast.LENGTH_LONG).show()
                traiteCommandeEncours = 2
                super.onBackPressed()
            }
            // Association des observeurs de donnees aux champs.

            // navigate through the products
            _mainViewModel.order.selectedOrder.observe(this) {
                // The title prefix follows echeanceType, with a generic piece prefix for other
                // types. The customer line shows "[C1] Name" when ownerCode is C1 and only the
                // name when ownerCode is empty. The indicator restarts at product 1 of the order's
                // product count.
                if (it != null) {
                    setTitle(when (_mainViewModel.order.echeanceType.value) {
                        "COM.CLILIVR" -> getString(R.string.Com_cli_N) + it.code
                        "COM.FOULIVR" -> getString(R.string.Com_fou_N) + it.code
                        "DEVIS" -> getString(R.string.Devis_N) + it.code
                        else -> getString(R.string.Piece_N) + it.code
                    })

                    ActivityOrder.currentOrderQteHeader.text =
                        if (_mainViewModel.order.echeanceType.value == "COM.CLILIVR") getString(R.string.Qte_préparee)

                        else getString(R.string.Qte_receptionnee)
                    ActivityOrder.currentOrderCustomerName.text = if( it.ownerCode == "") it.ownerName else "[${it.ownerCode}] ${it.ownerName}"
                    ActivityOrder.productIndicatorPiece.text = getString(R.string.order_product_indicator, 1, it.products.size)
                    _loaded = true
                } else if (_loaded) this.finish()
            }

            // set up view to react to navigation through products
            _mainViewModel.order.selectedProductOrderIndex.observe(this) {
                // it is the zero-based product index and _itemPos the one-based position shown.
                // Nothing is redrawn while no order is selected, but the menu is still
                // invalidated.
                val commande_observeur = _mainViewModel.order.selectedOrder.value
                if (commande_observeur != null) {
                    val _itemPos = it + 1
                    val _totalItems = commande_observeur.products.size

                    // Previous is disabled on the first product and next on the last. With one
                    // product both end up disabled; with five products, index 4 gives position 5,
                    // previous enabled and next disabled.
                    if (_itemPos == 1) {
                        ActivityOrder.lastProduct.isEnabled = false
                        ActivityOrder.nextProduct.isEnabled = _totalItems != 1
                    } else if (_itemPos == _totalItems) {
                        ActivityOrder.lastProduct.isEnabled = true
                        ActivityOrder.nextProduct.isEnabled = false
                    } else {
                        ActivityOrder.lastProduct.isEnabled = true
                        ActivityOrder.nextProduct.isEnabled = true
                    }

                    ActivityOrder.productIndicatorPiece.text =
                            getString(R.string.order_product_indicator, _itemPos, _totalItems)
                    val _currentItem = commande_observeur.products[it]

                    // Scan-only mode keeps manual entry locked only for whole positive quantities:
                    // 3.0 locks it, while 2.5 or 0.0 unlock the buttons and fields for this
                    // product.
                    if (_params.orderUseScanOnly && _currentItem.quantity % 1 == 0.0 && _currentItem.quantity > 0.0) {
                        ActivityOrder.currentOrderProductsQuantityPrepared2.isEnabled = false
                        ActivityOrder.currentOrderProductsQuantityPrepared.isEnabled = false
                        ActivityOrder.orderIncreasePreparedQuantity.visibility = View.INVISIBLE
                        ActivityOrder.orderDecreasePreparedQuantity.visibility = View.INVISIBLE
                    } else {
                        ActivityOrder.currentOrderProductsQuantityPrepared2.isEnabled = true
                        ActivityOrder.currentOrderProductsQuantityPrepared.isEnabled = true
                        ActivityOrder.orderIncreasePreparedQuantity.visibility = View.VISIBLE
                        ActivityOrder.orderDecreasePreparedQuantity.visibility = View.VISIBLE
                    }

                    // showedCode, when not empty, is displayed instead of code, and the click
                    // handlers below reuse the displayed text.
                    if (_currentItem.showedCode != "") {
                        ActivityOrder.currentOrderProductsCode.text = _currentItem.showedCode
                    } else {
                        ActivityOrder.currentOrderProductsCode.text = _currentItem.code
                    }
                    ActivityOrder.currentOrderProductsDesignation.text = _currentItem.designation

                    //Affichage des quantitees en fonction des parametres

                    ActivityOrder.currentOrderProductsQuantityNeeded.text = String.format("%." + _params.orderDecimalQuantity + "f", _currentItem.quantity).replace(",",".")
                    // Quantities use orderDecimalQuantity decimals; String.format follows the
                    // default locale, so a comma decimal separator is turned into a dot, e.g. 3.5
                    // with 2 decimals shows 3.50.
                    ActivityOrder.currentOrderProductsQuantityPrepared.text = String.format("%." + _params.orderDecimalQuantity + "f", _currentItem.preparedQuantity).replace(",",".")
                    // Colors the prepared quantity from the values just written.
                    setPreparedQuantityColor()

                    // Clears and refocuses the scan field after each product change.
                    hydescancode()

                    //Traitement de l'affichage du stock et de la qte command√©e.
                    val articlesecondaire = Ref.BooleanRef()
                    // Out-parameters filled by updateProductStock: presenceConv stays empty unless
                    // a stock value is reported, and articlesecondaire decides whether the
                    // second-unit column is shown.
                    val presenceConv = Ref.ObjectRef<String>()
                    presenceConv.element = ""
                    var currentOrderProductsEmplacementText = ""

                    // The stock lookup key is the trimmed product code, falling back to the
                    // trimmed showedCode when the code is blank.
                    currentOrderProductsEmplacementText = _currentItem.code.trim()
                    if (currentOrderProductsEmplacementText == "") currentOrderProductsEmplacementText = _currentItem.showedCode.trim()

                    // updateProductStock is run to completion so presenceConv and articlesecondaire
                    // are filled before they are read just below.
                    if (COL_LIEN_PIECE[typePiece] > 0 ) {
                        runBlocking {
                            updateProductStock(currentOrderProductsEmplacementText, presenceConv, articlesecondaire, ActivityOrder)
                        }
                    }
                    // With a reported value, the location cell shows the location, the _Stk
                    // string, that value and a closing parenthesis; otherwise just the location.
                    if (presenceConv.element != "") {
                        if ( ActivityOrder.currentOrderProductsEmplacement.text != _currentItem.location + getString(R.string.Stk) + presenceConv.element + ")") ActivityOrder.currentOrderProductsEmplacement.setText( _currentItem.location + getString(R.string._Stk) + presenceConv.element + ")")
                    } else
                        if ( ActivityOrder.currentOrderProductsEmplacement.text != _currentItem.location)  ActivityOrder.currentOrderProductsEmplacement.setText(_currentItem.location)

                    // The second-unit column and its header are shown for products flagged by
                    // updateProductStock, with the quantity header switched to Qte_com; for others
                    // they are hidden and the header reads Qte_commandee. Visibility only changes
                    // when it is currently the opposite.
                    if (articlesecondaire.element)
                    {
                        if (ActivityOrder.currentOrderProductsQuantityPrepared2!!.visibility == View.GONE) {
                            ActivityOrder.currentOrderQteHeader2.visibility = View.VISIBLE
                            ActivityOrder.currentOrderProductsQuantityPrepared2.visibility = View.VISIBLE
                        }
                        if ( ActivityOrder.currentOrderQteComm.getText() != getString(R.string.Qte_com)) ActivityOrder.currentOrderQteComm.setText(getString(R.string.Qte_com))
                    } else
                    {
                        if (ActivityOrder.currentOrderProductsQuantityPrepared2!!.visibility == View.VISIBLE) {
                            ActivityOrder.currentOrderQteHeader2.visibility = View.GONE
                            ActivityOrder.currentOrderProductsQuantityPrepared2.visibility = View.GONE
                        }
                        if ( ActivityOrder.currentOrderQteComm.getText() != getString(R.string.Qte_commandee)) ActivityOrder.currentOrderQteComm.setText(getString(R.string.Qte_commandee))
                    }

                }

                // Runs for every index change so onPrepareOptionsMenu re-evaluates which items are
                // visible.
                invalidateOptionsMenu()
            }

            // Navigation only moves the view model's index; the index observer above redraws the
            // fields.
            ActivityOrder.lastProduct.setOnClickListener{
                _mainViewModel.order.selectLastProduct()
                hydescancode()}

            ActivityOrder.nextProduct.setOnClickListener{
                _mainViewModel.order.selectNextProduct()
                hydescancode()}


            // Each press adds 1.0 to the selected product's prepared quantity, then checks
            // completion, which opens OrderVerifyActivity when isComplete reports true.
            ActivityOrder.orderIncreasePreparedQuantity.setOnClickListener {
                _mainViewModel.order.increasePreparedQuantity(1.0)
                checkCompletedOrder()
                hydescancode()
            }

            // decreasePreparedQuantity takes no step argument, so its step and any lower bound
            // come from the view model.
            ActivityOrder.orderDecreasePreparedQuantity.setOnClickListener {
                _mainViewModel.order.decreasePreparedQuantity()
                checkCompletedOrder()
                hydescancode()
            }

            // Customer orders open CustomerShowActivity with the owner code as an extra; every
            // other type first selects the owner as supplier in the view model, then opens
            // SupplierShowActivity.
            ActivityOrder.currentOrderCustomerName.setOnClickListener {
                if (_mainViewModel.order.echeanceType.value == "COM.CLILIVR") {
                    //Afficher le client
                    val intent = Intent(this, CustomerShowActivity::class.java)
                    intent.putExtra("code", _mainViewModel.order.selectedOrder.value!!.ownerCode)
                    startActivity(intent)
                } else {
                    //Afficher le fournisseur
                    _mainViewModel.suppliers.select(_mainViewModel.order.selectedOrder.value!!.ownerCode)
                    startActivity(Intent(this, SupplierShowActivity::class.java))
                }
            }

            // Opens the product sheet for the code currently displayed, which may be showedCode;
            // nothing happens while the field is empty.
            ActivityOrder.currentOrderProductsEmplacement.setOnClickListener {
                if (ActivityOrder.currentOrderProductsCode.text != "") {
                    _mainViewModel.product.select(ActivityOrder.currentOrderProductsCode.text.toString())
                    startActivity(Intent(this, ProductShowActivity::class.java))
                }
            }

            // Long press does the same as a click on the location and returns true so the click
            // listener below does not also fire.
            ActivityOrder.currentOrderProductsDesignation.setOnLongClickListener {
                if (ActivityOrder.currentOrderProductsCode.text != "") {
                    _mainViewModel.product.select(ActivityOrder.currentOrderProductsCode.text.toString())
                    startActivity(Intent(this, ProductShowActivity::class.java))
                }
                true
            }
            // Opens the verification list with complete set to true, the same as when the order
            // becomes complete.
            ActivityOrder.currentOrderProductsDesignation.setOnClickListener {
                hydescancode()
                val intent = Intent(this, OrderVerifyActivity::class.java)
                intent.putExtra("title", title.toString())
                intent.putExtra("complete",true)
                startActivity(intent)
                hydescancode()
            }

            // Long press opens the product list pre-filtered on the displayed code through
            // RefGrille, without a supplier filter.
            ActivityOrder.currentOrderProductsCode.setOnLongClickListener {
                val intent = Intent(this, ProductListActivity::class.java)

                intent.putExtra("openedBy","order")
                intent.putExtra("supplierCode","")
                intent.putExtra("RefGrille",ActivityOrder.currentOrderProductsCode.text.toString().trim())
                startActivity(intent)
                hydescancode()
                true
            }

            // A plain click opens the unfiltered product list, except for typePiece 3 with
            // product_Sort_By_Supplier enabled and a non-empty owner, where the owner code is
            // passed as supplierCode.
            ActivityOrder.currentOrderProductsCode.setOnClickListener {
                val intent = Intent(this, ProductListActivity::class.java)

                intent.putExtra("openedBy","order")
                if (typePiece == 3 && _params.product_Sort_By_Supplier) {
                    if ( _mainViewModel.order.selectedOrder.value!!.ownerCode != "") {
                        intent.putExtra("supplierCode", _mainViewModel.order.selectedOrder.value!!.ownerCode )
                    } else {
                        intent.putExtra("supplierCode","")
                    }
                } else {
                    intent.putExtra("supplierCode","")
                }
                intent.putExtra("RefGrille","")
                startActivity(intent)
                hydescancode()
            }

            ActivityOrder.currentOrderProductsQuantityPrepared2.setOnClickListener {
                // Taps on the second-unit field are forwarded to the main field's click handler
                // with appelquantity2 set, so the same dialog opens focused on its second field.
                if (ActivityOrder.currentOrderProductsQuantityPrepared2!!.visibility == View.VISIBLE) {
                    appelquantity2 = true
                    ActivityOrder.currentOrderProductsQuantityPrepared.callOnClick()
                }
            }

            ActivityOrder.currentOrderProductsQuantityPrepared.setOnClickListener {
                // The prepared quantity at opening is kept so Cancel can put it back.
                val oldPreparedQuantity = _mainViewModel.order.preparedQuantity
                val view = PieceQuantitySelectorBinding.inflate(layoutInflater)
                // A new binding is inflated for each opening; the field keeps the latest one.
                PieceQuantitySelector = view

                // On adapte les couleurs en fonction du mode mono avec ou sans stock
                with(view)
                {
                    if ( _params.mode_monochrome) {
                        pieceQuantityView.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Fond_Piece_Mono))
                        pieceQuantityRemove. setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Font_Gris_Fonce))
                        pieceQuantityRemove2. setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Font_Gris_Fonce))
                        pieceQuantityAdd. setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Font_Gris_Fonce))
                        pieceQuantityAdd2. setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Font_Gris_Fonce))
                        labelQuantity2. setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Font_Gris ))
                    } else {
                        pieceQuantityView.setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Font_Ambre_Clair))
                        pieceQuantityRemove. setBackgroundColor( ContextCompat.getColor(this.root.context, R.color.Affiche_Bouton_Moins) )
                        pieceQuantityRemove2. setBackgroundColor( ContextCompat.getColor(this.root.context, R.color.Affiche_Bouton_Moins) )
                        pieceQuantityAdd. setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Bouton_Plus))
                        pieceQuantityAdd2. setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Bouton_Plus))
                        labelQuantity2. setBackgroundColor(ContextCompat.getColor(this.root.context, R.color.Affiche_Font_Ambre))
                    }
                }

                //gestion de piece avec calcul
                var articlesecondaire = false
                var divideMultiply: String? = ""
                var taux: String?  = ""
                var valeupconvert = 0.000

                // The conversion is read from the second-unit header text: the character two
                // places after the first colon is the operator, and everything from four places
                // after is the rate. For "Conv : * 12" the colon is at 5, the operator "*" at 7
                // and the rate "12" from 9.
                if (ActivityOrder.currentOrderProductsQuantityPrepared2!!.visibility == View.VISIBLE) {
                    val fullText = ActivityOrder.currentOrderQteHeader2.text

                    divideMultiply = fullText.substring(fullText.indexOf(":") + 2, fullText.indexOf(":") + 3)
                    taux = ActivityOrder.currentOrderQteHeader2.text.subSequence(fullText.indexOf(":") + 4, ActivityOrder.currentOrderQteHeader2.text.length).toString()

                    // Only "/" or "*" with a non-empty rate above zero keep the second-unit
                    // controls; otherwise both values are cleared so the dialog works in one unit.
                    if ((divideMultiply == "/") || (divideMultiply == "*")) {
                        if ((taux != "") && ((taux?.toDouble())!! > 0)) {
                            with(view) {
                                pieceQuantity2.visibility = View.VISIBLE
                                pieceQuantityAdd2.visibility = View.VISIBLE
                                pieceQuantityRemove2.visibility = View.VISIBLE
                                labelQuantity2.visibility = View.VISIBLE
                                labelQuantity2.setText(ActivityOrder.currentOrderQteHeader2.text)
                            }
                        } else {
                            divideMultiply = ""
                            taux = ""
                        }
                    } else {
                        divideMultiply = ""
                        taux = ""
                    }
                }

                // taux is still empty when the second-unit column was hidden or rejected, so the
                // second-unit controls are hidden and appelquantity2 is dropped, forcing focus to
                // the main field.
                if (taux == "") {
                    appelquantity2= false

                    with(view) {
                        pieceQuantity2.visibility = View.GONE
                        pieceQuantityAdd2.visibility = View.GONE
                        pieceQuantityRemove2.visibility = View.GONE
                        labelQuantity2.visibility = View.GONE
                    }
                }
                // The title states the ordered quantity of the selected product with
                // orderDecimalQuantity decimals.
                val title = getString(R.string.Qte_preparee) + " " + getString(R.string.pour) + " "+ String.format("%." + _params.orderDecimalQuantity + "f", _mainViewModel.order.selectedOrder.value!!.products[_mainViewModel.order.selectedProductOrderIndex.value!!].quantity).replace(",",".") + getString(R.string.en_commande)

                // Both fields accept signed input; decimals are allowed only when
                // orderDecimalQuantity is above 0.
                if (_params.orderDecimalQuantity > 0) {
                    //Si la quantité est decimal.
                    with(view) {
                        pieceQuantity.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED)
                        pieceQuantity2.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED)
                    }
                } else {
                    //Si la quantité est pas decimal.
                    with(view){
                        pieceQuantity.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED)
                        pieceQuantity2.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED)
                    }
                }
                val builder = AlertDialog.Builder(this, R.style.AlertStyle)
                builder.setTitle(title)
                builder.setView(view.root)
                // Cancel drops whatever was written to preparedQuantity while the dialog was open,
                // then turns the main field's input off before hiding both keyboards.
                builder.setNegativeButton(getString(R.string.Annuler)) { _: DialogInterface, _: Int ->
                    //restore quantity to original setting
                    _mainViewModel.order.preparedQuantity = oldPreparedQuantity
                    with(view) {
                        pieceQuantity.setInputType(InputType.TYPE_NULL)
                        hideKeyboard(pieceQuantity)
                        hideKeyboard(pieceQuantity2)
                    }
                }
                // Ok keeps the current prepared quantity, closes the text editor state and runs
                // the completion check before resetting the scan field.
                builder.setPositiveButton("Ok") { dialog: DialogInterface, _: Int ->
                    _mainViewModel.closeTextEditor2()
                    dialog.cancel()
                    view.pieceQuantity.setInputType(InputType.TYPE_NULL)
                    hideKeyboard(view.pieceQuantity)
                    hideKeyboard(view.pieceQuantity2)
                    checkCompletedOrder()
                    hydescancode()
                }

                val dialog = builder.create()
                // The main field starts from the current prepared quantity.
                view.pieceQuantity.setText(String.format("%." + _params.orderDecimalQuantity + "f", _mainViewModel.order.preparedQuantity).replace(",","."))

                // The second field starts from the converted main value: "/" divides by the rate
                // and "*" multiplies, using pieceDecimalQuantity decimals. With 24, "/", rate 12
                // and 3 decimals it shows 2.000.
                if (taux != "") {
                    with(view)
                    {
                        var valeurQte = pieceQuantity.text.toString()
                        if (divideMultiply == "/") {
                            valeupconvert = valeurQte.toDouble() / (taux!!.toDouble())
                        } else {
                            valeupconvert = valeurQte.toDouble() * (taux!!.toDouble())
                        }
                        pieceQuantity2.setText(String.format("%." + _params.pieceDecimalQuantity + "f", valeupconvert).replace(",","."))
                        }
                }

                if (appelquantity2) {
                    view.pieceQuantity2.setSelectAllOnFocus(true)
                    view.pieceQuantity2.selectAll()
                    view.pieceQuantity2.requestFocus()
                } else {
                        view.pieceQuantity.setSelectAllOnFocus(true)
                        view.pieceQuantity.selectAll()
                        view.pieceQuantity.requestFocus()
                }

                // Enter on either field cancels the dialog, which runs neither button handler: the
                // prepared quantity is not restored and no completion check follows.
                view.pieceQuantity.setOnKeyListener { _, keyCode, event ->
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                        _mainViewModel.closeTextEditor2()
                        dialog.cancel()
                        true
                    } else {
                        false
                    }
                }

                view.pieceQuantity2.setOnKeyListener{_, keyCode, event ->
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                        _mainViewModel.closeTextEditor2()
                        dialog.cancel()
                        true
                    } else {
                        false
                    }
                }

                //lors de la modification de pieceQuantity2
                view.pieceQuantity.doAfterTextChanged { editable ->
                    if (appelquantity2) {
                        // Converts the main value into the second field only while appelquantity2
                        // is true, which lasts until the end of this setup; "/" divides by the
                        // rate, anything else multiplies.
                        var cpharo = 0.0
                        // Calcul de la quantite.
                        if (divideMultiply == "/")
                            cpharo = (editable.toString().toDouble()) / taux!!.toDouble()
                        else
                            cpharo = (editable.toString().toDouble()) * taux!!.toDouble()

                        view.pieceQuantity2.setText(String.format("%." + _params.pieceDecimalQuantity + "f", cpharo).replace(",","."))
                    }
                }

                //Lors de la modification
                view.pieceQuantity2.doAfterTextChanged{ editable ->
                    if (editable.toString() != "" && appelquantity2 && editable.toString().toDoubleOrNull() != null) {
                        // Reverse conversion from the second field back to the main one, only for
                        // numeric text while appelquantity2 holds: "*" divides by the rate and "/"
                        // multiplies, so with "*" and rate 12 a second value of 24 gives 2.
                        var cpharo = editable.toString().toDouble()
                        // Calcul de la quantite.
                        if (divideMultiply == "*") {
                            cpharo /= taux!!.toDouble()
                            view.pieceQuantity.setText(String.format("%." + _params.orderDecimalQuantity + "f", cpharo).replace(",","."))
                        } else if (divideMultiply == "/") {
                            cpharo *= taux!!.toDouble()
                            view.pieceQuantity.setText(String.format("%." + _params.orderDecimalQuantity + "f", cpharo).replace(",","."))
                        }
                    }
                }

                // Contrôle de la saisie et report de la quantité préparée, avec la conversion vers
                // et depuis la seconde unité.
                val reantrance = Ref.BooleanRef()
                // Both watchers receive the same reantrance, coef, signe and qteloc references, so
                // a value one sets is seen by the other; coef and signe carry the parsed rate and
                // operator, empty for single-unit use. PieceQuantity2Watcher goes on the main
                // field and PieceQuantityWatcher on the second.
                val coef = Ref.ObjectRef<String>()
                coef.element = taux ?: ""
                val signe = Ref.ObjectRef<String>()
                signe.element = divideMultiply ?: ""
                val qteloc = Ref.DoubleRef()
                view.pieceQuantity.addTextChangedListener(PieceQuantity2Watcher(reantrance, this, coef, signe, qteloc, view))
                view.pieceQuantity2.addTextChangedListener(PieceQuantityWatcher(reantrance, this, coef, signe, qteloc, view))

                view.pieceQuantity.setOnClickListener {
                    view.pieceQuantity.setCursorVisible(true)
                    view.pieceQuantity.requestFocus()
                }

                view.pieceQuantity2.setOnClickListener {
                    view.pieceQuantity2.setCursorVisible(true)
                    view.pieceQuantity2.requestFocus()
                }

                // Plus and minus on the main field go through the view model, and the field is
                // rewritten from the resulting preparedQuantity rather than from its own text.
                view.pieceQuantityAdd.setOnClickListener {
                    view.pieceQuantity.setCursorVisible(false)
                    _mainViewModel.order.increasePreparedQuantity(1.0)
                    view.pieceQuantity.setText(String.format("%." + _params.orderDecimalQuantity + "f", _mainViewModel.order.preparedQuantity).replace(",","."))
                    view.pieceQuantity.setSelectAllOnFocus(true)
                    view.pieceQuantity.selectAll()
                    view.pieceQuantity.requestFocus()
                }

                view.pieceQuantityAdd2.setOnClickListener {
                    // Second-unit plus and minus change only the field text, by 1 per press; the
                    // text change reaches that field's listeners, which handle any update of the
                    // main value.
                    val numb = view.pieceQuantity2.text.toString().toDouble() + 1
                    view.pieceQuantity2.setText(String.format("%." + _params.pieceDecimalQuantity + "f", numb).replace(",","."))
                    view.pieceQuantity2.setSelectAllOnFocus(true)
                    view.pieceQuantity2.selectAll()
                    view.pieceQuantity2.requestFocus()
                }

                view.pieceQuantityRemove.setOnClickListener {
                    view.pieceQuantity.setCursorVisible(false)
                    _mainViewModel.order.decreasePreparedQuantity()
                    view.pieceQuantity.setText(String.format("%." + _params.orderDecimalQuantity + "f", _mainViewModel.order.preparedQuantity).replace(",","."))
                    view.pieceQuantity.setSelectAllOnFocus(true)
                    view.pieceQuantity.selectAll()
                    view.pieceQuantity.requestFocus()
                }

                view.pieceQuantityRemove2.setOnClickListener {
                    val numb2 = view.pieceQuantity2.text.toString().toDouble() - 1
                    view.pieceQuantity2.setText(String.format("%." + _params.pieceDecimalQuantity + "f", numb2).replace(",","."))
                    view.pieceQuantity2.setSelectAllOnFocus(true)
                    view.pieceQuantity2.selectAll()
                    view.pieceQuantity2.requestFocus()
                }

                // The keyboard is requested only after show(), once the fields belong to a
                // displayed window; openTextEditor is matched by closeTextEditor2 in the Ok and
                // Enter handlers.
                dialog.show()

                _mainViewModel.openTextEditor()
                if (appelquantity2) {
                    view.pieceQuantity2.setSelectAllOnFocus(true)
                    view.pieceQuantity2.selectAll()
                    showKeyboard(view.pieceQuantity2)
                    view.pieceQuantity2.requestFocus()
                } else {
                    view.pieceQuantity.setSelectAllOnFocus(true)
                    view.pieceQuantity.selectAll()
                    showKeyboard(view.pieceQuantity)
                    view.pieceQuantity.requestFocus()
                }

                // Cleared so the next opening, unless started from the second field, focuses the
                // main field.
                appelquantity2 = false
            } //ActivityOrder.currentOrderProductsQuantityPrepared

            ActivityOrder.currentOrderProductsScanCode.setOnLongClickListener {
                // Long press toggles the scan field: from TYPE_NULL it switches to numeric input
                // when keyboard_code_barre is 0, else to visible-password text, and shows the
                // keyboard; otherwise it goes back to TYPE_NULL and hides the keyboard.
                if( ActivityOrder.currentOrderProductsScanCode.inputType == InputType.TYPE_NULL ){
                    if( _params.keyboard_code_barre ==0 )
                        ActivityOrder.currentOrderProductsScanCode.inputType = InputType.TYPE_CLASS_NUMBER
                    else
                        ActivityOrder.currentOrderProductsScanCode.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    showKeyboard(ActivityOrder.currentOrderProductsScanCode) }
                else {
                    ActivityOrder.currentOrderProductsScanCode.inputType = InputType.TYPE_NULL
                    hideKeyboard(ActivityOrder.currentOrderProductsScanCode) }
                true
            }

            // Click on the scan button
            ActivityOrder.scanButtonOrder.setOnClickListener {
                // Clears the field before OrderCameraScan starts the camera scan, then focuses it.
                ActivityOrder.currentOrderProductsScanCode.setText("")
                OrderCameraScan(this).startScan()
                ActivityOrder.currentOrderProductsScanCode.requestFocus() // to select the text field
            }

            // Click on the return key in the scancode field
            ActivityOrder.currentOrderProductsScanCode.setOnKeyListener(object : View.OnKeyListener {
                override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                    // Enter on key release processes the typed or scanned code; any other key
                    // keeps focus on the field and returns false so the field still receives it.
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                        traiteScanCode()
                        return true
                    }
                    ActivityOrder.currentOrderProductsScanCode.requestFocus()
                    return false
                }
            })

        }
        private fun forceAnomalie() {
            val isTransformActive = _params.orderTransform == "0"

            if (isTransformActive && _mainViewModel.order.echeanceType.value == "COM.CLILIVR") {
                val order_transform_type_factor = OrderTransformSelectTypeBinding.inflate(layoutInflater)
                OrderTransformSelectType = order_transform_type_factor
                val _typeFactureList = arrayOf(
                    ComboBoxItem("2",getString(R.string.Bon_de_livraison)),
                    ComboBoxItem("1",getString(R.string.Facture)),
                    ComboBoxItem("3",getString(R.string.Mouvement)),
                    ComboBoxItem("4",getString(R.string.Caisse))
                )
                val _spinnerAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, _typeFactureList).also { adapter ->
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                }
                order_transform_type_factor.orderSelectTransformTypeSpinner.adapter = _spinnerAdapter
                forceValidationCommande = false

                val _builder = AlertDialog.Builder(this, R.style.AlertStyle)
                _builder.setTitle(getString(R.string.Transformer_la_piece))
                _builder.setView(order_transform_type_factor.root)

                _builder.setPositiveButton("Ok") { dialog: DialogInterface, _: Int ->
                    dialog.cancel()
                    val typeFacture = order_transform_type_factor.orderSelectTransformTypeSpinner.selectedItem as ComboBoxItem
                    val order_transform_type1 = typeFacture.code
                    GlobalScope.launch(Dispatchers.Main) {
                        forceAnomalieAction(order_transform_type1) { super.onBackPressed() }
                    }
                }
                _builder.create()
                _builder.show()

            } else { //direct sans validation
                GlobalScope.launch(Dispatchers.Main) {
                    val vOrderValidateorder = _mainViewModel.order.validateOrder(_params.orderTransform,false)
                    if (vOrderValidateorder == 0) {
                        _mainViewModel.order.releaseOrder()
                        _mainViewModel.order.refreshOrdersList()
                        finish()
                    } else { //pas d'enregistrement
                        Log.e("validate","${vOrderValidateorder}")
                        Toast.makeText(applicationContext, getString(R.string.Erreur_de_transfert) + " : " + vOrderValidateorder, Toast.LENGTH_LONG).show()
                        traiteCommandeEncours = 2
                        super.onBackPressed()
                    }
                }
            }
        }
        /**
         * Shared by the Enter key and the afterCreateProduct observer: blank or whitespace-only
         * text is ignored, otherwise the code is added synchronously through runBlocking before
         * the completion check, and the field is reset at the end in both cases.
         */
        internal fun traiteScanCode() {
            hideKeyboard(ActivityOrder.currentOrderProductsScanCode)

            val text = ActivityOrder.currentOrderProductsScanCode.text.toString()
            if (text.trim() != "") {
                runBlocking {
                    _mainViewModel.order.teste_add_codebarre(text, true, true, _this)
                }
                checkCompletedOrder()
            }
            hydescancode()
        }
        /**
         * Returns the scan field to its idle state: keyboard hidden, input type TYPE_NULL so
         * tapping it shows no soft keyboard, text emptied and focus back. Called after almost
         * every action on this screen.
         */
        private fun hydescancode() {
            // Nettoye l'interface
            hideKeyboard(ActivityOrder.currentOrderProductsScanCode)
            ActivityOrder.currentOrderProductsScanCode.inputType = InputType.TYPE_NULL
            ActivityOrder.currentOrderProductsScanCode.setText("")
            ActivityOrder.currentOrderProductsScanCode.requestFocus()
        }


        /**
         * Opens the verification screen with complete set to true when isComplete reports so, and
         * returns that result; callers here ignore it.
         */
        private fun checkCompletedOrder(): Boolean {
            // Verifie si l'ensembles des articles de la commande ont ete traites et lance l'interface d'envoi si oui
            val isComplete = _mainViewModel.order.isComplete()
            if (isComplete) {
                hydescancode()
                val intent = Intent(this, OrderVerifyActivity::class.java)
                intent.putExtra("title", title.toString())
                intent.putExtra("complete",true)
                startActivity(intent)
            }
            return isComplete
        }

        /**
         * Compares the quantities after rounding both to orderDecimalQuantity decimals: equal uses
         * the first color, fewer prepared the second, more prepared the third. With 0 decimals,
         * needed 2 and prepared 1.6 both become "2", so the equal color is used.
         */
        internal fun setPreparedQuantityColor() {
            val quantityNeeded = _mainViewModel.order.selectedOrder.value!!.products[_mainViewModel.order.selectedProductOrderIndex.value!!].quantity
            val quantityPrepared = _mainViewModel.order.selectedOrder.value!!.products[_mainViewModel.order.selectedProductOrderIndex.value!!].preparedQuantity
            val quantityNeeded2 = String.format("%." + _params.orderDecimalQuantity + "f", quantityNeeded).replace(",",".")
            val quantityPrepared2 = String.format("%." + _params.orderDecimalQuantity + "f", quantityPrepared).replace(",",".")
            var color = "#34D617"
            if (quantityPrepared2.toDouble() < quantityNeeded2.toDouble()) {
                color = "#FC9607"
            } else if (quantityPrepared2.toDouble() > quantityNeeded2.toDouble()) {
                color = "#FF0000"
            }
            ActivityOrder.currentOrderProductsQuantityPrepared.setTextColor(Color.parseColor(color))
            ActivityOrder.currentOrderProductsQuantityPrepared2.setTextColor(Color.parseColor(color))
        }

        /**
         * Back path for saving: the coroutine saves first and only then closes through
         * super.onBackPressed, which skips this class's onBackPressed so the modification prompt
         * does not reappear. positionCommande is left for onDestroy to write back.
         */
        internal fun exitAndSavePiece() {
            hydescancode()
            // when the user clicks back, save the piece for later
            GlobalScope.launch(Dispatchers.Main) {
                _mainViewModel.order.savePiece(_mainViewModel.order.echeanceType.value!!)
                traiteCommandeEncours = 2
                super.onBackPressed()
            }
        }

        /**
         * Back path without saving: positionCommande is written back and zeroed first so onDestroy
         * does not send it a second time, then the activity closes.
         */
        internal fun exitWithoutSave() {
            if(positionCommande > 0 ) {
                Webservice.MajFichAlm(_mainViewModel.order.echeanceType.value!!,_params.numPda.toString(),"Ecriture", positionCommande,"")
                positionCommande = 0
            }
            hydescancode()
            traiteCommandeEncours = 2
            super.onBackPressed()
        }

        override fun onBackPressed() {
            hydescancode()
            // Unmodified orders close at once after the same write-back; modified ones get the
            // three-choice prompt, whose No and Yes callbacks are ExitWithoutSaveFunction and
            // ExitAndSavePieceFunction built on this activity.
            if (_mainViewModel.order.isModified) {
                // an alert prompt should be raised warning the user of modifications alongside three options
                // 1. cancel modifications -> should simply destroy activity without confirmation
                // 2. save modifications from order to storage
                // 3. cancel exit activity
                _mainViewModel.createAlert(
                    this,
                    getString(R.string.Modification_de_la_commande),
                    getString(R.string.Voulez_vous_enregistrer_les_modifications_apportees),
                    getString(R.string.Non),
                    getString(R.string.Oui),
                    ExitWithoutSaveFunction(this),
                    ExitAndSavePieceFunction(this),
                    getString(R.string.Annuler))
            } else {
                if (positionCommande > 0) {
                    Webservice.MajFichAlm(_mainViewModel.order.echeanceType.value!!,_params.numPda.toString(),getString(R.string.Ecriture), positionCommande,"")
                    positionCommande = 0
                }
                traiteCommandeEncours = 2
                super.onBackPressed()
            }
        }

        /**
         * The action bar's up arrow takes the same route as back, including the modification
         * prompt.
         */
        override fun onSupportNavigateUp(): Boolean {
            hydescancode()

            onBackPressed()
            return true
        }

        /**
         * Creates a new piece of the given type in the view model, opens PieceListActivity and
         * closes this screen; the parameter shadows the top-level typePiece and holds a type name.
         */
        private fun launchOrder(typePiece: String) {
            _mainViewModel.order.createNewPiece(typePiece)
            // launch a new order
            val intent = Intent(this, PieceListActivity::class.java)
            intent.putExtra("openedBy", "order")
            startActivity(intent)
            super.onBackPressed()
        }

        /**
         * Starts a new piece of the same type as the current one, without saving it.
         */
        internal fun launchOrderPiece() {
            launchOrder(_mainViewModel.order.echeanceType.value!!)
        }

        /**
         * Saves first and launches the new piece only after savePiece returns, both on the main
         * dispatcher.
         */
        internal fun SauvelaunchOrderPiece() {
            GlobalScope.launch(Dispatchers.Main) {
                _mainViewModel.order.savePiece(_mainViewModel.order.echeanceType.value!!)
                launchOrder(_mainViewModel.order.echeanceType.value!!)
            }
        }

        /**
         * Starts the deletion of order_id in a coroutine and closes the screen without waiting for
         * it; GlobalScope keeps the deletion running after the activity ends.
         */
        internal fun Detruit_commande_quitte() {
            GlobalScope.launch(Dispatchers.Main) {
                _mainViewModel.order.deletePiece(_mainViewModel.order.order_id,true)
            }
            super.onBackPressed()
        }

        private fun Detruit_commande_idexist() {
            GlobalScope.launch(Dispatchers.Main) {
                _mainViewModel.order.deletePiece(idexist,true)
            }
        }

        private fun Quitter() {
            super.onBackPressed()
        }
        override fun onCreateOptionsMenu(menu: Menu): Boolean {
            menuInflater.inflate(R.menu.order_menu, menu)
            MenuCompat.setGroupDividerEnabled(menu, true)
            return super.onCreateOptionsMenu(menu)
        }

        /**
         * Visibility is set by item index, so it depends on the order of items in order_menu. Item
         * 0 shows unless the order is unmodified with a non-zero order_id, item 1 only when
         * countPieces finds stored pieces of this type, item 2 only for a positive order_id, and
         * item 3 in every case.
         */
        override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
            hydescancode()

            // we alter option menu based on if there are modifications to the current order
            val wifiAvailable = _mainViewModel.checkWifiOnAndConnected()
            val _echeanceType = _mainViewModel.order.echeanceType.value!!
            val vreste = Ref.LongRef()
            // countPieces runs to completion so vreste is filled before it is read.
            runBlocking {
                countPieces(this@OrderShowActivity, _echeanceType, vreste)
            }
            if (!_mainViewModel.order.isModified && _mainViewModel.order.order_id != 0L) {
                menu?.getItem(0)?.isVisible = false
            } else {
                menu?.getItem(0)?.isVisible = true
            }

            if( vreste.element > 0 )
                menu?.getItem(1)?.isVisible = true
            else
                menu?.getItem(1)?.isVisible = false

            if(_mainViewModel.order.order_id > 0 )
                menu?.getItem(2)?.isVisible = true
            else
                menu?.getItem(2)?.isVisible = false

            // A printer counts as configured unless its setting is empty, "0", "Aucune" or the
            // localized Aucune string.
            val hasValidCopierId = _params.orderPrinter != "" && _params.orderPrinter != "0" && _params.orderPrinter != "Aucune" && _params.orderPrinter != getString(R.string.Aucune)
            menu?.getItem(3)?.isVisible = true
            menu?.getItem(5)?.isVisible = false
            menu?.getItem(8)?.isVisible = false

            // With wifi, item 6 is shown and retitled when the order is modified; item 7 shows
            // only for an unmodified order and item 8 only for a modified one, and item 5 needs an
            // unmodified order plus a configured printer. Without wifi, item 5 shows and items 6
            // and 7 hide.
            if (wifiAvailable) {
                menu?.getItem(6)?.isVisible = true
                if ( _mainViewModel.order.isModified) {
                    menu?.getItem(6)?.title = getString(R.string.Visuel_PDF) + " " + getString(R.string.avant_modifcation)
                    menu?.getItem(7)?.isVisible = false
                    menu?.getItem(8)?.isVisible = true
                } else {
                    if (hasValidCopierId) menu?.getItem(5)?.isVisible = true // gere l'imprimante
                    menu?.getItem(6)?.title = getString(R.string.Visuel_PDF)
                    menu?.getItem(7)?.isVisible = true
                    menu?.getItem(8)?.isVisible = false
                }
            } else {
                menu?.getItem(5)?.isVisible = true
                menu?.getItem(6)?.isVisible = false
                menu?.getItem(6)?.title = getString(R.string.Visuel_PDF)
                menu?.getItem(7)?.isVisible = false
            }

            return super.onPrepareOptionsMenu(menu)
        }

        override fun onOptionsItemSelected(item: MenuItem): Boolean {
            hydescancode()
            // Every menu action first resets the scan field; unknown ids fall through to the
            // superclass.
            return when (item.itemId) {
                R.id.action_view_pdf, R.id.visuel_pdf_order -> {
                    var pdf_num = ""
                    var pdf_date = ""

                    pdf_num = _mainViewModel.order.selectedOrder.value!!.code

                    // A leading R is dropped from the number, so R123 becomes 123.
                    if (pdf_num.startsWith("R")) pdf_num = pdf_num.substring(1) // enlever le R du retour d'affaire

                    pdf_date = _mainViewModel.order.selectedOrder.value!!.date

                    // A 10-character date keeps its first six and last two characters, so
                    // ABCDEFGHIJ becomes ABCDEFIJ; other lengths pass unchanged.
                    if (pdf_date.length == 10) {
                        pdf_date = pdf_date.substring(0, 6) + pdf_date.substring(8, pdf_date.length)
                    }
                    val type = _mainViewModel.order.echeanceType.value!!

                    val i = Intent(this, PieceViewerPdf::class.java)
                    i.putExtra("pdf_name", "order")
                    i.putExtra("numPdf", pdf_num)
                    i.putExtra("datePdf", pdf_date)
                    // The viewer receives the numeric type id resolved from the piece type name,
                    // as text.
                    var typeId = _mainViewModel.getPieceTypeIdFromName(type)
                    i.putExtra("typePdf", typeId.toString())
                    startActivity(i)
                    true
                }

                // Both ids open the verification list without the complete extra.
                R.id.action_synchro, R.id.order_item_menu_validate_order -> {
                    hydescancode()
                    val intent = Intent(this, OrderVerifyActivity::class.java)
                    intent.putExtra("title", title.toString())
                    startActivity(intent)
                    true
                }

                R.id.commande_charge -> {
                    //une alerte
                    if( _mainViewModel.order.isModified ) {
                        // For a modified order, No only writes positionCommande back and clears
                        // it, without starting a new piece, while Yes saves and then launches one
                        // through SauveLaunchOrderPieceAction. An unmodified order launches the
                        // new piece directly.
                        _mainViewModel.createAlert(
                            this,
                            getString(R.string.Modification_de_la_commande),
                            getString(R.string.Voulez_vous_enregistrer_les_modifications_apportees),
                            getString(R.string.Non),
                            getString(R.string.Oui),
                            {
                                if (positionCommande > 0) {
                                    Webservice.MajFichAlm(
                                        _mainViewModel.order.echeanceType.value!!,
                                        _params.numPda.toString(),
                                        getString(R.string.Ecriture),
                                        positionCommande,
                                        ""
                                    )
                                    positionCommande = 0
                                }
                    },
                                SauveLaunchOrderPieceAction(this),
                                getString(R.string.Annuler))

                    } else {
                        launchOrderPiece()
                    }
                    true
                }

                R.id.commande_sauve -> {
                    // Saves in the background and stays on this screen.
                    GlobalScope.launch(Dispatchers.Main) {
                        _mainViewModel.order.savePiece(_mainViewModel.order.echeanceType.value!!)
                    }
                    true
                }

                R.id.order_item_menu_delete_product -> {
                    // Dialog displays to confirm the deletion of the currently selected order product
                    val builder = AlertDialog.Builder(this, R.style.AlertStyle)
                    // No and Cancel both only close the dialog; only Yes removes the selected
                    // product.
                    builder.setTitle(getString(R.string.Attention))
                    builder.setMessage(getString(R.string.Voulez_vous_vraiment_supprimer_cet_article_de_la_commande))
                    builder.setNegativeButton(getString(R.string.Non)) { dialog: DialogInterface, _: Int ->
                        dialog.cancel()
                    }
                    builder.setNeutralButton(getString(R.string.Annuler)) { dialog: DialogInterface, _: Int ->
                        dialog.cancel()
                    }
                    builder.setPositiveButton(getString(R.string.Oui)) { dialog: DialogInterface, _: Int ->
                        _mainViewModel.order.deleteSelectedProduct()
                        dialog.cancel()
                    }
                    builder.create()
                    builder.show()
                    true
                }

                // The confirmation has no action for No; Yes runs DetruitCommandeQuitteAction,
                // which deletes the piece and leaves the screen.
                R.id.commande_detruire -> {
                    //une alerte
                    _mainViewModel.createAlert(
                        this,
                        getString(R.string.Suppression_de_la_commande),
                        getString(R.string.Voulez_vous_supprimer_la_commande_en_cours),
                        getString(R.string.Non),
                        getString(R.string.Oui),
                        null,
                        DetruitCommandeQuitteAction(this)
                    )
                    true
                }

                R.id.order_item_menu_print_order -> {
                    // Yes runs PrintCurrentOrderAction, which calls printCurrentOrder.
                    _mainViewModel.createAlert(
                        this,
                        getString(R.string.impression_serveur),
                        getString(R.string.Voulez_vous_imprimer_la_commande),
                        getString(R.string.Non),
                        getString(R.string.Oui),
                        null,
                        PrintCurrentOrderAction(this)
                    )
                    true
                }

                else -> super.onOptionsItemSelected(item)
            }
        }

        /**
         * Shows a progress alert, prints on the server and replaces the alert with the outcome.
         * Any type other than COM.CLILIVR is sent as COM.FOURNISSEUR; printPiece returning 0 means
         * success, and any other code is shown through getErrorText and also logged.
         */
        internal fun printCurrentOrder() {
            GlobalScope.launch(Dispatchers.Main) {
                val dialog = _mainViewModel.createAlert(this@OrderShowActivity, getString(R.string.impression_serveur), getString(R.string.Impression_en_cours))
                val orderToPrint = _mainViewModel.order.selectedOrder.value!!
                val typePiece = _mainViewModel.order.echeanceType.value!!
                val typePieceWebservice = when (typePiece) {
                    "COM.CLILIVR" -> "COM.CLIENT"
                    else -> "COM.FOURNISSEUR"
                }
                val printResult = _mainViewModel.order.printPiece(typePieceWebservice,orderToPrint.code,orderToPrint.date,_params.orderPrintWithMacro,1)
                dialog.cancel()
                if (printResult == 0) {
                    _mainViewModel.createAlert(
                        this@OrderShowActivity,
                        getString(R.string.impression_serveur),
                        getString(R.string.Impression_termine),
                        "Ok"
                    )
                } else {
                    _mainViewModel.createAlert(
                        this@OrderShowActivity,
                        getString(R.string.Imprimer_la_commande),
                        _mainViewModel.getErrorText(printResult),
                        "Ok"
                    )
                    Log.e(
                        getString(R.string.imprimer_la_commande),
                        _mainViewModel.getErrorText(printResult)
                    )
                }
            }
        }

        override fun onDestroy() {
            // Final write-back: positionCommande is sent only if no exit path has already sent and
            // zeroed it. Then the order is released and the orders list refreshed, whichever way
            // the screen was left.
            if (positionCommande > 0) {
                Webservice.MajFichAlm(_mainViewModel.order.echeanceType.value!!,_params.numPda.toString(),getString(R.string.Ecriture), positionCommande,"")
                positionCommande = 0
            }
            super.onDestroy()
            hydescancode()
            traiteCommandeEncours = 2
            _mainViewModel.order.releaseOrder()
            _mainViewModel.order.refreshOrdersList()
        }


    }
