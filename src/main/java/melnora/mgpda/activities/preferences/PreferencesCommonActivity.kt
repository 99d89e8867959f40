/*
 * Shows and edits the app's general settings, starting from the shared parameters and writing the
 * edited values back when the screen is destroyed. onCreate hides server-managed sections, applies
 * the monochrome or colour theme, and registers LiveData observers. It then fills the static
 * spinners, edit texts and checkboxes, and only after that launches loadPreferences; the loading
 * dialog closes once all three reference lists have arrived. The _params snapshot taken at
 * construction is the baseline for the initial widget values, for resetParameters, and for the
 * change checks in testImportBase and onDestroy. MajParam copies the live parameters with the
 * widget values, saves them, and flags a base reset when settings that affect imports changed.
 */
package melnora.mgpda.activities.preferences

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.MenuCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities.MainViewModel.Companion.getSpinnerValue
import melnora.mgpda.activities.MainViewModel.Companion.initCheckbox
import melnora.mgpda.activities.MainViewModel.Companion.initEditText
import melnora.mgpda.activities.MainViewModel.Companion.initSpinner
import melnora.mgpda.activities.MainViewModel.Companion.selectSpinnerItem
import melnora.mgpda.activities.setResetBases
import melnora.mgpda.databinding.ActivityPreferencesDatasBinding
import melnora.mgpda.entities.ComboBoxItem
import melnora.mgpda.entities.ExecutantEntity
import melnora.mgpda.entities.LabelEntity
import melnora.mgpda.entities.LocationEntity
import melnora.mgpda.entities.ParametersEntity

/**
 * Activity holding the general preferences form; the three buttons at the bottom open the
 * customers, suppliers and products preference screens.
 */
class PreferencesCommonActivity : AppCompatActivity() {
    /**
     * The non-null assertion makes construction throw if the shared view model instance is not
     * available yet.
     */
    val _mainViewModel = MainViewModel.getInstance()!!
    /**
     * Taken once at construction and never reassigned, so it keeps the values as they were when
     * the screen opened, even after MajParam saves new ones; it is also asserted non-null here.
     */
    val _params = _mainViewModel.parameters.value!!
    /**
     * Created in onCreate and cancelled by closeLoadingForm; stays null until onCreate reaches the
     * dialog creation.
     */
    private var _loadingForm: AlertDialog? = null
    /**
     * Each of these three flags is set by its own observer, and closeLoadingForm needs all three
     * to be true before it dismisses the dialog.
     */
    private var _locationLoaded = false
    private var _productLabelsLoaded = false
    private var _executantsLoaded = false

    /**
     * Assigned in onCreate; every method that touches widgets, including onDestroy, relies on
     * onCreate having run first, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var ActivityPreferencesDatas: ActivityPreferencesDatasBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityPreferencesDatas = ActivityPreferencesDatasBinding.inflate(layoutInflater)
        setContentView(ActivityPreferencesDatas.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // Locks the screen to portrait so the form is laid out only one way.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        with(ActivityPreferencesDatas) {

            // In server mode the site, depot and company codes and the sections managed by the
            // server are hidden, and so is the executant choice. The second check skips the block
            // when codeSite is already gone. The widgets stay in the layout and are still read by
            // MajParam, so their stored values are written back unchanged.
            if (_params!!.version_mgpda_serveur && codeSite.visibility != View.GONE) {
                codeSite.visibility = View.GONE
                codeSiteSpinner.visibility = View.GONE
                codeDepot.visibility = View.GONE
                codeDepotSpinner.visibility = View.GONE
                codeSociete.visibility = View.GONE
                codeSocieteSpinner.visibility = View.GONE
                paramMgpda.visibility = View.GONE   //    Titre Paramètres de la MGPDA
                desactiveParamAuto.visibility = View.GONE //    Désactive les paramètres Auto
                desactiveParamAutoL.visibility = View.GONE
                articleInvisisble.visibility = View.GONE //    Titre Articles Invisible
                filtrearticleinvisible.visibility = View.GONE
                filtrearticleinvisibleL.visibility = View.GONE
                detailGrille.visibility = View.GONE //    Titre Détails Grille
                articleengrille.visibility = View.GONE
                articleengrilleL.visibility = View.GONE
                visuelGrille.visibility = View.GONE //    Titre Gestion Visuel de la Grille
                grillevide.visibility = View.GONE
                grillevideL.visibility = View.GONE
                textView9.visibility = View.GONE //    Filtrages du tableau des mouvements
                filtregrille.visibility = View.GONE
                filtregrilleL.visibility = View.GONE
                lotAuto.visibility = View.GONE //    Titre Gestion Lot Automatique
                lotautocomcli.visibility = View.GONE
                lotautocomcliL.visibility = View.GONE
                filtrageBase.visibility = View.GONE //    Titre Filtrages de la base
                filtrearticlereserve.visibility = View.GONE
                filtrearticlereserveL.visibility = View.GONE
                filtrageArticle.visibility = View.GONE //    Titre Filtrages de la base des Articles
                saisieNbmoisacvearticle.visibility = View.GONE
                filtrageClient.visibility = View.GONE
                saisieNbmoisventeclient.visibility = View.GONE
                textView8.visibility = View.GONE //    Filtres Exclusions Articles : Pieces Commandes / Réceptions
                filtresclientsimport.visibility = View.GONE
                formuleArticleComfou.visibility = View.GONE //    Formule Article en Commande Fournisseur
                saisieFiltresarticlescommfou.visibility = View.GONE
                formuleArticleComcli.visibility = View.GONE //    Formule Article en Commande Client
                saisieFiltresarticlescommcli.visibility = View.GONE
                executant.visibility = View.GONE // Affichage ou non de la sélection de l'exécutant dans le paramètre serveur
                forceExecutant.visibility = View.GONE
                forceExecutantL.visibility = View.GONE
                executantLayout.visibility = View.GONE

            }
            // Monochrome mode paints the page with the mono background and the section titles in
            // grey; the colour branch below uses the same widget list with blue backgrounds, so a
            // new title must be added to both branches.
            if (_params.mode_monochrome) { // * Mode MONOCHROME *
                preferenceDatas.setBackgroundColor(
                        ContextCompat.getColor(
                                root.context,
                                melnora.mgpda.R.color.Fond_Piece_Mono
                        )
                )

                codeSite.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))
                codeDepot.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))
                codeSociete.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))

                emplacment.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))
                emplacement2.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))
                libelleEmplacement.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))
                visuelEmplacament.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))

                codBarCameraLockedInfo.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))
                champCodeBarre.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))
                customProductSearchTitre.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))
                clavierCodeBarre.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))
                convertMajuscule.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))

                textView6.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))
                textView5.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))
                majStkAutoOffLib.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))
                qteReassort.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))
                paramMgpda.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))
                articleInvisisble.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))
                detailGrille.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))
                visuelGrille.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))
                textView9.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))
                reliquatRemplace.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))
                remplacementArticleVentes.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))
                remplacementArticleAchat.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))
                lotAuto.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))
                coefAchatVente.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))
                filtrageBase.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))
                filtrageArticle.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))
                filtrageClient.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))
                textView8.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))
                formuleArticleComfou.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))
                formuleArticleComcli.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))
                executant.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))
                codeExecutant.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Font_Gris))

                // The three navigation buttons get a darker grey than the titles, so they still
                // stand out without colour.
                pieceCustomersButton.setBackgroundColor(
                        ContextCompat.getColor(
                                root.context,
                                melnora.mgpda.R.color.Affiche_Font_Gris_Fonce
                        )
                )
                pieceSuppliersButton.setBackgroundColor(
                        ContextCompat.getColor(
                                root.context,
                                melnora.mgpda.R.color.Affiche_Font_Gris_Fonce
                        )
                )
                pieceProductsButton.setBackgroundColor(
                        ContextCompat.getColor(
                                root.context,
                                melnora.mgpda.R.color.Affiche_Font_Gris_Fonce
                        )
                )
            } else {  // * mode COULEUR *
                // Colour mode uses a light blue page with blue section titles.
                preferenceDatas.setBackgroundColor(
                        ContextCompat.getColor(
                                root.context,
                                melnora.mgpda.R.color.Affiche_Fond_Bleu_Clair
                        )
                )

                codeSite.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))
                codeDepot.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))
                codeSociete.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))

                emplacment.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))
                emplacement2.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))
                libelleEmplacement.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))
                visuelEmplacament.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))

                codBarCameraLockedInfo.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))
                champCodeBarre.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))
                customProductSearchTitre.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))
                clavierCodeBarre.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))
                convertMajuscule.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))

                textView6.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))
                textView5.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))
                majStkAutoOffLib.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))
                qteReassort.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))
                paramMgpda.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))
                articleInvisisble.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))
                detailGrille.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))
                visuelGrille.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))
                textView9.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))
                reliquatRemplace.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))
                remplacementArticleVentes.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))
                remplacementArticleAchat.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))
                lotAuto.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))
                coefAchatVente.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))
                filtrageBase.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))
                filtrageArticle.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))
                filtrageClient.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))
                textView8.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))
                formuleArticleComfou.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))
                formuleArticleComcli.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))
                executant.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))
                codeExecutant.setBackgroundColor(ContextCompat.getColor(root.context, melnora.mgpda.R.color.Affiche_Fond_Bleu))

                // In colour mode each navigation button gets its own colour: mauve for customers,
                // pink for suppliers and amber for products.
                pieceCustomersButton.setBackgroundColor(
                        ContextCompat.getColor(
                                root.context,
                                melnora.mgpda.R.color.Affiche_Bouton_Mauve
                        )
                )
                pieceSuppliersButton.setBackgroundColor(
                        ContextCompat.getColor(
                                root.context,
                                melnora.mgpda.R.color.Affiche_Bouton_Rose
                        )
                )
                pieceProductsButton.setBackgroundColor(
                        ContextCompat.getColor(
                                root.context,
                                melnora.mgpda.R.color.Affiche_Bouton_Ambre
                        )
                )
            }

            // The dialog is created before any observer is registered, so an observer that fires
            // right away can already find it in closeLoadingForm.
            _loadingForm = _mainViewModel!!.createAlert(
                    this@PreferencesCommonActivity,
                    getString(melnora.mgpda.R.string.Chargement_de_la_configuration),
                    getString(melnora.mgpda.R.string.Veuillez_patienter)
            )
            // Each change of the last log entry triggers the view model's debug message display on
            // this screen.
            _mainViewModel!!.lastLog.observe(this@PreferencesCommonActivity)
            {
                _mainViewModel!!.showDebugMsg(this@PreferencesCommonActivity)
            }
            // Keeps the forced-executant checkbox and the executant spinner in step with later
            // parameter updates; the other widgets are not refreshed by this observer.
            _mainViewModel!!.parameters.observe(this@PreferencesCommonActivity) { params: ParametersEntity ->
                with(ActivityPreferencesDatas)
                {
                    forceExecutant.isChecked = params.forceExecutant
                    selectSpinnerItem(codeExecutantSpinner, params.defaultExecutantCode)
                }
            }

            // Builds two lists from the product labels: every label goes to the three location
            // spinners, and only labels picked in the custom product settings go to the custom
            // search spinner.
            _mainViewModel!!.preferences.productLabels.observe(this@PreferencesCommonActivity) { labels: List<LabelEntity>? ->
                if (labels != null) {
                    val productLabels = ArrayList<ComboBoxItem>()
                    val customProductSearch = ArrayList<ComboBoxItem>()

                    // One slot for each of the eight custom product settings; the literal zeros
                    // are overwritten right away.
                    val exculededLabels = arrayOf(0,0,0,0,0,0,0,0)
                    exculededLabels[0]= _params!!.preference_product_custom_1
                    exculededLabels[1]= _params!!.preference_product_custom_2
                    exculededLabels[2]= _params!!.preference_product_custom_3
                    exculededLabels[3]= _params!!.preference_product_custom_4
                    exculededLabels[4]= _params!!.preference_product_custom_5
                    exculededLabels[5]= _params!!.preference_product_custom_6
                    exculededLabels[6]= _params!!.preference_product_custom_7
                    exculededLabels[7]= _params!!.preference_product_custom_8

                    // Label codes must parse as integers, because Integer.parseInt throws
                    // NumberFormatException on any other text.
                    for (label in labels!!) {
                        productLabels.add(ComboBoxItem(label.code, label.name))
                        var exists = false
                        var code = Integer.parseInt(label.code)
                        for (i in exculededLabels.indices)
                        {
                            // The exists flag adds a label at most once, even if several custom
                            // slots hold its code. For example, with custom_1 = 4 and custom_3 =
                            // 4, label "4" matches at index 0, sets exists, and index 2 is then
                            // skipped.
                            if (!exists && code.equals(exculededLabels[i])) {
                                exists = true
                                customProductSearch.add(ComboBoxItem(label.code, label.name))
                            }
                        }


                    }

                    with(ActivityPreferencesDatas) {
                        // The same product label list feeds the barcode and both location
                        // spinners, each preselected with its stored value. In the last call,
                        // this.customProductSearch is the binding's spinner, while the bare name
                        // is the filtered local list.
                        initSpinner(this@PreferencesCommonActivity, codeBarreSpinner, productLabels.toTypedArray(), _params!!.codeBarreLocation)
                        initSpinner(this@PreferencesCommonActivity, emplacementSpinner, productLabels.toTypedArray(), _params!!.emplacementLocation)
                        initSpinner(this@PreferencesCommonActivity, emplacement2Spinner, productLabels.toTypedArray(), _params!!.emplacement2Location)
                        initSpinner(this@PreferencesCommonActivity, this.customProductSearch, customProductSearch.toTypedArray(), _params!!.customProductSearch)
                    }

                }
                // The flag is set even when labels is null, so a missing list still lets the
                // loading dialog close once the other two lists arrive.
                _productLabelsLoaded = true
                closeLoadingForm()
            }

            _mainViewModel!!.preferences.locations.observe(this@PreferencesCommonActivity) { locations: List<LocationEntity>? ->
                if (locations != null) {
                    val depots = ArrayList<ComboBoxItem>()
                    val sites = ArrayList<ComboBoxItem>()
                    val societies = ArrayList<ComboBoxItem>()
                    // Each location spinner starts with its own "none" entry, so no site, depot or
                    // company has to be chosen.
                    depots.add(ComboBoxItem("", getString(melnora.mgpda.R.string.Aucun3)))
                    sites.add(ComboBoxItem("", getString(melnora.mgpda.R.string.Aucun5)))
                    societies.add(ComboBoxItem("", getString(melnora.mgpda.R.string.Aucun4)))
                    for (location in locations) {
                        // A location goes only to the spinner whose type string matches exactly;
                        // any other type is ignored. The code is used both as value and as the
                        // text shown.
                        if (location.type == "depot") depots.add(ComboBoxItem(location.code, location.code))
                        if (location.type == "site") sites.add(ComboBoxItem(location.code, location.code))
                        if (location.type == "society") societies.add(ComboBoxItem(location.code, location.code))
                    }
                    with(ActivityPreferencesDatas) {

                        // Each location spinner is preselected from the snapshot's stored code.
                        initSpinner(this@PreferencesCommonActivity, codeSiteSpinner, sites.toTypedArray(), _params!!.codeSite)
                        initSpinner(this@PreferencesCommonActivity, codeDepotSpinner, depots.toTypedArray(), _params!!.codeDepot)
                        initSpinner(this@PreferencesCommonActivity, codeSocieteSpinner, societies.toTypedArray(), _params!!.codeSociety)
                    }
                }
                // Set whether or not locations was null, which keeps closeLoadingForm from waiting
                // forever on this list.
                _locationLoaded = true
                closeLoadingForm()
            }
            // Fills the executant spinner with code and name pairs; with a null list the spinner
            // is left as it was, but the loaded flag is still set.
            _mainViewModel!!.preferences.executants.observe(this@PreferencesCommonActivity) { executants: List<ExecutantEntity>? ->
                val Executants = ArrayList<ComboBoxItem>()
                if (executants != null) {
                    for (executant in executants!!) {
                        Executants.add(
                                ComboBoxItem(
                                        executant.code,
                                        executant.name
                                )
                        )
                    }
                    with(ActivityPreferencesDatas) {
                        // The default executant from the snapshot is passed as the value to
                        // preselect.
                        initSpinner(
                                this@PreferencesCommonActivity,
                                codeExecutantSpinner,
                                Executants.toTypedArray(),
                                _params!!.defaultExecutantCode
                        )
                    }
                }
                _executantsLoaded = true
                closeLoadingForm()
            }

            // Barcode entry keyboard choice; codes "0" and "1" are what keyboard_code_barre is
            // compared against and, after parsing, saved as.
            val keyboardItems = arrayOf<ComboBoxItem>(
                    ComboBoxItem("0", getString(melnora.mgpda.R.string.Clavier_numerique)),
                    ComboBoxItem("1", getString(melnora.mgpda.R.string.Clavier_alphanumerique))
            )
            // Keyboard layout choices with codes "0" to "4". "0" is the disabled entry, and each
            // code is parsed to an int in MajParam.
            val keyboardModeItems = arrayOf<ComboBoxItem>(
                    ComboBoxItem("0", getString(melnora.mgpda.R.string.Desactive)),
                    ComboBoxItem("1", "azerty"),
                    ComboBoxItem("2", getString(melnora.mgpda.R.string.qwerty_Etats_Unis)),
                    ComboBoxItem("3", getString(melnora.mgpda.R.string.qwerty_Espagne)),
                    ComboBoxItem("4", getString(melnora.mgpda.R.string.qwerty_Canada))
            )
            // Month counts 0 to 30, where code and text are the same; the two month spinners share
            // this array and keep their values as strings.
            val frequence = arrayOf<ComboBoxItem>(
                    ComboBoxItem("0", "0"),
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
                    ComboBoxItem("12", "12"),
                    ComboBoxItem("13", "13"),
                    ComboBoxItem("14", "14"),
                    ComboBoxItem("15", "15"),
                    ComboBoxItem("16", "16"),
                    ComboBoxItem("17", "17"),
                    ComboBoxItem("18", "18"),
                    ComboBoxItem("19", "19"),
                    ComboBoxItem("20", "20"),
                    ComboBoxItem("21", "21"),
                    ComboBoxItem("22", "22"),
                    ComboBoxItem("23", "23"),
                    ComboBoxItem("24", "24"),
                    ComboBoxItem("25", "25"),
                    ComboBoxItem("26", "26"),
                    ComboBoxItem("27", "27"),
                    ComboBoxItem("28", "28"),
                    ComboBoxItem("29", "29"),
                    ComboBoxItem("30", "30")
            )
            with(ActivityPreferencesDatas) {
                // Static spinners are filled here, directly from the snapshot, unlike the spinners
                // filled once data has loaded.
                initSpinner(this@PreferencesCommonActivity, keyboardCodeBarreSpinner, keyboardItems, _params!!.keyboard_code_barre)
                initSpinner(this@PreferencesCommonActivity, keyboardModeSpinner, keyboardModeItems, _params!!.keyboard_Mode)
                // The four text fields get different key callback classes bound to this activity;
                // editTextKeyCallback below handles the Enter key for the callbacks that call back
                // into this activity.
                initEditText(emplacementLabel, _params!!.emplacementLabel, null,null, CommonEditTextKeyCallback(this@PreferencesCommonActivity))
                initSpinner(this@PreferencesCommonActivity, saisieNbmoisacvearticle, frequence, _params!!.nbMoisAcVeArticle)
                initSpinner(this@PreferencesCommonActivity, saisieNbmoisventeclient, frequence, _params!!.nbMoisVenteClient)
                initEditText(saisieFiltresarticlescommfou, _params!!.filtresArticlesCommFou, null,null, AltEditTextKeyCallbackReference(this@PreferencesCommonActivity))
                initEditText(saisieFiltresarticlescommcli, _params!!.filtresArticlesCommCli, null,null, EditTextKeyCallbackReference(this@PreferencesCommonActivity))
                initEditText(filtresclientsimport, _params!!.filtresClientsImport, null,null, ThirdEditTextKeyCallbackReference(this@PreferencesCommonActivity))

                // Every checkbox gets the same callback class, which lets checkboxCallback tell
                // the boxes apart by reference.
                initCheckbox(forceExecutant, _params!!.forceExecutant, CommonCheckBoxCallback(this@PreferencesCommonActivity))
                // The layout's visibility at startup follows the stored flag, and it stays hidden
                // in server-managed mode. checkboxCallback keeps it in step afterwards.
                executantLayout.visibility = if (forceExecutant.isChecked && !_params.version_mgpda_serveur) View.VISIBLE else View.GONE
                initCheckbox(desactiveParamAuto, _params!!.desactiveParamAuto, CommonCheckBoxCallback(this@PreferencesCommonActivity))
                initCheckbox(majStkAutoOff, _params!!.maj_stk_auto_off, CommonCheckBoxCallback(this@PreferencesCommonActivity))
                initCheckbox(doubleqtereaachat, _params!!.doubleQteReaAchat, CommonCheckBoxCallback(this@PreferencesCommonActivity))
                initCheckbox(piecevoiremplacement, _params!!.pieceVoirEmplacement, CommonCheckBoxCallback(this@PreferencesCommonActivity))
                initCheckbox(codBarCameraLocked, _params!!.codBarCameraLockedParam, CommonCheckBoxCallback(this@PreferencesCommonActivity))
                initCheckbox(filtrearticlereserve, _params!!.filtreArticleReserve, CommonCheckBoxCallback(this@PreferencesCommonActivity))
                initCheckbox(filtrearticleinvisible, _params!!.filtreArticleInvisible, CommonCheckBoxCallback(this@PreferencesCommonActivity))
                initCheckbox(articleengrille, _params!!.articleEnGrille, CommonCheckBoxCallback(this@PreferencesCommonActivity))
                initCheckbox(grillevide, _params!!.grilleVide, CommonCheckBoxCallback(this@PreferencesCommonActivity))
                initCheckbox(lotautocomcli, _params!!.lotAutoComCli, CommonCheckBoxCallback(this@PreferencesCommonActivity))
                initCheckbox(usecoefacve, _params!!.usecoefacve, CommonCheckBoxCallback(this@PreferencesCommonActivity))
                initCheckbox(ajoutArticleInconnu, _params!!.ajout_article_inconnu, CommonCheckBoxCallback(this@PreferencesCommonActivity))
                initCheckbox(creationArticle, _params!!.creation_article, CommonCheckBoxCallback(this@PreferencesCommonActivity))
                initCheckbox(filtregrille, _params!!.filtreGrille, CommonCheckBoxCallback(this@PreferencesCommonActivity))
                initCheckbox(orderReliquatRemplaceOff, _params!!.order_reliquat_remplace_off, CommonCheckBoxCallback(this@PreferencesCommonActivity))
                initCheckbox(customerOrderPriceRemplace, _params!!.customer_order_price_remplace, CommonCheckBoxCallback(this@PreferencesCommonActivity))
                initCheckbox(supplierOrderPriceRemplace, _params!!.supplier_order_price_remplace, CommonCheckBoxCallback(this@PreferencesCommonActivity))

                // Each button opens one of the sub-preference screens on top of this one, without
                // finishing this screen, so its onDestroy save does not run then.
                pieceCustomersButton.setOnClickListener {
                    this@PreferencesCommonActivity.startActivity(Intent(this@PreferencesCommonActivity, PreferencesCustomersActivity::class.java))
                }
                pieceSuppliersButton.setOnClickListener {
                    this@PreferencesCommonActivity.startActivity(Intent(this@PreferencesCommonActivity, PreferencesSuppliersActivity::class.java))
                }
                pieceProductsButton.setOnClickListener {
                    this@PreferencesCommonActivity.startActivity(Intent(this@PreferencesCommonActivity, PreferencesProductsActivity::class.java))
                }

            }
            // Loading is started only after every observer is registered, so the lists it
            // publishes reach the spinners and set the three loaded flags.
            GlobalScope.launch(Dispatchers.Main) {
                _mainViewModel.preferences.loadPreferences()
            }
        }
    }

    /**
     * Dismisses the loading dialog only when all three lists have been delivered. Earlier calls do
     * nothing, so the order in which the observers fire does not matter.
     */
    private fun closeLoadingForm() {
        if (_locationLoaded && _productLabelsLoaded && _executantsLoaded) {
            _loadingForm?.cancel()
        }
    }

    /**
     * Puts every widget back to the snapshot taken when the screen opened, not to the live
     * parameters, so edits made since then are discarded. Spinners are reselected by value, not
     * rebuilt.
     */
    fun resetParameters() {
        with(ActivityPreferencesDatas) {
            selectSpinnerItem(    codeSiteSpinner, _params.codeSite )
            selectSpinnerItem(    codeDepotSpinner, _params.codeDepot )
            selectSpinnerItem(    codeSocieteSpinner, _params.codeSociety )

            selectSpinnerItem(    codeBarreSpinner, _params.codeBarreLocation )
            selectSpinnerItem(    emplacementSpinner, _params.emplacementLocation )
            selectSpinnerItem(    customProductSearch, _params.customProductSearch )
            selectSpinnerItem(    emplacement2Spinner, _params.emplacement2Location )

            selectSpinnerItem(    keyboardCodeBarreSpinner, _params.keyboard_code_barre )
            selectSpinnerItem(    keyboardModeSpinner, _params.keyboard_Mode )

            // The text fields get the snapshot text as stored, with no trimming; MajParam trims
            // when saving.
            emplacementLabel .setText(_params.emplacementLabel)
            selectSpinnerItem(    saisieNbmoisacvearticle, _params.nbMoisAcVeArticle )
            selectSpinnerItem(    saisieNbmoisventeclient, _params.nbMoisVenteClient )
            saisieFiltresarticlescommfou.setText(_params.filtresArticlesCommFou)
            saisieFiltresarticlescommcli.setText(_params.filtresArticlesCommCli)
            filtresclientsimport.setText(       _params.filtresClientsImport)

            desactiveParamAuto.isChecked = _params.desactiveParamAuto
            majStkAutoOff.isChecked = _params.maj_stk_auto_off
            doubleqtereaachat.isChecked = _params.doubleQteReaAchat
            piecevoiremplacement.isChecked = _params.pieceVoirEmplacement
            codBarCameraLocked.isChecked = _params.codBarCameraLockedParam
            filtrearticlereserve.isChecked = _params.filtreArticleReserve
            filtrearticleinvisible.isChecked = _params.filtreArticleInvisible
            articleengrille.isChecked   = _params.articleEnGrille
            grillevide.isChecked = _params.grilleVide
            lotautocomcli.isChecked = _params.lotAutoComCli
            usecoefacve.isChecked = _params.usecoefacve
            ajoutArticleInconnu.isChecked = _params.ajout_article_inconnu
            creationArticle.isChecked = _params.creation_article
            filtregrille.isChecked = _params.filtreGrille
            orderReliquatRemplaceOff.isChecked = _params.order_reliquat_remplace_off
            customerOrderPriceRemplace.isChecked = _params.customer_order_price_remplace
            supplierOrderPriceRemplace.isChecked = _params.supplier_order_price_remplace
            // The forced-executant box and executant spinner are reset last, from the same
            // snapshot as the other fields.
            forceExecutant.isChecked = _params.forceExecutant
            selectSpinnerItem(    codeExecutantSpinner, _params.defaultExecutantCode )
        }
    }

    /**
     * Handles key events from the text fields. Only the release of Enter closes the editor through
     * the field's window token and consumes the event; every other key, and the Enter press
     * itself, returns false so the field handles it normally.
     */
    fun editTextKeyCallback(editText: EditText, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                _mainViewModel!!.closeTextEditor(editText.windowToken)
                return true
            }
        }
        return false
    }

    /**
     * Called after any form checkbox changes, and matches the sender by reference against the
     * bound views.
     */
    fun checkboxCallback(checkbox: CheckBox) {
        with(ActivityPreferencesDatas) {
            if (checkbox == forceExecutant) {
                // Shows the executant layout only while forced-executant is checked; unchecking
                // hides it again.
                executantLayout.visibility = if (checkbox.isChecked) View.VISIBLE else View.GONE
            } else if (checkbox == ajoutArticleInconnu) {
                if (checkbox.isChecked) creationArticle.isChecked = false
            } else if (checkbox == creationArticle) {
                if (checkbox.isChecked) ajoutArticleInconnu.isChecked = false
            }
        }
    }

    /**
     * The preference menu is inflated with group dividers enabled, so its groups appear as
     * separate sections.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(melnora.mgpda.R.menu.preference_menu, menu)
        MenuCompat.setGroupDividerEnabled(menu, true)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Only the server reset item is handled here. It opens a confirmation with No and Yes buttons,
     * and the reset itself is left to CommonResetParametersCallback. Other items go to the default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return if (item.itemId == melnora.mgpda.R.id.preference_server_reset) {
            _mainViewModel!!.createAlert(
                    this,
                    getString(melnora.mgpda.R.string.Reinitialisation_des_parametres),
                    getString(melnora.mgpda.R.string.Voulez_vous_vraiment_reinitialiser_les_parametres),
                    getString(melnora.mgpda.R.string.Non4),
                    getString(melnora.mgpda.R.string.Oui4),
                    null,
                    CommonResetParametersCallback(this)
            )
            // Returns true to mark the reset item as consumed even though the reset only happens
            // if the user confirms.
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Returns true when at least one setting that affects the imported base differs between the
     * widgets and the snapshot. For example, stored emplacementLocation 3 and spinner value "5"
     * make the first comparison false, so the whole conjunction is false and "== false" yields
     * true.
     */
    private fun testImportBase(): Boolean {
        with(ActivityPreferencesDatas) {
            // Location spinner values are parsed to ints before being compared, so each of those
            // spinners must hold a numeric code.
            return ((_params!!.emplacementLocation == Integer.parseInt(getSpinnerValue(emplacementSpinner, _params!!.emplacementLocation))) &&
                    (_params!!.emplacement2Location == Integer.parseInt(getSpinnerValue(emplacement2Spinner, _params!!.emplacement2Location))) &&
                    (_params!!.codeBarreLocation == Integer.parseInt(getSpinnerValue(codeBarreSpinner, _params!!.codeBarreLocation))) &&
                    (_params!!.nbMoisAcVeArticle == getSpinnerValue(saisieNbmoisacvearticle, _params!!.nbMoisAcVeArticle)) &&
                    (_params!!.nbMoisVenteClient == getSpinnerValue(saisieNbmoisventeclient, _params!!.nbMoisVenteClient)) &&
                    (_params!!.doubleQteReaAchat == doubleqtereaachat.isChecked) &&
                    (_params!!.filtreArticleReserve == filtrearticlereserve.isChecked) &&
                    (_params!!.filtreArticleInvisible == filtrearticleinvisible.isChecked) &&
                    (_params!!.articleEnGrille == articleengrille.isChecked) &&
                    (_params!!.usecoefacve == usecoefacve.isChecked) &&
                    (_params!!.grilleVide == grillevide.isChecked)
                    ) == false
        }
    }

    /**
     * The up arrow goes through onBackPressed, so leaving by the action bar follows the same
     * finish path as the back key and ends in onDestroy, which saves.
     */
    override fun onSupportNavigateUp(): Boolean {
        // Enregistrement des modifications si besoin
        onBackPressed()
        return true
    }

    /**
     * Saves the form. It first checks the import-related settings against the snapshot, then
     * writes a copy of the live parameters with every edited field replaced.
     */
    fun MajParam() {

        // testImportBase must run here, before the save below, while _params still holds the
        // values from when the screen opened. When anything changed it calls setResetBases(true).
        if (testImportBase()) setResetBases(true)

        with(ActivityPreferencesDatas) {

            // The executant code is read before the coroutine starts, while all other widget
            // values are read inside it on the main thread.
            val executantCode = getSpinnerValue(codeExecutantSpinner, _params!!.defaultExecutantCode)
            GlobalScope.launch(Dispatchers.Main) {
                // The copy starts from the live parameters.value rather than the snapshot, so
                // fields not listed here keep their current values. Each getSpinnerValue call is
                // given the stored value as its second argument.
                _mainViewModel!!.bdd.parameters().createOrUpdateParameters(
                        _mainViewModel!!.parameters.value!!.copy(
                                codeSite = getSpinnerValue(codeSiteSpinner, _params!!.codeSite),
                                codeDepot = getSpinnerValue(codeDepotSpinner, _params!!.codeDepot),
                                codeSociety = getSpinnerValue(codeSocieteSpinner, _params!!.codeSociety),
                                emplacementLocation = Integer.parseInt(getSpinnerValue(emplacementSpinner, _params!!.emplacementLocation)),
                                emplacement2Location = Integer.parseInt(getSpinnerValue(emplacement2Spinner, _params!!.emplacement2Location)),
                                keyboard_code_barre = Integer.parseInt(getSpinnerValue(keyboardCodeBarreSpinner, _params!!.keyboard_code_barre)),
                                keyboard_Mode = Integer.parseInt(getSpinnerValue(keyboardModeSpinner, _params!!.keyboard_Mode)),
                                emplacementLabel = emplacementLabel.text.toString().trim(),
                                codeBarreLocation = Integer.parseInt(getSpinnerValue(codeBarreSpinner, _params!!.codeBarreLocation)),
                                customProductSearch = Integer.parseInt(getSpinnerValue(customProductSearch, _params!!.customProductSearch)),
                                nbMoisAcVeArticle = getSpinnerValue(saisieNbmoisacvearticle, _params!!.nbMoisAcVeArticle),
                                nbMoisVenteClient = getSpinnerValue(saisieNbmoisventeclient, _params!!.nbMoisVenteClient),
                                filtresArticlesCommFou = saisieFiltresarticlescommfou.text.toString().trim(),
                                filtresArticlesCommCli = saisieFiltresarticlescommcli.text.toString().trim(),
                                filtresClientsImport = filtresclientsimport.text.toString().trim(),
                                forceExecutant = forceExecutant.isChecked,
                                desactiveParamAuto = desactiveParamAuto.isChecked,
                                maj_stk_auto_off = majStkAutoOff.isChecked,
                                doubleQteReaAchat = doubleqtereaachat.isChecked,
                                pieceVoirEmplacement = piecevoiremplacement.isChecked,
                                codBarCameraLockedParam = codBarCameraLocked.isChecked,
                                filtreArticleReserve = filtrearticlereserve.isChecked,
                                filtreArticleInvisible = filtrearticleinvisible.isChecked,
                                articleEnGrille = articleengrille.isChecked,
                                grilleVide = grillevide.isChecked,
                                lotAutoComCli = lotautocomcli.isChecked,
                                usecoefacve = usecoefacve.isChecked,
                                ajout_article_inconnu = ajoutArticleInconnu.isChecked,
                                creation_article = creationArticle.isChecked,
                                filtreGrille = filtregrille.isChecked,
                                order_reliquat_remplace_off = orderReliquatRemplaceOff.isChecked,
                                customer_order_price_remplace = customerOrderPriceRemplace.isChecked,
                                supplier_order_price_remplace = supplierOrderPriceRemplace.isChecked,
                                defaultExecutantCode = executantCode,
                        )
                )

                // Runs after the parameters save has been called, inside the same coroutine, so it
                // follows the write.
                _mainViewModel!!.affecteCustomSerchProduct()
            }
        }
    }

    /**
     * Saves the form and starts the follow-up actions when the screen is destroyed.
     */
    override fun onDestroy() {
        // True only when the box was off in the snapshot and is now checked; switching it off
        // gives false.
        val doubleqtereaachatcheck = ActivityPreferencesDatas.doubleqtereaachat.isChecked && !_params!!.doubleQteReaAchat
        // True when the selected location differs from the snapshot; the spinner value is parsed,
        // so it must be numeric.
        val emplacementLocation = Integer.parseInt(getSpinnerValue(ActivityPreferencesDatas.emplacementSpinner, _params!!.emplacementLocation)) != _params!!.emplacementLocation
        // Both flags are read from the widgets before MajParam and before super.onDestroy, while
        // the binding's views still hold the user's choices.
        MajParam()
        // The destroy action gets the two change flags and this activity, and runs in a coroutine
        // on the main dispatcher started after the save's coroutine.
        GlobalScope.launch(Dispatchers.Main) {
            CommonDestroyAction(emplacementLocation, doubleqtereaachatcheck, this@PreferencesCommonActivity).execute()
        }
        super.onDestroy()
    }


}
