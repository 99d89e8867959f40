/*
 * Settings screen for the "pièce" feature: it shows the values held in MainViewModel's parameters
 * object as checkboxes, spinners and text fields, and saves the edited values when the activity is
 * destroyed. onCreate colours every section, shows a waiting dialog, subscribes to the print-model
 * and printer lists, fills every widget from _params and then starts loading the models on the
 * main thread. The dialog closes only after both list observers have fired. Widget callbacks come
 * back into checkboxCallback, spinnerCallback and edittextAfterTextChangedCallback. The reset menu
 * item asks for confirmation before resetParameters restores the widgets, and onDestroy writes a
 * copied parameters object through the database DAO.
 */
package melnora.mgpda.activities.preferences

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.MenuCompat
import androidx.lifecycle.Observer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.databinding.ActivityPreferencesPieceBinding
import melnora.mgpda.entities.ComboBoxItem

/**
 * Shares one MainViewModel singleton and one parameters snapshot, both captured when the activity
 * object is constructed, so the activity cannot be created before MainViewModel.instance and its
 * parameters value are set.
 */
class PreferencesPieceActivity : AppCompatActivity() {

    private lateinit var ActivityPreferencesPiece : ActivityPreferencesPieceBinding
    /**
     * Resolved once at construction; the `!!` throws immediately if the singleton has not been
     * created yet.
     */
    private val _mainViewModel = MainViewModel.instance!!
    /**
     * The parameters object held by the LiveData at construction time; onCreate reads initial
     * widget values from it, resetParameters restores from it, and onCreate may also change its
     * orderEnabled field.
     */
    private val _params = _mainViewModel.parameters.value!!
    /**
     * Set by the models observer; closeLoadingForm waits for this and _printersLoaded together.
     */
    private var _modelsLoaded = false
    /**
     * Set by the printers observer; the waiting dialog stays open until this and _modelsLoaded are
     * both true.
     */
    private var _printersLoaded = false
    /**
     * Waiting dialog created in onCreate and cancelled by closeLoadingForm.
     */
    private var _loadingForm : AlertDialog? = null
    /**
     * False until the first spinnerCallback for importSuccessSpinner, so that first callback plays
     * no sound and only later selections give an audible preview.
     */
    private var _soundImportSucces = false
    /**
     * Same first-call guard as _soundImportSucces, for the pieceBarrecodeNoFound spinner.
     */
    private var _soundBarreCodeNoFound = false

    /**
     * Order matters here: the binding must be inflated before any widget is touched, and the
     * observers are registered before getModels is launched at the end.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityPreferencesPiece = ActivityPreferencesPieceBinding.inflate(layoutInflater)
        setContentView(ActivityPreferencesPiece.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Couleurs selon le mode monochrome
        ActivityPreferencesPiece.apply {
            // Both branches colour the same list of section views, grey in monochrome mode and
            // amber otherwise, so a new section view must be added to both lists to get a colour
            // in either mode.
            if (_params.mode_monochrome) {
                preferencePiece.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Fond_Piece_Mono))
                preferencePieceGeneral.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceAutorisation.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferenceSoundCbOk.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceSoundCbKo.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceCbInexistant.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePiecePieceParDefaut.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceActives.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePiecePrixVenteDefaut.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceTarifClient.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceAffichePrixVente.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceModePpvar.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceRecouvreArticleInventaire.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceQteTheoriqueInventaire.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceCalculPvSynchro.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceCalculPaSynchro.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePiecePieceModifPrix.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePiecePassModifPrix.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceAccesAutrePrix.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceEditerPrix.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceUneCommandeParFournnisseur.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceAfficheArticlesEnCommande.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceScanComFou.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceAfficheQteStock.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceImpressions.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceModeImpression.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceNombreImpression.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceImprimantes.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceModeleFacture.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceModeleDevis.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceModeleComFou.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceModeleBl.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceModeleAvoir.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceModeleCaisse.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceModeleMouvement.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceModeleComClient.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceModeleInventaire.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceQteTheoInventaire.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceEmplacementInventaire.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceNbreDecQte.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
                preferencePieceCodeInventaire.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris))
            }else{
                // Non-monochrome palette: light amber for the whole page and amber for each
                // section header.
                preferencePiece.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre_Clair))
                preferencePieceGeneral.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceAutorisation.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferenceSoundCbOk.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceSoundCbKo.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceCbInexistant.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePiecePieceParDefaut.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceActives.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePiecePrixVenteDefaut.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceTarifClient.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceAffichePrixVente.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceModePpvar.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceRecouvreArticleInventaire.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceQteTheoriqueInventaire.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceCalculPvSynchro.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceCalculPaSynchro.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePiecePieceModifPrix.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePiecePassModifPrix.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceAccesAutrePrix.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceEditerPrix.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceUneCommandeParFournnisseur.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceAfficheArticlesEnCommande.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceScanComFou.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceAfficheQteStock.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceImpressions.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceModeImpression.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceNombreImpression.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceImprimantes.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceModeleFacture.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceModeleDevis.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceModeleComFou.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceModeleBl.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceModeleAvoir.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceModeleCaisse.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceModeleMouvement.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceModeleComClient.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceModeleInventaire.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceQteTheoInventaire.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceEmplacementInventaire.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceNbreDecQte.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
                preferencePieceCodeInventaire.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Ambre))
            }
        }

        // Afficher la fenêtre d'attente
        _loadingForm = _mainViewModel.createAlert(this, getString(R.string.Chargement_de_la_configuration), getString(R.string.Veuillez_patienter4))

        // Si nécessaire, afficher un message d'erreur
        _mainViewModel.lastLog.observe(this, Observer {
            // Each change of lastLog asks the view model to show its debug message over this
            // activity.
            _mainViewModel.showDebugMsg(this)
        })

        // Modèles d'impression
        _mainViewModel.preferences.models.observe(this, Observer {
            // A null list leaves the model fields untouched, but _modelsLoaded is still set below
            // so the waiting dialog can close.
            if (it != null) {
                // One adapter of model names is shared by all nine model fields; each field first
                // gets its stored value through initEditText, then the adapter for suggestions.
                val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, it)
                ActivityPreferencesPiece.apply {
                    MainViewModel.initEditText(pieceModelFacture, _params.pieceModelFacture)
                    MainViewModel.initEditText(pieceModelDevis, _params.pieceModelDevis)
                    MainViewModel.initEditText(pieceModelComFournisseur, _params.pieceModelSupplierOrder)
                    MainViewModel.initEditText(pieceModelBon, _params.pieceModelBon)
                    MainViewModel.initEditText(pieceModelAvoir, _params.pieceModelAvoir)
                    MainViewModel.initEditText(pieceModelCaisse, _params.pieceModelCaisse)
                    MainViewModel.initEditText(pieceModelMouvement, _params.pieceModelMouvement)
                    MainViewModel.initEditText(pieceModelComClient, _params.pieceModelCustomerOrder)
                    MainViewModel.initEditText(pieceModelInventaire, _params.pieceModelInventory)
                    pieceModelFacture.setAdapter(adapter)
                    pieceModelDevis.setAdapter(adapter)
                    pieceModelComFournisseur.setAdapter(adapter)
                    pieceModelBon.setAdapter(adapter)
                    pieceModelAvoir.setAdapter(adapter)
                    pieceModelCaisse.setAdapter(adapter)
                    pieceModelMouvement.setAdapter(adapter)
                    pieceModelComClient.setAdapter(adapter)
                    pieceModelInventaire.setAdapter(adapter)
                }
            }
            // Set whether or not the list was null, then closeLoadingForm checks whether the
            // printers have also arrived.
            _modelsLoaded = true
            closeLoadingForm()
        })

        // Builds the printer spinner items; a null list skips the spinner setup, but the loaded
        // flag is still set.
        _mainViewModel.preferences.printers.observe(this, Observer {
            val items = arrayListOf<ComboBoxItem>()
            if (it != null) {
                // An empty list gives one placeholder item with code "0" so the spinner is never
                // left without entries.
                when (it.size) {
                    0 -> {
                        items.add(
                            ComboBoxItem(
                                "0",
                        getString(R.string.Aucune_imprimante_disponible4)
                            )
                        )
                    }
                    else -> {
                        for (printer in it) {
                            // Any printer whose name contains "Aucune" becomes an item whose code
                            // and label are both the localized "Aucune" string.
                            if (printer.name.contains("Aucune"))
                                items.add(ComboBoxItem(getString(R.string.Aucune), getString(R.string.Aucune)))
                            else {
                                // Code and label both take the text after the first ';'; without a
                                // ';', indexOf gives -1, so the substring starts at 0 and keeps
                                // the whole name. For example "X;Y" yields code "Y" and label "Y".
                                val macro = printer.name.substring(printer.name.indexOf(";") + 1, printer.name.length)
                                val printerName = printer.name.substring(printer.name.indexOf(";") + 1, printer.name.length)
                                items.add(ComboBoxItem(macro, printerName))
                            }
                        }
                    }
                }
                // Fills the printer spinner with the built items, passing the stored piecePrinter
                // as the value to select.
                ActivityPreferencesPiece.apply {
                    MainViewModel.initSpinner(this@PreferencesPieceActivity,
                        piecePrintPiecePrinters,
                        items.toTypedArray(),
                        _params.piecePrinter)
                }
            }
            // Set even when the list was null, so the waiting dialog cannot stay open on a null
            // printer list.
            _printersLoaded = true
            closeLoadingForm()
        })

        // Types de pièces
        val pieceForm = arrayOf(
            ComboBoxItem("0", getString(R.string.d_sactiv)),
            ComboBoxItem("FACTURE", getString(R.string.Facture)),
            ComboBoxItem("DEVIS", getString(R.string.Devis6)),
            ComboBoxItem("COM.FOURNISSEUR", getString(R.string.Commande_fournisseur5)),
            ComboBoxItem("BL", getString(R.string.Bon_de_livraison3)),
            ComboBoxItem("AVOIR", getString(R.string.Avoir6)),
            ComboBoxItem("TICKET", getString(R.string.Caisse6)),
            ComboBoxItem("MOUVEMENT", getString(R.string.Mouvement6)),
            ComboBoxItem("COM.CLIENT", getString(R.string.Commande_client6)),
            ComboBoxItem("INVENTAIRE", getString(R.string.Inventaire6))
        )

        // Tarifs disponibles (du prix de vente 1 au 6)
        val priceForm = arrayOf(
            ComboBoxItem("1", getString(R.string.Prix_de_vente_1)),
            ComboBoxItem("2", getString(R.string.Prix_de_vente_2)),
            ComboBoxItem("3", getString(R.string.Prix_de_vente_3)),
            ComboBoxItem("4", getString(R.string.Prix_de_vente_4)),
            ComboBoxItem("5", getString(R.string.Prix_de_vente_5)),
            ComboBoxItem("6", getString(R.string.Prix_de_vente_6))
        )

        // Précision décimales des quantités : 0 à 3 chiffres
        val decimalQuantityForm = arrayOf(
            ComboBoxItem("0", "0"),
            ComboBoxItem("1", "1"),
            ComboBoxItem("2", "2"),
            ComboBoxItem("3", "3")
        )

        // Nombre d'impressions d'une pièce : 1 à 12
        val printCountForm = arrayOf(
            ComboBoxItem("1", "1"),
            ComboBoxItem("2", "2"),
            ComboBoxItem("3", "3"),
            ComboBoxItem("4", "4"),
            ComboBoxItem("5", "5"),
            ComboBoxItem("6", "6"),
            ComboBoxItem("7", "7"),
            ComboBoxItem("8", "8"),
            ComboBoxItem("9", "9"),
            ComboBoxItem("10", "10"),
            ComboBoxItem("11", "11"),
            ComboBoxItem("12", "12")
        )

        // Each checkbox starts from its stored parameter. Only pieceEnable, piecePrintPiece and
        // piecePrintPieceMode get a PieceCheckBoxCallback, and these are exactly the three that
        // checkboxCallback reacts to.
        ActivityPreferencesPiece.apply {
            // pieceEnable drives the visibility of generalLayout through checkboxCallback.
            MainViewModel.initCheckbox(pieceEnable, _params.pieceEnabled, PieceCheckBoxCallback(this@PreferencesPieceActivity))
            MainViewModel.initCheckbox(pieceCanCreateWithoutSession, _params.canCreatePieceWithoutSession)
            // Autorisations
            MainViewModel.initCheckbox(pieceModifTarif, _params.piece_modif_tarif)
            // Authorisation group: price editing and prices without tax.
            MainViewModel.initCheckbox(pieceCanEditPrice, _params.pieceCanEditPrice)
            MainViewModel.initCheckbox(pieceUseHtPrice, _params.pieceUsePriceHT)
            // Groupe Tarif
            MainViewModel.initCheckbox(pieceUseTarifClient, _params.piece_Use_Tarif_Client)
            // Tariff and inventory options are plain checkboxes with no callback; their values are
            // only read back in onDestroy.
            MainViewModel.initCheckbox(cumulppvarvente, _params.cumulPpvarVente)
            MainViewModel.initCheckbox(inventsansqtetheorique, _params.inventSansQteTheorique)
            MainViewModel.initCheckbox(ajoutArticleInvent, _params.ajout_Article_Invent)
            MainViewModel.initCheckbox(productSortBySupplier, _params.product_Sort_By_Supplier)
            MainViewModel.initCheckbox(pieceBarrecodeNoFoundMsg, _params.pieceShowMsgBarreCodeNoFound)
            MainViewModel.initCheckbox(pieceHideStockQuantity, _params.pieceHideStockQuantity)
            MainViewModel.initCheckbox(pieceUsePvMg, _params.pieceUsePvMg)
            MainViewModel.initCheckbox(pieceUsePaMg, _params.pieceUsePaMg)

            // Impressions
            MainViewModel.initCheckbox(piecePrintPiece, _params.piecePrint, PieceCheckBoxCallback(this@PreferencesPieceActivity))
            // Print mode checkbox: when checked, checkboxCallback hides piecePrintPieceSublayout,
            // the opposite of the other two callback checkboxes.
            MainViewModel.initCheckbox(piecePrintPieceMode, _params.piecePrintWithMacro, PieceCheckBoxCallback(this@PreferencesPieceActivity))
            // Groupe Inventaire
            MainViewModel.initCheckbox(pieceShowLocationInventory, _params.pieceShowLocationInventory)
            // Groupe Approvisionnement
            MainViewModel.initCheckbox(pieceSupplierAppro, _params.pieceSupplierAppro)
            // Supplier sort option, saved as pieceAutoSortSupplier.
            MainViewModel.initCheckbox(pieceSortSupplier, _params.pieceAutoSortSupplier)
            // Sons
            MainViewModel.initSpinner(root.context, importSuccessSpinner, _mainViewModel.preferences.getSoundsComboBoxItemList(), _params.playSoundImportSuccess, PieceSpinnerCallback(this@PreferencesPieceActivity))
            // Default piece type spinner: code "0" means disabled, the others are type codes such
            // as "FACTURE", saved as strings.
            MainViewModel.initSpinner(root.context, pieceDefaultType, pieceForm, _params.pieceDefaultType)
            // The locked-types and price-password fields get an EdittextCallbackRef, matching the
            // two cases in edittextAfterTextChangedCallback.
            MainViewModel.initEditText(pieceLockedTypes, _params.pieceLockedTypes, EdittextCallbackRef(this@PreferencesPieceActivity))
            // Price-change password field; edittextAfterTextChangedCallback strips a trailing "="
            // from it.
            MainViewModel.initEditText(pieceChangePricePassword, _params.pieceChangePricePassword, EdittextCallbackRef(this@PreferencesPieceActivity))
            // Default price spinner, codes "1" to "6", saved as the string code.
            MainViewModel.initSpinner(root.context, pieceDefaultPrice, priceForm, _params.pieceDefaultPrice)
            // Sound played when a barcode is not found; code "0" is the no-sound choice that
            // spinnerCallback never plays.
            MainViewModel.initSpinner(root.context, pieceBarrecodeNoFound, _mainViewModel.preferences.getSoundsComboBoxItemList(), _params.piecePlaySoundBarrecodeNoFound, PieceSpinnerCallback(this@PreferencesPieceActivity))
            // Decimal places for quantities, codes "0" to "3", converted to Int when saved.
            MainViewModel.initSpinner(root.context, pieceDecimalQuantitySpinner, decimalQuantityForm, _params.pieceDecimalQuantity)
            // Print count, codes "1" to "12", converted to Int when saved.
            MainViewModel.initSpinner(root.context, piecePrintPieceCount, printCountForm, _params.piecePrintCount)
            MainViewModel.initEditText(pieceInventoryCode, _params.inventoryCode)
            // Text field saved as piecePriceSendPiece.
            MainViewModel.initEditText(piecePriceSendPiece, _params.piecePriceSendPiece)
            // Si la fonction commande est interdite, on la désactive
            if (_params.orderEnabledInterdit) {
                // Writes directly into the shared _params object, before the visibility test below
                // reads orderEnabled.
                _params.orderEnabled = false
            }
            // The general section is shown if pieceEnable's tag string equals "true" or ordering
            // is enabled. This reads the tag, not isChecked; later toggles through
            // checkboxCallback look only at isChecked and ignore orderEnabled.
            generalLayout.visibility = if (pieceEnable.tag.toString() == "true" || _params.orderEnabled) View.VISIBLE else View.GONE
            // Print options show only while printing is enabled.
            piecePrintPieceLayout.visibility = if (piecePrintPiece.isChecked) View.VISIBLE else View.GONE
            // Inverted rule: the sublayout is hidden while macro printing is checked and shown
            // otherwise.
            piecePrintPieceSublayout.visibility = if (piecePrintPieceMode.isChecked) View.GONE else View.VISIBLE
        }

        // Started last, after every observer and widget is in place; the coroutine runs on the
        // main thread.
        GlobalScope.launch(Dispatchers.Main) {
            // Charger les modèles d'impression
            MainViewModel.instance!!.getModels()
        }
    }

    /**
     * Called by both list observers in whichever order they fire; the dialog is cancelled only
     * once both flags are true, so if either observer never fires, the dialog stays open.
     */
    private fun closeLoadingForm() {
        if (_modelsLoaded && _printersLoaded) {
            _loadingForm?.cancel()
        }
    }

    /**
     * Runs for the spinners set up with a PieceSpinnerCallback. Only the two sound spinners have a
     * branch; it plays the chosen sound as a preview, except on the first call for each spinner
     * and for code "0".
     */
    fun spinnerCallback(spinner: Spinner) {
        // The cast assumes every spinner that reaches here holds ComboBoxItem entries.
        val item = spinner.selectedItem as ComboBoxItem
        val rawId = item.code
        ActivityPreferencesPiece.apply {
            when(spinner) {
                importSuccessSpinner -> {
                    // The code is passed to playSound as an Int, so any code other than "0" must
                    // be numeric or toInt throws. For example, code "3" plays sound 3 on the
                    // second and later selections.
                    if (_soundImportSucces && rawId  != "0")
                        _mainViewModel.playSound(rawId.toInt())
                    // Set after the check, so the first call is always silent and every later call
                    // can play.
                    _soundImportSucces = true
                }
                // Same guarded preview for the barcode-not-found sound.
                pieceBarrecodeNoFound -> {
                    if (_soundBarreCodeNoFound && rawId  != "0")
                        _mainViewModel.playSound(rawId.toInt())
                    _soundBarreCodeNoFound = true
                }
            }
        }

    }

    /**
     * Puts every widget back to the values in _params, dropping unsaved edits; nothing is stored
     * here, since saving happens only in onDestroy. It is started from the confirmation dialog in
     * onOptionsItemSelected.
     */
    fun resetParameters() {
        ActivityPreferencesPiece.apply {
            // Setting isChecked here does not itself change layout visibility; only
            // checkboxCallback does that.
            pieceEnable.isChecked = _params.pieceEnabled
            pieceCanCreateWithoutSession.isChecked = _params.canCreatePieceWithoutSession
            pieceModifTarif.isChecked = _params.piece_modif_tarif
            pieceCanEditPrice.isChecked = _params.pieceCanEditPrice
            pieceUseHtPrice.isChecked = _params.pieceUsePriceHT
            pieceUseTarifClient.isChecked = _params.piece_Use_Tarif_Client
            cumulppvarvente.isChecked = _params.cumulPpvarVente
            inventsansqtetheorique.isChecked = _params.inventSansQteTheorique
            ajoutArticleInvent.isChecked = _params.ajout_Article_Invent
            productSortBySupplier.isChecked = _params.product_Sort_By_Supplier
            pieceBarrecodeNoFoundMsg.isChecked = _params.pieceShowMsgBarreCodeNoFound
            pieceHideStockQuantity.isChecked = _params.pieceHideStockQuantity
            pieceUsePvMg.isChecked = _params.pieceUsePvMg
            pieceUsePaMg.isChecked = _params.pieceUsePaMg
            piecePrintPiece.isChecked = _params.piecePrint
            piecePrintPieceMode.isChecked = _params.piecePrintWithMacro
            pieceShowLocationInventory.isChecked = _params.pieceShowLocationInventory
            pieceSupplierAppro.isChecked = _params.pieceSupplierAppro
            pieceSortSupplier.isChecked = _params.pieceAutoSortSupplier
            pieceLockedTypes.setText(_params.pieceLockedTypes)
            pieceChangePricePassword.setText(_params.pieceChangePricePassword)
            // selectSpinnerItem picks each spinner's entry by its stored value; the printer
            // spinner depends on the printer items already loaded by the observer.
            MainViewModel.selectSpinnerItem(importSuccessSpinner, _params.playSoundImportSuccess)
            MainViewModel.selectSpinnerItem(pieceDefaultType, _params.pieceDefaultType)
            MainViewModel.selectSpinnerItem(pieceDefaultPrice, _params.pieceDefaultPrice)
            MainViewModel.selectSpinnerItem(pieceBarrecodeNoFound, _params.piecePlaySoundBarrecodeNoFound)
            MainViewModel.selectSpinnerItem(pieceDecimalQuantitySpinner, _params.pieceDecimalQuantity)
            MainViewModel.selectSpinnerItem(piecePrintPieceCount, _params.piecePrintCount)
            MainViewModel.selectSpinnerItem(piecePrintPiecePrinters, _params.piecePrinter)
            // Model fields are reset with setText only; their suggestion adapters stay as set by
            // the models observer.
            pieceModelAvoir.setText(_params.pieceModelAvoir)
            pieceModelBon.setText(_params.pieceModelBon)
            pieceModelCaisse.setText(_params.pieceModelCaisse)
            pieceModelComClient.setText(_params.pieceModelCustomerOrder)
            pieceModelComFournisseur.setText(_params.pieceModelSupplierOrder)
            pieceModelDevis.setText(_params.pieceModelDevis)
            pieceModelFacture.setText(_params.pieceModelFacture)
            pieceModelInventaire.setText(_params.pieceModelInventory)
            pieceModelMouvement.setText(_params.pieceModelMouvement)
            // Inventory code and the send-price field are reset from the same snapshot.
            pieceInventoryCode.setText(_params.inventoryCode)
            piecePriceSendPiece.setText(_params.piecePriceSendPiece)
        }
    }

    /**
     * Inflates the preference menu, with dividers drawn between its item groups.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.preference_menu, menu)
        // Enables visual dividers between menu groups; works through MenuCompat on older Android
        // versions too.
        MenuCompat.setGroupDividerEnabled(menu, true)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Handles the reset item; every other item, including home/up, goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            // Réinitialiser les paramètres courants
            R.id.preference_server_reset -> {
                // Only opens a yes/no confirmation; ResetParametersRef(this) is handed to the
                // dialog, and the reset itself happens in resetParameters.
                _mainViewModel.createAlert(this, getString(R.string.Réinitialisation_des_parametres), getString(R.string.Voulez_vous_vraiment_réinitialiser_les_paramètres), getString(R.string.Non4), getString(R.string.Oui4), null, ResetParametersRef(this))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Shows or hides the dependent layouts for the three checkboxes registered with
     * PieceCheckBoxCallback; any other checkbox falls through with no effect.
     */
    fun checkboxCallback(checkbox: CheckBox) {
        ActivityPreferencesPiece.apply {
            when(checkbox) {
                // Unlike onCreate, this considers only the checkbox, so unchecking hides
                // generalLayout even when orderEnabled is true.
                pieceEnable -> generalLayout.visibility = if (checkbox.isChecked) View.VISIBLE else View.GONE
                piecePrintPiece -> piecePrintPieceLayout.visibility = if (checkbox.isChecked) View.VISIBLE else View.GONE
                // Inverted like in onCreate: checked means the sublayout is hidden.
                piecePrintPieceMode -> piecePrintPieceSublayout.visibility = if (checkbox.isChecked) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Filters text as it is typed, by editing the Editable in place, for the two fields registered
     * with EdittextCallbackRef.
     */
    fun edittextAfterTextChangedCallback(edittext: EditText, s: Editable) {
        ActivityPreferencesPiece.apply {
            when(edittext) {
                pieceLockedTypes -> {
                    // Once the text has more than two characters, a last character that already
                    // appears earlier is deleted. For example "FDF" becomes "FD", while "AA" stays
                    // because its length is only 2. Only the last character is checked.
                    if (s.length > 2) {
                        val penultiem = s.subSequence(0, s.length-1).toString()
                        val dernier = s.subSequence(s.length-1, s.length).toString()
                        if (penultiem.contains(dernier)){
                            s.delete(s.length-1, s.length)
                        }
                    }
                }
                // Removes an "=" typed at the end of the password, so "abc=" becomes "abc"; an "="
                // elsewhere in the text is kept.
                pieceChangePricePassword -> {
                    if (s.isNotEmpty()) {
                        if (s.subSequence(s.length-1, s.length).toString() == "=") {
                            s.delete(s.length-1, s.length)
                        }
                    }
                }
            }
        }
    }

    /**
     * The action-bar up arrow behaves like the back button, which finishes the activity and leads
     * to the save in onDestroy.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Saving happens here, after super.onDestroy, in a main-thread GlobalScope coroutine that
     * still reads the widgets through the binding. It copies the current parameters value, not
     * _params, so fields not listed below keep their current values.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Each selectedItem is cast to ComboBoxItem, so every spinner must have a selection at
        // this point or the cast throws.
        GlobalScope.launch(Dispatchers.Main) {
            ActivityPreferencesPiece.apply {
                val parametersDAO = _mainViewModel.bdd.parameters()
                // The `!!` throws if the parameters LiveData holds no value when the save runs.
                val parameters = _mainViewModel.parameters.value!!
                // copy builds a new object from the widget values; it is passed only to
                // createOrUpdateParameters and is not set on the parameters LiveData here. Sound,
                // decimal and print-count codes are converted to Int, while type and price codes
                // stay strings.
                parameters.copy(
                    // onglet général
                    pieceEnabled = pieceEnable.isChecked,
                    canCreatePieceWithoutSession = pieceCanCreateWithoutSession.isChecked,
                    pieceDefaultType = (pieceDefaultType.selectedItem as ComboBoxItem).code,
                    pieceLockedTypes = pieceLockedTypes.text.toString(),
                    pieceDefaultPrice = (pieceDefaultPrice.selectedItem as ComboBoxItem).code,
                    pieceUsePriceHT = pieceUseHtPrice.isChecked,
                    pieceCanEditPrice = pieceCanEditPrice.isChecked,
                    pieceChangePricePassword = pieceChangePricePassword.text.toString(),
                    piece_Use_Tarif_Client = pieceUseTarifClient.isChecked,
                    cumulPpvarVente = cumulppvarvente.isChecked,
                    inventSansQteTheorique = inventsansqtetheorique.isChecked,
                    ajout_Article_Invent = ajoutArticleInvent.isChecked,
                    product_Sort_By_Supplier = productSortBySupplier.isChecked,
                    piece_modif_tarif = pieceModifTarif.isChecked,
                    pieceHideStockQuantity = pieceHideStockQuantity.isChecked,
                    pieceUsePvMg = pieceUsePvMg.isChecked,
                    pieceUsePaMg = pieceUsePaMg.isChecked,
                    pieceShowLocationInventory = pieceShowLocationInventory.isChecked,

                    // Paramètres de comportement de l'application lors de l'utilisation des pièces
                    playSoundImportSuccess = (importSuccessSpinner.selectedItem as ComboBoxItem).code.toInt(),

                    piecePlaySoundBarrecodeNoFound = (pieceBarrecodeNoFound.selectedItem as ComboBoxItem).code.toInt(),
                    pieceShowMsgBarreCodeNoFound = pieceBarrecodeNoFoundMsg.isChecked,
                    
                    // Groupe Quantités
                    pieceDecimalQuantity = (pieceDecimalQuantitySpinner.selectedItem as ComboBoxItem).code.toInt(),
                    
                    // Groupe Impressions
                    piecePrint = piecePrintPiece.isChecked,
                    piecePrintWithMacro = piecePrintPieceMode.isChecked,
                    piecePrintCount = (piecePrintPieceCount.selectedItem as ComboBoxItem).code.toInt(),
                    piecePrinter = MainViewModel.getSpinnerValue(piecePrintPiecePrinters, _params.piecePrinter),

                    // Groupe Modèles d'impression
                    pieceModelAvoir = pieceModelAvoir.text.toString(),
                    pieceModelBon = pieceModelBon.text.toString(),
                    pieceModelCaisse = pieceModelCaisse.text.toString(),
                    pieceModelCustomerOrder = pieceModelComClient.text.toString(),
                    pieceModelDevis = pieceModelDevis.text.toString(),
                    pieceModelFacture = pieceModelFacture.text.toString(),
                    pieceModelInventory = pieceModelInventaire.text.toString(),
                    pieceModelMouvement = pieceModelMouvement.text.toString(),
                    pieceModelSupplierOrder = pieceModelComFournisseur.text.toString(),

                    // Groupe Inventaire
                    inventoryCode = pieceInventoryCode.text.toString(),

                    // Groupe Approvisionnement
                    pieceSupplierAppro = pieceSupplierAppro.isChecked,
                    pieceAutoSortSupplier = pieceSortSupplier.isChecked,
                    piecePriceSendPiece = piecePriceSendPiece.text.toString()
                ).let { parametersDAO.createOrUpdateParameters(it) }
            }
        }
    }
}
