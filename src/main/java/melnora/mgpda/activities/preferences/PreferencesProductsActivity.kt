/*
 * Shows a settings screen where the user picks which product label feeds each display slot:
 * reference, designation and eight custom fields. At construction the activity takes the shared
 * MainViewModel and the ParametersEntity it holds at that moment, and that snapshot drives
 * everything else. onCreate paints the screen in a grey or amber palette, then fills the ten
 * spinners each time the product labels LiveData emits, preselecting the stored choices. The reset
 * menu item, after confirmation, puts the spinners back to the snapshot values. onDestroy compares
 * the spinners with the snapshot, sets resetBases on any difference, and then always saves a copy
 * of the parameters carrying the spinner values.
 */
package melnora.mgpda.activities.preferences

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.MenuCompat
import androidx.lifecycle.Observer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities.resetBases
import melnora.mgpda.databinding.ActivityPreferenceProductBinding
import melnora.mgpda.entities.ComboBoxItem
import melnora.mgpda.entities.LabelEntity
import melnora.mgpda.entities.LogEntity
import melnora.mgpda.entities.ParametersEntity

class PreferencesProductsActivity : AppCompatActivity() {

    /**
     * Shared view model used for LiveData, alerts, spinner helpers and database access; it is
     * assigned once in init and never replaced.
     */
    private val _mainViewModel: MainViewModel
    /**
     * Snapshot of the parameters object held when the activity is built. Spinner preselection,
     * resetParameters and the change check in onDestroy all read from it, so later updates to the
     * parameters LiveData do not move the reference point used by this screen.
     */
    private val _params: ParametersEntity

    /**
     * View binding, assigned in onCreate; any access before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ActivityPreferenceProduct: ActivityPreferenceProductBinding

    /**
     * Runs at construction, before onCreate. Both !! assertions throw NullPointerException if the
     * view model instance or its parameters value is still null, so both must exist before this
     * activity is started.
     */
    init {
        _mainViewModel = MainViewModel.instance!!
        _params = _mainViewModel.parameters.value!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflates the layout through view binding so every widget below is reached as a typed
        // property of ActivityPreferenceProduct.
        ActivityPreferenceProduct = ActivityPreferenceProductBinding.inflate(layoutInflater)
        val view = ActivityPreferenceProduct.root

        setContentView(view)
        // Shows the up arrow in the action bar; a tap on it reaches onSupportNavigateUp. The safe
        // calls skip this when the theme provides no action bar.
        supportActionBar?.setDisplayHomeAsUpEnabled(true);
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // Force le verrouillage de l'orientation en mode portrait
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Chooses the palette from the snapshot's mode_monochrome flag. The page background, the
        // reference row, the designation row and the eight custom rows each get a colour, and the
        // reference row uses a different colour from the other nine rows in both palettes.
        with(ActivityPreferenceProduct) {
            // Grey palette: darker grey for the reference row, plain grey for designation and
            // Champ1 to Champ8.
            if (_params.mode_monochrome) {
                preferenceProduct.setBackgroundColor(
                    ContextCompat.getColor(
                        root.context, R.color.Fond_Piece_Mono
                    )
                )
                preferenceProductRef.setBackgroundColor(
                    ContextCompat.getColor(
                        root.context, R.color.Affiche_Font_Gris_Fonce
                    )
                )
                preferenceProductDesi.setBackgroundColor(
                    ContextCompat.getColor(
                        root.context, R.color.Affiche_Font_Gris
                    )
                )
                preferenceProductChamp1.setBackgroundColor(
                    ContextCompat.getColor(
                        root.context, R.color.Affiche_Font_Gris
                    )
                )
                preferenceProductChamp2.setBackgroundColor(
                    ContextCompat.getColor(
                        root.context, R.color.Affiche_Font_Gris
                    )
                )
                preferenceProductChamp3.setBackgroundColor(
                    ContextCompat.getColor(
                        root.context, R.color.Affiche_Font_Gris
                    )
                )
                preferenceProductChamp4.setBackgroundColor(
                    ContextCompat.getColor(
                        root.context, R.color.Affiche_Font_Gris
                    )
                )
                preferenceProductChamp5.setBackgroundColor(
                    ContextCompat.getColor(
                        root.context, R.color.Affiche_Font_Gris
                    )
                )
                preferenceProductChamp6.setBackgroundColor(
                    ContextCompat.getColor(
                        root.context, R.color.Affiche_Font_Gris
                    )
                )
                preferenceProductChamp7.setBackgroundColor(
                    ContextCompat.getColor(
                        root.context, R.color.Affiche_Font_Gris
                    )
                )
                preferenceProductChamp8.setBackgroundColor(
                    ContextCompat.getColor(
                        root.context, R.color.Affiche_Font_Gris
                    )
                )
            } else {
                // Remplacer le fond par l'écran ambre
                preferenceProduct.setBackgroundColor(
                    ContextCompat.getColor(
                        root.context, R.color.Affiche_Font_Ambre_Clair
                    )
                )
                // Amber palette: button amber for the reference row, amber for designation and the
                // eight custom rows, and light amber for the page behind them.
                preferenceProductRef.setBackgroundColor(
                    ContextCompat.getColor(
                        root.context, R.color.Affiche_Bouton_Ambre
                    )
                )
                preferenceProductDesi.setBackgroundColor(
                    ContextCompat.getColor(
                        root.context, R.color.Affiche_Font_Ambre
                    )
                )
                preferenceProductChamp1.setBackgroundColor(
                    ContextCompat.getColor(
                        root.context, R.color.Affiche_Font_Ambre
                    )
                )
                preferenceProductChamp2.setBackgroundColor(
                    ContextCompat.getColor(
                        root.context, R.color.Affiche_Font_Ambre
                    )
                )
                preferenceProductChamp3.setBackgroundColor(
                    ContextCompat.getColor(
                        root.context, R.color.Affiche_Font_Ambre
                    )
                )
                preferenceProductChamp4.setBackgroundColor(
                    ContextCompat.getColor(
                        root.context, R.color.Affiche_Font_Ambre
                    )
                )
                preferenceProductChamp5.setBackgroundColor(
                    ContextCompat.getColor(
                        root.context, R.color.Affiche_Font_Ambre
                    )
                )
                preferenceProductChamp6.setBackgroundColor(
                    ContextCompat.getColor(
                        root.context, R.color.Affiche_Font_Ambre
                    )
                )
                preferenceProductChamp7.setBackgroundColor(
                    ContextCompat.getColor(
                        root.context, R.color.Affiche_Font_Ambre
                    )
                )
                preferenceProductChamp8.setBackgroundColor(
                    ContextCompat.getColor(
                        root.context, R.color.Affiche_Font_Ambre
                    )
                )
            }
        }

        // Calls showDebugMsg on each emission of lastLog while this activity is at least started,
        // so log entries can surface on this screen as well.
        _mainViewModel.lastLog.observe(this, Observer<LogEntity?> {
            _mainViewModel.showDebugMsg(this)
        })

        // The observer runs on the main thread for each new label list. A null emission is ignored
        // and leaves the spinners as they were.
        _mainViewModel.preferences.productLabels.observe(this, Observer<List<LabelEntity>?>
        { product: List<LabelEntity>? ->
            if (product != null) {
                // Turns each label into a ComboBoxItem of code and name, keeping the list order.
                // For example, labels with codes 1 and 2 give two items that share the same order
                // in every spinner.
                val productList = mutableListOf<ComboBoxItem>()
                product.forEach {
                    productList.add(ComboBoxItem(it.code, it.name))
                }
                // Gives each of the ten spinners its own array built from the same list, and
                // passes the snapshot value for that slot as the entry to preselect. A later
                // emission rebuilds all ten spinners with the snapshot values again, so any
                // choices the user has not yet saved are replaced.
                with(ActivityPreferenceProduct) {
                    // Récupérer tous les spinners et les initialiser
                    MainViewModel.initSpinner(
                        root.context,
                        preferenceProductReference,
                        productList.toTypedArray(),
                        _params.preference_product_reference
                    )
                    MainViewModel.initSpinner(
                        root.context,
                        preferenceProductDesignation,
                        productList.toTypedArray(),
                        _params.preference_product_designation
                    )
                    MainViewModel.initSpinner(
                        root.context,
                        preferenceProductCustom1,
                        productList.toTypedArray(),
                        _params.preference_product_custom_1
                    )
                    MainViewModel.initSpinner(
                        root.context,
                        preferenceProductCustom2,
                        productList.toTypedArray(),
                        _params.preference_product_custom_2
                    )
                    MainViewModel.initSpinner(
                        root.context,
                        preferenceProductCustom3,
                        productList.toTypedArray(),
                        _params.preference_product_custom_3
                    )
                    MainViewModel.initSpinner(
                        root.context,
                        preferenceProductCustom4,
                        productList.toTypedArray(),
                        _params.preference_product_custom_4
                    )
                    MainViewModel.initSpinner(
                        root.context,
                        preferenceProductCustom5,
                        productList.toTypedArray(),
                        _params.preference_product_custom_5
                    )
                    MainViewModel.initSpinner(
                        root.context,
                        preferenceProductCustom6,
                        productList.toTypedArray(),
                        _params.preference_product_custom_6
                    )
                    MainViewModel.initSpinner(
                        root.context,
                        preferenceProductCustom7,
                        productList.toTypedArray(),
                        _params.preference_product_custom_7
                    )
                    MainViewModel.initSpinner(
                        root.context,
                        preferenceProductCustom8,
                        productList.toTypedArray(),
                        _params.preference_product_custom_8
                    )

                }
            }
        })
        // Runs emptyScopeAction on the main thread in GlobalScope. The coroutine is not tied to
        // this activity's lifecycle and is not cancelled when the activity is destroyed.
        GlobalScope.launch(Dispatchers.Main) {
            emptyScopeAction()
        }
    }

    /**
     * Inflates preference_menu into the action bar menu on each menu creation.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.preference_menu, menu)

        // Afficher les séparateurs entre les groupes du menu
        MenuCompat.setGroupDividerEnabled(menu, true)
        // Returns the base result, which decides whether the menu is shown.
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Handles only the reset item; every other item, including the home/up id, goes to the base
     * class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Gérer l'évènement sélectionné
            R.id.preference_server_reset -> {
                // Faire suite à la confirmation du reset
                _mainViewModel.createAlert(
                    this,
                    getString(R.string.Réinitialisation_des_paramètres1),
                    getString(R.string.Voulez_vous_vraiment_réinitialiser_les_paramètres1),
                    getString(R.string.Non2),
                    getString(R.string.Oui5),
                    null,
                    {
                        // Réinitialisation des champs
                        resetParameters()
                    }
                )

                // Returning true marks the item as handled as soon as the dialog is requested,
                // before the user answers.
                return true
            }
            else -> {
                // Lets the base class handle any item this screen does not know.
                return super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Sets each of the ten spinners back to the value the snapshot held when the screen opened. It
     * changes only the widgets and writes nothing to storage; the new selections are saved by
     * onDestroy like any other edit.
     */
    private fun resetParameters() {
        with(ActivityPreferenceProduct) {
            // Récupérer tous les spinners et les réinitialiser
            MainViewModel.selectSpinnerItem(
                preferenceProductReference,
                _params.preference_product_reference
            )
            MainViewModel.selectSpinnerItem(
                preferenceProductDesignation,
                _params.preference_product_designation
            )
            MainViewModel.selectSpinnerItem(
                preferenceProductCustom1,
                _params.preference_product_custom_1
            )
            MainViewModel.selectSpinnerItem(
                preferenceProductCustom2,
                _params.preference_product_custom_2
            )
            MainViewModel.selectSpinnerItem(
                preferenceProductCustom3,
                _params.preference_product_custom_3
            )
            MainViewModel.selectSpinnerItem(
                preferenceProductCustom4,
                _params.preference_product_custom_4
            )
            MainViewModel.selectSpinnerItem(
                preferenceProductCustom5,
                _params.preference_product_custom_5
            )
            MainViewModel.selectSpinnerItem(
                preferenceProductCustom6,
                _params.preference_product_custom_6
            )
            MainViewModel.selectSpinnerItem(
                preferenceProductCustom7,
                _params.preference_product_custom_7
            )
            MainViewModel.selectSpinnerItem(
                preferenceProductCustom8,
                _params.preference_product_custom_8
            )

        }
    }

    /**
     * Treats the action bar up arrow like the back button, closing this screen and returning to
     * the previous activity in the back stack.
     */
    override fun onSupportNavigateUp(): Boolean {
        // on va sur la dernière activité en pile
        onBackPressed()
        // Returning true tells the framework the up navigation was handled here.
        return true
    }

    /**
     * Compares the ten spinners with the snapshot, then saves them. super.onDestroy() runs first,
     * but the binding views stay referenced and are still read below.
     */
    override fun onDestroy() {
        super.onDestroy()
        with(ActivityPreferenceProduct) {
            // Each test reads the spinner value through getSpinnerValue, with the snapshot value
            // as second argument, converts it with toInt() and compares it with the snapshot. ||
            // stops at the first difference. For example, if the reference was stored as 3 and its
            // spinner now gives 5, the first test is true and the other nine spinners are not read
            // for this check.
            if ((_params.preference_product_reference != MainViewModel.getSpinnerValue(
                    preferenceProductReference,
                    _params.preference_product_reference
                ).toInt()) ||

                (_params.preference_product_designation != MainViewModel.getSpinnerValue(
                    preferenceProductDesignation,
                    _params.preference_product_designation
                ).toInt()) ||

                (_params.preference_product_custom_1 != MainViewModel.getSpinnerValue(
                    preferenceProductCustom1,
                    _params.preference_product_custom_1
                ).toInt()) ||

                (_params.preference_product_custom_2 != MainViewModel.getSpinnerValue(
                    preferenceProductCustom2,
                    _params.preference_product_custom_2
                ).toInt()) ||

                (_params.preference_product_custom_3 != MainViewModel.getSpinnerValue(
                    preferenceProductCustom3,
                    _params.preference_product_custom_3
                ).toInt()) ||

                (_params.preference_product_custom_4 != MainViewModel.getSpinnerValue(
                    preferenceProductCustom4,
                    _params.preference_product_custom_4
                ).toInt()) ||

                (_params.preference_product_custom_5 != MainViewModel.getSpinnerValue(
                    preferenceProductCustom5,
                    _params.preference_product_custom_5
                ).toInt()) ||

                (_params.preference_product_custom_6 != MainViewModel.getSpinnerValue(
                    preferenceProductCustom6,
                    _params.preference_product_custom_6
                ).toInt()) ||

                (_params.preference_product_custom_7 != MainViewModel.getSpinnerValue(
                    preferenceProductCustom7,
                    _params.preference_product_custom_7
                ).toInt()) ||

                (_params.preference_product_custom_8 != MainViewModel.getSpinnerValue(
                    preferenceProductCustom8,
                    _params.preference_product_custom_8
                ).toInt())
            ) {
                // Sets the package-level resetBases flag. This code only ever sets it to true and
                // never clears it, so it stays true even if a later visit leaves every spinner
                // unchanged.
                resetBases = true
            }
            // Enregistrer les valeurs des spinners dans les paramètres
            GlobalScope.launch(Dispatchers.Main) {
                // Launched on the main thread in GlobalScope, so the write is not cancelled with
                // the activity, and the spinners are read inside the coroutine after onDestroy has
                // returned. The copy starts from the current parameters LiveData value, not from
                // the snapshot, so fields changed elsewhere since the screen opened are carried
                // over. Only the ten slot fields are replaced, and the save runs whether or not
                // anything changed. The !! throws NullPointerException if the parameters value is
                // null when the coroutine runs.
                _mainViewModel.bdd.parameters().createOrUpdateParameters(
                    _mainViewModel.parameters.value!!.copy(
                        preference_product_reference =
                        MainViewModel.getSpinnerValue(
                            preferenceProductReference,
                            _params.preference_product_reference
                        ).toInt(),
                        preference_product_designation =
                        MainViewModel.getSpinnerValue(
                            preferenceProductDesignation,
                            _params.preference_product_designation
                        ).toInt(),
                        preference_product_custom_1 =
                        MainViewModel.getSpinnerValue(
                            preferenceProductCustom1,
                            _params.preference_product_custom_1
                        ).toInt(),
                        preference_product_custom_2 =
                        MainViewModel.getSpinnerValue(
                            preferenceProductCustom2,
                            _params.preference_product_custom_2
                        ).toInt(),
                        preference_product_custom_3 =
                        MainViewModel.getSpinnerValue(
                            preferenceProductCustom3,
                            _params.preference_product_custom_3
                        ).toInt(),
                        preference_product_custom_4 =
                        MainViewModel.getSpinnerValue(
                            preferenceProductCustom4,
                            _params.preference_product_custom_4
                        ).toInt(),
                        preference_product_custom_5 =
                        MainViewModel.getSpinnerValue(
                            preferenceProductCustom5,
                            _params.preference_product_custom_5
                        ).toInt(),
                        preference_product_custom_6 =
                        MainViewModel.getSpinnerValue(
                            preferenceProductCustom6,
                            _params.preference_product_custom_6
                        ).toInt(),
                        preference_product_custom_7 =
                        MainViewModel.getSpinnerValue(
                            preferenceProductCustom7,
                            _params.preference_product_custom_7
                        ).toInt(),
                        preference_product_custom_8 =
                        MainViewModel.getSpinnerValue(
                            preferenceProductCustom8,
                            _params.preference_product_custom_8
                        ).toInt()
                    )
                )
            }
        }
    }
}
