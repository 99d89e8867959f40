/*
 * Collects a new customer's name, address and up to three contact values, looks the name up on the
 * server, and asks the server to create the customer when nothing matches. With no WiFi, or when
 * creation returns nothing, it builds a line for the local database only. The Create listener
 * cleans and checks the form, disables itself and starts ExistCustomer, which runs on the main
 * dispatcher; Create is re-enabled when that work completes. The resulting lines are parsed into
 * CustomerEntity objects, inserted locally, and the view model's customer cache is rebuilt. When a
 * piece opened this screen, the first customer found is also set on that piece.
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
import kotlinx.coroutines.async
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities.erreurStr
import melnora.mgpda.core.Webservice
import melnora.mgpda.databinding.ActivityPieceCreateCustomerBinding
import melnora.mgpda.entities.CustomerEntity

/**
 * Création d'un client, sur le même principe que PieceCreateSupplier : recherche par nom
 * (client.read), sinon création sur le serveur (client.write), ou hors connexion dans la seule
 * base du PDA.
 */
class PieceCreateCustomer : AppCompatActivity() {

    private lateinit var ActivityPieceCreateCustomer: ActivityPieceCreateCustomerBinding

    /**
     * Both values are read while the activity is being constructed. MainViewModel.instance and its
     * parameters must already be set at that point, or the !! throws before onCreate runs.
     */
    private val _mainViewModel = MainViewModel.instance!!
    private val _params = _mainViewModel.parameters.value!!

    /**
     * These are field numbers for the phone, mobile and mail columns. A value of 0 or less hides
     * the matching row and puts "0" in the creation header.
     */
    val phone_Id = _params.customerPhoneField
    val mobile_Id = _params.customerMobileField
    val mail_Id = _params.customerMailField
    var openedBy = ""

    /**
     * These are filled from the form on each Create click and read by ExistCustomer, so they hold
     * the text of the latest click.
     */
    var nom = ""
    var adr1 = ""
    var adr2 = ""
    var cp = ""
    var ville = ""
    var tel = ""
    var gsm = ""
    var email = ""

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
        ActivityPieceCreateCustomer = ActivityPieceCreateCustomerBinding.inflate(layoutInflater)
        setContentView(ActivityPieceCreateCustomer.root)

        // Only "piece" has an effect, at the end of ExistCustomer.
        openedBy = intent.extras?.getString("openedBy") ?: ""

        with(ActivityPieceCreateCustomer) {
            val titles = listOf(createCustomerTitreAdr1, createCustomerTitreAdr2, createCustomerTitreCp, createCustomerTitreVille,
                createCustomerTitreTel, createCustomerTitreMobile, createCustomerTitreEmail)
            // Monochrome mode uses grey shades for every block. Otherwise the titles are blue and
            // Cancel and Create get their own button colours.
            if (_params.mode_monochrome) {
                pieceCreateCustomer.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Fond_Piece_Mono))
                createCustomerTitreNom.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris_Fonce))
                titles.forEach { it.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris)) }
                customerCancel.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris_Fonce))
                customerCreate.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris_Fonce))
            } else {
                pieceCreateCustomer.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Fond_Bleu_Clair))
                createCustomerTitreNom.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Fond_Bleu))
                titles.forEach { it.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Fond_Bleu)) }
                customerCancel.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Bouton_Moins))
                customerCreate.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Bouton_Plus))
            }
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        ActivityPieceCreateCustomer.createCustomerStatus.text = ""

        // A contact field without a field number is hidden; its value then stays "".
        if (phone_Id <= 0) {
            ActivityPieceCreateCustomer.createCustomerTitreTel.visibility = View.GONE
            ActivityPieceCreateCustomer.createCustomerTel.visibility = View.GONE
        }
        if (mobile_Id <= 0) {
            ActivityPieceCreateCustomer.createCustomerTitreMobile.visibility = View.GONE
            ActivityPieceCreateCustomer.createCustomerMobile.visibility = View.GONE
        }
        if (mail_Id <= 0) {
            ActivityPieceCreateCustomer.createCustomerTitreEmail.visibility = View.GONE
            ActivityPieceCreateCustomer.createCustomerEmail.visibility = View.GONE
        }

        ActivityPieceCreateCustomer.customerCreate.setOnClickListener {
            // Semicolons become spaces because these values are joined with ";" in the request and
            // in the local line.
            nom = ActivityPieceCreateCustomer.createCustomerNom.text.toString().replace(";", " ")
            adr1 = ActivityPieceCreateCustomer.createCustomerAdr1.text.toString().replace(";", " ")
            adr2 = ActivityPieceCreateCustomer.createCustomerAdr2.text.toString().replace(";", " ")
            cp = ActivityPieceCreateCustomer.createCustomerCp.text.toString().replace(";", " ")
            ville = ActivityPieceCreateCustomer.createCustomerVille.text.toString().replace(";", " ")
            tel = ActivityPieceCreateCustomer.createCustomerTel.text.toString().replace(";", " ")
            gsm = ActivityPieceCreateCustomer.createCustomerMobile.text.toString().replace(";", " ")
            email = ActivityPieceCreateCustomer.createCustomerEmail.text.toString().replace(";", " ")

            // The name is required.
            if (ActivityPieceCreateCustomer.createCustomerNom.text.trim().isEmpty()) {
                ActivityPieceCreateCustomer.createCustomerNom.selectAll()
                ActivityPieceCreateCustomer.createCustomerNom.requestFocus()
                showKeyboard(ActivityPieceCreateCustomer.createCustomerNom)
                if (_params.piecePlaySoundBarrecodeNoFound > 0) _mainViewModel.playSound(_params.piecePlaySoundBarrecodeNoFound)
            } else {
                // One lookup at a time: Create comes back when it ends.
                ActivityPieceCreateCustomer.customerCreate.isEnabled = false
                // The completion handler runs whether ExistCustomer returns a code or ends with an
                // exception, so Create never stays disabled.
                ExistCustomer().invokeOnCompletion { ActivityPieceCreateCustomer.customerCreate.isEnabled = true }
            }
        }

        ActivityPieceCreateCustomer.customerCancel.setOnClickListener {
            hideKeyboard(ActivityPieceCreateCustomer.createCustomerNom)
            onBackPressed()
        }
    }

    /**
     * Runs on the UI thread without blocking it while the lookup and any creation wait for the
     * server. Gives 0 when the customer was saved locally, 6 when lines came back but saving or
     * parsing failed, and 4 when nothing came back or an exception was caught.
     */
    fun ExistCustomer(): Deferred<Int> = GlobalScope.async(Dispatchers.Main) {
        try {
            ActivityPieceCreateCustomer.createCustomerStatus.visibility = View.VISIBLE
            ActivityPieceCreateCustomer.createCustomerStatus.text = getString(R.string.Test_de_creation)

            // The same location request and customer field model go to both the lookup and the
            // creation call.
            val mlocationRequest = _mainViewModel.getLocationParams()
            val modelContent = _mainViewModel.import.customerFields()
            var bwithErr = false
            var bCreate = false
            var bLocal = false
            var ccust = ""

            // Recherche par nom ; la première ligne de la réponse est le titre
            var also = if (!_mainViewModel.checkWifiOnAndConnected()) listOf<String>()
                       else try {
                           (Webservice.getCustomers("2=$nom", modelContent, mlocationRequest).await() ?: listOf()).drop(1).filter { it.trim() != "" }
                       } catch (e: Exception) {
                           // A lookup exception ends the work with code 4. It skips both creation
                           // and the local fallback, so nothing is stored.
                           ActivityPieceCreateCustomer.createCustomerStatus.text = e.message
                           return@async 4
                       }

            // CREATION DU CLIENT
            if (also.isEmpty() && _mainViewModel.checkWifiOnAndConnected()) {
                // e turns field numbers into header text. For example, phone 12, mobile 0 and mail
                // -3 give the header "2;3;4;5;6;12;0;0;". That header sits beside a data line of
                // eight values in the same order.
                val e = { n: Int -> if (n > 0) n.toString() else "0" }
                val mheaderRequest = "2;3;4;5;6;${e(phone_Id)};${e(mobile_Id)};${e(mail_Id)};"
                val mLignecmd = "$nom;$adr1;$adr2;$cp;$ville;$tel;$gsm;$email;"
                // Creation is attempted only when the lookup found nothing and WiFi is still
                // connected. The first returned line is dropped in the same way as the lookup's
                // title line.
                also = (Webservice.setCustomer(mlocationRequest, modelContent, mheaderRequest, mLignecmd).await() ?: listOf()).drop(1)
                bCreate = true
            }

            // Hors connexion, ou création sans réponse : ligne créée dans la seule base du PDA, avec
            // pour code les 8 derniers chiffres de l'heure en millisecondes et la marque "CrePda".
            if (also.isEmpty()) {
                // For example, a time string of "1700000123456" gives the code "00123456".
                val millisInString = System.currentTimeMillis().toString()
                val millisInStr = millisInString.substring(millisInString.length - 8)
                // The local line puts the code first, then the same eight values, then empty
                // columns, with "CrePda" in the last position. This follows the column order that
                // CustomerEntity.create reads after splitting on ";".
                also = listOf("$millisInStr;$nom;$adr1;$adr2;$cp;$ville;$tel;$gsm;$email;;;;;;;;CrePda")
                bLocal = true
            }

            val customerList: ArrayList<CustomerEntity> = arrayListOf()
            also.forEach { str ->
                val customer = CustomerEntity.create(str.split(";").toTypedArray())
                if (customer != null) {
                    customerList.add(customer)
                    // Only the first customer fills the name field and gives the code passed to
                    // the piece.
                    if (customerList.size == 1) {
                        ActivityPieceCreateCustomer.createCustomerNom.setText(customer.name)
                        ccust = customer.code
                    }
                } else {
                    bwithErr = true
                    ActivityPieceCreateCustomer.createCustomerStatus.text = erreurStr
                }
            }

            if (customerList.size > 0) {
                try {
                    // If insertAll fails, the catch below shows the exception message and returns
                    // 6. Nothing after this call runs in that case.
                    _mainViewModel.bdd.customers().insertAll(customerList)

                    // bLocal is tested first because a creation that returned nothing sets both
                    // bCreate and bLocal. In that case the customer exists only on the PDA, and
                    // the message says so.
                    ActivityPieceCreateCustomer.createCustomerStatus.text = getString(when {
                        bLocal -> R.string.Ajout_client_uniquement_dans_la_base_du_PDA
                        bCreate -> R.string.Creation_reussie_avec_ajout_dans_la_base_du_PDA
                        else -> R.string.Ajout_client_existant_dans_la_base_du_PDA
                    })

                    // Hides Create and turns Cancel into a return button, so the same customer
                    // cannot be submitted twice.
                    ActivityPieceCreateCustomer.customerCreate.visibility = View.GONE
                    ActivityPieceCreateCustomer.customerCancel.text = getString(R.string.Retour)

                    // Reloads the customer cache so the new entry shows up in lists and searches.
                    _mainViewModel.customer.release()
                    // The order of these calls matters: release empties the cache, load refills it
                    // from the database, then the search is cleared and the list is sorted.
                    _mainViewModel.customer.load()
                    _mainViewModel.customer.resetSearch()
                    _mainViewModel.customer.TriCustomerList()
                    // ccust is the first parsed customer's code. The name comes from the field
                    // that was just set to that customer's name, so code and name match.
                    if (openedBy == "piece") MainViewModel.instance!!.piece.setCustomer(ccust, ActivityPieceCreateCustomer.createCustomerNom.text.toString(), "")
                } catch (e: Exception) {
                    ActivityPieceCreateCustomer.createCustomerStatus.text = e.message
                    return@async 6
                }
                return@async 0
            }
            if (!bwithErr) {
                ActivityPieceCreateCustomer.createCustomerStatus.text = getString(R.string.Erreur_de_creation_du_client)
            }
            return@async 6
        } catch (e: Exception) {
            // Any exception not caught earlier, including one from setCustomer, shows its message
            // here. Execution then falls through to code 4.
            ActivityPieceCreateCustomer.createCustomerStatus.text = e.message
        }
        return@async 4
    }

    override fun onResume() {
        super.onResume()
        invalidateOptionsMenu()
    }

    override fun onSupportNavigateUp(): Boolean {
        hideKeyboard(ActivityPieceCreateCustomer.createCustomerNom)
        onBackPressed()
        return true
    }

    /**
     * Closing the keyboard here also covers leaving with the system back key, which does not go
     * through the Cancel or Up handlers.
     */
    override fun onDestroy() {
        hideKeyboard(ActivityPieceCreateCustomer.createCustomerNom)
        super.onDestroy()
    }
}
