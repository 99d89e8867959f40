/*
 * Shows one customer's card (code, name, address, tariff, phones, email, up to seven extra
 * labelled fields and the customer's list of pieces) and lets the user dial, text, mail, open a
 * piece or start a new piece. The customer code arrives as the "code" intent extra. onResume
 * passes it to the shared MainViewModel through customer.selectCustomer, and the selectedCustomer
 * and customerPieceList observers registered in onCreate then fill the views. Colours and which
 * optional rows appear depend on the view model's parameters. These are read once into _params and
 * again on each customer update. The options menu opens a dialog of the extra customer fields or
 * the piece selection screen. showPiece loads a piece in a coroutine that onDestroy cancels.
 */
package melnora.mgpda.activities.customers

import android.annotation.SuppressLint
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
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities.pieces.PieceActivity
import melnora.mgpda.activities.pieces.PieceSelectionActivity
import melnora.mgpda.databinding.ActivityCustomerShowBinding
import melnora.mgpda.databinding.CustomerMoreInfosBinding
import melnora.mgpda.entities.ParametersEntity
import java.util.Locale

/**
 * Holds no customer data of its own: everything shown comes from LiveData on the MainViewModel
 * singleton. The observers must therefore be registered in onCreate before onResume triggers the
 * selection.
 */
class CustomerShowActivity : AppCompatActivity() {

    //====================================================================================================
    //=================================            VARIABLES            ==================================
    //====================================================================================================

    private val _mainViewModel : MainViewModel = MainViewModel.getInstance()!!; // Le Model principal
    /**
     * Both this and _mainViewModel are resolved with !! when the activity object is built, so a
     * missing view-model instance or null parameters throws before onCreate runs. This snapshot is
     * not refreshed: colours and menu choices use it, while the customer observer reads the
     * parameters again.
     */
    private val _params : ParametersEntity = _mainViewModel.parameters.value!!; // Les paramètres
    /**
     * Stays null when the intent carries no "code" extra, in which case onResume selects nothing
     * and the screen keeps whatever customer the view model already holds.
     */
    private var _customerCode : String? = null; // Code du client à afficher
    /**
     * Each showPiece call replaces this reference, so onDestroy cancels only the most recent piece
     * load.
     */
    private var _showPieceJob : Job? = null; // Chargement de pièce en cours
    /**
     * Set first thing in onCreate; every observer and click listener reaches the views through it,
     * so none of them may run before that assignment.
     */
    private lateinit var ActivityCustomerShow : ActivityCustomerShowBinding; // La vue Client
    /**
     * Inflated anew each time the extra-information menu item is chosen; it is lateinit and only
     * read inside that handler's coroutine, after the assignment.
     */
    private lateinit var CustomerMoreInfos : CustomerMoreInfosBinding; // La vue des informations supplémentaires du client

    //=====================================================================================================
    //=================================             Init                ===================================
    //=====================================================================================================

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);

        // Must happen before any view access below, since every later step dereferences this
        // binding.
        this.ActivityCustomerShow = ActivityCustomerShowBinding.inflate(layoutInflater); // Interface Utilisateur
        val view = ActivityCustomerShow.root
        setContentView(view)

        // Icône retour dans la barre de titre
        supportActionBar?.setDisplayHomeAsUpEnabled(true);
        supportActionBar?.setDisplayShowHomeEnabled(true);

        // Cacher toutes les infos étendues
        this.ActivityCustomerShow.cpc2.visibility = View.GONE
        // These rows stay hidden unless the label loop in the selectedCustomer observer finds a
        // matching label and a non-empty value. That loop hides them again for an empty value.
        this.ActivityCustomerShow.cpc3.visibility = View.GONE
        this.ActivityCustomerShow.cpc4.visibility = View.GONE
        this.ActivityCustomerShow.cpc5.visibility = View.GONE
        this.ActivityCustomerShow.cpc6.visibility = View.GONE
        this.ActivityCustomerShow.cpc7.visibility = View.GONE
        this.ActivityCustomerShow.cpc8.visibility = View.GONE

        // Bloquer l'orientation en mode portrait
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Afficher le message de debug à chaque nouveau log
        _mainViewModel.lastLog.observe(this) {
            // LiveData also delivers the current value when the activity starts, so a log already
            // present is shown once on opening, then again on each new log.
            _mainViewModel.showDebugMsg(this);
        }

        // Code du client à afficher
        _customerCode = intent.extras?.getString("code")

        // Appliquer les préférences utilisateur
        if (_params.mode_monochrome) {
            // In monochrome mode the extra rows cpc2 to cpc8 alternate between two grey shades,
            // which separates consecutive rows visually.
            this.ActivityCustomerShow.customerShow.setBackgroundColor(ContextCompat.getColor(ActivityCustomerShow.root.context, R.color.Fond_Piece_Mono));
            this.ActivityCustomerShow.customerShowClient.setBackgroundColor(ContextCompat.getColor(ActivityCustomerShow.root.context, R.color.Affiche_Font_Gris_Fonce));
            this.ActivityCustomerShow.customerShowContact.setBackgroundColor(ContextCompat.getColor(ActivityCustomerShow.root.context, R.color.Affiche_Font_Gris));
            this.ActivityCustomerShow.cpc2.setBackgroundColor(ContextCompat.getColor(ActivityCustomerShow.root.context, R.color.Affiche_Font_Gris));
            this.ActivityCustomerShow.cpc3.setBackgroundColor(ContextCompat.getColor(ActivityCustomerShow.root.context, R.color.Affiche_Font_Gris_Clair));
            this.ActivityCustomerShow.cpc4.setBackgroundColor(ContextCompat.getColor(ActivityCustomerShow.root.context, R.color.Affiche_Font_Gris));
            this.ActivityCustomerShow.cpc5.setBackgroundColor(ContextCompat.getColor(ActivityCustomerShow.root.context, R.color.Affiche_Font_Gris_Clair));
            this.ActivityCustomerShow.cpc6.setBackgroundColor(ContextCompat.getColor(ActivityCustomerShow.root.context, R.color.Affiche_Font_Gris));
            this.ActivityCustomerShow.cpc7.setBackgroundColor(ContextCompat.getColor(ActivityCustomerShow.root.context, R.color.Affiche_Font_Gris_Clair));
            this.ActivityCustomerShow.cpc8.setBackgroundColor(ContextCompat.getColor(ActivityCustomerShow.root.context, R.color.Affiche_Font_Gris));
            this.ActivityCustomerShow.customerShowPieces.setBackgroundColor(ContextCompat.getColor(ActivityCustomerShow.root.context, R.color.Affiche_Font_Gris_Fonce));
        }
        else {
            // In colour mode every extra row shares one blue and the pieces header gets its own
            // accent colour.
            this.ActivityCustomerShow.customerShow.setBackgroundColor(ContextCompat.getColor(ActivityCustomerShow.root.context, R.color.Affiche_Fond_Bleu_Clair));
            this.ActivityCustomerShow.customerShowClient.setBackgroundColor(ContextCompat.getColor(ActivityCustomerShow.root.context, R.color.Affiche_Fond_Bleu_Fonce));
            this.ActivityCustomerShow.customerShowContact.setBackgroundColor(ContextCompat.getColor(ActivityCustomerShow.root.context, R.color.Affiche_Fond_Bleu));
            this.ActivityCustomerShow.cpc2.setBackgroundColor(ContextCompat.getColor(ActivityCustomerShow.root.context, R.color.Affiche_Fond_Bleu));
            this.ActivityCustomerShow.cpc3.setBackgroundColor(ContextCompat.getColor(ActivityCustomerShow.root.context, R.color.Affiche_Fond_Bleu));
            this.ActivityCustomerShow.cpc4.setBackgroundColor(ContextCompat.getColor(ActivityCustomerShow.root.context, R.color.Affiche_Fond_Bleu));
            this.ActivityCustomerShow.cpc5.setBackgroundColor(ContextCompat.getColor(ActivityCustomerShow.root.context, R.color.Affiche_Fond_Bleu));
            this.ActivityCustomerShow.cpc6.setBackgroundColor(ContextCompat.getColor(ActivityCustomerShow.root.context, R.color.Affiche_Fond_Bleu));
            this.ActivityCustomerShow.cpc7.setBackgroundColor(ContextCompat.getColor(ActivityCustomerShow.root.context, R.color.Affiche_Fond_Bleu));
            this.ActivityCustomerShow.cpc8.setBackgroundColor(ContextCompat.getColor(ActivityCustomerShow.root.context, R.color.Affiche_Fond_Bleu));
            this.ActivityCustomerShow.customerShowPieces.setBackgroundColor(ContextCompat.getColor(ActivityCustomerShow.root.context, R.color.Affiche_Bouton_Rose));
        }

        // Liste des pièces du client, vide au départ
        ActivityCustomerShow.customerPiecesList.layoutManager = LinearLayoutManager(this)
        // Starts with an empty list; the customerPieceList observer swaps in the real list, so
        // this adapter object must be the one kept in viewAdapter.
        var viewAdapter = CustomerPieceListRecyclerViewAdapter(listOf(), this);
        ActivityCustomerShow.customerPiecesList.adapter = viewAdapter;

        // Afficher la liste des pièces liées au client
        _mainViewModel.customer.customerPieceList.observe(this) {
            // it!! throws if the view model ever posts a null list; notifyDataSetChanged redraws
            // every row rather than computing differences.
            viewAdapter.pieces = it!!;
            viewAdapter.notifyDataSetChanged();
        }

        // Fires whenever the selected customer changes and when the activity becomes active again.
        // A null value is ignored, leaving the previous customer's texts and visibilities in
        // place.
        _mainViewModel.customer.selectedCustomer.observe(this) {
            if (it != null) {
                // Reads the current parameters rather than the _params snapshot, so a preference
                // changed while this screen exists is honoured on the next customer update.
                val params = _mainViewModel.parameters.value!! // Les paramètres actuels
                this.ActivityCustomerShow.customerShowCode.text = it.code
                this.ActivityCustomerShow.customerShowName.text = it.name
                this.ActivityCustomerShow.customerShowAddress1.text = it.address1
                this.ActivityCustomerShow.customerShowAddress2.text = it.address2
                this.ActivityCustomerShow.customerShowPostalCode.text = it.postalCode
                this.ActivityCustomerShow.customerShowCity.text = it.city

                // Tarif
                if (params.piece_Use_Tarif_Client && params.preference_customer_num_tarif > 0) {
                    // An empty custom_1 or one that is exactly "%" falls back to "T1".
                    if (it.custom_1 != "" && it.custom_1 != "%")
                        if (it.custom_1.indexOf("%") + 1 == it.custom_1.length)
                            // When the first "%" is the last character, only the first character
                            // is kept: for "3%", indexOf gives 1, and 1 + 1 = 2 equals the length,
                            // so the text is "T3".
                            this.ActivityCustomerShow.customerShowTarif.text = "T" + it.custom_1.substring(0, 1)
                        else
                            this.ActivityCustomerShow.customerShowTarif.text = "T" + it.custom_1
                    else
                        this.ActivityCustomerShow.customerShowTarif.text = "T1"
                }
                else {
                    // Cleared so that a tariff shown for a previous customer does not linger.
                    this.ActivityCustomerShow.customerShowTarif.text = ""
                }

                // Téléphone fixe
                if (it.phone != "" && Patterns.PHONE.matcher(it.phone).matches()) {
                    var phone = PhoneNumberUtils.formatNumber(it.phone, Locale.getDefault().country) ?: it.phone // Récupérer le numéro de téléphone formaté suivant le format du pays
                    // The result is formatted for the default locale's country, falling back to
                    // the raw value when formatNumber returns null; a formatted result of exactly
                    // 13 characters gets a leading "0".
                    if (phone.length == 13)
                        phone = "0" + phone
                    this.ActivityCustomerShow.customerShowPhone.text = phone
                }
                else
                    this.ActivityCustomerShow.customerShowPhone.text = ""

                // Téléphone mobile
                if (it.mobile != "" && Patterns.PHONE.matcher(it.mobile).matches()) {
                    // Same validation, formatting and 13-character rule as the landline above.
                    var mobile = PhoneNumberUtils.formatNumber(it.mobile, Locale.getDefault().country) ?: it.mobile // Récupérer le numéro de téléphone formaté
                    if (mobile.length == 13)
                        mobile = "0" + mobile
                    this.ActivityCustomerShow.customerShowMobile.text = mobile
                }
                else
                    this.ActivityCustomerShow.customerShowMobile.text = ""

                // Email
                this.ActivityCustomerShow.customerShowMail.text = if (it.mail != "" && Patterns.EMAIL_ADDRESS.matcher(it.mail).matches()) it.mail else ""

                // Afficher ou cacher les champs de l'adresse du client si vide
                this.ActivityCustomerShow.customerShowAddress1.visibility = if (it.address1.trim() == "") View.GONE else View.VISIBLE
                // Address lines are compared after trim(), so a line of spaces is hidden; the city
                // row hides only when both postal code and city are blank.
                this.ActivityCustomerShow.customerShowAddress2.visibility = if (it.address2.trim() == "") View.GONE else View.VISIBLE
                this.ActivityCustomerShow.customerShowCityLayout.visibility = if (it.postalCode.trim() == "" && it.city.trim() == "") View.GONE else View.VISIBLE

                // Afficher ou cacher les champs phone, mobile et mail
                if (this.ActivityCustomerShow.customerShowMobile.text == "") {
                    // These checks read back the TextView texts set above, not the customer
                    // fields, so a rejected number counts as empty; this block must stay after the
                    // formatting steps.
                    this.ActivityCustomerShow.customerShowMobileLayout.visibility = View.GONE
                }
                else {
                    this.ActivityCustomerShow.customerShowMobileLayout.visibility = View.VISIBLE
                    // The SMS icon is made visible when the displayed mobile text begins with "06"
                    // or "07"; the check runs on the formatted text, after any leading "0" was
                    // added.
                    if (this.ActivityCustomerShow.customerShowMobile.text.startsWith("06") || this.ActivityCustomerShow.customerShowMobile.text.startsWith("07"))
                        this.ActivityCustomerShow.customerShowMobileSmsImage.visibility = View.VISIBLE
                }

                this.ActivityCustomerShow.customerShowPhoneLayout.visibility = if (this.ActivityCustomerShow.customerShowPhone.text == "") View.GONE else View.VISIBLE
                this.ActivityCustomerShow.customerShowMailLayout.visibility = if (this.ActivityCustomerShow.customerShowMail.text == "") View.GONE else View.VISIBLE
                // The whole contact block collapses when phone, mobile and email texts are all
                // empty.
                this.ActivityCustomerShow.customerShowContactLayout.visibility = if (this.ActivityCustomerShow.customerShowPhone.text == "" && this.ActivityCustomerShow.customerShowMobile.text == "" && this.ActivityCustomerShow.customerShowMail.text == "") View.GONE else View.VISIBLE

                // Afficher les labels désignés dans les préférences de l'utilisateur
                // (avec les valeurs associées si elles ne sont pas vides)
                _mainViewModel.preferences.customerLabels.value!!.forEach { label ->
                    if (label.code.toInt() > 0) {
                        // Each configured label is compared with the seven preference numbers; a
                        // match writes "name : value" into that row and shows it only when the
                        // value is non-empty. Label codes must parse as integers, since toInt
                        // throws otherwise, and codes of zero or less are skipped, so a preference
                        // left at 0 never matches. A label whose code equals several preferences
                        // fills each of those rows.
                        if (label.code.toInt() == params.preference_customer_custom_2) {
                            this.ActivityCustomerShow.cpc2.text = label.name + " : " + it.custom_2
                            this.ActivityCustomerShow.cpc2.visibility = if (it.custom_2 != "") View.VISIBLE else View.GONE
                        }
                        if (label.code.toInt() == params.preference_customer_custom_3) {
                            this.ActivityCustomerShow.cpc3.text = label.name + " : " + it.custom_3
                            this.ActivityCustomerShow.cpc3.visibility = if (it.custom_3 != "") View.VISIBLE else View.GONE
                        }
                        if (label.code.toInt() == params.preference_customer_custom_4) {
                            this.ActivityCustomerShow.cpc4.text = label.name + " : " + it.custom_4
                            this.ActivityCustomerShow.cpc4.visibility = if (it.custom_4 != "") View.VISIBLE else View.GONE
                        }
                        if (label.code.toInt() == params.preference_customer_custom_5) {
                            this.ActivityCustomerShow.cpc5.text = label.name + " : " + it.custom_5
                            this.ActivityCustomerShow.cpc5.visibility = if (it.custom_5 != "") View.VISIBLE else View.GONE
                        }
                        if (label.code.toInt() == params.preference_customer_custom_6) {
                            this.ActivityCustomerShow.cpc6.text = label.name + " : " + it.custom_6
                            this.ActivityCustomerShow.cpc6.visibility = if (it.custom_6 != "") View.VISIBLE else View.GONE
                        }
                        if (label.code.toInt() == params.preference_customer_custom_7) {
                            this.ActivityCustomerShow.cpc7.text = label.name + " : " + it.custom_7
                            this.ActivityCustomerShow.cpc7.visibility = if (it.custom_7 != "") View.VISIBLE else View.GONE
                        }
                        if (label.code.toInt() == params.preference_customer_custom_8) {
                            this.ActivityCustomerShow.cpc8.text = label.name + " : " + it.custom_8
                            this.ActivityCustomerShow.cpc8.visibility = if (it.custom_8 != "") View.VISIBLE else View.GONE
                        }
                    }
                }
            }
        }

        // Appel téléphonique
        ActivityCustomerShow.customerShowPhoneLayout.setOnClickListener{
            // The dialer receives the displayed, formatted text. ACTION_DIAL opens the dialer with
            // the number filled in and does not place the call. Failures such as no app handling
            // the intent are reported in a toast with the exception message.
            if (ActivityCustomerShow.customerShowPhone.text.trim() != "") {
                try {
                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${ActivityCustomerShow.customerShowPhone.text}")));
                } catch (e: Exception) {
                    Toast.makeText(application, e.message, Toast.LENGTH_LONG).show();
                }
            }
        }
        // The mobile number has three tap targets (icon, label and text), each opening the dialer
        // the same way as the landline row.
        ActivityCustomerShow.customerShowMobileImage.setOnClickListener{
            if (ActivityCustomerShow.customerShowMobile.text.trim() != "") {
                try {
                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${ActivityCustomerShow.customerShowMobile.text}")));
                } catch (e: Exception) {
                    Toast.makeText(application, e.message, Toast.LENGTH_LONG).show();
                }
            }
        }
        ActivityCustomerShow.customerShowMobileLabel.setOnClickListener{
            if (ActivityCustomerShow.customerShowMobile.text.trim() != "") {
                try {
                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${ActivityCustomerShow.customerShowMobile.text}")));
                } catch (e: Exception) {
                    Toast.makeText(application, e.message, Toast.LENGTH_LONG).show();
                }
            }
        }
        ActivityCustomerShow.customerShowMobile.setOnClickListener{
            if (ActivityCustomerShow.customerShowMobile.text.trim() != "") {
                try {
                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${ActivityCustomerShow.customerShowMobile.text}")));
                } catch (e: Exception) {
                    Toast.makeText(application, e.message, Toast.LENGTH_LONG).show();
                }
            }
        }
        // ACTION_VIEW with an sms: URI opens a messaging app addressed to the displayed mobile
        // text.
        ActivityCustomerShow.customerShowMobileSmsImage.setOnClickListener{
            if (ActivityCustomerShow.customerShowMobile.text.trim() != "") {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("sms:${ActivityCustomerShow.customerShowMobile.text}")));
                } catch (e: Exception) {
                    Toast.makeText(application, e.message, Toast.LENGTH_LONG).show();
                }
            }
        }

        // Email
        ActivityCustomerShow.customerShowMailLayout.setOnClickListener{
            // A mailto: URI opens a mail app addressed to the displayed, already validated email.
            if (ActivityCustomerShow.customerShowMail.text.trim() != "") {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("mailto:${ActivityCustomerShow.customerShowMail.text}")));
                } catch (e: Exception) {
                    Toast.makeText(application, e.message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Loads the given piece into the shared view model, then opens PieceActivity, which reads it
     * from there. It runs on the main dispatcher in GlobalScope, so the job outlives the activity
     * unless cancelled; the job is kept in _showPieceJob for onDestroy.
     */
    fun showPiece(pieceId : Long) {
        _showPieceJob = GlobalScope.launch(Dispatchers.Main) { // On utilise les coroutines pour lancer la requete asynchrone
            _mainViewModel.piece.loadPiece(pieceId);
            // If onDestroy cancelled the job while the load was running, isActive is false here,
            // and no PieceActivity is started from the destroyed screen.
            if (!isActive) return@launch
            val appel = Intent(this@CustomerShowActivity, PieceActivity::class.java);
            // The "from" extra tells PieceActivity that it was reached from this customer's piece
            // list.
            appel.putExtra("from", "customer_piece_list");
            startActivity(appel); // Lance l'activité des pièces
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // The title-bar arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu contains at least the extra-information and new-piece items handled below.
        menuInflater.inflate(R.menu.customer_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The check uses the _params snapshot. When the tariff label number and all seven
        // extra-field preferences are 0, the dialog would have no row to show.
        if (_params.preference_customer_num_tarif == 0 && _params.preference_customer_custom_2 == 0 && _params.preference_customer_custom_3 == 0 && _params.preference_customer_custom_4 == 0 &&
            _params.preference_customer_custom_5 == 0 && _params.preference_customer_custom_6 == 0 && _params.preference_customer_custom_7 == 0 && _params.preference_customer_custom_8 == 0)
            // The item is chosen by position 1 in customer_menu, so reordering that menu resource
            // changes which item gets hidden.
            menu?.getItem(1)?.isVisible = false
        return super.onPrepareOptionsMenu(menu)
    }

    @SuppressLint("SetTextI18n")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handled items return true to consume the click; anything else goes to the superclass.
        return when (item.itemId) {
            R.id.customer_more_infos_menu -> {

                // A fresh dialog layout is inflated on every selection, so rows hidden for one
                // display do not carry over to the next.
                this.CustomerMoreInfos = CustomerMoreInfosBinding.inflate(layoutInflater);

                // Appliquer les préférences utilisateur
                if (_params.mode_monochrome) {
                    this.CustomerMoreInfos.customer.setBackgroundColor(ContextCompat.getColor(CustomerMoreInfos.root.context, R.color.Fond_Piece_Mono));
                    this.CustomerMoreInfos.customerCustomLabel1.setBackgroundColor(ContextCompat.getColor(CustomerMoreInfos.root.context, R.color.Affiche_Font_Gris));
                    this.CustomerMoreInfos.customerCustomLabel2.setBackgroundColor(ContextCompat.getColor(CustomerMoreInfos.root.context, R.color.Affiche_Font_Gris));
                    this.CustomerMoreInfos.customerCustomLabel3.setBackgroundColor(ContextCompat.getColor(CustomerMoreInfos.root.context, R.color.Affiche_Font_Gris));
                    this.CustomerMoreInfos.customerCustomLabel4.setBackgroundColor(ContextCompat.getColor(CustomerMoreInfos.root.context, R.color.Affiche_Font_Gris));
                    this.CustomerMoreInfos.customerCustomLabel5.setBackgroundColor(ContextCompat.getColor(CustomerMoreInfos.root.context, R.color.Affiche_Font_Gris));
                    this.CustomerMoreInfos.customerCustomLabel6.setBackgroundColor(ContextCompat.getColor(CustomerMoreInfos.root.context, R.color.Affiche_Font_Gris));
                    this.CustomerMoreInfos.customerCustomLabel7.setBackgroundColor(ContextCompat.getColor(CustomerMoreInfos.root.context, R.color.Affiche_Font_Gris));
                    this.CustomerMoreInfos.customerCustomLabel8.setBackgroundColor(ContextCompat.getColor(CustomerMoreInfos.root.context, R.color.Affiche_Font_Gris));
                }
                else {
                    this.CustomerMoreInfos.customer.setBackgroundColor(ContextCompat.getColor(CustomerMoreInfos.root.context, R.color.Affiche_Fond_Bleu_Clair));
                    this.CustomerMoreInfos.customerCustomLabel1.setBackgroundColor(ContextCompat.getColor(CustomerMoreInfos.root.context, R.color.Affiche_Fond_Bleu));
                    this.CustomerMoreInfos.customerCustomLabel2.setBackgroundColor(ContextCompat.getColor(CustomerMoreInfos.root.context, R.color.Affiche_Fond_Bleu));
                    this.CustomerMoreInfos.customerCustomLabel3.setBackgroundColor(ContextCompat.getColor(CustomerMoreInfos.root.context, R.color.Affiche_Fond_Bleu));
                    this.CustomerMoreInfos.customerCustomLabel4.setBackgroundColor(ContextCompat.getColor(CustomerMoreInfos.root.context, R.color.Affiche_Fond_Bleu));
                    this.CustomerMoreInfos.customerCustomLabel5.setBackgroundColor(ContextCompat.getColor(CustomerMoreInfos.root.context, R.color.Affiche_Fond_Bleu));
                    this.CustomerMoreInfos.customerCustomLabel6.setBackgroundColor(ContextCompat.getColor(CustomerMoreInfos.root.context, R.color.Affiche_Fond_Bleu));
                    this.CustomerMoreInfos.customerCustomLabel7.setBackgroundColor(ContextCompat.getColor(CustomerMoreInfos.root.context, R.color.Affiche_Fond_Bleu));
                    this.CustomerMoreInfos.customerCustomLabel8.setBackgroundColor(ContextCompat.getColor(CustomerMoreInfos.root.context, R.color.Affiche_Fond_Bleu));
                }

                // Nothing happens when no customer is selected, but the click is still reported as
                // handled. The customer is captured as it at click time, not re-read inside the
                // coroutine.
                _mainViewModel.customer.selectedCustomer.value?.let {
                    GlobalScope.launch(Dispatchers.Main) { // On utilise les coroutines pour lancer la requete asynchrone

                        // Slot 1 pairs the tariff label number with custom_1. Slots 2 to 8 follow
                        // the opposite test order: a preference of 0 hides both label and value,
                        // and otherwise the label name is looked up under the "customer" category
                        // by its number.
                        if (_params.preference_customer_num_tarif != 0) {
                            // The lookup result is converted with toString() before being set as
                            // the label text.
                            this@CustomerShowActivity.CustomerMoreInfos.customerCustomLabel1.text = _mainViewModel.bdd.labels().getLabel("customer", _params.preference_customer_num_tarif.toString()).toString()
                            this@CustomerShowActivity.CustomerMoreInfos.customerCustom1.text = it.custom_1
                        }
                        else {
                            CustomerMoreInfos.customerCustomLabel1.visibility = View.GONE;
                            this@CustomerShowActivity.CustomerMoreInfos.customerCustom1.visibility = View.GONE;
                        }
                        // The same hide-or-fill pattern repeats for each remaining slot, each with
                        // its own preference and custom field.
                        if (_params.preference_customer_custom_2 == 0) {
                            this@CustomerShowActivity.CustomerMoreInfos.customerCustomLabel2.visibility = View.GONE;
                            this@CustomerShowActivity.CustomerMoreInfos.customerCustom2.visibility = View.GONE;
                        }
                        else {
                            this@CustomerShowActivity.CustomerMoreInfos.customerCustomLabel2.text = _mainViewModel.bdd.labels().getLabel("customer", _params.preference_customer_custom_2.toString()).toString()
                            this@CustomerShowActivity.CustomerMoreInfos.customerCustom2.text = it.custom_2
                        }
                        if (_params.preference_customer_custom_3 == 0) {
                            this@CustomerShowActivity.CustomerMoreInfos.customerCustomLabel3.visibility = View.GONE;
                            this@CustomerShowActivity.CustomerMoreInfos.customerCustom3.visibility = View.GONE;
                        }
                        else {
                            this@CustomerShowActivity.CustomerMoreInfos.customerCustomLabel3.text = _mainViewModel.bdd.labels().getLabel("customer", _params.preference_customer_custom_3.toString()).toString()
                            this@CustomerShowActivity.CustomerMoreInfos.customerCustom3.text = it.custom_3
                        }
                        if (_params.preference_customer_custom_4 == 0) {
                            this@CustomerShowActivity.CustomerMoreInfos.customerCustomLabel4.visibility = View.GONE;
                            this@CustomerShowActivity.CustomerMoreInfos.customerCustom4.visibility = View.GONE;
                        }
                        else {
                            this@CustomerShowActivity.CustomerMoreInfos.customerCustomLabel4.text = _mainViewModel.bdd.labels().getLabel("customer", _params.preference_customer_custom_4.toString()).toString()
                            this@CustomerShowActivity.CustomerMoreInfos.customerCustom4.text = it.custom_4
                        }
                        if (_params.preference_customer_custom_5 == 0) {
                            this@CustomerShowActivity.CustomerMoreInfos.customerCustomLabel5.visibility = View.GONE;
                            this@CustomerShowActivity.CustomerMoreInfos.customerCustom5.visibility = View.GONE;
                        }
                        else {
                            this@CustomerShowActivity.CustomerMoreInfos.customerCustomLabel5.text = _mainViewModel.bdd.labels().getLabel("customer", _params.preference_customer_custom_5.toString()).toString()
                            this@CustomerShowActivity.CustomerMoreInfos.customerCustom5.text = it.custom_5
                        }
                        if (_params.preference_customer_custom_6 == 0) {
                            this@CustomerShowActivity.CustomerMoreInfos.customerCustomLabel6.visibility = View.GONE;
                            this@CustomerShowActivity.CustomerMoreInfos.customerCustom6.visibility = View.GONE;
                        }
                        else {
                            this@CustomerShowActivity.CustomerMoreInfos.customerCustomLabel6.text = _mainViewModel.bdd.labels().getLabel("customer", _params.preference_customer_custom_6.toString()).toString()
                            this@CustomerShowActivity.CustomerMoreInfos.customerCustom6.text = it.custom_6
                        }
                        if (_params.preference_customer_custom_7 == 0) {
                            this@CustomerShowActivity.CustomerMoreInfos.customerCustomLabel7.visibility = View.GONE;
                            this@CustomerShowActivity.CustomerMoreInfos.customerCustom7.visibility = View.GONE;
                        }
                        else {
                            this@CustomerShowActivity.CustomerMoreInfos.customerCustomLabel7.text = _mainViewModel.bdd.labels().getLabel("customer", _params.preference_customer_custom_7.toString()).toString()
                            this@CustomerShowActivity.CustomerMoreInfos.customerCustom7.text = it.custom_7
                        }
                        if (_params.preference_customer_custom_8 == 0) {
                            this@CustomerShowActivity.CustomerMoreInfos.customerCustomLabel8.visibility = View.GONE;
                            this@CustomerShowActivity.CustomerMoreInfos.customerCustom8.visibility = View.GONE;
                        }
                        else {
                            this@CustomerShowActivity.CustomerMoreInfos.customerCustomLabel8.text = _mainViewModel.bdd.labels().getLabel("customer", _params.preference_customer_custom_8.toString()).toString()
                            this@CustomerShowActivity.CustomerMoreInfos.customerCustom8.text = it.custom_8
                        }
                        // The alert is created only after all eight rows are filled, inside the
                        // same coroutine, so it opens already complete.
                        _mainViewModel.createAlert(CustomerMoreInfos.root.context, "Plus d'informations", CustomerMoreInfos.root, "OK");
                    }
                }
                // Returned at once, before the coroutine has finished filling and showing the
                // dialog.
                true
            }
            R.id.customer_new_piece_menu -> {
                // The "load_selected_customer" flag asks the piece selection screen to start from
                // the customer currently selected in the view model.
                val appel = Intent(this, PieceSelectionActivity::class.java);
                appel.putExtra("load_selected_customer", true);
                startActivity(appel);
                true
            }
            else -> {
                // Other items, including the home arrow, get the default handling.
                super.onOptionsItemSelected(item)
            }
        }
    }

    // Charger les données à l'affichage
    override fun onResume() {
        super.onResume()
        // Selecting again on every resume re-feeds the observers registered in onCreate. The card
        // therefore refreshes after returning from a piece or the piece selection screen.
        if (_customerCode != null)
            _mainViewModel.customer.selectCustomer(_customerCode!!)
    }

    override fun onDestroy() {
        // Cancelling before super.onDestroy means a pending piece load skips its startActivity
        // once it returns.
        _showPieceJob?.cancel()
        super.onDestroy()
    }
}
