/*
 * Lets the user pick which customer label feeds each imported customer field through eleven
 * spinners. In onCreate the spinners are filled from the customerLabels LiveData and preselected
 * from the parameters held when the activity was built. The reset menu item reselects those same
 * values. onDestroy reads every spinner back as an integer and compares it with that baseline to
 * decide whether the shared resetBases flag is raised. It then writes the eleven values into a
 * copy of the current parameters from a coroutine.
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
import melnora.mgpda.databinding.ActivityPreferencesCustomersBinding
import melnora.mgpda.entities.ComboBoxItem
import melnora.mgpda.entities.LabelEntity

/**
 * Choix des champs clients importés : tarif, téléphone, mobile, e-mail et champs personnalisés 2 à
 * 8, parmi les libellés clients. Les choix sont enregistrés en quittant l'écran.
 */
class PreferencesCustomersActivity : AppCompatActivity() {
    /**
     * MainViewModel.instance and parameters.value must both be set before this activity is
     * constructed, or the !! throws.
     */
    private val _mainViewModel = MainViewModel.instance!!
    /**
     * _params is the parameters object current at construction. Reset uses it as its baseline, and
     * onDestroy compares against it to detect changes. Later emissions of the parameters LiveData
     * do not replace it.
     */
    private val _params = _mainViewModel.parameters.value!!

    /**
     * Assigned in onCreate and read again in resetParameters and onDestroy.
     */
    private lateinit var ActivityPreferencesCustomers: ActivityPreferencesCustomersBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityPreferencesCustomers = ActivityPreferencesCustomersBinding.inflate(layoutInflater)
        setContentView(ActivityPreferencesCustomers.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // Force le verrouillage de l'orientation en mode portrait
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // The colours are chosen once in onCreate, so a change to mode_monochrome shows only when
        // the screen is opened again.
        with(ActivityPreferencesCustomers) {
            // Couleurs selon le mode monochrome
            preferenceCustomer.setBackgroundColor(ContextCompat.getColor(root.context, if (_params.mode_monochrome) R.color.Fond_Piece_Mono else R.color.Affiche_Font_Ambre_Clair))
            val color = ContextCompat.getColor(root.context, if (_params.mode_monochrome) R.color.Affiche_Font_Gris else R.color.Affiche_Font_Ambre)
            // The same colour is applied to all eleven views listed here.
            listOf(preferenceCustomerTarif, preferenceCustomerTel, preferenceCustomerGsm, preferenceCustomerEmail,
                preferenceCustomerChamp1, preferenceCustomerChamp2, preferenceCustomerChamp3, preferenceCustomerChamp4,
                preferenceCustomerChamp5, preferenceCustomerChamp6, preferenceCustomerChamp7).forEach { it.setBackgroundColor(color) }
        }

        // Each new lastLog value triggers showDebugMsg with this activity.
        _mainViewModel.lastLog.observe(this) {
            _mainViewModel.showDebugMsg(this)
        }

        // Les spinners sont remplis à chaque émission des libellés clients ; le code "0" = aucun champ
        _mainViewModel.preferences.customerLabels.observe(this) { labels: List<LabelEntity>? ->
            if (labels != null) {
                // The options are rebuilt on every emission, so a new label list replaces the
                // previous choices. The "0" entry is always placed first, ahead of the label
                // codes.
                val items = mutableListOf(ComboBoxItem("0", getString(R.string.Aucun3)))
                labels.forEach { items.add(ComboBoxItem(it.code, it.name)) }
                with(ActivityPreferencesCustomers) {
                    // Every spinner gets the same options, each as its own array, and its own
                    // saved field from _params as the value to select.
                    MainViewModel.initSpinner(root.context, preferenceCustomerNumTarif, items.toTypedArray(), _params.preference_customer_num_tarif)
                    MainViewModel.initSpinner(root.context, preferenceCustomerPhone, items.toTypedArray(), _params.customerPhoneField)
                    MainViewModel.initSpinner(root.context, preferenceCustomerMobile, items.toTypedArray(), _params.customerMobileField)
                    MainViewModel.initSpinner(root.context, preferenceCustomerMail, items.toTypedArray(), _params.customerMailField)
                    MainViewModel.initSpinner(root.context, preferenceCustomerCustom2, items.toTypedArray(), _params.preference_customer_custom_2)
                    MainViewModel.initSpinner(root.context, preferenceCustomerCustom3, items.toTypedArray(), _params.preference_customer_custom_3)
                    MainViewModel.initSpinner(root.context, preferenceCustomerCustom4, items.toTypedArray(), _params.preference_customer_custom_4)
                    MainViewModel.initSpinner(root.context, preferenceCustomerCustom5, items.toTypedArray(), _params.preference_customer_custom_5)
                    MainViewModel.initSpinner(root.context, preferenceCustomerCustom6, items.toTypedArray(), _params.preference_customer_custom_6)
                    MainViewModel.initSpinner(root.context, preferenceCustomerCustom7, items.toTypedArray(), _params.preference_customer_custom_7)
                    MainViewModel.initSpinner(root.context, preferenceCustomerCustom8, items.toTypedArray(), _params.preference_customer_custom_8)
                }
            }
        }
    }

    /**
     * Inflates preference_menu with group dividers enabled and returns the superclass result.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.preference_menu, menu)
        MenuCompat.setGroupDividerEnabled(menu, true)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Réinitialiser les paramètres courants, après confirmation
            R.id.preference_server_reset -> {
                // resetParameters is passed as the last callback of the confirmation dialog.
                // Returning true marks the item as handled.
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
        // This only changes the spinners. If the user leaves after a reset, onDestroy finds every
        // value equal to _params, so resetBases is not raised and the same values are written
        // back.
        with(ActivityPreferencesCustomers) {
            MainViewModel.selectSpinnerItem(preferenceCustomerNumTarif, _params.preference_customer_num_tarif)
            MainViewModel.selectSpinnerItem(preferenceCustomerPhone, _params.customerPhoneField)
            MainViewModel.selectSpinnerItem(preferenceCustomerMobile, _params.customerMobileField)
            MainViewModel.selectSpinnerItem(preferenceCustomerMail, _params.customerMailField)
            MainViewModel.selectSpinnerItem(preferenceCustomerCustom2, _params.preference_customer_custom_2)
            MainViewModel.selectSpinnerItem(preferenceCustomerCustom3, _params.preference_customer_custom_3)
            MainViewModel.selectSpinnerItem(preferenceCustomerCustom4, _params.preference_customer_custom_4)
            MainViewModel.selectSpinnerItem(preferenceCustomerCustom5, _params.preference_customer_custom_5)
            MainViewModel.selectSpinnerItem(preferenceCustomerCustom6, _params.preference_customer_custom_6)
            MainViewModel.selectSpinnerItem(preferenceCustomerCustom7, _params.preference_customer_custom_7)
            MainViewModel.selectSpinnerItem(preferenceCustomerCustom8, _params.preference_customer_custom_8)
        }
    }

    /**
     * Up navigation goes through onBackPressed, so leaving this way also ends in onDestroy, which
     * saves the choices.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Saving runs on every destruction of the activity, not only when the user navigates away. The
     * portrait lock set in onCreate keeps rotation from triggering it.
     */
    override fun onDestroy() {
        super.onDestroy()
        with(ActivityPreferencesCustomers) {
            // Each spinner is read with its saved field passed as the second argument, and the
            // result is converted to an integer. These integers are what gets compared and stored
            // below.
            val numTarif = MainViewModel.getSpinnerValue(preferenceCustomerNumTarif, _params.preference_customer_num_tarif).toInt()
            val phone = MainViewModel.getSpinnerValue(preferenceCustomerPhone, _params.customerPhoneField).toInt()
            val mobile = MainViewModel.getSpinnerValue(preferenceCustomerMobile, _params.customerMobileField).toInt()
            val mail = MainViewModel.getSpinnerValue(preferenceCustomerMail, _params.customerMailField).toInt()
            val custom2 = MainViewModel.getSpinnerValue(preferenceCustomerCustom2, _params.preference_customer_custom_2).toInt()
            val custom3 = MainViewModel.getSpinnerValue(preferenceCustomerCustom3, _params.preference_customer_custom_3).toInt()
            val custom4 = MainViewModel.getSpinnerValue(preferenceCustomerCustom4, _params.preference_customer_custom_4).toInt()
            val custom5 = MainViewModel.getSpinnerValue(preferenceCustomerCustom5, _params.preference_customer_custom_5).toInt()
            val custom6 = MainViewModel.getSpinnerValue(preferenceCustomerCustom6, _params.preference_customer_custom_6).toInt()
            val custom7 = MainViewModel.getSpinnerValue(preferenceCustomerCustom7, _params.preference_customer_custom_7).toInt()
            val custom8 = MainViewModel.getSpinnerValue(preferenceCustomerCustom8, _params.preference_customer_custom_8).toInt()

            // Les champs choisis sont ceux de l'import des clients : un changement demande la mise à
            // jour des bases
            if (numTarif != _params.preference_customer_num_tarif || phone != _params.customerPhoneField ||
                mobile != _params.customerMobileField || mail != _params.customerMailField ||
                custom2 != _params.preference_customer_custom_2 || custom3 != _params.preference_customer_custom_3 ||
                custom4 != _params.preference_customer_custom_4 || custom5 != _params.preference_customer_custom_5 ||
                custom6 != _params.preference_customer_custom_6 || custom7 != _params.preference_customer_custom_7 ||
                custom8 != _params.preference_customer_custom_8
            ) {
                // For example, if the phone spinner moves from code 3 to code 5, phone !=
                // customerPhoneField and the flag is raised. This file only sets resetBases to
                // true and never clears it.
                resetBases = true
            }
            // Enregistrer les valeurs des spinners dans les paramètres
            GlobalScope.launch(Dispatchers.Main) {
                // The copy starts from parameters.value at the moment the coroutine runs, not from
                // _params. Other fields changed elsewhere since this screen opened are therefore
                // kept, and only these eleven are replaced. GlobalScope lets the write run on
                // after the activity is gone.
                _mainViewModel.bdd.parameters().createOrUpdateParameters(
                    _mainViewModel.parameters.value!!.copy(
                        preference_customer_num_tarif = numTarif,
                        customerPhoneField = phone,
                        customerMobileField = mobile,
                        customerMailField = mail,
                        preference_customer_custom_2 = custom2,
                        preference_customer_custom_3 = custom3,
                        preference_customer_custom_4 = custom4,
                        preference_customer_custom_5 = custom5,
                        preference_customer_custom_6 = custom6,
                        preference_customer_custom_7 = custom7,
                        preference_customer_custom_8 = custom8
                    )
                )
            }
        }
    }
}
