/*
 * Shows the supplier held in the shared MainViewModel's selected-supplier LiveData, colours the
 * screen for monochrome or colour mode, and turns the supplier's contact details into dial, SMS
 * and mail intents. onCreate inflates the layout and applies the colours. It then registers
 * observers whose callback fills, formats and hides views each time the selected supplier changes.
 * Custom supplier fields are matched against eight preference slots from the parameters object: in
 * the main view through the preference label list, and in a dialog built from the options menu.
 * The view model instance and its parameters must already exist when the activity is constructed,
 * because both fields read them with non-null assertions.
 */
package melnora.mgpda.activities.suppliers

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.util.Patterns
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities.pieces.PieceSelectionActivity
import melnora.mgpda.databinding.ActivitySupplierShowBinding
import melnora.mgpda.databinding.SupplierMoreInfosBinding

/**
 * Affichage d'un fournisseur
 */
class SupplierShowActivity : AppCompatActivity() {

    // Class
    private val _mainViewModel = MainViewModel.instance!!
    /**
     * Read once, when the activity object is constructed, so later changes to the parameters
     * LiveData do not reach this field. The menu and the more-info dialog use this snapshot, while
     * the supplier observer reads parameters.value again on every call.
     */
    private val _params = _mainViewModel.parameters.value!!

    // Variables
    private lateinit var ActivitySupplierShow : ActivitySupplierShowBinding
    /**
     * Assigned only when the more-info menu entry is chosen. Reading it before that throws
     * UninitializedPropertyAccessException, which is why it is only touched inside that branch.
     */
    private lateinit var SupplierMoreInfos: SupplierMoreInfosBinding

    /**
     * Initialisation des composants de la page
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The binding must be inflated and set as content before any view below is touched, since
        // the lateinit field is still unassigned until then.
        super.onCreate(savedInstanceState)

        // Connexion Layout
        ActivitySupplierShow = ActivitySupplierShowBinding.inflate(layoutInflater)
        setContentView(ActivitySupplierShow.root)

        // The up arrow shown here is handled by onSupportNavigateUp, which delegates to back
        // navigation.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        //on n'affiche pas les labels
        ActivitySupplierShow.cpf1.visibility = View.GONE
        // The eight custom field views start hidden. The supplier observer makes a view visible
        // only when a preference label matches its slot and the supplier's matching value is
        // non-empty.
        ActivitySupplierShow.cpf2.visibility = View.GONE
        ActivitySupplierShow.cpf3.visibility = View.GONE
        ActivitySupplierShow.cpf4.visibility = View.GONE
        ActivitySupplierShow.cpf5.visibility = View.GONE
        ActivitySupplierShow.cpf6.visibility = View.GONE
        ActivitySupplierShow.cpf7.visibility = View.GONE
        ActivitySupplierShow.cpf8.visibility = View.GONE

        // Locks the screen to portrait, so rotation does not recreate the activity.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Couleurs
        if(_params.mode_monochrome) {
            // In monochrome mode the page and piece list use Fond_Piece_Mono, the header and
            // orders bars use the dark grey, and the contact block and every custom field use the
            // lighter grey.
            ActivitySupplierShow.supplierShow.setBackgroundColor(ContextCompat.getColor(ActivitySupplierShow.root.context,
                R.color.Fond_Piece_Mono))
            ActivitySupplierShow.supplierShowFou.setBackgroundColor(ContextCompat.getColor(ActivitySupplierShow.root.context,
                R.color.Affiche_Font_Gris_Fonce))

            ActivitySupplierShow.supplierShowContact.setBackgroundColor(ContextCompat.getColor(ActivitySupplierShow.root.context,
                R.color.Affiche_Font_Gris))
            ActivitySupplierShow.cpf1.setBackgroundColor(ContextCompat.getColor(ActivitySupplierShow.root.context,
                R.color.Affiche_Font_Gris))
            ActivitySupplierShow.cpf2.setBackgroundColor(ContextCompat.getColor(ActivitySupplierShow.root.context,
                R.color.Affiche_Font_Gris))
            ActivitySupplierShow.cpf3.setBackgroundColor(ContextCompat.getColor(ActivitySupplierShow.root.context,
                R.color.Affiche_Font_Gris))
            ActivitySupplierShow.cpf4.setBackgroundColor(ContextCompat.getColor(ActivitySupplierShow.root.context,
                R.color.Affiche_Font_Gris))
            ActivitySupplierShow.cpf5.setBackgroundColor(ContextCompat.getColor(ActivitySupplierShow.root.context,
                R.color.Affiche_Font_Gris))
            ActivitySupplierShow.cpf6.setBackgroundColor(ContextCompat.getColor(ActivitySupplierShow.root.context,
                R.color.Affiche_Font_Gris))
            ActivitySupplierShow.cpf7.setBackgroundColor(ContextCompat.getColor(ActivitySupplierShow.root.context,
                R.color.Affiche_Font_Gris))
            ActivitySupplierShow.cpf8.setBackgroundColor(ContextCompat.getColor(ActivitySupplierShow.root.context,
                R.color.Affiche_Font_Gris))

            ActivitySupplierShow.supplierShowCommandes.setBackgroundColor(ContextCompat.getColor(ActivitySupplierShow.root.context,
                R.color.Affiche_Font_Gris_Fonce))

            ActivitySupplierShow.supplierPiecesList.setBackgroundColor(ContextCompat.getColor(ActivitySupplierShow.root.context,
                R.color.Fond_Piece_Mono))
        } else {
            //couleurs
            ActivitySupplierShow.supplierShow.setBackgroundColor(ContextCompat.getColor(ActivitySupplierShow.root.context,
                R.color.Affiche_Fond_Rose_Clair))
            // The colour branch follows the same pattern with pink shades: a light page and piece
            // list, button pink for the header and orders bars, and plain pink for the contact
            // block and custom fields.
            ActivitySupplierShow.supplierShowFou.setBackgroundColor(ContextCompat.getColor(ActivitySupplierShow.root.context,
                R.color.Affiche_Bouton_Rose))

            ActivitySupplierShow.supplierShowContact.setBackgroundColor(ContextCompat.getColor(ActivitySupplierShow.root.context,
                R.color.Affiche_Fond_Rose))
            ActivitySupplierShow.cpf1.setBackgroundColor(ContextCompat.getColor(ActivitySupplierShow.root.context,
                R.color.Affiche_Fond_Rose))
            ActivitySupplierShow.cpf2.setBackgroundColor(ContextCompat.getColor(ActivitySupplierShow.root.context,
                R.color.Affiche_Fond_Rose))
            ActivitySupplierShow.cpf3.setBackgroundColor(ContextCompat.getColor(ActivitySupplierShow.root.context,
                R.color.Affiche_Fond_Rose))
            ActivitySupplierShow.cpf4.setBackgroundColor(ContextCompat.getColor(ActivitySupplierShow.root.context,
                R.color.Affiche_Fond_Rose))
            ActivitySupplierShow.cpf5.setBackgroundColor(ContextCompat.getColor(ActivitySupplierShow.root.context,
                R.color.Affiche_Fond_Rose))
            ActivitySupplierShow.cpf6.setBackgroundColor(ContextCompat.getColor(ActivitySupplierShow.root.context,
                R.color.Affiche_Fond_Rose))
            ActivitySupplierShow.cpf7.setBackgroundColor(ContextCompat.getColor(ActivitySupplierShow.root.context,
                R.color.Affiche_Fond_Rose))
            ActivitySupplierShow.cpf8.setBackgroundColor(ContextCompat.getColor(ActivitySupplierShow.root.context,
                R.color.Affiche_Fond_Rose))

            ActivitySupplierShow.supplierShowCommandes.setBackgroundColor(ContextCompat.getColor(ActivitySupplierShow.root.context,
                R.color.Affiche_Bouton_Rose))

            ActivitySupplierShow.supplierPiecesList.setBackgroundColor(ContextCompat.getColor(ActivitySupplierShow.root.context,
                R.color.Affiche_Fond_Rose_Clair))
        }

        // Observateurs
        _mainViewModel.lastLog.observe(this) {
            // Every change to lastLog calls showDebugMsg with this activity. The emitted value
            // itself is not used here.
            _mainViewModel.showDebugMsg(this)
        }

        // The observer is bound to this activity's lifecycle. It fires when registered if a
        // supplier is already selected, and again on each change. A null value is skipped
        // entirely, so the views keep whatever they showed before.
        _mainViewModel.suppliers.selectedSupplier.observe(this) {
            if(it != null ) {
                // Parameters are read fresh on each callback rather than taken from the _params
                // snapshot, so the custom-field matching follows the current slot preferences.
                val params = _mainViewModel.parameters.value!!

                // The code is shown wrapped in brackets; for example, code "F12" is displayed as
                // "[F12]".
                ActivitySupplierShow.supplierShowCode.text ="[" + it.code + "]"
                ActivitySupplierShow.supplierShowName.text = it.name
                ActivitySupplierShow.supplierShowAddress1.text = it.address1
                ActivitySupplierShow.supplierShowAddress2.text = it.address2
                ActivitySupplierShow.supplierShowPostalCode.text = it.postalCode
                ActivitySupplierShow.supplierShowCity.text = it.city
                // The number is shown only when it is non-empty and matches Patterns.PHONE. It is
                // then formatted for the device's default country, and the raw number is used if
                // formatNumber returns null.
                if (it.phone != "" && Patterns.PHONE.matcher(it.phone).matches()) {
                    var numberFormat = PhoneNumberUtils.formatNumber(it.phone, Locale.getDefault().country) ?: it.phone
                    // Worked case: a formatted result of 13 characters gets a leading "0", giving
                    // 14 characters. Any other length is displayed as formatted.
                    if (numberFormat.length == 13) {
                        numberFormat = "0${numberFormat}"
                    }
                    ActivitySupplierShow.supplierShowPhone.text = numberFormat
                }
                // The mobile number follows the same validation, formatting and 13-character rule
                // as the landline above.
                if (it.mobile != "" && Patterns.PHONE.matcher(it.mobile).matches()) {
                    var numberFormat = PhoneNumberUtils.formatNumber(it.mobile, Locale.getDefault().country) ?: it.mobile
                    if (numberFormat.length == 13) {
                        numberFormat = "0${numberFormat}"
                    }
                    ActivitySupplierShow.supplierShowMobile.text = numberFormat
                }
                // The mail address is displayed only when it matches Patterns.EMAIL_ADDRESS.
                // Otherwise the mail view's text is left untouched.
                if (it.mail != "" && Patterns.EMAIL_ADDRESS.matcher(it.mail).matches()) {
                    ActivitySupplierShow.supplierShowMail.text = it.mail
                }

                //si une adresse est vide, son layout disparait
                ActivitySupplierShow.supplierShowAddress1.visibility = if(it.address1.trim() !="") View.VISIBLE else View.GONE
                ActivitySupplierShow.supplierShowAddress2.visibility = if(it.address2.trim() !="") View.VISIBLE else View.GONE
                // The city line stays visible when either the postal code or the city has
                // non-blank text. For example, a blank postal code with a city filled in still
                // shows the line.
                ActivitySupplierShow.supplierShowCityLayout.visibility = if(it.postalCode.trim() !="" || it.city.trim() !="") View.VISIBLE else View.GONE

                // Visibility is derived from the TextView's current text rather than from the
                // supplier fields. These checks must therefore stay after the assignments above,
                // and they reflect whatever text the views hold once those assignments have run.
                if(ActivitySupplierShow.supplierShowMobile.text == "") {
                    ActivitySupplierShow.supplierShowMobileLayout.visibility = View.GONE
                } else {
                    ActivitySupplierShow.supplierShowMobileLayout.visibility = View.VISIBLE
                    // The SMS icon is made visible only when the displayed mobile text starts with
                    // "06" or "07". This code never sets it to GONE, so in any other case it keeps
                    // its previous visibility.
                    if(ActivitySupplierShow.supplierShowMobile.text.startsWith("06")
                        || ActivitySupplierShow.supplierShowMobile.text.startsWith("07"))
                        ActivitySupplierShow.supplierShowMobileSmsImage.visibility = View.VISIBLE
                }
                // The phone row is hidden when the phone view's text is empty, which also covers
                // numbers rejected by the pattern check above.
                ActivitySupplierShow.supplierShowPhoneLayout.visibility = if(ActivitySupplierShow.supplierShowPhone.text != "") View.VISIBLE else View.GONE
                ActivitySupplierShow.supplierShowMailLayout.visibility = if(ActivitySupplierShow.supplierShowMail.text != "") View.VISIBLE else View.GONE
                // The whole contact block disappears only when phone, mobile and mail texts are
                // all empty. If any one of them has text, the block stays visible.
                ActivitySupplierShow.supplierShowContactLayout.visibility = if(ActivitySupplierShow.supplierShowPhone.text == ""
                    && ActivitySupplierShow.supplierShowMobile.text == ""
                    && ActivitySupplierShow.supplierShowMail.text == "") View.GONE
                else View.VISIBLE


                // Each label's code is parsed with toInt, which throws NumberFormatException on
                // non-numeric text. Codes of zero or below are skipped, so they can never match a
                // slot.
                val listPreferencesSupLabels = _mainViewModel.preferences.supplierLabels.value!!
                listPreferencesSupLabels.forEach { labels ->
                    if (labels.code.toInt() > 0) {
                        // Each slot is tested on its own rather than in an else chain. A label
                        // whose code is set on several slots therefore fills each of them. For
                        // example, code "3" with custom_2 and custom_5 both set to 3 makes cpf2
                        // and cpf5 visible, provided the matching supplier values are non-empty.
                        if (labels.code.toInt() == params.preference_supplier_custom_1) {
                            if (it.custom_1 != "") {
                                // The text takes the form "label name : value", and a slot whose
                                // value is empty stays hidden.
                                ActivitySupplierShow.cpf1.text = "${labels.name} : ${it.custom_1}"
                                ActivitySupplierShow.cpf1.visibility = View.VISIBLE
                            }
                        }

                        if (labels.code.toInt() == params.preference_supplier_custom_2) {
                            if (it.custom_2 != "") {
                                ActivitySupplierShow.cpf2.text = "${labels.name} : ${it.custom_2}"
                                ActivitySupplierShow.cpf2.visibility = View.VISIBLE
                            }
                        }

                        if (labels.code.toInt() == params.preference_supplier_custom_3) {
                            if (it.custom_3 != "") {
                                ActivitySupplierShow.cpf3.text = "${labels.name} : ${it.custom_3}"
                                ActivitySupplierShow.cpf3.visibility = View.VISIBLE
                            }
                        }

                        if (labels.code.toInt() == params.preference_supplier_custom_4) {
                            if (it.custom_4 != "") {
                                ActivitySupplierShow.cpf4.text = "${labels.name} : ${it.custom_4}"
                                ActivitySupplierShow.cpf4.visibility = View.VISIBLE
                            }
                        }

                        if (labels.code.toInt() == params.preference_supplier_custom_5) {
                            if (it.custom_5 != "") {
                                ActivitySupplierShow.cpf5.text = "${labels.name} : ${it.custom_5}"
                                ActivitySupplierShow.cpf5.visibility = View.VISIBLE
                            }
                        }

                        if (labels.code.toInt() == params.preference_supplier_custom_6) {
                            if (it.custom_6 != "") {
                                ActivitySupplierShow.cpf6.text = "${labels.name} : ${it.custom_6}"
                                ActivitySupplierShow.cpf6.visibility = View.VISIBLE
                            }
                        }

                        if (labels.code.toInt() == params.preference_supplier_custom_7) {
                            if (it.custom_7 != "") {
                                ActivitySupplierShow.cpf7.text = "${labels.name} : ${it.custom_7}"
                                ActivitySupplierShow.cpf7.visibility = View.VISIBLE
                            }
                        }

                        if (labels.code.toInt() == params.preference_supplier_custom_8) {
                            if (it.custom_8 != "") {
                                ActivitySupplierShow.cpf8.text = "${labels.name} : ${it.custom_8}"
                                ActivitySupplierShow.cpf8.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        }

        // Tapping the phone row opens the dialer through ACTION_DIAL, prefilled with "tel:" plus
        // the displayed, formatted text; no call is placed. A blank text does nothing, and any
        // exception from startActivity is shown as a long toast.
        ActivitySupplierShow.supplierShowPhoneLayout.setOnClickListener {
            if(ActivitySupplierShow.supplierShowPhone.text.trim() !="") {
                try {
                    val callIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ActivitySupplierShow.supplierShowPhone.text))
                    startActivity(callIntent)
                } catch (e: Exception) {
                    Toast.makeText(application, e.message, Toast.LENGTH_LONG).show()
                }
            }
        }

        // The mobile number can be dialled from its image, its label or its text. All three
        // listeners carry the same blank check, "tel:" intent and toast on error.
        ActivitySupplierShow.supplierShowMobileImage.setOnClickListener {
            if(ActivitySupplierShow.supplierShowMobile.text.trim() !="") {
                try {
                    val callIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ActivitySupplierShow.supplierShowMobile.text))
                    startActivity(callIntent)
                } catch (e: Exception) {
                    Toast.makeText(application, e.message, Toast.LENGTH_LONG).show()
                }
            }
        }

        // This is the same dial behaviour as the mobile image, attached to the mobile label.
        ActivitySupplierShow.supplierShowMobileLabel.setOnClickListener {
            if(ActivitySupplierShow.supplierShowMobile.text.trim() !="") {
                try {
                    val callIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ActivitySupplierShow.supplierShowMobile.text))
                    startActivity(callIntent)
                } catch (e: Exception) {
                    Toast.makeText(application, e.message, Toast.LENGTH_LONG).show()
                }
            }
        }

        // This is the same dial behaviour again, attached to the mobile number text itself.
        ActivitySupplierShow.supplierShowMobile.setOnClickListener {
            if(ActivitySupplierShow.supplierShowMobile.text.trim() !="") {
                try {
                    val callIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ActivitySupplierShow.supplierShowMobile.text))
                    startActivity(callIntent)
                } catch (e: Exception) {
                    Toast.makeText(application, e.message, Toast.LENGTH_LONG).show()
                }
            }
        }

        // The SMS icon opens a messaging screen through ACTION_VIEW with an "sms:" URI built from
        // the displayed mobile text. Failures are reported in a toast, as for the dial actions.
        ActivitySupplierShow.supplierShowMobileSmsImage.setOnClickListener {
            if(ActivitySupplierShow.supplierShowMobile.text.trim() !="") {
                try {
                    val smsIntent = Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + ActivitySupplierShow.supplierShowMobile.text))
                    startActivity(smsIntent)
                } catch (e: java.lang.Exception) {
                    Toast.makeText(application, e.message, Toast.LENGTH_LONG).show()
                }
            }
        }

        // Tapping the mail row opens a mail screen through ACTION_VIEW with a "mailto:" URI built
        // from the displayed address. Exceptions from startActivity end in a toast.
        ActivitySupplierShow.supplierShowMailLayout.setOnClickListener {
            if(ActivitySupplierShow.supplierShowMail.text.trim() !="") {
                try {
                    val mailIntent = Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + ActivitySupplierShow.supplierShowMail.text))
                    startActivity(mailIntent)
                } catch (e: Exception) {
                    Toast.makeText(application, e.message, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Retour à la page précédente
     */
    override fun onSupportNavigateUp(): Boolean {
        // Up navigation reuses back handling, and returning true reports the event as consumed.
        onBackPressed()
        return true
    }

    /**
     * Connexion Menu
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        // The entries inflated here are adjusted afterwards in onPrepareOptionsMenu, which can
        // hide the second one.
        inflater.inflate(R.menu.supplier_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Activation des entrées du menu
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The check uses the _params snapshot. When all eight slots are 0, the item at index 1 is
        // hidden, so this depends on the entry order in supplier_menu. If any slot is non-zero,
        // the item keeps its default visibility.
        if(_params.preference_supplier_custom_1 == 0 && _params.preference_supplier_custom_2 == 0 && _params.preference_supplier_custom_3 == 0
            && _params.preference_supplier_custom_4 == 0 && _params.preference_supplier_custom_5 == 0 && _params.preference_supplier_custom_6 == 0
            && _params.preference_supplier_custom_7 == 0 && _params.preference_supplier_custom_8 == 0) {
            //aucune préférence de renseigné
            menu?.getItem(1)?.isVisible = false
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Gestion des entrées du menu
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Both handled entries fall through to the final return true, and any other id is passed
        // to the superclass.
        when(item.itemId) {
            R.id.supplier_new_piece_menu -> {
                // The piece selection screen is started with the boolean extra
                // "load_selected_customer" set to true. The extra's name is kept as it stands.
                val intent = Intent(this, PieceSelectionActivity::class.java)
                intent.putExtra("load_selected_customer", true)
                startActivity(intent)
            }

            R.id.supplier_more_infos_menu -> {
                // The binding is inflated again each time this entry is chosen, so every alert gets
                // a fresh view. The custom fields are then filled from the same eight preference
                // slots.
                SupplierMoreInfos = SupplierMoreInfosBinding.inflate(layoutInflater)

                // Couleurs
                if(_params.mode_monochrome) {
                    // In monochrome mode the dialog uses light grey, with the first custom label
                    // in dark grey and the other seven labels in light grey.
                    SupplierMoreInfos.supplierMoreInfos.setBackgroundColor(ContextCompat.getColor(SupplierMoreInfos.root.context,
                        R.color.Affiche_Font_Gris))
                    SupplierMoreInfos.supplierCustomLabel1.setBackgroundColor(ContextCompat.getColor(SupplierMoreInfos.root.context,
                        R.color.Affiche_Font_Gris_Fonce))
                    SupplierMoreInfos.supplierCustomLabel2.setBackgroundColor(ContextCompat.getColor(SupplierMoreInfos.root.context,
                        R.color.Affiche_Font_Gris))
                    SupplierMoreInfos.supplierCustomLabel3.setBackgroundColor(ContextCompat.getColor(SupplierMoreInfos.root.context,
                        R.color.Affiche_Font_Gris))
                    SupplierMoreInfos.supplierCustomLabel4.setBackgroundColor(ContextCompat.getColor(SupplierMoreInfos.root.context,
                        R.color.Affiche_Font_Gris))
                    SupplierMoreInfos.supplierCustomLabel5.setBackgroundColor(ContextCompat.getColor(SupplierMoreInfos.root.context,
                        R.color.Affiche_Font_Gris))
                    SupplierMoreInfos.supplierCustomLabel6.setBackgroundColor(ContextCompat.getColor(SupplierMoreInfos.root.context,
                        R.color.Affiche_Font_Gris))
                    SupplierMoreInfos.supplierCustomLabel7.setBackgroundColor(ContextCompat.getColor(SupplierMoreInfos.root.context,
                        R.color.Affiche_Font_Gris))
                    SupplierMoreInfos.supplierCustomLabel8.setBackgroundColor(ContextCompat.getColor(SupplierMoreInfos.root.context,
                        R.color.Affiche_Font_Gris))
                } else {
                    // The colour branch uses blue shades in the same way: a dark first label,
                    // plain blue for the other seven, and a light blue dialog background.
                    SupplierMoreInfos.supplierMoreInfos.setBackgroundColor(ContextCompat.getColor(SupplierMoreInfos.root.context,
                        R.color.Affiche_Fond_Bleu_Clair))
                    SupplierMoreInfos.supplierCustomLabel1.setBackgroundColor(ContextCompat.getColor(SupplierMoreInfos.root.context,
                        R.color.Affiche_Fond_Bleu_Fonce))
                    SupplierMoreInfos.supplierCustomLabel2.setBackgroundColor(ContextCompat.getColor(SupplierMoreInfos.root.context,
                        R.color.Affiche_Fond_Bleu))
                    SupplierMoreInfos.supplierCustomLabel3.setBackgroundColor(ContextCompat.getColor(SupplierMoreInfos.root.context,
                        R.color.Affiche_Fond_Bleu))
                    SupplierMoreInfos.supplierCustomLabel4.setBackgroundColor(ContextCompat.getColor(SupplierMoreInfos.root.context,
                        R.color.Affiche_Fond_Bleu))
                    SupplierMoreInfos.supplierCustomLabel5.setBackgroundColor(ContextCompat.getColor(SupplierMoreInfos.root.context,
                        R.color.Affiche_Fond_Bleu))
                    SupplierMoreInfos.supplierCustomLabel6.setBackgroundColor(ContextCompat.getColor(SupplierMoreInfos.root.context,
                        R.color.Affiche_Fond_Bleu))
                    SupplierMoreInfos.supplierCustomLabel7.setBackgroundColor(ContextCompat.getColor(SupplierMoreInfos.root.context,
                        R.color.Affiche_Fond_Bleu))
                    SupplierMoreInfos.supplierCustomLabel8.setBackgroundColor(ContextCompat.getColor(SupplierMoreInfos.root.context,
                        R.color.Affiche_Fond_Bleu))
                }

                // When no supplier is selected, no dialog is built, although the binding has
                // already been inflated and coloured.
                val supplier = _mainViewModel.suppliers.selectedSupplier.value
                if (supplier != null) {
                    // The coroutine runs on Dispatchers.Main, so the view assignments and the
                    // alert below happen on the UI thread.
                    GlobalScope.launch(Dispatchers.Main) {
                        // Slot 1 is tested with != 0 while the other seven test == 0 with the
                        // branches swapped, but the result is the same. The label comes from the
                        // labels table under the "supplier" category, keyed by the slot number as
                        // text; for example, a preference of 4 looks up getLabel("supplier", "4").
                        if (_params.preference_supplier_custom_1 != 0) {
                            SupplierMoreInfos.supplierCustomLabel1.text = _mainViewModel.bdd.labels().getLabel("supplier", _params.preference_supplier_custom_1.toString()).toString()
                            // Unlike the main screen, the value is assigned even when it is empty,
                            // so a configured slot always shows its label row.
                            SupplierMoreInfos.supplierCustom1.text = supplier.custom_1
                        } else {
                            SupplierMoreInfos.supplierCustomLabel1.visibility = View.GONE
                            SupplierMoreInfos.supplierCustom1.visibility = View.GONE
                        }

                        // A slot set to 0 hides both its label and its value. The same rule
                        // applies to slots 3 to 8 below.
                        if (_params.preference_supplier_custom_2 == 0) {
                            SupplierMoreInfos.supplierCustomLabel2.visibility = View.GONE
                            SupplierMoreInfos.supplierCustom2.visibility = View.GONE
                        } else {
                            // This uses the same lookup as slot 1: the "supplier" category with
                            // the slot's number as text, converted with toString.
                            SupplierMoreInfos.supplierCustomLabel2.text = _mainViewModel.bdd.labels().getLabel("supplier", _params.preference_supplier_custom_2.toString()).toString()
                            SupplierMoreInfos.supplierCustom2.text = supplier.custom_2
                        }

                        // Slot 3 follows the same hide-or-fill rule.
                        if (_params.preference_supplier_custom_3 == 0) {
                            SupplierMoreInfos.supplierCustomLabel3.visibility = View.GONE
                            SupplierMoreInfos.supplierCustom3.visibility = View.GONE
                        } else {
                            SupplierMoreInfos.supplierCustomLabel3.text = _mainViewModel.bdd.labels().getLabel("supplier", _params.preference_supplier_custom_3.toString()).toString()
                            SupplierMoreInfos.supplierCustom3.text = supplier.custom_3
                        }

                        // Slot 4 follows the same hide-or-fill rule.
                        if (_params.preference_supplier_custom_4 == 0) {
                            SupplierMoreInfos.supplierCustomLabel4.visibility = View.GONE
                            SupplierMoreInfos.supplierCustom4.visibility = View.GONE
                        } else {
                            SupplierMoreInfos.supplierCustomLabel4.text = _mainViewModel.bdd.labels().getLabel("supplier", _params.preference_supplier_custom_4.toString()).toString()
                            SupplierMoreInfos.supplierCustom4.text = supplier.custom_4
                        }

                        // Slot 5 follows the same hide-or-fill rule.
                        if (_params.preference_supplier_custom_5 == 0) {
                            SupplierMoreInfos.supplierCustomLabel5.visibility = View.GONE
                            SupplierMoreInfos.supplierCustom5.visibility = View.GONE
                        } else {
                            SupplierMoreInfos.supplierCustomLabel5.text = _mainViewModel.bdd.labels().getLabel("supplier", _params.preference_supplier_custom_5.toString()).toString()
                            SupplierMoreInfos.supplierCustom5.text = supplier.custom_5
                        }

                        // Slot 6 follows the same hide-or-fill rule.
                        if (_params.preference_supplier_custom_6 == 0) {
                            SupplierMoreInfos.supplierCustomLabel6.visibility = View.GONE
                            SupplierMoreInfos.supplierCustom6.visibility = View.GONE
                        } else {
                            SupplierMoreInfos.supplierCustomLabel6.text = _mainViewModel.bdd.labels().getLabel("supplier", _params.preference_supplier_custom_6.toString()).toString()
                            SupplierMoreInfos.supplierCustom6.text = supplier.custom_6
                        }

                        // Slot 7 follows the same hide-or-fill rule.
                        if (_params.preference_supplier_custom_7 == 0) {
                            SupplierMoreInfos.supplierCustomLabel7.visibility = View.GONE
                            SupplierMoreInfos.supplierCustom7.visibility = View.GONE
                        } else {
                            SupplierMoreInfos.supplierCustomLabel7.text = _mainViewModel.bdd.labels().getLabel("supplier", _params.preference_supplier_custom_7.toString()).toString()
                            SupplierMoreInfos.supplierCustom7.text = supplier.custom_7
                        }

                        // Slot 8 follows the same hide-or-fill rule and is the last one, after
                        // which the dialog is shown.
                        if (_params.preference_supplier_custom_8 == 0) {
                            SupplierMoreInfos.supplierCustomLabel8.visibility = View.GONE
                            SupplierMoreInfos.supplierCustom8.visibility = View.GONE
                        } else {
                            SupplierMoreInfos.supplierCustomLabel8.text = _mainViewModel.bdd.labels().getLabel("supplier", _params.preference_supplier_custom_8.toString()).toString()
                            SupplierMoreInfos.supplierCustom8.text = supplier.custom_8
                        }

                        // The title is resolved inside the coroutine, just before the alert is
                        // created, once all eight slots have been filled or hidden.
                        val title = getString(R.string.Plus_d_informations)
                        // The alert shows the filled binding, titled with the "Plus_d_informations"
                        // string and an "OK" button.
                        _mainViewModel.createAlert(this@SupplierShowActivity,title, SupplierMoreInfos, "OK")
                    }
                }
            }
            else -> return super.onOptionsItemSelected(item)
        }

        // Returning true marks the new-piece and more-info entries as handled. Returning true
        // before the coroutine finishes is expected, since the dialog appears later on the main
        // thread.
        return true
    }
}
