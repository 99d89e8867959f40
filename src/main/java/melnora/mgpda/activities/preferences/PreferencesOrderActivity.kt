/*
 * Shows and edits the order settings held in the shared ParametersEntity, and writes them back
 * when the screen is destroyed. onCreate builds the form. It colours the sections, fills the
 * checkboxes, text fields and fixed spinners from the parameters, and registers observers for the
 * three lists that come from preferences (models, printers, productLabels). It then launches
 * loadPreferences so those observers fire, and a loading dialog stays up until all three have run.
 * spinnerCallback and checkboxCallback react to user changes by toggling dependent layouts,
 * playing sounds or inverting the order list. resetParameters pushes the stored values back into
 * the widgets, and onDestroy copies every widget into a new ParametersEntity that is persisted and
 * published.
 */
package melnora.mgpda.activities.preferences

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.MenuCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.databinding.ActivityPreferencesOrderBinding
import melnora.mgpda.entities.ComboBoxItem
import melnora.mgpda.entities.ParametersEntity

/**
 * Settings screen for orders, fixed to portrait. Both fields below are initialised with !!, so the
 * MainViewModel singleton and its parameters value must already exist when the activity object is
 * constructed, before onCreate runs. The activity is handed to OrderCheckBoxCallback,
 * OrderSpinnerCallback and OrderResetParametersCallback, which reach the internal methods further
 * down.
 */
class PreferencesOrderActivity : AppCompatActivity() {
    /**
     * Dereferenced with !!, so creating this activity while getInstance returns null throws
     * NullPointerException during field initialisation.
     */
    private val _mainViewModel = MainViewModel.getInstance()!!
    /**
     * Holds a reference to the object in parameters at construction time, not a copy. Assignments
     * made through it in onCreate (orderEnabled, order_ColSupp_Emplacement) therefore change that
     * shared object. resetParameters reads from it. onDestroy reads parameters.value afresh and
     * passes _params values only as the second argument of getSpinnerValue.
     */
    private val _params: ParametersEntity = _mainViewModel.parameters.value!!

    /**
     * Assigned first thing in onCreate. Every callback, resetParameters and the save in onDestroy
     * read views through it, so touching any of them before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ActivityPreferencesOrder: ActivityPreferencesOrderBinding

    /**
     * These three flags are set true by the three list observers and never reset. closeLoadingForm
     * needs all three. Each observer sets its flag even when it receives null, so a null list
     * still counts as loaded.
     */
    private var _printersLoaded: Boolean = false
    private var _modelsLoaded: Boolean = false
    private var _productLabelsLoaded: Boolean = false

    /**
     * Each of these four flags swallows the first spinnerCallback from its own spinner, which the
     * code treats as the initial selection. From the second call on, a change plays the chosen
     * sound or, for the sort order, inverts the order list. They start false for every new
     * activity instance, so a recreated screen skips one call again.
     */
    private var _newSpinnerLoaded = false
    private var _newSpinnerReliquatLoaded = false
    private var _newSpinnerBarreCode = false
    private var _sortOrderSpinnerLoaded = false

    /**
     * Built in onCreate and cancelled only by closeLoadingForm. It is nullable, so the safe call
     * there does nothing if it was never created.
     */
    private var _loadingForm: AlertDialog? = null

    /**
     * Called after each of the three list observers, and cancels the dialog only once all three
     * flags are true. Example: models arrives (one of three, nothing happens), then printers (two
     * of three, nothing), then productLabels (three of three, dialog cancelled). The arrival order
     * does not matter. Any later delivery to an observer calls cancel again on the same dialog.
     */
    private fun closeLoadingForm() {
        if (_modelsLoaded && _printersLoaded && _productLabelsLoaded)
            _loadingForm?.cancel()
    }

    /**
     * Order of steps matters here. The binding must exist before any view is touched. The
     * observers are registered before loadPreferences is launched at the very end. The visibility
     * of dependent layouts is computed only after initCheckbox and initSpinner have set the states
     * it reads.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Every view used in this class, including those in callbacks and onDestroy, is reached
        // through this binding. The same root is installed as the content view on the next line.
        ActivityPreferencesOrder = ActivityPreferencesOrderBinding.inflate(layoutInflater)
        setContentView(ActivityPreferencesOrder.root)

        // The up arrow shown here is handled by onSupportNavigateUp, which leaves the screen
        // through the back path and so leads to the save in onDestroy.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT


        // When version_mgpda_serveur is set, the customer, supplier and estimate filter fields and
        // the emplacement column option are hidden, each with its heading. Hidden views are still
        // filled further down, and onDestroy still reads and saves them. Hiding therefore leaves
        // those parameters at their stored values unless something else changes the fields.
        if (_params.version_mgpda_serveur) {
            ActivityPreferencesOrder.preferenceOrderFiltresComCli.visibility = View.GONE
            ActivityPreferencesOrder.orderCustomerFilter.visibility = View.GONE
            ActivityPreferencesOrder.preferenceOrderFiltresComFou.visibility = View.GONE
            ActivityPreferencesOrder.orderSupplierFilter.visibility = View.GONE
            ActivityPreferencesOrder.preferenceOrderFiltresDevis.visibility = View.GONE
            ActivityPreferencesOrder.estimateFilter.visibility = View.GONE
            ActivityPreferencesOrder.OrderColSuppEmplacementTitre.visibility = View.GONE
            ActivityPreferencesOrder.OrderColSuppEmplacement.visibility = View.GONE
        }

        // Created before the observers are registered, so closeLoadingForm always has a dialog to
        // cancel. The observer that completes the set of three closes it.
        _loadingForm = _mainViewModel.createAlert(
            this,
            getString(R.string.Chargement_de_la_configuration),
            getString(R.string.Veuillez_patienter1)
        )

        // Each new value of lastLog triggers showDebugMsg for this screen. The observer is bound
        // to this activity's lifecycle, so LiveData stops delivering to it once the activity is
        // destroyed.
        _mainViewModel.lastLog.observe(this) {
            _mainViewModel.showDebugMsg(this)
        }

        // Both branches colour the same sections in the same order, and only the colour resources
        // differ. In monochrome mode the outer container gets Fond_Piece_Mono and every section
        // header gets Affiche_Font_Gris. A section added to the layout needs a matching line in
        // both branches, or it keeps its layout background in one of the two modes.
        if (_params.mode_monochrome) {
            ActivityPreferencesOrder.preferenceOrder.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Fond_Piece_Mono
                )
            )
            // From here to the end of the branch, every header is given the same Affiche_Font_Gris
            // colour. Each colour is resolved through the binding root's context.
            ActivityPreferencesOrder.preferenceOrderGeneral.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceListes.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrdeTriListes.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderSensTri.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderNombreMois.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderNombreJours.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderModification.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderReliquats.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderReliquatsSound.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderArticlesSansQte.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderTriArticles.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderTagAnomalie.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderTrnsformationComCli.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderSaisieScan.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderQteScan.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderAjoutArticle.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderNonPresent.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderSonNonPresent.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderFiltresComCli.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderFiltresComFou.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderFiltresDevis.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderRnTete.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderIntegreCompare.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderReliquatsComFou.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderArticlesSansQteComFou.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderReliquatsNegatif.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderIntegreComCliCompare.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderReliquatsComCli.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderArtSansQteComCli.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderImpression.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderModeImpression.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderNombreImpression.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderImprimantes.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderModeleFacture.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderModeleBl.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderModeleCaisse.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderModeleMouvement.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderModeleComCli.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderModeleComFou.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderRefComCli.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderRefComFou.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderInfoVerif.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderNbrDecQte.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderSonChangement.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            ActivityPreferencesOrder.preferenceOrderDelaiChangement.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )
            // Coloured in both modes, even when version_mgpda_serveur has already set it to GONE
            // above. Colouring a hidden view has no visible effect.
            ActivityPreferencesOrder.OrderColSuppEmplacementTitre.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Font_Gris
                )
            )

        } else {
            // Non-monochrome palette: the outer container uses Affiche_Fond_Vert_Clair and every
            // header below uses Affiche_Fond_Vert, mirroring the first branch line for line.
            ActivityPreferencesOrder.preferenceOrder.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert_Clair
                )
            )
            ActivityPreferencesOrder.preferenceOrderGeneral.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceListes.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrdeTriListes.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderSensTri.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderNombreMois.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderNombreJours.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderModification.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderReliquats.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderReliquatsSound.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderArticlesSansQte.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderTriArticles.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderTagAnomalie.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderTrnsformationComCli.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderSaisieScan.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderQteScan.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderAjoutArticle.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderNonPresent.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderSonNonPresent.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderFiltresComCli.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderFiltresComFou.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderFiltresDevis.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderRnTete.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderIntegreCompare.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderReliquatsComFou.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderArticlesSansQteComFou.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderReliquatsNegatif.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderIntegreComCliCompare.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderReliquatsComCli.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderArtSansQteComCli.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderImpression.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderModeImpression.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderNombreImpression.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderImprimantes.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderModeleFacture.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderModeleBl.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderModeleCaisse.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderModeleMouvement.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderModeleComCli.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderModeleComFou.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderRefComCli.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderRefComFou.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderInfoVerif.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderNbrDecQte.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderSonChangement.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.preferenceOrderDelaiChangement.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
            ActivityPreferencesOrder.OrderColSuppEmplacementTitre.setBackgroundColor(
                ContextCompat.getColor(
                    ActivityPreferencesOrder.root.context,
                    R.color.Affiche_Fond_Vert
                )
            )
        }

        // Receiving preferences from the view model.
        this._mainViewModel.preferences.models.observe(this) { colorSets ->
            if (colorSets != null) {
                // One ArrayAdapter shared by every model field.
                val adapter =
                    ArrayAdapter(this, android.R.layout.simple_list_item_1, colorSets)

                // Initialize every combo box.
                MainViewModel.initEditText(
                    ActivityPreferencesOrder.orderModelFacture,
                    this._params.orderModelFacture
                )
                // Each model field first gets its stored value through initEditText, and the
                // shared adapter is attached after all six. The text therefore comes from the
                // parameters, while colorSets only feeds the adapter.
                MainViewModel.initEditText(
                    ActivityPreferencesOrder.orderModelBon,
                    this._params.orderModelBon
                )
                MainViewModel.initEditText(
                    ActivityPreferencesOrder.orderModelCaisse,
                    this._params.orderModelCaisse
                )
                MainViewModel.initEditText(
                    ActivityPreferencesOrder.orderModelMouvement,
                    this._params.orderModelMouvement
                )
                MainViewModel.initEditText(
                    ActivityPreferencesOrder.orderModelCdeCustomer,
                    this._params.orderModelCdeCustomer
                )
                MainViewModel.initEditText(
                    ActivityPreferencesOrder.orderModelCdeSupplier,
                    this._params.orderModelCdeSupplier
                )

                // Assing adapter to every combo box.
                ActivityPreferencesOrder.orderModelFacture.setAdapter(adapter)
                // One adapter instance backs all six fields, so they all offer the same colorSets
                // entries. A change to that adapter's contents would show in all six at once.
                ActivityPreferencesOrder.orderModelBon.setAdapter(adapter)
                ActivityPreferencesOrder.orderModelCaisse.setAdapter(adapter)
                ActivityPreferencesOrder.orderModelMouvement.setAdapter(adapter)
                ActivityPreferencesOrder.orderModelCdeCustomer.setAdapter(adapter)
                ActivityPreferencesOrder.orderModelCdeSupplier.setAdapter(adapter)
            }

            // Reached even when colorSets is null. In that case the six model fields are neither
            // filled nor given an adapter, and onDestroy later saves whatever text they hold.
            this._modelsLoaded = true
            this.closeLoadingForm()
        }
        // An empty list produces a single item with code "0" and the Aucune_imprimante_disponible
        // text. Otherwise, any entry whose name contains "Aucune" becomes an item whose code and
        // text are both the Aucune string resource. Every other entry keeps the part of its name
        // after the first semicolon, as both code and text.
        this._mainViewModel.preferences.printers.observe(this) { values ->
            if (values != null) {
                val items: MutableList<ComboBoxItem> = mutableListOf()
                // The placeholder item means that a non-null but empty list still leaves the
                // printer spinner with one entry to select.
                if (values.size == 0) {
                    val code = "0"
                    val text = getString(R.string.Aucune_imprimante_disponible)
                    items.add(ComboBoxItem(code, text))
                } else {
                    for (value in values) {
                        var strt1: String
                        var strt2: String
                        // String.contains is case-sensitive here, so only names containing exactly
                        // "Aucune" take this branch. All such entries map to identical items.
                        if (value.name.contains("Aucune")) {
                            strt1 = this.getString(R.string.Aucune)
                            strt2 = this.getString(R.string.Aucune)
                        } else {
                            // Worked example: for "12;Office", indexOf gives 2, so the substring
                            // starts at 3 and yields "Office". With no semicolon, indexOf returns
                            // -1, the start becomes 0, and the whole name is kept. With several
                            // semicolons only the text up to the first is dropped, so "1;A;B"
                            // gives "A;B".
                            strt1 = value.name.substring(
                                value.name.indexOf(";") + 1,
                                value.name.length
                            )
                            strt2 = value.name.substring(
                                value.name.indexOf(";") + 1,
                                value.name.length
                            )
                        }
                        // Code and text are the same string, so the item's code is the name as
                        // displayed, not the part before the semicolon.
                        items.add(ComboBoxItem(strt1, strt2))
                    }
                }

                // Runs only for a non-null list. The spinner is rebuilt on every delivery, with
                // _params.orderPrinter passed as the stored value.
                MainViewModel.initSpinner(
                    this,
                    ActivityPreferencesOrder.orderPrintPiecePrinters,
                    items.toTypedArray(),
                    _params.orderPrinter
                )
            }

            // Set regardless of null, like the models flag, so a null printer list does not keep
            // the dialog open.
            this._printersLoaded = true
            this.closeLoadingForm()
        }
        // Each label's code and name become one ComboBoxItem, in the order received. The same list
        // feeds two spinners, each with its own stored parameter.
        this._mainViewModel.preferences.productLabels.observe(this) { values ->
            if (values != null) {
                val items: MutableList<ComboBoxItem> = mutableListOf()
                for (value in values) {
                    items.add(ComboBoxItem(value.code, value.name))
                }

                // toTypedArray builds a new array on each call, so the two spinners get separate
                // arrays holding the same ComboBoxItem objects.
                MainViewModel.initSpinner(
                    this,
                    ActivityPreferencesOrder.orderProductCodeShow,
                    items.toTypedArray(),
                    _params.orderProductCodeShow
                )
                MainViewModel.initSpinner(
                    this,
                    ActivityPreferencesOrder.orderProductSupplierCodeShow,
                    items.toTypedArray(),
                    _params.orderProductSupplierCodeShow
                )
            }

            // Set regardless of null. As with the other two flags, only the third arrival actually
            // closes the dialog.
            this._productLabelsLoaded = true
            this.closeLoadingForm()
        }

        // Fixed choices for sorting the order list. Codes "0" to "3" follow display order, so
        // position and code agree for this spinner.
        val orderListTriSpinner = arrayOf(
            ComboBoxItem("0", getString(R.string.Date_de_creation)),
            ComboBoxItem("1", getString(R.string.Date_d_echeance)),
            ComboBoxItem("2", getString(R.string.Numero_de_piece)),
            ComboBoxItem("3", getString(R.string.Nom_du_correspondant))
        )

        // The codes are fixed, but two labels depend on ALM_DEVIS. Code "0" shows
        // Commandes_client_fournisseur_et_devis when it is true and
        // Commandes_fournisseurs_et_clients otherwise. Code "3" shows Devis_uniquement or
        // Saisie_Scan. A stored orderListType of "3" thus displays differently with the flag,
        // while the saved code stays "3".
        val orderListTypeSpinner = arrayOf(
            ComboBoxItem(
                "0", getString(
                    if (_params.ALM_DEVIS)
                        R.string.Commandes_client_fournisseur_et_devis
                    else
                        R.string.Commandes_fournisseurs_et_clients
                )
            ),
            ComboBoxItem("1", getString(R.string.Commandes_client_uniquement)),
            ComboBoxItem("2", getString(R.string.Commandes_fournisseur_uniquement)),
            ComboBoxItem(
                "3", getString(
                    if (_params.ALM_DEVIS)
                        R.string.Devis_uniquement
                    else
                        R.string.Saisie_Scan
                )
            )
        )

        // Reuses label resources from orderListTypeSpinner with different codes. Here "1" is
        // Commandes_fournisseur_uniquement and "2" is Commandes_client_uniquement, the reverse of
        // orderListTypeSpinner, and "0" is Desactivee1. Codes from one list cannot be fed to the
        // other.
        val OrderColSuppEmplacementSpinner = arrayOf(
            ComboBoxItem("0", getString(R.string.Desactivee1)),
            ComboBoxItem("1", getString(R.string.Commandes_fournisseur_uniquement)),
            ComboBoxItem("2", getString(R.string.Commandes_client_uniquement)),
            ComboBoxItem("3", getString(R.string.Commandes_fournisseurs_et_clients))
        )

        // Fifteen choices, with codes "0" to "14" in display order. The first item, code "0",
        // hides forceAnomalieLayout. onCreate tests the stored code "0" while spinnerCallback
        // tests position 0, and the two agree only because the first item carries code "0".
        val orderAnomaliesSpinner = arrayOf(
            ComboBoxItem("0", getString(R.string.Desactivee1)),
            ComboBoxItem("1", getString(R.string.N_d_ordre)),
            ComboBoxItem("2", getString(R.string.Entete_1)),
            ComboBoxItem("3", getString(R.string.Entete_2)),
            ComboBoxItem("4", getString(R.string.Entête_3)),
            ComboBoxItem("5", getString(R.string.Entête_4)),
            ComboBoxItem("6", getString(R.string.Entête_5)),
            ComboBoxItem("7", getString(R.string.Entête_6)),
            ComboBoxItem("8", getString(R.string.Entête_7)),
            ComboBoxItem("9", getString(R.string.Entête_8)),
            ComboBoxItem("10", getString(R.string.Entête_9)),
            ComboBoxItem("11", getString(R.string.Entête_10)),
            ComboBoxItem("12", getString(R.string.Entête_11)),
            ComboBoxItem("13", getString(R.string.Entête_12)),
            ComboBoxItem("14", getString(R.string.Entête_13))
        )

        // Seven sort types with codes "0" to "6" in display order. Par_quantite_DESC is "4" and
        // Par_quantite_ASC is "6", not adjacent.
        val orderSortTypeSpinner = arrayOf(
            ComboBoxItem("0", getString(R.string.Sans_tri)),
            ComboBoxItem("1", getString(R.string.Par_référence)),
            ComboBoxItem("2", getString(R.string.Par_code_barre)),
            ComboBoxItem("3", getString(R.string.Par_emplacement)),
            ComboBoxItem("4", getString(R.string.Par_quantite_DESC)),
            ComboBoxItem("5", getString(R.string.Par_designation)),
            ComboBoxItem("6", getString(R.string.Par_quantite_ASC))
        )

        // Display order is codes 0, 2, 1, 3, 4. The second entry, Bon_de_livraison3, has code "2"
        // and the third, Facture, has code "1". Saving reads the item code, so anything that maps
        // positions to codes for this spinner would swap those two.
        val transformFormatSpinner = arrayOf(
            ComboBoxItem("0", getString(R.string.Demander)),
            ComboBoxItem("2", getString(R.string.Bon_de_livraison3)),
            ComboBoxItem("1", getString(R.string.Facture)),
            ComboBoxItem("3", getString(R.string.Mouvement4)),
            ComboBoxItem("4", getString(R.string.Caisse4))
        )

        // Each code is the delay in seconds matching its label: "60" shows 1 mn, "180" shows 3 mn
        // and "300" shows 5 mn, while "0" shows d_sactiv. onDestroy stores code.toInt(), so
        // orderAutoloadDelay holds one of 0, 3, 6, 10, 20, 60, 180 or 300.
        val orderAutoloadSpinner = arrayOf(
            ComboBoxItem("0", getString(R.string.d_sactiv)),
            ComboBoxItem("3", "3 sec"),
            ComboBoxItem("6", "6 sec"),
            ComboBoxItem("10", "10 sec"),
            ComboBoxItem("20", "20 sec"),
            ComboBoxItem("60", "1 mn"),
            ComboBoxItem("180", "3 mn"),
            ComboBoxItem("300", "5 mn")
        )

        // Seventeen choices whose codes are not in display order: "0", then "9" to "12", then "21"
        // to "30", then "16" and "17" last. onDestroy saves both the selected code as
        // orderAddValue and its label as orderAddValueText.
        val orderAddValueSpinner = arrayOf(
            ComboBoxItem("0", getString(R.string.d_sactiv)),
            ComboBoxItem("9", getString(R.string.N_d_ordre4)),
            ComboBoxItem("10", getString(R.string.Entête_1)),
            ComboBoxItem("11", getString(R.string.Entête_2)),
            ComboBoxItem("12", getString(R.string.Entête_3_3)),
            ComboBoxItem("21", getString(R.string.Entête_4_4)),
            ComboBoxItem("22", getString(R.string.Entête_5_5)),
            ComboBoxItem("23", getString(R.string.Entête_6_6)),
            ComboBoxItem("24", getString(R.string.Entête_7_7)),
            ComboBoxItem("25", getString(R.string.Entête_8_8)),
            ComboBoxItem("26", getString(R.string.Entête_9_9)),
            ComboBoxItem("27", getString(R.string.Entête_10_1)),
            ComboBoxItem("28", getString(R.string.Entête_11_11)),
            ComboBoxItem("29", getString(R.string.Entête_12_1)),
            ComboBoxItem("30", getString(R.string.Entête_13_1)),
            ComboBoxItem("16", getString(R.string.Vendeur4)),
            ComboBoxItem("17", getString(R.string.Exécutant))
        )

        // Thirty-one items, with code and label both running from "0" to "30". This one array
        // backs two spinners, orderMounthCountSpinner and orderNbrDayAfter, so both parameters
        // range from 0 to 30.
        val orderMounthCountSpinner = arrayOf(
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

        // Print counts 0 to 5. The selected code is saved as an Int in orderPrintCount.
        val orderPrintCountSpinner = arrayOf(
            ComboBoxItem("0", "0"),
            ComboBoxItem("1", "1"),
            ComboBoxItem("2", "2"),
            ComboBoxItem("3", "3"),
            ComboBoxItem("4", "4"),
            ComboBoxItem("5", "5")
        )

        // Three choices with codes "0" to "2". onDestroy saves this one through getSpinnerValue as
        // a String, without toInt.
        val orderVerifyInfoSpinner = arrayOf(
            ComboBoxItem("0", getString(R.string.Référence)),
            ComboBoxItem("1", getString(R.string.Désignation5)),
            ComboBoxItem("2", getString(R.string.Emplacement4))
        )

        // Decimal places for quantities, 0 to 3. onDestroy saves the value through
        // getSpinnerValue, then toInt.
        val decimalQuantitySpinner = arrayOf(
            ComboBoxItem("0", "0"),
            ComboBoxItem("1", "1"),
            ComboBoxItem("2", "2"),
            ComboBoxItem("3", "3")
        )

        // The first item's code is read from the normal3 string resource at run time, while the
        // second is the literal "inversed". orderSortOrder is saved through getSpinnerValue, so it
        // holds one of those two strings.
        val orderSortOrderSpinner = arrayOf(
            ComboBoxItem(
                getString(R.string.normal3),
                getString(R.string.Croissant3)
            ),
            ComboBoxItem(
                "inversed",
                getString(R.string.Décroissant)
            )
        )

        // Filter fields are filled from the stored strings even when version_mgpda_serveur has
        // hidden them, so their saved value stays as loaded.
        MainViewModel.initEditText(
            ActivityPreferencesOrder.orderCustomerFilter,
            _params.orderCustomerFilter
        )
        MainViewModel.initEditText(
            ActivityPreferencesOrder.orderSupplierFilter,
            _params.orderSupplierFilter
        )
        MainViewModel.initEditText(
            ActivityPreferencesOrder.estimateFilter,
            _params.estimate_Filter
        )
        // Orders stay disabled while they are forbidden.
        if (_params.orderEnabledInterdit)
            // This writes to the shared object behind _params. Because it happens before
            // initCheckbox, the checkbox starts unchecked and, further down, generalLayout starts
            // GONE.
            _params.orderEnabled = false
        // Only orderEnable, orderPrintPiece, orderPrintPieceMode and orderShowReliquat get an
        // OrderCheckBoxCallback. These four are exactly the ones checkboxCallback distinguishes,
        // and each drives one dependent layout.
        MainViewModel.initCheckbox(
            ActivityPreferencesOrder.orderEnable,
            _params.orderEnabled,
            OrderCheckBoxCallback(this)
        )
        MainViewModel.initCheckbox(
            ActivityPreferencesOrder.orderPrintPiece,
            _params.orderPrintPiece,
            OrderCheckBoxCallback(this)
        )
        MainViewModel.initCheckbox(
            ActivityPreferencesOrder.orderPrintPieceMode,
            _params.orderPrintWithMacro,
            OrderCheckBoxCallback(this)
        )
        MainViewModel.initCheckbox(
            ActivityPreferencesOrder.orderShowReliquat,
            _params.orderShowReliquat,
            OrderCheckBoxCallback(this)
        )
        // From here on the checkboxes get no callback. Their state matters only when onDestroy
        // reads it back.
        MainViewModel.initCheckbox(
            ActivityPreferencesOrder.forceAnomalie,
            _params.orderForceAnomalie
        )
        MainViewModel.initCheckbox(
            ActivityPreferencesOrder.orderShowProductWithoutQuantity,
            _params.orderShowProductsWithoutQuantity
        )
        MainViewModel.initCheckbox(
            ActivityPreferencesOrder.orderScanOnly,
            _params.orderUseScanOnly
        )
        MainViewModel.initCheckbox(
            ActivityPreferencesOrder.orderInvalidBarrecodeMessage,
            _params.orderInvalidBarreCodeShowMessage
        )
        MainViewModel.initCheckbox(
            ActivityPreferencesOrder.orderReliNeg,
            _params.orderReliNeg
        )
        MainViewModel.initCheckbox(
            ActivityPreferencesOrder.modiforder,
            _params.modifOrder
        )
        MainViewModel.initCheckbox(
            ActivityPreferencesOrder.orderReliComFou,
            _params.orderReliComFou
        )
        MainViewModel.initCheckbox(
            ActivityPreferencesOrder.orderReliComCli,
            _params.orderReliComCli
        )
        MainViewModel.initCheckbox(
            ActivityPreferencesOrder.orderFouEffaceArtSansQte,
            _params.orderFouEffaceArtSansQte
        )
        MainViewModel.initCheckbox(
            ActivityPreferencesOrder.orderCliEffaceArtSansQte,
            _params.orderCliEffaceArtSansQte
        )
        MainViewModel.initCheckbox(
            ActivityPreferencesOrder.orderfoueffacepiece,
            _params.orderFouEffacePiece
        )
        MainViewModel.initCheckbox(
            ActivityPreferencesOrder.orderclieffacepiece,
            _params.orderCliEffacePiece
        )
        MainViewModel.initCheckbox(
            ActivityPreferencesOrder.orderCanAddProduct,
            _params.orderCanAddProduct
        )
        MainViewModel.initCheckbox(
            ActivityPreferencesOrder.orderQteReassort,
            _params.order_qte_reassort
        )

        // Only five spinners are registered with an OrderSpinnerCallback: orderAnomalies, the
        // three sound spinners and orderSortOrder. They are exactly the five that spinnerCallback
        // distinguishes. The others change nothing on screen when their selection changes.
        MainViewModel.initSpinner(
            ActivityPreferencesOrder.root.context,
            ActivityPreferencesOrder.orderListTri,
            orderListTriSpinner,
            this._params.orderListTri
        )
        MainViewModel.initSpinner(
            ActivityPreferencesOrder.root.context,
            ActivityPreferencesOrder.orderListType,
            orderListTypeSpinner,
            this._params.orderListType
        )

        // An empty stored value is replaced by "0" before the spinner is built, so initSpinner
        // receives the Desactivee1 code instead of a value that matches no item. The change is
        // made on the shared parameters object.
        if (_params.order_ColSupp_Emplacement == "")
            _params.order_ColSupp_Emplacement = "0"

        MainViewModel.initSpinner(
            ActivityPreferencesOrder.root.context,
            ActivityPreferencesOrder.OrderColSuppEmplacement,
            OrderColSuppEmplacementSpinner,
            this._params.order_ColSupp_Emplacement
        )
        // Registered with a callback so that picking or clearing an anomaly option shows or hides
        // forceAnomalieLayout at once.
        MainViewModel.initSpinner(
            ActivityPreferencesOrder.root.context,
            ActivityPreferencesOrder.orderAnomalies,
            orderAnomaliesSpinner,
            this._params.orderAnomalies,
            OrderSpinnerCallback(this)
        )
        MainViewModel.initSpinner(
            ActivityPreferencesOrder.root.context,
            ActivityPreferencesOrder.orderSortType,
            orderSortTypeSpinner,
            this._params.orderProductSortType
        )
        // The stored orderTransform is a code. See the display-order note on
        // transformFormatSpinner before relying on positions.
        MainViewModel.initSpinner(
            ActivityPreferencesOrder.root.context,
            ActivityPreferencesOrder.orderTransformType,
            transformFormatSpinner,
            this._params.orderTransform
        )
        MainViewModel.initSpinner(
            ActivityPreferencesOrder.root.context,
            ActivityPreferencesOrder.autoloadDelaySpinner,
            orderAutoloadSpinner,
            this._params.orderAutoloadDelay
        )
        MainViewModel.initSpinner(
            ActivityPreferencesOrder.root.context,
            ActivityPreferencesOrder.orderAddValue,
            orderAddValueSpinner,
            this._params.orderAddValue
        )
        // The three sound spinners share soundsComboBoxItemList from preferences. Each ignores its
        // first callback through its own flag, and later non-zero choices play the sound.
        MainViewModel.initSpinner(
            ActivityPreferencesOrder.root.context,
            ActivityPreferencesOrder.orderNewSpinner,
            this._mainViewModel.preferences.soundsComboBoxItemList,
            this._params.playSoundNewOrderList,
            OrderSpinnerCallback(this)
        )
        MainViewModel.initSpinner(
            ActivityPreferencesOrder.root.context,
            ActivityPreferencesOrder.orderNewReliquatSpinner,
            this._mainViewModel.preferences.soundsComboBoxItemList,
            this._params.playSoundNewReliquatList,
            OrderSpinnerCallback(this)
        )
        MainViewModel.initSpinner(
            ActivityPreferencesOrder.root.context,
            ActivityPreferencesOrder.orderInvalidBarrecodeSound,
            this._mainViewModel.preferences.soundsComboBoxItemList,
            this._params.playSoundInvalidBarrecode,
            OrderSpinnerCallback(this)
        )
        // The same 0 to 30 array is used again for orderNbrDayAfter just below.
        MainViewModel.initSpinner(
            ActivityPreferencesOrder.root.context,
            ActivityPreferencesOrder.orderMounthCountSpinner,
            orderMounthCountSpinner,
            this._params.echeancesPreviousMounthCount
        )
        MainViewModel.initSpinner(
            ActivityPreferencesOrder.root.context,
            ActivityPreferencesOrder.orderNbrDayAfter,
            orderMounthCountSpinner,
            this._params.order_Nbr_Day_After
        )
        MainViewModel.initSpinner(
            ActivityPreferencesOrder.root.context,
            ActivityPreferencesOrder.orderPrintPieceCount,
            orderPrintCountSpinner,
            this._params.orderPrintCount
        )
        MainViewModel.initSpinner(
            ActivityPreferencesOrder.root.context,
            ActivityPreferencesOrder.orderVerifyInfoSpinner,
            orderVerifyInfoSpinner,
            this._params.orderVerifyInfo
        )
        MainViewModel.initSpinner(
            ActivityPreferencesOrder.root.context,
            ActivityPreferencesOrder.orderDecimalQuantitySpinner,
            decimalQuantitySpinner,
            this._params.orderDecimalQuantity
        )
        // After its first callback, every callback from this spinner flips the order list. See
        // spinnerCallback.
        MainViewModel.initSpinner(
            ActivityPreferencesOrder.root.context,
            ActivityPreferencesOrder.orderSortOrder,
            orderSortOrderSpinner,
            this._params.orderSortOrder,
            OrderSpinnerCallback(this)
        )

        // Display fields according to selection.
        ActivityPreferencesOrder.generalLayout.visibility =
            if (ActivityPreferencesOrder.orderEnable.isChecked)
                // Shown only while orderEnable is checked. This test does not look at
                // orderEnabledInterdit itself; it relies on orderEnabled having been forced false
                // above when that flag is set.
                View.VISIBLE
            else
                View.GONE
        ActivityPreferencesOrder.orderPrintPieceLayout.visibility =
            if (ActivityPreferencesOrder.orderPrintPiece.isChecked)
                View.VISIBLE
            else
                View.GONE
        // Inverse sense: the sublayout is shown while orderPrintPieceMode is unchecked and hidden
        // once it is checked.
        ActivityPreferencesOrder.orderPrintPieceSublayout.visibility =
            if (!ActivityPreferencesOrder.orderPrintPieceMode.isChecked)
                View.VISIBLE
            else
                View.GONE
        ActivityPreferencesOrder.playReliquatSoundLayout.visibility =
            if (ActivityPreferencesOrder.orderShowReliquat.isChecked)
                View.VISIBLE
            else
                View.GONE
        // Decided from the stored code, not from the spinner. "0" hides the layout, and any other
        // value shows it, including one that matches no item.
        ActivityPreferencesOrder.forceAnomalieLayout.visibility =
            if (_params.orderAnomalies == "0")
                View.GONE
            else
                View.VISIBLE

        // Launched last, after every observer is registered, so the lists it loads reach them.
        // Dispatchers.Main posts the block, so it runs after onCreate returns. The safe calls make
        // it a no-op if the singleton is null. As a GlobalScope coroutine it is not cancelled with
        // the activity.
        GlobalScope.launch(Dispatchers.Main) {
            // Loads the lists observed above.
            MainViewModel.getInstance()?.preferences?.loadPreferences()
        }
    }

    // Method to call when a spinner generates a call back.
    internal fun spinnerCallback(
        spinner: Spinner
    ) {
        // The cast requires every spinner routed here to hold ComboBoxItem entries. A null
        // selectedItem makes the non-null cast throw NullPointerException, and any other item type
        // throws ClassCastException.
        val selection = spinner.selectedItem as ComboBoxItem
        val newValue = selection.code

        // Spinners are matched by reference against the binding's views. One not listed in this
        // chain falls through with no effect.
        if (spinner == ActivityPreferencesOrder.orderAnomalies) {
            ActivityPreferencesOrder.forceAnomalieLayout.visibility =
                if (spinner.selectedItemPosition == 0)
                    View.GONE
                else
                    View.VISIBLE
        } else if (spinner == ActivityPreferencesOrder.orderNewSpinner) {
            // Do not call player during spinner initialization.
            if (_newSpinnerLoaded) {
                // En réception de nouvelle commande
                if (newValue != "0")
                    // Example: picking an item with code "5" calls playSound(5), while code "0"
                    // plays nothing. toInt throws NumberFormatException if a sound code is not a
                    // decimal integer.
                    this._mainViewModel.playSound(newValue.toInt())
            }
            // Set after the check, so the first call plays nothing and every later non-zero choice
            // plays its sound.
            _newSpinnerLoaded = true
        } else if (spinner == ActivityPreferencesOrder.orderNewReliquatSpinner) {
            // Do not call player during spinner initialization.
            if (_newSpinnerReliquatLoaded) {
                // En réception de nouveau reliquat
                if (newValue != "0")
                    // Same first-call rule as orderNewSpinner, but with its own flag, so the two
                    // spinners do not affect each other.
                    this._mainViewModel.playSound(newValue.toInt())
            }
            _newSpinnerReliquatLoaded = true
        } else if (spinner == ActivityPreferencesOrder.orderInvalidBarrecodeSound) {
            // Do not call player during spinner initialization.
            if (_newSpinnerBarreCode) {
                // Son du code-barre invalide
                if (newValue != "0")
                    this._mainViewModel.playSound(newValue.toInt())
            }
            // Third independent flag. Like the other two, it stays true for the rest of this
            // activity's life.
            _newSpinnerBarreCode = true
        } else if (spinner == ActivityPreferencesOrder.orderSortOrder) {
            // Every callback from this spinner, except the first one from the initial selection,
            // calls inverseOrderList. No item is passed.
            if (_sortOrderSpinnerLoaded)
                // The selected item is never read. Each qualifying callback flips the list once,
                // so two changes return it to where it started. A callback that arrived without a
                // real change would still flip it.
                _mainViewModel.order.inverseOrderList()
            _sortOrderSpinnerLoaded = true
        }
    }

    /**
     * Reached for the four checkboxes registered with OrderCheckBoxCallback in onCreate, and only
     * sets the visibility of each one's dependent layout. Checked states reach the parameters only
     * in onDestroy.
     */
    internal fun checkboxCallback(
        checkbox: CheckBox
    ) {
        if (checkbox == ActivityPreferencesOrder.orderEnable) {
            ActivityPreferencesOrder.generalLayout.visibility =
                if (checkbox.isChecked && !_params.orderEnabledInterdit)
                    View.VISIBLE
                else
                    View.GONE
        } else if (checkbox == ActivityPreferencesOrder.orderPrintPiece) {
            ActivityPreferencesOrder.orderPrintPieceLayout.visibility =
                if (checkbox.isChecked)
                    View.VISIBLE
                else
                    View.GONE
        } else if (checkbox == ActivityPreferencesOrder.orderPrintPieceMode) {
            // Same inverse rule as in onCreate: a checked orderPrintPieceMode hides the sublayout.
            ActivityPreferencesOrder.orderPrintPieceSublayout.visibility =
                if (!checkbox.isChecked)
                    View.VISIBLE
                else
                    View.GONE
        } else if (checkbox == ActivityPreferencesOrder.orderShowReliquat) {
            ActivityPreferencesOrder.playReliquatSoundLayout.visibility =
                if (checkbox.isChecked)
                    View.VISIBLE
                else
                    View.GONE
        }
    }

    /**
     * Writes the values held in _params back into every field and spinner, undoing unsaved edits
     * on screen. It neither saves nor sets any visibility itself, so persistence still happens
     * only in onDestroy. Spinners go through selectSpinnerItem, so no item list is rebuilt.
     */
    internal fun resetParameters() {
        // Reset form.
        ActivityPreferencesOrder.orderCustomerFilter.setText(_params.orderCustomerFilter)
        ActivityPreferencesOrder.orderSupplierFilter.setText(_params.orderSupplierFilter)
        ActivityPreferencesOrder.estimateFilter.setText(_params.estimate_Filter)
        // Model fields are set with setText here, whereas onCreate filled them through
        // initEditText.
        ActivityPreferencesOrder.orderModelFacture.setText(
            _params.orderModelFacture
        )
        ActivityPreferencesOrder.orderModelMouvement.setText(
            _params.orderModelMouvement
        )
        ActivityPreferencesOrder.orderModelCaisse.setText(
            _params.orderModelCaisse
        )
        ActivityPreferencesOrder.orderModelBon.setText(
            _params.orderModelBon
        )
        ActivityPreferencesOrder.orderModelCdeCustomer.setText(
            _params.orderModelCdeCustomer
        )
        ActivityPreferencesOrder.orderModelCdeSupplier.setText(
            _params.orderModelCdeSupplier
        )
        // Takes whatever _params.orderEnabled holds without consulting orderEnabledInterdit.
        // onCreate already forced that value false when the flag is set.
        ActivityPreferencesOrder.orderEnable.isChecked =
            _params.orderEnabled
        ActivityPreferencesOrder.orderPrintPiece.isChecked =
            _params.orderPrintPiece
        ActivityPreferencesOrder.orderPrintPieceMode.isChecked =
            _params.orderPrintWithMacro
        ActivityPreferencesOrder.orderShowReliquat.isChecked =
            _params.orderShowReliquat
        ActivityPreferencesOrder.forceAnomalie.isChecked =
            _params.orderForceAnomalie
        ActivityPreferencesOrder.orderShowProductWithoutQuantity.isChecked =
            _params.orderShowProductsWithoutQuantity
        ActivityPreferencesOrder.orderScanOnly.isChecked =
            _params.orderUseScanOnly
        ActivityPreferencesOrder.orderInvalidBarrecodeMessage.isChecked =
            _params.orderInvalidBarreCodeShowMessage
        ActivityPreferencesOrder.orderReliNeg.isChecked =
            _params.orderReliNeg
        ActivityPreferencesOrder.modiforder.isChecked =
            _params.modifOrder
        ActivityPreferencesOrder.orderReliComFou.isChecked =
            _params.orderReliComFou
        ActivityPreferencesOrder.orderReliComCli.isChecked =
            _params.orderReliComCli
        ActivityPreferencesOrder.orderFouEffaceArtSansQte.isChecked =
            _params.orderFouEffaceArtSansQte
        ActivityPreferencesOrder.orderCliEffaceArtSansQte.isChecked =
            _params.orderCliEffaceArtSansQte
        ActivityPreferencesOrder.orderfoueffacepiece.isChecked =
            _params.orderFouEffacePiece
        ActivityPreferencesOrder.orderclieffacepiece.isChecked =
            _params.orderCliEffacePiece
        ActivityPreferencesOrder.orderCanAddProduct.isChecked =
            _params.orderCanAddProduct
        ActivityPreferencesOrder.orderQteReassort.isChecked =
            _params.order_qte_reassort
        MainViewModel.selectSpinnerItem(
            ActivityPreferencesOrder.orderListTri,
            _params.orderListTri
        )
        MainViewModel.selectSpinnerItem(
            ActivityPreferencesOrder.orderListType,
            _params.orderListType
        )
        MainViewModel.selectSpinnerItem(
            ActivityPreferencesOrder.OrderColSuppEmplacement,
            _params.order_ColSupp_Emplacement
        )
        MainViewModel.selectSpinnerItem(
            ActivityPreferencesOrder.orderAnomalies,
            _params.orderAnomalies
        )
        MainViewModel.selectSpinnerItem(
            ActivityPreferencesOrder.orderSortType,
            _params.orderProductSortType
        )
        MainViewModel.selectSpinnerItem(
            ActivityPreferencesOrder.orderTransformType,
            _params.orderTransform
        )
        MainViewModel.selectSpinnerItem(
            ActivityPreferencesOrder.autoloadDelaySpinner,
            _params.orderAutoloadDelay
        )
        MainViewModel.selectSpinnerItem(
            ActivityPreferencesOrder.orderAddValue,
            _params.orderAddValue
        )
        // If reselecting a sound spinner produces a callback, its flag is already true, so
        // spinnerCallback treats it as a user change and plays the sound.
        MainViewModel.selectSpinnerItem(
            ActivityPreferencesOrder.orderNewSpinner,
            _params.playSoundNewOrderList
        )
        MainViewModel.selectSpinnerItem(
            ActivityPreferencesOrder.orderNewReliquatSpinner,
            _params.playSoundNewReliquatList
        )
        MainViewModel.selectSpinnerItem(
            ActivityPreferencesOrder.orderInvalidBarrecodeSound,
            _params.playSoundInvalidBarrecode
        )
        MainViewModel.selectSpinnerItem(
            ActivityPreferencesOrder.orderMounthCountSpinner,
            _params.echeancesPreviousMounthCount
        )
        MainViewModel.selectSpinnerItem(
            ActivityPreferencesOrder.orderNbrDayAfter,
            _params.order_Nbr_Day_After
        )
        MainViewModel.selectSpinnerItem(
            ActivityPreferencesOrder.orderPrintPieceCount,
            _params.orderPrintCount
        )
        MainViewModel.selectSpinnerItem(
            ActivityPreferencesOrder.orderVerifyInfoSpinner,
            _params.orderVerifyInfo
        )
        MainViewModel.selectSpinnerItem(
            ActivityPreferencesOrder.orderDecimalQuantitySpinner,
            _params.orderDecimalQuantity
        )
        // Likewise, any callback produced by this reselection would flip the order list once.
        MainViewModel.selectSpinnerItem(
            ActivityPreferencesOrder.orderSortOrder,
            _params.orderSortOrder
        )
        // The two product label spinners and the printer spinner get their items only from the
        // observers. Before those have run, they hold no entries to select.
        MainViewModel.selectSpinnerItem(
            ActivityPreferencesOrder.orderProductCodeShow,
            _params.orderProductCodeShow
        )
        MainViewModel.selectSpinnerItem(
            ActivityPreferencesOrder.orderProductSupplierCodeShow,
            _params.orderProductSupplierCodeShow
        )
        MainViewModel.selectSpinnerItem(
            ActivityPreferencesOrder.orderPrintPiecePrinters,
            _params.orderPrinter
        )
    }

    // Methods to build the option menu.
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflates preference_menu, which holds the preference_server_reset item handled below,
        // and turns on dividers between its groups.
        menuInflater.inflate(R.menu.preference_menu, menu)
        MenuCompat.setGroupDividerEnabled(menu, true)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // preference_server_reset is consumed with true after only opening a confirmation dialog.
        // Nothing is reset until that dialog's OrderResetParametersCallback acts. Any other id
        // goes to the superclass.
        return when (item.itemId) {
            R.id.preference_server_reset -> {
                // Ask for confirmation.
                _mainViewModel.createAlert(
                    this,
                    getString(R.string.Réinitialisation_des_paramètres),
                    getString(R.string.Voulez_vous_vraiment_réinitialiser_les_paramètres),
                    getString(R.string.Non4),
                    getString(R.string.Oui4),
                    null,
                    OrderResetParametersCallback(this)
                )

                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Treats up like back, and returning true reports the navigation as handled. Leaving this way
     * ends the activity, which leads to the save in onDestroy.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * super.onDestroy runs first. The save is posted to the main thread, so it runs after this
     * method returns and reads the binding's views, which still hold their last state. The
     * coroutine lives in GlobalScope, so it is not cancelled with the activity.
     */
    override fun onDestroy() {
        super.onDestroy()

        // Coroutine to save the parameters.
        GlobalScope.launch(Dispatchers.Main) {
            // Saving parameters.
            val parameters =
                this@PreferencesOrderActivity.ActivityPreferencesOrder
            val parametersDao =
                this@PreferencesOrderActivity._mainViewModel.bdd.parameters()
            // parameters.value is read afresh here instead of _params. Fields this form does not
            // show therefore keep the current in-memory value, because copy replaces only the
            // fields listed below.
            var params =
                this@PreferencesOrderActivity._mainViewModel.parameters.value!!
            // Codes from the fixed lists are numeric, so toInt succeeds for them; for example
            // autoload "180" becomes 180. A non-numeric code would throw NumberFormatException and
            // stop the save before the DAO call. Only orderAnomalies is trimmed. The printer, both
            // product label, verify, decimal and sort order spinners go through getSpinnerValue,
            // with the value from construction as its second argument.
            params = params.copy(
                // General.
                orderEnabled = parameters.orderEnable.isChecked,
                orderAnomalies = (parameters.orderAnomalies.selectedItem as ComboBoxItem).code.trim(),
                orderForceAnomalie = parameters.forceAnomalie.isChecked,
                orderTransform = (parameters.orderTransformType.selectedItem as ComboBoxItem).code,
                orderAutoloadDelay =
                (parameters.autoloadDelaySpinner.selectedItem as ComboBoxItem).code.toInt(),

                orderListTri = (parameters.orderListTri.selectedItem as ComboBoxItem).code,
                orderListType = (parameters.orderListType.selectedItem as ComboBoxItem).code,
                order_ColSupp_Emplacement = (parameters.OrderColSuppEmplacement.selectedItem as ComboBoxItem).code,

                playSoundNewOrderList =
                (parameters.orderNewSpinner.selectedItem as ComboBoxItem).code.toInt(),
                playSoundNewReliquatList =
                (parameters.orderNewReliquatSpinner.selectedItem as ComboBoxItem).code.toInt(),
                echeancesPreviousMounthCount =
                (parameters.orderMounthCountSpinner.selectedItem as ComboBoxItem).code.toInt(),
                order_Nbr_Day_After =
                (parameters.orderNbrDayAfter.selectedItem as ComboBoxItem).code.toInt(),

                // Reliquat.
                orderShowReliquat = parameters.orderShowReliquat.isChecked,
                orderPrintPiece = parameters.orderPrintPiece.isChecked,
                orderModelFacture = parameters.orderModelFacture.text.toString(),
                orderModelBon = parameters.orderModelBon.text.toString(),
                orderModelCaisse = parameters.orderModelCaisse.text.toString(),
                orderModelMouvement = parameters.orderModelMouvement.text.toString(),
                orderShowProductsWithoutQuantity = parameters.orderShowProductWithoutQuantity.isChecked,
                orderUseScanOnly = parameters.orderScanOnly.isChecked,
                playSoundInvalidBarrecode =
                (parameters.orderInvalidBarrecodeSound.selectedItem as ComboBoxItem).code.toInt(),
                orderInvalidBarreCodeShowMessage = parameters.orderInvalidBarrecodeMessage.isChecked,
                orderProductSortType = (parameters.orderSortType.selectedItem as ComboBoxItem).code,
                orderPrintWithMacro = parameters.orderPrintPieceMode.isChecked,
                orderPrintCount =
                (parameters.orderPrintPieceCount.selectedItem as ComboBoxItem).code.toInt(),
                orderPrinter = MainViewModel.getSpinnerValue(
                    parameters.orderPrintPiecePrinters,
                    _params.orderPrinter
                ),
                orderSupplierFilter = parameters.orderSupplierFilter.text.toString(),
                orderCustomerFilter = parameters.orderCustomerFilter.text.toString(),
                estimate_Filter = parameters.estimateFilter.text.toString(),
                orderAddValue =
                (parameters.orderAddValue.selectedItem as ComboBoxItem).code,
                orderAddValueText =
                (parameters.orderAddValue.selectedItem as ComboBoxItem).text,
                orderProductCodeShow =
                MainViewModel.getSpinnerValue(
                    parameters.orderProductCodeShow,
                    _params.orderProductCodeShow
                ).toInt(),
                orderProductSupplierCodeShow =
                MainViewModel.getSpinnerValue(
                    parameters.orderProductSupplierCodeShow,
                    _params.orderProductSupplierCodeShow
                ).toInt(),
                orderVerifyInfo = MainViewModel.getSpinnerValue(
                    parameters.orderVerifyInfoSpinner,
                    _params.orderVerifyInfo
                ),
                // Force decimal count.
                orderDecimalQuantity = MainViewModel.getSpinnerValue(
                    parameters.orderDecimalQuantitySpinner,
                    _params.orderDecimalQuantity
                ).toInt(),
                orderReliNeg = parameters.orderReliNeg.isChecked,
                orderCanAddProduct = parameters.orderCanAddProduct.isChecked,
                modifOrder = parameters.modiforder.isChecked,
                orderReliComCli = parameters.orderReliComCli.isChecked,
                orderReliComFou = parameters.orderReliComFou.isChecked,
                orderCliEffaceArtSansQte = parameters.orderCliEffaceArtSansQte.isChecked,
                orderFouEffaceArtSansQte = parameters.orderFouEffaceArtSansQte.isChecked,
                orderCliEffacePiece = parameters.orderclieffacepiece.isChecked,
                orderFouEffacePiece = parameters.orderfoueffacepiece.isChecked,
                orderModelCdeCustomer = parameters.orderModelCdeCustomer.text.toString(),
                orderModelCdeSupplier = parameters.orderModelCdeSupplier.text.toString(),
                orderSortOrder = MainViewModel.getSpinnerValue(
                    parameters.orderSortOrder,
                    _params.orderSortOrder
                ),
                order_qte_reassort = parameters.orderQteReassort.isChecked
            )
            // The only DAO write in this class. The copied parameters are stored before being
            // published on parameters.
            parametersDao.createOrUpdateParameters(params)
            // La valeur en mémoire suit tout de suite : TestImportReferenceCommandes la recopie
            _mainViewModel.parameters.value = params

            // Called twice, first with the orderProductCodeShow selection and then with the
            // orderProductSupplierCodeShow selection. Each is converted to Int, the same values
            // just stored in params.
            _mainViewModel.import.TestImportReferenceCommandes(
                MainViewModel.getSpinnerValue(
                    parameters.orderProductCodeShow,
                    _params.orderProductCodeShow
                ).toInt()
            )
            _mainViewModel.import.TestImportReferenceCommandes(
                MainViewModel.getSpinnerValue(
                    parameters.orderProductSupplierCodeShow,
                    _params.orderProductSupplierCodeShow
                ).toInt()
            )
        }
    }
}
