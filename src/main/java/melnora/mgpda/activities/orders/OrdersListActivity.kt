package melnora.mgpda.activities.orders

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities.modif_Order
import melnora.mgpda.activities.order_En_Cours
import melnora.mgpda.activities.pieces.PieceActivity
import melnora.mgpda.activities.pieces.PieceListActivity
import melnora.mgpda.core.Webservice
import melnora.mgpda.databinding.ActivityEcheancesBinding
import melnora.mgpda.entities.ParametersEntity

/**
 * Liste des commandes en cours (piece.echeance) du type choisi : commandes client, fournisseur ou
 * devis. Un appui ouvre la commande (OrderShowActivity), après confirmation si un autre PDA la
 * tient ; un appui long l'ouvre sans ce contrôle.
 */
class OrdersListActivity : AppCompatActivity() {

    private lateinit var ActivityEcheances: ActivityEcheancesBinding
    /**
     * Lus à la construction de l'activité : le view model et ses paramètres doivent exister.
     */
    private val _mainViewModel = MainViewModel.instance!!
    internal val _params: ParametersEntity = _mainViewModel.parameters.value!!

    // Commande choisie dans la liste (renseignée par l'adaptateur)
    var orderNumber = ""
    var orderDate = ""
    var posAlm = ""
    var numPda = ""

    // Faux pendant la question sur une commande tenue par un autre PDA : pas de rechargement
    // automatique tant qu'elle est affichée.
    var autorisechargement = true
    private var autoload: Job? = null

    // Types de pièce proposés selon orderListType (le devis seulement avec ALM_DEVIS)
    private val types: List<String> by lazy {
        when (_params.orderListType) {
            "1" -> listOf("COM.CLILIVR")
            "2" -> listOf("COM.FOULIVR")
            "3" -> listOf("DEVIS")
            else -> if (_params.ALM_DEVIS) listOf("COM.CLILIVR", "COM.FOULIVR", "DEVIS") else listOf("COM.CLILIVR", "COM.FOULIVR")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityEcheances = ActivityEcheancesBinding.inflate(layoutInflater)
        setContentView(ActivityEcheances.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)

        with(ActivityEcheances) {
            if (_params.mode_monochrome) {
                btnOrderRefresh.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris_Fonce))
                btnOrderSwitchType.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris_Fonce))
                btnOrderViewModif.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris_Fonce))
                ordersList.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris_Clair))
            } else {
                btnOrderRefresh.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Bouton_Plus))
                btnOrderSwitchType.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Fond_Mauve_Fonce))
                btnOrderViewModif.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Fond_Mauve_Fonce))
                ordersList.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Fond_Mauve_Tres_Clair))
            }
            ordersNumPda.text = getString(R.string.PDA_n) + _params.numPda
            // La colonne date affiche la valeur choisie (orderAddValue) à la place de la date
            if (_params.orderAddValue != "0" && _params.orderAddValue != "") ordersDateOrderHeader.text = _params.orderAddValueText
            btnOrderSwitchType.visibility = if (types.size > 1) View.VISIBLE else View.GONE
            btnOrderViewModif.visibility = if (modif_Order) View.VISIBLE else View.GONE
            echeanceMessageButton.visibility = View.GONE
            orderListScanCode.inputType = InputType.TYPE_NULL
        }

        _mainViewModel.lastLog.observe(this) { _mainViewModel.showDebugMsg(this) }

        // Type de départ : celui du view model s'il est proposé, sinon le premier
        val type = _mainViewModel.order.echeanceType.value
        if (type == null || !types.contains(type)) _mainViewModel.order.setDefaultEcheanceType(types[0])

        val adapter = OrdersListRecyclerViewAdapter(listOf(), this)
        ActivityEcheances.ordersList.layoutManager = LinearLayoutManager(this)
        ActivityEcheances.ordersList.adapter = adapter

        _mainViewModel.order.echeances.observe(this) {
            adapter.echeances = it ?: listOf()
            adapter.notifyDataSetChanged()
            setTitle(titreType() + " (" + adapter.echeances.size + ")")
        }

        chargeEcheances()

        // Une commande validée, abandonnée ou libérée demande l'actualisation de la liste
        _mainViewModel.order.needRefreshList.observe(this) {
            if (it) {
                _mainViewModel.order.refreshOrdersList(false)
                chargeEcheances()
            }
        }

        // *** Tri par les en-têtes : un second appui sur la même colonne inverse le tri ***
        ActivityEcheances.ordersDateOrderHeader.setOnClickListener { trier("0") }
        ActivityEcheances.ordersDateLivHeader.setOnClickListener { trier("1") }
        ActivityEcheances.ordersNumHeader.setOnClickListener { trier("2") }
        ActivityEcheances.ordersNomHeader.setOnClickListener { trier("3") }

        ActivityEcheances.btnOrderRefresh.setOnClickListener { chargeEcheances() }
        ActivityEcheances.echeanceMessageButton.setOnClickListener { chargeEcheances() }

        ActivityEcheances.btnOrderSwitchType.setOnClickListener {
            val i = types.indexOf(_mainViewModel.order.echeanceType.value)
            _mainViewModel.order.setDefaultEcheanceType(types[(i + 1) % types.size])
            _mainViewModel.order.clearEcheanceList()
            chargeEcheances()
        }

        // Commandes sauvées dans le PDA pour le type affiché
        ActivityEcheances.btnOrderViewModif.setOnClickListener {
            _mainViewModel.order.createNewPiece(_mainViewModel.order.echeanceType.value!!)
            val intent = Intent(this, PieceListActivity::class.java)
            intent.putExtra("openedBy", "order")
            startActivity(intent)
        }

        // Scan d'un code-barre de commande (Entrée sur le champ)
        ActivityEcheances.orderListScanCode.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                scanOrder(ActivityEcheances.orderListScanCode.text.toString())
                true
            } else {
                false
            }
        }
        ActivityEcheances.orderListScanCode.setOnLongClickListener {
            ActivityEcheances.orderListScanCode.inputType =
                if (ActivityEcheances.orderListScanCode.inputType == InputType.TYPE_NULL) InputType.TYPE_CLASS_NUMBER else InputType.TYPE_NULL
            true
        }
    }

    override fun onResume() {
        super.onResume()
        autorisechargement = true
        ActivityEcheances.orderListScanCode.setText("")
        ActivityEcheances.orderListScanCode.requestFocus()
        // Rechargement automatique : l'âge du fichier des commandes en cours (init.pda_alm
        // FILEAGE) est relu toutes les orderAutoloadDelay secondes ; la liste est rechargée s'il a
        // changé.
        if (_params.orderAutoloadDelay > 0) {
            autoload = GlobalScope.launch(Dispatchers.Main) {
                while (true) {
                    delay(_params.orderAutoloadDelay * 1000L)
                    if (autorisechargement && _mainViewModel.checkWifiOnAndConnected()) {
                        val age = Webservice.MajFichAlm(_mainViewModel.order.echeanceType.value!!, _params.numPda.toString(), "FILEAGE", 0, "", 3).await()
                        if (age == "<>") chargeEcheances(true)
                    }
                }
            }
        }
    }

    override fun onPause() {
        autoload?.cancel()
        autoload = null
        super.onPause()
    }

    private fun titreType(): String {
        return when (_mainViewModel.order.echeanceType.value) {
            "COM.FOULIVR" -> getString(R.string.Commandes_fournisseurs_en_cours)
            "DEVIS" -> getString(R.string.Devis_en_cours)
            else -> getString(R.string.Commandes_clients_en_cours)
        }
    }

    private fun trier(tri: String) {
        if (orderListTriEnCours == tri) {
            _mainViewModel.order.inverseOrderList()
        } else {
            orderListTriEnCours = tri
            _reverseOrderList = false
            _mainViewModel.order.TriOrderList()
        }
    }

    /**
     * Charge la liste du type affiché. Au rechargement automatique (avecSon), une commande
     * nouvelle joue le son des nouvelles commandes, ou celui des reliquats pour un code en "R".
     */
    private fun chargeEcheances(avecSon: Boolean = false) {
        val anciens = _mainViewModel.order.echeances.value?.map { it.code } ?: listOf()
        ActivityEcheances.echeanceMessage.visibility = View.VISIBLE
        ActivityEcheances.echeanceMessage.text = getString(R.string.Chargement_des_commandes)
        ActivityEcheances.echeanceMessageButton.visibility = View.GONE
        GlobalScope.launch(Dispatchers.Main) {
            val result = _mainViewModel.order.getEcheances()
            if (result == 0) {
                ActivityEcheances.echeanceMessage.visibility = View.GONE
                if (avecSon) {
                    val nouveaux = _mainViewModel.order.echeances.value!!.filter { !anciens.contains(it.code) }
                    if (nouveaux.any { it.code.startsWith("R") } && _params.playSoundNewReliquatList != 0)
                        _mainViewModel.playSound(_params.playSoundNewReliquatList)
                    else if (nouveaux.isNotEmpty() && _params.playSoundNewOrderList != 0)
                        _mainViewModel.playSound(_params.playSoundNewOrderList)
                }
            } else {
                ActivityEcheances.echeanceMessage.text = _mainViewModel.getErrorText(result)
                ActivityEcheances.echeanceMessageButton.visibility = View.VISIBLE
            }
            setTitle(titreType() + " (" + (_mainViewModel.order.echeances.value?.size ?: 0) + ")")
        }
    }

    /**
     * Code-barre de commande : le type et le numéro en sont tirés (parseOrderBarreCode). La date,
     * la position et le PDA viennent de la ligne de la liste qui porte ce numéro, s'il y en a une.
     */
    private fun scanOrder(barreCode: String) {
        val numero = _mainViewModel.order.parseOrderBarreCode(barreCode)
        ActivityEcheances.orderListScanCode.setText("")
        if (numero == "") {
            Toast.makeText(this, getString(R.string.le_code_barre_est_invalide_ou_ne_coresspond_pas_avec_une_commande), Toast.LENGTH_LONG).show()
            return
        }
        val echeance = _mainViewModel.order.echeances.value?.firstOrNull { it.code == numero || it.code == "R$numero" }
        orderNumber = echeance?.code ?: numero
        orderDate = echeance?.date ?: ""
        posAlm = echeance?.posalm?.toString() ?: ""
        numPda = if (echeance != null && echeance.npda != "0") echeance.npda else ""
        if (numPda != "" && _params.numPda.toString() != numPda) testshowOrder() else showOrder()
    }

    /**
     * Ouvre la commande choisie pour la préparer ou la réceptionner ; un devis en cours s'ouvre
     * comme pièce (from = echeance).
     */
    fun showOrder() {
        autorisechargement = false
        order_En_Cours = false
        val devis = _mainViewModel.order.echeanceType.value == "DEVIS"
        val intent = Intent(this, if (devis) PieceActivity::class.java else OrderShowActivity::class.java)
        if (devis) intent.putExtra("from", "echeance")
        intent.putExtra("type", _mainViewModel.order.echeanceType.value!!)
        intent.putExtra("code", orderNumber)
        intent.putExtra("date", orderDate)
        intent.putExtra("pos_id", 0L)
        intent.putExtra("pos_alm", posAlm)
        intent.putExtra("NumPda", numPda)
        startActivity(intent)
    }

    /**
     * La commande est tenue par un autre PDA : Oui l'ouvre quand même (chargeok), Non reste sur
     * la liste (chargenotok).
     */
    fun testshowOrder() {
        autorisechargement = false
        _mainViewModel.createAlert(
            this,
            getString(R.string.Commande_ouverte_par_le_PDA) + numPda,
            getString(R.string.Voulez_vous_la_charger),
            getString(R.string.Non),
            getString(R.string.Oui),
            ChargeNotOkAction(this),
            ChargeOkAction(this)
        )
    }

    fun chargeok() {
        autorisechargement = true
        showOrder()
    }

    fun chargenotok() {
        autorisechargement = true
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
