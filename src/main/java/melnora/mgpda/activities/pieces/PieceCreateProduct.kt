/*
 * Creates a product from a scanned code and stores it in the PDA database. onCreate fills the form
 * from the intent extras and from the values kept from the previous creation, and initSpinners
 * fills the supplier, VAT and family lists in a coroutine. The Create button runs ExistProduct,
 * which first asks the server for the barcode and sends the form as a write only when nothing
 * comes back. The lines it gets back are parsed into ProductEntity and inserted locally. The
 * product's code is then handed to the piece or order view model, so that screen handles it like a
 * scan.
 */
package melnora.mgpda.activities.pieces

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import melnora.mgpda.R
import melnora.mgpda.activities.DerniereDesignation
import melnora.mgpda.activities.DerniereFamille
import melnora.mgpda.activities.DerniereTva
import melnora.mgpda.activities.DernierFournisseur
import melnora.mgpda.activities.DernierPrixAc
import melnora.mgpda.activities.DernierPrixVe
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities.activeAfterCreateProduct
import melnora.mgpda.activities.erreurStr
import melnora.mgpda.core.Webservice
import melnora.mgpda.databinding.ActivityPieceCreateProductBinding
import melnora.mgpda.entities.ComboBoxItem
import melnora.mgpda.entities.ProductEntity

/**
 * Création d'un article, sur le même principe que PieceCreateSupplier : recherche du code-barre
 * sur le serveur (article.read), sinon création (article.write), puis ajout dans la base du PDA.
 * Ouvert depuis une pièce ou une commande, l'article créé y est ensuite ajouté comme s'il avait
 * été scanné.
 */
class PieceCreateProduct : AppCompatActivity() {

    /**
     * Set by the inflate in onCreate, and read by every other member, so nothing may touch the
     * views before onCreate runs.
     */
    private lateinit var ActivityPieceCreateProduct: ActivityPieceCreateProductBinding

    /**
     * Both "!!" throw while the activity is being built if the view model or its parameters are
     * not loaded yet.
     */
    private val _mainViewModel = MainViewModel.instance!!
    private val _params = _mainViewModel.parameters.value!!

    /**
     * A value starting with "piece" or "order" decides which view model receives the created code
     * in ExistProduct; any other value, including the empty default, hands the code to neither.
     */
    var openedBy = ""
    /**
     * Preselects the supplier spinner; when it is empty, initSpinners restores the last chosen
     * supplier position instead.
     */
    var supplierCode = ""
    /**
     * Kept so onDestroy can cancel the spinner loading, since a GlobalScope coroutine is not tied
     * to the activity's lifecycle.
     */
    private var initSpinnersJob: Job? = null

    // HIDE AND SHOW KEYBOARD
    private fun showKeyboard(editText: EditText): Boolean {
        val imm = editText.context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        return imm.showSoftInput(editText, 0)
    }
    private fun hideKeyboard(editText: EditText) {
        val imm = editText.context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityPieceCreateProduct = ActivityPieceCreateProductBinding.inflate(layoutInflater)
        setContentView(ActivityPieceCreateProduct.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // "piece"/"order" (from the scan) or "pieceListe"/"orderListe" (from the product list)
        openedBy = intent.extras?.getString("openedBy") ?: ""
        // Missing extras become empty strings, which the branches below handle; an empty
        // refgrille, for example, falls back to the scanned code.
        supplierCode = intent.extras?.getString("supplierCode") ?: ""
        val productCode = intent.extras?.getString("productCode") ?: ""
        val refgrille = intent.extras?.getString("refgrille") ?: ""

        with(ActivityPieceCreateProduct) {
            // The nine title views take one shared colour, so each theme branch colours them in a
            // single loop.
            val titles = listOf(createProductTitreCb, createProductTitreRef, createProductTitreFamille, createProductTitreFournisseur,
                createProductTitreRefFou, createProductTitrePa, createProductTitrePv, createProductTitreTva, createProductTitreEmplacement)
            if (_params.mode_monochrome) {
                pieceCreateProduct.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Fond_Piece_Mono))
                createProductTitreDesignation.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris_Fonce))
                titles.forEach { it.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris)) }
                productCancel.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris_Fonce))
                productCreate.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris_Fonce))
            } else {
                pieceCreateProduct.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Fond_Vert_Clair))
                createProductTitreDesignation.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Fond_Vert))
                titles.forEach { it.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Fond_Vert)) }
                productCancel.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Bouton_Moins))
                productCreate.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Bouton_Plus))
            }

            createProductStatus.text = ""
            // Saisie numérique des prix
            createProductPaht.addTextChangedListener(CreateProductPriceWatcher())
            createProductPv.addTextChangedListener(CreateProductPriceWatcher())

            // Sans champ code-barre, le code scanné devient la référence
            if (_params.codeBarreLocation > 0) {
                // With a barcode field, the scanned code goes there and refgrille fills the
                // reference, even when refgrille is empty.
                createProductCode.setText(productCode)
                createProductRef.setText(refgrille)
            } else {
                createProductTitreCb.visibility = View.GONE
                createProductCode.visibility = View.GONE
                // For example, refgrille "" with productCode "123" gives the reference "123",
                // while refgrille "A1" takes precedence over the code.
                createProductRef.setText(if (refgrille != "") refgrille else productCode)
            }
            if (_params.emplacementLocation <= 0) {
                createProductTitreEmplacement.visibility = View.GONE
                createProductEmplacement.visibility = View.GONE
            }
            // Les valeurs de la dernière création sont reprises
            createProductDesignation.setText(DerniereDesignation)
            // These values are globals set on the last Create click, so they carry over from one
            // opening of this screen to the next.
            createProductPaht.setText(DernierPrixAc)
            createProductPv.setText(DernierPrixVe)
        }

        // Returns at once; the spinners fill later, and the family list waits for a server reply.
        initSpinners()

        ActivityPieceCreateProduct.productCreate.setOnClickListener {
            // The designation is required.
            if (ActivityPieceCreateProduct.createProductDesignation.text.trim().isEmpty()) {
                ActivityPieceCreateProduct.createProductDesignation.selectAll()
                ActivityPieceCreateProduct.createProductDesignation.requestFocus()
                showKeyboard(ActivityPieceCreateProduct.createProductDesignation)
                if (_params.piecePlaySoundBarrecodeNoFound > 0) _mainViewModel.playSound(_params.piecePlaySoundBarrecodeNoFound)
            } else {
                with(ActivityPieceCreateProduct) {
                    // The values are remembered before the lookup, so they are offered again next
                    // time even if the creation then fails.
                    DerniereDesignation = createProductDesignation.text.toString()
                    DernierPrixAc = createProductPaht.text.toString()
                    DernierPrixVe = createProductPv.text.toString()
                    // These are spinner positions, not values; if a list changes in the meantime,
                    // the same index can select another entry, and initSpinners only checks that
                    // it is in range.
                    DerniereFamille = createProductFamille.selectedItemPosition
                    DernierFournisseur = createProductCodeFournisseur.selectedItemPosition
                    DerniereTva = createProductTva.selectedItemPosition
                }
                // One lookup at a time: Create comes back when it ends.
                ActivityPieceCreateProduct.productCreate.isEnabled = false
                ExistProduct().invokeOnCompletion { ActivityPieceCreateProduct.productCreate.isEnabled = true }
            }
        }

        ActivityPieceCreateProduct.productCancel.setOnClickListener {
            // Closes the keyboard before leaving, so it does not stay open over the previous
            // screen.
            hideKeyboard(ActivityPieceCreateProduct.createProductDesignation)
            onBackPressed()
        }
    }

    /**
     * Fournisseurs de la base du PDA, taux de TVA connus et familles des articles du serveur.
     */
    private fun initSpinners() {
        // Runs on the main thread; the server await only suspends it. Position 0 of the supplier
        // list is a blank entry, so no supplier can be chosen.
        initSpinnersJob = GlobalScope.launch(Dispatchers.Main) {
            val suppliers = arrayOf(ComboBoxItem("", "")) +
                    (_mainViewModel.suppliers.suppliers.value ?: listOf()).map { ComboBoxItem(it.code, "${it.code} ${it.name}") }
            MainViewModel.initSpinner(this@PieceCreateProduct, ActivityPieceCreateProduct.createProductCodeFournisseur, suppliers, supplierCode)
            // The last supplier position is restored only when the intent gave no supplier code,
            // and only if it still fits the list.
            if (supplierCode == "" && DernierFournisseur < suppliers.size)
                ActivityPieceCreateProduct.createProductCodeFournisseur.setSelection(DernierFournisseur)

            // VAT codes 0 to 9 are probed one by one, and a missing or failing code is skipped.
            // Positions then differ from codes: codes 0, 2 and 5 sit at positions 0, 1 and 2.
            // Unlike the other two lists, this one has no blank entry.
            val tvas = (0..9).mapNotNull { code ->
                val tva = try { _mainViewModel.bdd.tvas().get(code) } catch (e: Exception) { null }
                if (tva == null) null else ComboBoxItem(code.toString(), "$code : ${tva.rate} %")
            }.toTypedArray()
            MainViewModel.initSpinner(this@PieceCreateProduct, ActivityPieceCreateProduct.createProductTva, tvas, "")
            if (DerniereTva < tvas.size) ActivityPieceCreateProduct.createProductTva.setSelection(DerniereTva)

            // Les familles ne sont connues que par les articles du serveur
            val families = if (!_mainViewModel.checkWifiOnAndConnected()) listOf()
                           else (Webservice.getProducts(_mainViewModel.locationParams, "[FAMILLE><]").await() ?: listOf())
                               .drop(1).map { it.trim() }.filter { it != "" }.distinct().sorted()
            // Without Wi-Fi only the blank entry remains. Otherwise the reply's first line (the
            // header) is dropped, and the rest is trimmed, emptied of blanks, deduplicated and
            // sorted: header, " B", "A", "B", "" gives A, B.
            val familyItems = arrayOf(ComboBoxItem("", "")) + families.map { ComboBoxItem(it, it) }
            MainViewModel.initSpinner(this@PieceCreateProduct, ActivityPieceCreateProduct.createProductFamille, familyItems, "")
            // Restores the last family position if it is still in range; a family list that
            // shrank, for example offline, keeps the blank entry selected.
            if (DerniereFamille < familyItems.size) ActivityPieceCreateProduct.createProductFamille.setSelection(DerniereFamille)
        }
    }

    // Numéro du champ article portant ce libellé (étiquettes du serveur), 0 si inconnu
    private suspend fun productField(label: String): Int =
        _mainViewModel.bdd.labels().getLabelsList("product")
            .firstOrNull { it.name.trim().equals(label, true) }?.code?.toIntOrNull() ?: 0

    /**
     * Runs on the UI thread without blocking it while the lookup and any creation wait for the
     * server. Gives 0 when the product was saved locally, 6 when lines came back but saving or
     * parsing failed, and 4 when nothing came back or an exception was caught.
     */
    fun ExistProduct(): Deferred<Int> = GlobalScope.async(Dispatchers.Main) {
        // Every path inside the try returns, so the final 4 below is reached only after an
        // exception.
        with(ActivityPieceCreateProduct) {
            try {
                createProductStatus.visibility = View.VISIBLE
                createProductStatus.text = getString(R.string.Test_de_creation)

                // Without Wi-Fi the server is not contacted, and the result is 4.
                if (!_mainViewModel.checkWifiOnAndConnected()) {
                    createProductStatus.text = getString(R.string.Aucune_conexion_WiFi)
                    return@async 4
                }
                // The same location parameters and product field list go with both the read and
                // the write.
                val mlocationRequest = _mainViewModel.getLocationParams()
                val modelContent = _mainViewModel.import.productFields()
                // Semicolons become spaces because the values are joined with ';' for the server,
                // and a stray one would shift every later field.
                val barrecode = createProductCode.text.toString().replace(";", " ").trim()
                // bCreate chooses the success message; bwithErr keeps a parse error message from
                // being replaced by the generic one at the end.
                var bCreate = false
                var bwithErr = false

                // Article déjà connu du serveur sous ce code-barre ; la première ligne est le titre
                var also = if (barrecode == "" || _params.codeBarreLocation <= 0) listOf()
                           else (Webservice.getProducts(mlocationRequest, modelContent, "${_params.codeBarreLocation}=$barrecode").await() ?: listOf())
                               .drop(1).filter { it.trim() != "" }

                // CREATION DE L'ARTICLE : chaque valeur va dans le champ de son numéro, sans les
                // champs inconnus et sans référence vide (le serveur attribue alors un code)
                if (also.isEmpty()) {
                    val reference = createProductRef.text.toString().replace(";", " ").trim()
                    // When the preference is 0, the reference goes to field 1 and the designation
                    // to field 2.
                    val refField = if (_params.preference_product_reference != 0) _params.preference_product_reference else 1
                    // Pairs whose field number is 0 or less (a label productField could not find,
                    // or an unset location) are dropped, and so is an empty reference. Empty
                    // values in known fields are still sent.
                    val values = listOf(
                        refField to reference,
                        (if (_params.preference_product_designation != 0) _params.preference_product_designation else 2) to
                                createProductDesignation.text.toString().replace(";", " ").trim(),
                        _params.codeBarreLocation to barrecode,
                        productField("FOURNISSEUR") to MainViewModel.getSpinnerValue(createProductCodeFournisseur, ""),
                        productField("FAMILLE") to MainViewModel.getSpinnerValue(createProductFamille, ""),
                        productField("REF FOURNISSEUR") to createProductRefFou.text.toString().replace(";", " ").trim(),
                        productField("PA.U HT") to createProductPaht.text.toString().trim(),
                        productField("PV1 TTC") to createProductPv.text.toString().trim(),
                        productField("CODE TVA") to MainViewModel.getSpinnerValue(createProductTva, ""),
                        _params.emplacementLocation to createProductEmplacement.text.toString().replace(";", " ").trim()
                    ).filter { it.first > 0 && !(it.first == refField && reference == "") }
                    // Each entry ends with ';'. For (1,"R1"), (2,"Vis") and (5,"") the header is
                    // "1;2;5;" and the line is "R1;Vis;;".
                    val mheaderRequest = values.joinToString("") { "${it.first};" }
                    val mLignecmd = values.joinToString("") { "${it.second};" }
                    // The write reply is cleaned like the read reply: the header is dropped and
                    // blank lines are removed.
                    also = (Webservice.setProducts(mlocationRequest, modelContent, mheaderRequest, mLignecmd).await() ?: listOf())
                        .drop(1).filter { it.trim() != "" }
                    // Set even when the write returned nothing; that case ends at the generic
                    // creation error below.
                    bCreate = true
                }

                val productList: ArrayList<ProductEntity> = arrayListOf()
                // A line that ProductEntity.create cannot build shows erreurStr, but the valid
                // lines are still saved.
                also.forEach { str ->
                    val product = ProductEntity.create(str.split(";").toTypedArray())
                    if (product != null) productList.add(product)
                    else {
                        bwithErr = true
                        createProductStatus.text = erreurStr
                    }
                }

                if (productList.size > 0) {
                    // A failed insert shows its exception message and gives 6, skipping the
                    // hand-off to the piece or order.
                    try {
                        _mainViewModel.bdd.products().insertAll(productList)
                        createProductStatus.text = getString(if (bCreate) R.string.Creation_reussie_avec_ajout_dans_la_base_du_PDA
                                                             else R.string.Ajout_article_existant_dans_la_base_du_PDA)
                        // Hides Create and turns Cancel into a return button, so the same product
                        // cannot be submitted twice.
                        productCreate.visibility = View.GONE
                        productCancel.text = getString(R.string.Retour)
                        _mainViewModel.product.release()

                        // La pièce ou la commande traite le code au retour, comme un scan
                        val code = productList[0].code
                        if (openedBy.startsWith("piece")) {
                            // The flag is set before the value, so it is already true when the
                            // value is assigned.
                            activeAfterCreateProduct = true
                            _mainViewModel.piece._AfterCreateProduct.value = code
                        } else if (openedBy.startsWith("order")) {
                            activeAfterCreateProduct = true
                            _mainViewModel.order._AfterCreateProduct.value = code
                        }
                    } catch (e: Exception) {
                        createProductStatus.text = e.message
                        return@async 6
                    }
                    return@async 0
                }
                // If a line failed to parse and nothing was saved, erreurStr stays on screen;
                // otherwise the generic creation error is shown.
                if (!bwithErr) createProductStatus.text = getString(R.string.Erreur_de_creation_de_l_article)
                return@async 6
            } catch (e: Exception) {
                // Any exception, including one from the server calls, shows its message and falls
                // through to 4.
                createProductStatus.text = e.message
            }
        }
        return@async 4
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the options menu on each resume.
        invalidateOptionsMenu()
    }

    override fun onSupportNavigateUp(): Boolean {
        hideKeyboard(ActivityPieceCreateProduct.createProductDesignation)
        onBackPressed()
        return true
    }

    override fun onDestroy() {
        // Stops the spinner loading at its next suspension point, so it does not fill views after
        // the activity is gone.
        initSpinnersJob?.cancel()
        // The keyboard is closed on destroy as well, whichever way the screen is left.
        hideKeyboard(ActivityPieceCreateProduct.createProductDesignation)
        super.onDestroy()
    }
}
