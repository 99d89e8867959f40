/*
 * Shows a form for entering a new supplier and, on Create, queries the server with the entered
 * name, asks the server to create the supplier when that query returns nothing, and otherwise
 * builds a single local line when the server gives nothing back. onCreate themes the form, hides
 * the phone, mobile and mail rows whose labels are empty, and builds modelContent; the Create
 * listener copies the fields into nom…email and then starts ExistSupplier, which reads both. Lines
 * that come back are parsed into SupplierEntity objects, stored in the local supplier table, and
 * MainViewModel's supplier list is reloaded. When opened with openedBy "piece", the first parsed
 * supplier also becomes the piece's customer.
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
import melnora.mgpda.databinding.ActivityPieceCreateSupplierBinding
import melnora.mgpda.entities.SupplierEntity

/**
 * Activity holding the supplier form; MainViewModel.instance and its parameters must already be
 * set when it is constructed, because the field initialisers below dereference them with !!.
 */
class PieceCreateSupplier : AppCompatActivity() {


    /**
     * Assigned in onCreate; touching it earlier, for example from a click before setContentView,
     * throws because it is lateinit.
     */
    private lateinit var ActivityPieceCreateSupplier :  ActivityPieceCreateSupplierBinding
    /**
     * Built in onCreate and passed unchanged to both the lookup and the creation call in
     * ExistSupplier.
     */
    private var modelContent = ""

    /**
     * Read at construction, so _params is the parameters snapshot taken when the activity was
     * built, not a live value.
     */
    private val _mainViewModel = MainViewModel.instance!!
    private val _params = _mainViewModel.parameters.value!!

    /**
     * These three ids serve twice: getSupplierEdition turns each into a label to decide whether
     * its row is shown, and they become column keys in the creation header.
     */
    val phone_Id = _params.supplierPhoneField
    val mobile_Id = _params.supplierMobileField
    val mail_Id = _params.supplierMailField
    /**
     * Read from the launching intent; only the value "piece" changes behaviour, making the new
     * supplier the piece's customer.
     */
    var openedBy  = ""


    /**
     * Refilled from the form on every valid Create click and read later by ExistSupplier, so they
     * always hold the last submitted values.
     */
    var nom =""
   	var adr1 =""
    var adr2 =""
    var cp  =""
    var ville  =""
    var tel =""
    var gsm =""
    var email =""




    // HIDE AND SHOW KEYBOARD
    private fun showKeyboard(editText: EditText):Boolean {
        // Returns whatever showSoftInput reports, true when the keyboard request was accepted.
        val imm = editText.context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        return imm.showSoftInput(editText, 0)
    }
    private fun hideKeyboard(editText: EditText) {
        // Uses the field's window token, so it works for any view in this window regardless of
        // which field has focus.
        val imm = editText.context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }




    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        ActivityPieceCreateSupplier = ActivityPieceCreateSupplierBinding.inflate(layoutInflater)
        val root =ActivityPieceCreateSupplier.root
        setContentView(root)

        // A missing extra or a missing key both fall back to an empty string.
        openedBy = intent.extras?.getString("openedBy") ?: ""

        // Monochrome mode paints the form in greys; otherwise the pink palette and distinct
        // colours for cancel and create are used.
        if  (_params.mode_monochrome) {

            ActivityPieceCreateSupplier.pieceCreateSupplier.setBackgroundColor(  ContextCompat.getColor(ActivityPieceCreateSupplier.root.context,R.color.Fond_Piece_Mono))
            ActivityPieceCreateSupplier.createSupplierTitreNom.setBackgroundColor(  ContextCompat.getColor(ActivityPieceCreateSupplier.root.context,R.color.Affiche_Font_Gris_Fonce))
            ActivityPieceCreateSupplier.createSupplierTitreAdr1.setBackgroundColor(  ContextCompat.getColor(ActivityPieceCreateSupplier.root.context,R.color.Affiche_Font_Gris))
            ActivityPieceCreateSupplier.createSupplierTitreAdr2.setBackgroundColor(  ContextCompat.getColor(ActivityPieceCreateSupplier.root.context,R.color.Affiche_Font_Gris))
            ActivityPieceCreateSupplier.createSupplierTitreCp.setBackgroundColor(  ContextCompat.getColor(ActivityPieceCreateSupplier.root.context,R.color.Affiche_Font_Gris))
            ActivityPieceCreateSupplier.createSupplierTitreVille.setBackgroundColor(  ContextCompat.getColor(ActivityPieceCreateSupplier.root.context,R.color.Affiche_Font_Gris))

            ActivityPieceCreateSupplier.createSupplierTitreTel.setBackgroundColor(  ContextCompat.getColor(ActivityPieceCreateSupplier.root.context,R.color.Affiche_Font_Gris))
            ActivityPieceCreateSupplier.createSupplierTitreMobile.setBackgroundColor(  ContextCompat.getColor(ActivityPieceCreateSupplier.root.context,R.color.Affiche_Font_Gris))
            ActivityPieceCreateSupplier.createSupplierTitreEmail.setBackgroundColor(  ContextCompat.getColor(ActivityPieceCreateSupplier.root.context,R.color.Affiche_Font_Gris))
            ActivityPieceCreateSupplier.supplierCancel.setBackgroundColor(  ContextCompat.getColor(ActivityPieceCreateSupplier.root.context,R.color.Affiche_Font_Gris_Fonce))
            ActivityPieceCreateSupplier.supplierCreate.setBackgroundColor(  ContextCompat.getColor(ActivityPieceCreateSupplier.root.context,R.color.Affiche_Font_Gris_Fonce))
        } // end if
        else{
            ActivityPieceCreateSupplier.pieceCreateSupplier.setBackgroundColor(  ContextCompat.getColor(ActivityPieceCreateSupplier.root.context,R.color.Affiche_Fond_Rose_Clair))
            ActivityPieceCreateSupplier.createSupplierTitreNom.setBackgroundColor(  ContextCompat.getColor(ActivityPieceCreateSupplier.root.context,R.color.Affiche_Fond_Rose))
            ActivityPieceCreateSupplier.createSupplierTitreAdr1.setBackgroundColor(  ContextCompat.getColor(ActivityPieceCreateSupplier.root.context,R.color.Affiche_Fond_Rose))
            ActivityPieceCreateSupplier.createSupplierTitreAdr2.setBackgroundColor(  ContextCompat.getColor(ActivityPieceCreateSupplier.root.context,R.color.Affiche_Fond_Rose))
            ActivityPieceCreateSupplier.createSupplierTitreCp.setBackgroundColor(  ContextCompat.getColor(ActivityPieceCreateSupplier.root.context,R.color.Affiche_Fond_Rose))
            ActivityPieceCreateSupplier.createSupplierTitreVille.setBackgroundColor(  ContextCompat.getColor(ActivityPieceCreateSupplier.root.context,R.color.Affiche_Fond_Rose))

            ActivityPieceCreateSupplier.createSupplierTitreTel.setBackgroundColor(  ContextCompat.getColor(ActivityPieceCreateSupplier.root.context,R.color.Affiche_Fond_Rose))
            ActivityPieceCreateSupplier.createSupplierTitreMobile.setBackgroundColor(  ContextCompat.getColor(ActivityPieceCreateSupplier.root.context,R.color.Affiche_Fond_Rose))
            ActivityPieceCreateSupplier.createSupplierTitreEmail.setBackgroundColor(  ContextCompat.getColor(ActivityPieceCreateSupplier.root.context,R.color.Affiche_Fond_Rose))
            ActivityPieceCreateSupplier.supplierCancel.setBackgroundColor(  ContextCompat.getColor(ActivityPieceCreateSupplier.root.context,R.color.Affiche_Bouton_Moins))
            ActivityPieceCreateSupplier.supplierCreate.setBackgroundColor(  ContextCompat.getColor(ActivityPieceCreateSupplier.root.context,R.color.Affiche_Bouton_Plus))
        } // end else



        supportActionBar?.setDisplayHomeAsUpEnabled(true);
        supportActionBar?.setDisplayShowHomeEnabled(true);
        // Locks the form to portrait.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Clears any previous status text so only ExistSupplier writes to it.
        ActivityPieceCreateSupplier.createSupplierStatus.setText("")

        // An empty label for a field means that field is not configured, and its title and input
        // are hidden below.
        val  phone   = _mainViewModel.getSupplierEdition(phone_Id)
        val  mobile  = _mainViewModel.getSupplierEdition(mobile_Id)
        val  mail    = _mainViewModel.getSupplierEdition(mail_Id)

        // Builds 17 ';'-separated fields: six fixed bracketed placeholders, then the phone, mobile
        // and mail labels, then the eight custom labels. The local fallback line in ExistSupplier
        // also has 17 fields, so both follow the same layout.
        modelContent = "[REFCLIENT..............><];[NOM CLIENT.......................><];[1 ADRESSE CLIENT.................><];[2 ADRESSE CLIENT.................><];[CPC...><];[VILLE CLIENT........><];$phone;$mobile;$mail;${_mainViewModel.getSupplierEdition(_params.preference_supplier_custom_1)};${_mainViewModel.getSupplierEdition(_params.preference_supplier_custom_2)};${_mainViewModel.getSupplierEdition(_params.preference_supplier_custom_3)};${_mainViewModel.getSupplierEdition(_params.preference_supplier_custom_4)};${_mainViewModel.getSupplierEdition(_params.preference_supplier_custom_5)};${_mainViewModel.getSupplierEdition(_params.preference_supplier_custom_6)};${_mainViewModel.getSupplierEdition(_params.preference_supplier_custom_7)};${_mainViewModel.getSupplierEdition(_params.preference_supplier_custom_8)}"

        if (phone=="")  {ActivityPieceCreateSupplier.createSupplierTitreTel.setVisibility(View.GONE)}
        if (phone=="")  {ActivityPieceCreateSupplier.createSupplierTel.setVisibility(View.GONE)}
 		if (mobile=="")  {ActivityPieceCreateSupplier.createSupplierTitreMobile.setVisibility(View.GONE)}
        if (mobile=="")  {ActivityPieceCreateSupplier.createSupplierMobile.setVisibility(View.GONE)}
        if (mail=="")  {ActivityPieceCreateSupplier.createSupplierTitreEmail.setVisibility(View.GONE)}
        if (mail=="")  {ActivityPieceCreateSupplier.createSupplierEmail.setVisibility(View.GONE)}

        ActivityPieceCreateSupplier.supplierCreate.setOnClickListener {


            // Every ';' becomes a space because the values are later joined with ';' both in the
            // creation line and in the local line. Without this, a name such as "A;B" would shift
            // every following field.
            nom=ActivityPieceCreateSupplier.createSupplierNom.text.toString().replace(";" , " ")
            adr1=ActivityPieceCreateSupplier.createSupplierAdr1.text.toString().replace(";" , " ")
            adr2=ActivityPieceCreateSupplier.createSupplierAdr2.text.toString().replace(";" , " ")
            cp=ActivityPieceCreateSupplier.createSupplierCp.text.toString().replace(";" , " ")
            ville=ActivityPieceCreateSupplier.createSupplierVille.text.toString().replace(";" , " ")
            tel=ActivityPieceCreateSupplier.createSupplierTel.text.toString().replace(";" , " ")
            gsm=ActivityPieceCreateSupplier.createSupplierMobile.text.toString().replace(";" , " ")
            email=ActivityPieceCreateSupplier.createSupplierEmail.text.toString().replace(";" , " ")



            // Trimmed, so a name made only of spaces is refused. Focus and keyboard return to the
            // name field, and a sound plays only when its parameter is above zero.
            if (ActivityPieceCreateSupplier.createSupplierNom.text.trim().isEmpty() ) {
                ActivityPieceCreateSupplier.createSupplierNom.selectAll();
                ActivityPieceCreateSupplier.createSupplierNom.requestFocus();
                showKeyboard(ActivityPieceCreateSupplier.createSupplierNom)
                ActivityPieceCreateSupplier.createSupplierNom.requestFocus();
                if (_params.piecePlaySoundBarrecodeNoFound > 0) _mainViewModel.playSound(_params.piecePlaySoundBarrecodeNoFound);
            }
            else {
                // One lookup at a time: Create comes back when it ends.
                ActivityPieceCreateSupplier.supplierCreate.isEnabled = false
                // invokeOnCompletion fires on any ending (a result code, an exception or
                // cancellation), so the button never stays disabled.
                ExistSupplier().invokeOnCompletion { ActivityPieceCreateSupplier.supplierCreate.isEnabled = true }
            }
        }


        // Hides the keyboard before leaving so it does not stay open over the previous screen.
        ActivityPieceCreateSupplier.supplierCancel.setOnClickListener {
            hideKeyboard(ActivityPieceCreateSupplier.createSupplierNom)
            onBackPressed()
        }

    }








    /**
     * Runs on the UI thread without blocking it while the lookup and any creation wait for the
     * server. Gives 0 when the supplier was saved locally, 6 when lines came back but saving or
     * parsing failed, and 4 when nothing came back or an exception was caught.
     */
    fun ExistSupplier(): Deferred<Int> = GlobalScope.async(Dispatchers.Main) {
          // Everything inside runs on Dispatchers.Main, so views can be touched directly between
          // the awaits.
          try {

            ActivityPieceCreateSupplier.createSupplierStatus.setVisibility(View.VISIBLE)
            ActivityPieceCreateSupplier.createSupplierStatus.setText(getString(R.string.Test_de_creation))


            // Location parameters followed by a fixed service suffix form the target passed to
            // setSupplier.
            val mlocationRequest = "${_mainViewModel.getLocationParams()}WSFIL_INV;"
            var  bwithErr = false
            var  bCreate  =false
            // nombre de lignes d'en-tête à ignorer dans la réponse
            var  iskip = 1
            // Code of the first parsed supplier, kept for setCustomer at the end.
            var  csupp = ""


            // Holds the response lines. Offline, or when the lookup throws or returns null, it
            // starts empty, and that empty result sends the flow into creation. The lookup uses
            // the raw name text ("2=" plus the name), not the ';'-cleaned nom.
            var also = if (!_mainViewModel.checkWifiOnAndConnected())  listOf<String>()
                           else try { Webservice.getSuppliers("2=${ActivityPieceCreateSupplier.createSupplierNom.text}", modelContent).await() ?: listOf() }
                                catch (e: Exception) { listOf<String>()}




            // Remote creation happens only when the lookup returned nothing and Wi-Fi is still
            // connected. The header lists column keys (2 to 6 for the name and address fields,
            // then the three contact ids) in the same order as the values in mLignecmd. An
            // exception here is not caught locally, so it reaches the outer catch and gives 4.
            if ( also.size == 0 && _mainViewModel.checkWifiOnAndConnected() ) {
                // CREATION DU FOURNISSEUR
                val mheaderRequest ="2     ; 3      ; 4     ; 5   ; 6      ; $phone_Id  ; $mobile_Id  ; $mail_Id ; "
                val mLignecmd = "$nom  ; $adr1  ; $adr2 ; $cp ; $ville ; $tel       ; $gsm        ; $email   ; "
                also = Webservice.setSupplier("${mlocationRequest}", modelContent, mheaderRequest, mLignecmd).await() ?: listOf()
                // Marks that the lines came from a creation, which changes the success and error
                // messages.
                bCreate = true


            }



             // Reached when offline, or when creation returned nothing. The code is the last 8
             // digits of the current time in milliseconds, for example "1234567890123" gives
             // "67890123". Seven empty fields and "CrePda" fill the line to 17 fields. iskip
             // becomes 0 because this single line has no header.
             if ( also.size == 0 ) {
                 val millisInString  = System.currentTimeMillis().toString()
                 val millisInStr= millisInString.substring(millisInString.length-8, millisInString.length)
                 val catLine = "${millisInStr};${nom};${adr1};${adr2};${cp};${ville};${tel};${gsm};${email};;;;;;;;CrePda"
                 also = Webservice.setStringToList(catLine).await()
                 iskip = 0}



            // Lines are numbered from 1 and only those above iskip are parsed. With iskip 1 and
            // lines [header, row1, row2], row1 and row2 are parsed; with iskip 0, the single local
            // line is parsed.
            if ( also.size > 0 ) {
                var iregId= 0
                var supplierList: ArrayList<SupplierEntity> = arrayListOf()

                 also.forEach { str ->
                             iregId++
                             if (iregId>iskip) {
                                         val supplier = SupplierEntity.create(str.split(";").toTypedArray())
                                         // A line SupplierEntity.create rejects sets bwithErr and
                                         // shows erreurStr, but the loop goes on with the other
                                         // lines.
                                         if  (supplier != null) {
                                                                                try {
                                                                                    supplierList.add(supplier)
                                                                                    // Only the first accepted supplier fills the name
                                                                                    // field and csupp; later ones are only stored.
                                                                                    if (supplierList.size==1) {
                                                                                        ActivityPieceCreateSupplier.createSupplierNom.setText(supplier.name)
                                                                                        csupp = supplier.code

                                                                                        // The local creation counter in the parameters table
                                                                                        // goes up only for a locally built line. It is
                                                                                        // computed from the construction-time _params and
                                                                                        // written over a copy of the current parameters
                                                                                        // value.
                                                                                        if (iskip == 0) {
                                                                                                val newValue = _params.createSupplierLocal + 1
                                                                                                val updateddata = _mainViewModel.bdd.parameters()
                                                                                                updateddata.createOrUpdateParameters(_mainViewModel.parameters.value!!.copy(createSupplierLocal = newValue))
                                                                                        }

                                                                                    }
                                                                                } catch (e: Exception) {ActivityPieceCreateSupplier.createSupplierStatus.setText(e.message) }
                                                    } // end if suplier != null
                                         else {bwithErr =true ; ActivityPieceCreateSupplier.createSupplierStatus.setText(erreurStr) }
                            } // end if
                } // end for
                     // All accepted suppliers are inserted in one call; a failure shows its
                     // message and gives 6.
                     if (supplierList.size>0) {
                            try {
                                val updateddata = _mainViewModel.bdd.suppliers()
                                updateddata.insertAll(supplierList)
                            } catch (e: Exception) {ActivityPieceCreateSupplier.createSupplierStatus.setText(e.message); return@async 6 }
                            try {

                                // iskip != 0 means the lines came from the server; bCreate then
                                // tells a new creation from an existing supplier. Otherwise the
                                // supplier exists only in the local base.
                                if (_mainViewModel.checkWifiOnAndConnected() && iskip != 0) {
                                    if (bCreate)  ActivityPieceCreateSupplier.createSupplierStatus.setText(getString(R.string.Creation_reussie_avec_ajout_dans_la_base_du_PDA)) // creation depuis le PDA
                                    else ActivityPieceCreateSupplier.createSupplierStatus.setText(getString(R.string.Ajout_fournisseur_existant_dans_la_base_du_PDA))


                                } else ActivityPieceCreateSupplier.createSupplierStatus.setText(getString(R.string.Ajout_fournisseur_uniqument_dans_la_base_du_PDA))

                                // After success Create is hidden and Cancel is relabelled, so the
                                // same form cannot be submitted twice.
                                ActivityPieceCreateSupplier.supplierCreate.setVisibility(View.GONE)
                                ActivityPieceCreateSupplier.supplierCancel.setText(getString(R.string.Retour))

                                // Release, load, resetSearch and then TriSupplierList rebuild the
                                // shared supplier list from the table just written, so other
                                // screens see the new entry.
                                _mainViewModel.suppliers.release()
                                _mainViewModel.suppliers.load()
                                _mainViewModel.suppliers.resetSearch()
                                _mainViewModel.suppliers.TriSupplierList()
                                // Passes the first supplier's code and the name shown in the form;
                                // the third argument is left empty.
                                if (openedBy == "piece") MainViewModel.instance!!.piece.setCustomer(csupp,ActivityPieceCreateSupplier.createSupplierNom.text.toString(),"")
                            }
                            catch (e: Exception) {
                                                    ActivityPieceCreateSupplier.createSupplierStatus.setText(e.message)
                                                    return@async 6
                                                }



                            return@async 0


                       } // end if (supplierList.size>0)
                    // When a parse error already showed erreurStr, that message is kept rather
                    // than overwritten.
                    if (!bwithErr) {
                        if (bCreate) ActivityPieceCreateSupplier.createSupplierStatus.setText(getString(R.string.Erreur_d_ajout_du_fournisseur_cree_dans_la_base_du_PDA))
                        else        ActivityPieceCreateSupplier.createSupplierStatus.setText(getString(R.string.Erreur_d_ajout_du_fournisseur_existant_dans_la_base_du_PDA))
                       }
                    // Lines were received but none could be parsed into a supplier.
                    return@async 6
                    } // end if (also.size > 0)
                else {
                    // No lines at all, even after the local fallback.
                    ActivityPieceCreateSupplier.createSupplierStatus.setText(getString(R.string.Erreur_de_creation_du_fournisseur))
                    return@async 4
                    } // end else
            } // end try
            catch (e: Exception) { ActivityPieceCreateSupplier.createSupplierStatus.setText(e.message)}

           // Reached only after the outer catch has shown the exception message.
           return@async 4
        } // end ExistSupplier


    override fun onResume () {
        super.onResume()
        // Asks the system to rebuild the options menu each time the activity returns to the
        // foreground.
        invalidateOptionsMenu()
    } // end resume

    override fun onSupportNavigateUp(): Boolean {
        // The action bar's up arrow behaves like Cancel: keyboard hidden, then back.
        hideKeyboard(ActivityPieceCreateSupplier.createSupplierNom)
        onBackPressed()
        return true
    }
    override fun onDestroy() {
        // Hides the keyboard before the window goes away, using the name field's token.
        hideKeyboard(ActivityPieceCreateSupplier.createSupplierNom)
        super.onDestroy()
    } // end onDestroy


} // end class
