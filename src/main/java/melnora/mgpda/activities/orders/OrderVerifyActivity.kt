/*
 * Shows the products of the currently selected order for a last check, and lets the operator
 * leave, drop the order or validate it. Validation runs as a chain: the Validate button opens a
 * confirmation through MainViewModel.createAlert, whose callbacks lead to validateOrder,
 * validateOrderForce or tagOrder. These settle a transformation type and hand it to
 * transformOrder, which saves the order and closes the screen. The order, the parameters and the
 * alert helper all come from the shared MainViewModel instance, and the package-level
 * positionCommande and forceValidationCommande values are set and reset along the way.
 */
package melnora.mgpda.activities.orders

import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities.forceValidationCommande
import melnora.mgpda.activities.positionCommande
import melnora.mgpda.core.Webservice
import melnora.mgpda.databinding.ActivityOrderViewBinding
import melnora.mgpda.databinding.OrderTransformSelectTypeBinding
import melnora.mgpda.entities.ComboBoxItem
import melnora.mgpda.entities.ParametersEntity
import java.util.Locale

class OrderVerifyActivity : AppCompatActivity() {
    /**
     * The shared view model must exist before the activity is built; otherwise the non-null
     * assertion throws at construction.
     */
    private val _mainViewModel = MainViewModel.instance!!
    internal val _params: ParametersEntity
    private lateinit var ActivityOrderView : ActivityOrderViewBinding
    private lateinit var OrderTransformSelectType :  OrderTransformSelectTypeBinding

    init {
        val ppTmp = _mainViewModel.parameters.value
        // Parameters are copied once at construction, so _params does not follow later changes;
        // the Validate handler reads parameters.value afresh instead.
        _params = ppTmp!!   // récupérer les paramètres
    }


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ActivityOrderView = ActivityOrderViewBinding.inflate(layoutInflater)
        setContentView(ActivityOrderView.root)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)

        // Monochrome mode paints both buttons and the list in grey shades instead of the usual
        // button and background colours.
        if(_params.mode_monochrome) {
            ActivityOrderView.btnOrderViewCancel.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Font_Gris_Fonce))
            ActivityOrderView.btnOrderViewValidate.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Font_Gris_Fonce))
            ActivityOrderView.ordersView.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Font_Gris_Clair))
        }
        else {
            ActivityOrderView.btnOrderViewCancel.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Bouton_Moins))
            ActivityOrderView.btnOrderViewValidate.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Bouton_Plus))
            ActivityOrderView.ordersView.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Fond_Mauve_Tres_Clair))
        }

        // Permet de traiter les messages de log au niveau des activités
        _mainViewModel.lastLog.observe(this) { _mainViewModel.showDebugMsg(this) }

        // Captured once here and reused by the Validate handler, so it reflects the order as it
        // stood when the screen opened.
        val isComplete = _mainViewModel.order.isComplete()
        var transformFrom: String? = ""
        val extras = intent.extras
        // A missing "title" extra gives an empty string, so the later lowercase call never meets
        // null.
        transformFrom = extras?.getString("title") ?: ""

        /****************************************************************/
        /*                                                              */
        /*  Paramètres récupéres - Préparation de la page de récap      */
        /*                                                              */
        /****************************************************************/
        var text: String?
        text = if (isComplete) {
            // Example: with title "Devis", a complete order reads "Devis " followed by the
            // complete-order text; an incomplete one reads the view-order text followed by
            // "devis".
            transformFrom + " " + getString(R.string.Commande_complete)
        } else {
            getString(R.string.Visualiser_la_commande) + " " + transformFrom!!.lowercase(Locale.getDefault())
        }
        title = text

        // Préparation de la liste
        val layoutManager = LinearLayoutManager(this)
        val recyclerView = findViewById<RecyclerView>(R.id.orders_view)
        recyclerView.layoutManager = layoutManager
        val adapter = OrderVerifyRecyclerViewAdapter(listOf(), this)
        recyclerView.adapter = adapter
        // The adapter starts empty and gets the selected order's product list here; a missing
        // selected order throws. The notify call below makes the list draw these products.
        adapter.products = MainViewModel.instance!!.order.selectedOrder.value!!.products
        adapter.notifyDataSetChanged()


        /****************************************************************/
        /*                                                              */
        /*  Bouton Annuler  -  Retour sans modification à la commande   */
        /*                                                              */
        /****************************************************************/
        ActivityOrderView.btnOrderViewCancel.setOnClickListener { v: View? -> finish() }

        /****************************************************************/
        /*                                                              */
        /*  Bouton Erreur  -  Annuler la commande et libérer la fiche   */
        /*                                                              */
        /****************************************************************/
        ActivityOrderView.ordersViewErrorButton.setOnClickListener { v: View? -> _mainViewModel.order.releaseOrder(); _mainViewModel.order.refreshOrdersList(); finish() }

        /****************************************************************/
        /*                                                              */
        /*  Bouton Valider  -  Valider la commande et sauver les fiches */
        /*                                                              */
        /****************************************************************/
        ActivityOrderView.btnOrderViewValidate.setOnClickListener { v: View? ->
            // Lancer l'écriture des fiches sur le serveur
            val params = _mainViewModel.parameters.value!!
            // Cleared on every tap so a forced validation from an earlier dialog does not carry
            // over; only validateOrderForce sets it back to true.
            forceValidationCommande = false
            // Three cases: a complete order gets a plain confirmation; an incomplete order with
            // orderAnomalies "0" gets the quantity-mismatch warning, because the test on the next
            // line is then false; any other incomplete order gets the three-way dialog below.
            if (isComplete || params.orderAnomalies == "0") {
                val txtConfirm: String = if(isComplete == false && params.orderAnomalies != "0")
                    getString(R.string.Valider_la_commande_avec_le_statut_anomalie)
                else
                    getString(R.string.Les_quantites_fournies_ne_correspondent_pas_a_la_commande_d_origine_Continuer_la_validation)

                if(isComplete)
                // The callbacks follow the button labels in order, so "Non" has no action and
                // "Oui" runs validateOrder.
                _mainViewModel.createAlert(this, getString(R.string.Attention), getString(R.string.Voulez_vous_vraiment_valider_la_commande)
                    , getString(R.string.Non), getString(R.string.Oui), null, this::validateOrder)
                else
                _mainViewModel.createAlert(this, getString(R.string.Attention)
                    , txtConfirm, getString(R.string.Non), getString(R.string.Oui), null, this::validateOrder)
            } else {
                val title = getString(R.string.Commande_incomplete)
                val message = getString(R.string.que_voulez_vous_faire)
                val ok = getString(R.string.l_enregistrer)
                val cancel = getString(R.string.la_taguer_en_anomalie)
                val neutral = getString(R.string.Annuler)

                // Here the save choice goes to validateOrderForce and the anomaly choice goes to
                // tagOrder, with a third neutral button that runs nothing.
                _mainViewModel.createAlert(this, title, message, ok, cancel, this::validateOrderForce, this::tagOrder, neutral)
            }
        }

        val orderCode = ActivityOrderView.tvCode
        // orderVerifyInfo picks the column heading: "0" gives reference, "1" designation and "2"
        // location; any other value gives an empty heading.
        orderCode.setText(
            when(_params.orderVerifyInfo)
            {
                "0" -> getString(R.string.Reference)
                "1" -> getString(R.string.Designation)
                "2" -> getString(R.string.Emplacement)
                else -> ""
            }
        )

    }

    // Suite à un message d'alerte sur une commande incomplète
   internal fun validateOrderForce()
   {
        // Marks the validation as forced, then runs the normal validation path.
        forceValidationCommande = true
        validateOrder()
    }

    /**
     * Anomaly path: validation is not forced, and the order is saved with an empty transformation
     * type.
     */
    internal fun tagOrder()
    {
        forceValidationCommande = false
        if(positionCommande > 0)
        {
            // A positive positionCommande is sent to the server with an "Ecriture" update for this
            // PDA number. Resetting it to 0 stops transformOrder from sending the same update a
            // second time.
            Webservice.MajFichAlm(_mainViewModel.order.echeanceType.value!!, _params.numPda.toString(), "Ecriture", positionCommande, "")
            positionCommande = 0L
        }

        transformOrder("")
    }

    internal fun validateOrder()
    {
        // Runs on the main thread so the dialog and views can be touched, while the awaited
        // customer lookup suspends instead of blocking. GlobalScope ties this work to no
        // lifecycle.
        GlobalScope.launch(Dispatchers.Main) {
        val orderSelected = _mainViewModel.order.selectedOrder.value!!
        // "0" means no type has been found yet; customer data, the transformation parameter or the
        // picker dialog can fill it.
        var orderTransform : String = "0"

        // Type de transformation déduit de la fiche client
        if(_params.useTransCCL != "0" && orderSelected.ownerCode != "") {
            run {


                // await suspends for the customer lookup, so orderTransform is settled before
                // the checks below read it.
                val clientsList = Webservice.getCustomers("1=" + orderSelected.ownerCode, _params.useTransCCL, "",0,1).await()

                // Only a two-element reply is used. Its second element is the customer's code,
                // mapped onto the picker codes: for example " 4 " trims to "4" and becomes "2",
                // the delivery note; "6" becomes "4", the Caisse entry; and "7" becomes "3", the
                // movement. Any other code or size, or a null reply, leaves "0".
                if(clientsList != null && clientsList.size == 2) {

                    orderTransform = when (clientsList[1].trim()) {
                        "1" -> "1"
                        "4" -> "2"
                        "6" -> "4"
                        "7" -> "3"
                        else -> "0"
                    }

                }
            }
        }

        // The picker appears only when neither the customer nor the parameters give a type and the
        // order's echeance type is "COM.CLILIVR".
        if(orderTransform == "0" && _params.orderTransform == "0" && _mainViewModel.order.echeanceType.value == "COM.CLILIVR"){
            val dialogBuilder = AlertDialog.Builder(this@OrderVerifyActivity, R.style.AlertStyle)
            // Kept in a field so the Ok handler can read the spinner from this same binding.
            OrderTransformSelectType = OrderTransformSelectTypeBinding.inflate(layoutInflater)

            // These codes match the values produced by the customer mapping above, so both paths
            // hand transformOrder the same set of values.
            val spinnerItems = arrayOf(
                    ComboBoxItem("2", getString(R.string.Bon_de_livraison)),
                    ComboBoxItem("1", getString(R.string.Facture)),
                    ComboBoxItem("3", getString(R.string.Mouvement)),
                    ComboBoxItem("4", getString(R.string.Caisse))
            )

            val orderTransformTypeAdapter = ArrayAdapter(this@OrderVerifyActivity, android.R.layout.simple_spinner_item, spinnerItems)

            OrderTransformSelectType.orderSelectTransformTypeSpinner.adapter = orderTransformTypeAdapter
            orderTransformTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

            dialogBuilder.setTitle(getString(R.string.Transformer_la_piece))

            dialogBuilder.setView(OrderTransformSelectType.root)


            // Only a positive button is set; closing the dialog any other way runs no validation
            // and leaves the screen as it was.
            dialogBuilder.setPositiveButton("Ok") {
                dialog: DialogInterface, _ ->
                dialog.cancel()
                transformOrder((OrderTransformSelectType.orderSelectTransformTypeSpinner.selectedItem as ComboBoxItem).code)
            }
            dialogBuilder.create()

            dialogBuilder.show()
        }
        else
        {
            // A customer-derived type wins over the parameter. On any other echeance type, when
            // both are "0", "0" itself is passed on.
            transformOrder( if(orderTransform == "0") _params.orderTransform else orderTransform )
        }
        }
    }

    /**
     * Saves the order with the given transformation type, then either closes the screen normally
     * or reports an error and backs out.
     */
    private fun transformOrder(transformType: String) {

        // Ecran en cours de validation
        ActivityOrderView.ordersViewTitle.setVisibility(View.GONE)
        // Hiding the list and buttons and showing the saving message leaves no button to start a
        // second validation while saving runs.
        ActivityOrderView.ordersView.visibility = View.GONE
        ActivityOrderView.orderViewButtonsGroup.visibility = View.GONE
        ActivityOrderView.orderViewMessageLayout.visibility = View.VISIBLE

        ActivityOrderView.ordersViewErrorMessage.setText(R.string.Enregistrement_en_cours)

        if(positionCommande > 0)
        {
            // This is the same server update as in tagOrder; it runs only if tagOrder has not
            // already sent it and reset the value.
            Webservice.MajFichAlm(_mainViewModel.order.echeanceType.value!!, _params.numPda.toString(), "Ecriture", positionCommande, "")
            positionCommande = 0L
        }

        GlobalScope.launch(Dispatchers.Main) {
            // A result of 0 means success; any other number is an error code shown to the user.
            // This screen always passes false as the second argument.
            val valiResult: Int = _mainViewModel.order.validateOrder(transformType, false)
            var txtRes = ""

            if (valiResult == 0) {
                // On success the order is released and the order list is refreshed before the
                // screen closes.
                _mainViewModel.order.releaseOrder()


                // Actualiser la page des commandes
                _mainViewModel.order.refreshOrdersList()
                finish()
            } else {
                // Example: a result of 3 is shown as "Erreur de transfert : 3", unless WiFi is off
                // or not connected; then the no-connection text replaces the number.
                txtRes = valiResult.toString()

                if (!_mainViewModel.checkWifiOnAndConnected()) {
                    txtRes = getString(R.string.Aucune_conexion_WiFi)
                }

                Log.e(getString(R.string.Erreur_de_transfert), txtRes)
                Toast.makeText(applicationContext, "Erreur de transfert : " + txtRes, Toast.LENGTH_LONG).show()
                // Leaves the screen through the back path even though the save failed.
                super.onBackPressed()
            }
        }
    }

    private fun exitWithoutSave() {
        super.onBackPressed()
    }

    override fun onSupportNavigateUp(): Boolean {
        // The action bar's up arrow acts like the back key; returning true marks the event as
        // handled.
        onBackPressed()
        return true
    }
}
