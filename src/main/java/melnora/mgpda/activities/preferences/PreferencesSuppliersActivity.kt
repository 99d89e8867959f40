/*
 * Lets the user map the supplier phone, mobile and e-mail fields and eight custom fields each to
 * one supplier label, or to none. The spinners are rebuilt from the supplierLabels LiveData with a
 * leading "0" entry and receive the values of the parameters snapshot taken at construction. The
 * same snapshot backs the menu reset and the change check in onDestroy. onDestroy reads all eleven
 * spinners and sets the shared resetBases flag when any choice differs from the snapshot. It then
 * writes the choices onto the current parameters in a main-thread coroutine.
 */
package melnora.mgpda.activities.preferences

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.MenuCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities.resetBases
import melnora.mgpda.databinding.ActivityPreferencesSuppliersBinding
import melnora.mgpda.entities.ComboBoxItem
import melnora.mgpda.entities.LabelEntity

/**
 * Choix des champs fournisseurs importés : téléphone, mobile, e-mail et champs personnalisés 1 à 8,
 * parmi les libellés fournisseurs. Les choix sont enregistrés en quittant l'écran.
 */
class PreferencesSuppliersActivity : AppCompatActivity() {
    /**
     * Read during construction, so the shared view model must exist before this activity is
     * created; otherwise the !! throws.
     */
    private val _mainViewModel = MainViewModel.instance!!
    /**
     * Opening snapshot, never reassigned. It is the reference for the menu reset, for the change
     * test in onDestroy and for the second argument of each getSpinnerValue call.
     */
    private val _params = _mainViewModel.parameters.value!!

    /**
     * Assigned at the start of onCreate; every later method relies on it being set.
     */
    private lateinit var ActivityPreferencesSuppliers: ActivityPreferencesSuppliersBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityPreferencesSuppliers = ActivityPreferencesSuppliersBinding.inflate(layoutInflater)
        setContentView(ActivityPreferencesSuppliers.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // Force le verrouillage de l'orientation en mode portrait
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        with(ActivityPreferencesSuppliers) {
            // Couleurs selon le mode monochrome
            preferenceSupplier.setBackgroundColor(ContextCompat.getColor(root.context, if (_params.mode_monochrome) R.color.Fond_Piece_Mono else R.color.Affiche_Font_Ambre_Clair))
            val color = ContextCompat.getColor(root.context, if (_params.mode_monochrome) R.color.Affiche_Font_Gris else R.color.Affiche_Font_Ambre)
            listOf(preferenceSupplierTel, preferenceSupplierGsm, preferenceSupplierEmail,
                preferenceSupplierChamp1, preferenceSupplierChamp2, preferenceSupplierChamp3, preferenceSupplierChamp4,
                preferenceSupplierChamp5, preferenceSupplierChamp6, preferenceSupplierChamp7, preferenceSupplierChamp8).forEach { it.setBackgroundColor(color) }
        }

        // The logged value itself is unused; each new entry only triggers showDebugMsg with this
        // activity.
        _mainViewModel.lastLog.observe(this) {
            _mainViewModel.showDebugMsg(this)
        }

        // Les spinners sont remplis à chaque émission des libellés fournisseurs ; le code "0" = aucun champ
        _mainViewModel.preferences.supplierLabels.observe(this) { labels: List<LabelEntity>? ->
            if (labels != null) {
                // The list is rebuilt on every emission, with "0" first and then one entry per
                // label in list order. For example, two labels with codes "3" and "7" give three
                // entries: "0", "3" and "7".
                val items = mutableListOf(ComboBoxItem("0", getString(R.string.Aucun3)))
                labels.forEach { items.add(ComboBoxItem(it.code, it.name)) }
                with(ActivityPreferencesSuppliers) {
                    // Each spinner gets its own array from toTypedArray, together with the
                    // snapshot value of its field. A later emission initialises every spinner
                    // again with the snapshot value, not with the user's current choice.
                    MainViewModel.initSpinner(root.context, preferenceSupplierPhone, items.toTypedArray(), _params.supplierPhoneField)
                    MainViewModel.initSpinner(root.context, preferenceSupplierMobile, items.toTypedArray(), _params.supplierMobileField)
                    MainViewModel.initSpinner(root.context, preferenceSupplierMail, items.toTypedArray(), _params.supplierMailField)
                    MainViewModel.initSpinner(root.context, preferenceSupplierCustom1, items.toTypedArray(), _params.preference_supplier_custom_1)
                    MainViewModel.initSpinner(root.context, preferenceSupplierCustom2, items.toTypedArray(), _params.preference_supplier_custom_2)
                    MainViewModel.initSpinner(root.context, preferenceSupplierCustom3, items.toTypedArray(), _params.preference_supplier_custom_3)
                    MainViewModel.initSpinner(root.context, preferenceSupplierCustom4, items.toTypedArray(), _params.preference_supplier_custom_4)
                    MainViewModel.initSpinner(root.context, preferenceSupplierCustom5, items.toTypedArray(), _params.preference_supplier_custom_5)
                    MainViewModel.initSpinner(root.context, preferenceSupplierCustom6, items.toTypedArray(), _params.preference_supplier_custom_6)
                    MainViewModel.initSpinner(root.context, preferenceSupplierCustom7, items.toTypedArray(), _params.preference_supplier_custom_7)
                    MainViewModel.initSpinner(root.context, preferenceSupplierCustom8, items.toTypedArray(), _params.preference_supplier_custom_8)
                }
            }
        }
        // Queued on the main thread, so it runs after onCreate returns and the labels observer is
        // registered.
        GlobalScope.launch(Dispatchers.Main) {
            suppliersCoroutine()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.preference_menu, menu)
        MenuCompat.setGroupDividerEnabled(menu, true)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Réinitialiser les paramètres courants, après confirmation
            R.id.preference_server_reset -> {
                // The lambda is the confirmation action; it only resets the spinners on screen and
                // writes nothing.
                _mainViewModel.createAlert(this, getString(R.string.Réinitialisation_des_paramètres1), getString(R.string.Voulez_vous_vraiment_réinitialiser_les_paramètres1), getString(R.string.Non2), getString(R.string.Oui5), null, { resetParameters() })
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Remet chaque spinner sur la valeur de l'ouverture de l'écran ; rien n'est écrit avant
     * onDestroy.
     */
    private fun resetParameters() {
        with(ActivityPreferencesSuppliers) {
            MainViewModel.selectSpinnerItem(preferenceSupplierPhone, _params.supplierPhoneField)
            MainViewModel.selectSpinnerItem(preferenceSupplierMobile, _params.supplierMobileField)
            MainViewModel.selectSpinnerItem(preferenceSupplierMail, _params.supplierMailField)
            MainViewModel.selectSpinnerItem(preferenceSupplierCustom1, _params.preference_supplier_custom_1)
            MainViewModel.selectSpinnerItem(preferenceSupplierCustom2, _params.preference_supplier_custom_2)
            MainViewModel.selectSpinnerItem(preferenceSupplierCustom3, _params.preference_supplier_custom_3)
            MainViewModel.selectSpinnerItem(preferenceSupplierCustom4, _params.preference_supplier_custom_4)
            MainViewModel.selectSpinnerItem(preferenceSupplierCustom5, _params.preference_supplier_custom_5)
            MainViewModel.selectSpinnerItem(preferenceSupplierCustom6, _params.preference_supplier_custom_6)
            MainViewModel.selectSpinnerItem(preferenceSupplierCustom7, _params.preference_supplier_custom_7)
            MainViewModel.selectSpinnerItem(preferenceSupplierCustom8, _params.preference_supplier_custom_8)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up behaves like Back, which finishes the activity and leads to onDestroy, where the
        // choices are saved.
        onBackPressed()
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // The spinners are read here, before the coroutine, while the binding is still usable. The
        // coroutine then only uses these local integers.
        with(ActivityPreferencesSuppliers) {
            // Each code is parsed with toInt, so every label code must be a decimal integer
            // string; the "0" entry gives 0 for no field.
            val phone = MainViewModel.getSpinnerValue(preferenceSupplierPhone, _params.supplierPhoneField).toInt()
            val mobile = MainViewModel.getSpinnerValue(preferenceSupplierMobile, _params.supplierMobileField).toInt()
            val mail = MainViewModel.getSpinnerValue(preferenceSupplierMail, _params.supplierMailField).toInt()
            val custom1 = MainViewModel.getSpinnerValue(preferenceSupplierCustom1, _params.preference_supplier_custom_1).toInt()
            val custom2 = MainViewModel.getSpinnerValue(preferenceSupplierCustom2, _params.preference_supplier_custom_2).toInt()
            val custom3 = MainViewModel.getSpinnerValue(preferenceSupplierCustom3, _params.preference_supplier_custom_3).toInt()
            val custom4 = MainViewModel.getSpinnerValue(preferenceSupplierCustom4, _params.preference_supplier_custom_4).toInt()
            val custom5 = MainViewModel.getSpinnerValue(preferenceSupplierCustom5, _params.preference_supplier_custom_5).toInt()
            val custom6 = MainViewModel.getSpinnerValue(preferenceSupplierCustom6, _params.preference_supplier_custom_6).toInt()
            val custom7 = MainViewModel.getSpinnerValue(preferenceSupplierCustom7, _params.preference_supplier_custom_7).toInt()
            val custom8 = MainViewModel.getSpinnerValue(preferenceSupplierCustom8, _params.preference_supplier_custom_8).toInt()

            // Les champs choisis sont ceux de l'import des fournisseurs : un changement demande la
            // mise à jour des bases
            if (phone != _params.supplierPhoneField || mobile != _params.supplierMobileField ||
                mail != _params.supplierMailField || custom1 != _params.preference_supplier_custom_1 ||
                custom2 != _params.preference_supplier_custom_2 || custom3 != _params.preference_supplier_custom_3 ||
                custom4 != _params.preference_supplier_custom_4 || custom5 != _params.preference_supplier_custom_5 ||
                custom6 != _params.preference_supplier_custom_6 || custom7 != _params.preference_supplier_custom_7 ||
                custom8 != _params.preference_supplier_custom_8
            ) {
                // The flag is only ever set here, never cleared. For example, moving phone from 0
                // to 3 makes the test true, while reselecting the opening value leaves the flag
                // untouched.
                resetBases = true
            }
            // Enregistrer les valeurs des spinners dans les paramètres
            GlobalScope.launch(Dispatchers.Main) {
                // parameters.value is read when the coroutine runs, and copy keeps every field
                // this screen does not own.
                _mainViewModel.bdd.parameters().createOrUpdateParameters(
                    _mainViewModel.parameters.value!!.copy(
                        supplierPhoneField = phone,
                        supplierMobileField = mobile,
                        supplierMailField = mail,
                        preference_supplier_custom_1 = custom1,
                        preference_supplier_custom_2 = custom2,
                        preference_supplier_custom_3 = custom3,
                        preference_supplier_custom_4 = custom4,
                        preference_supplier_custom_5 = custom5,
                        preference_supplier_custom_6 = custom6,
                        preference_supplier_custom_7 = custom7,
                        preference_supplier_custom_8 = custom8
                    )
                )
            }
        }
    }
}
