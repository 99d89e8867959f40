/*
 * Holds the app-wide result codes, piece and table names, and mutable top-level state shared by
 * every screen, plus the main view model that owns them at runtime. MainViewModel opens the local
 * database and exposes the parameters row as LiveData. It builds each screen's view model with
 * itself as argument and publishes itself through the companion instance and the application
 * object. Failures from server calls go through parseException, which logs them and maps them to
 * one of the codes above; getErrorText then turns that code into a message. The companion helpers
 * fill spinners, checkboxes and edit texts and attach their callbacks.
 */
package melnora.mgpda.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.IBinder
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBinding
import de.timroes.axmlrpc.XMLRPCServerException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import melnora.mgpda.R
import melnora.mgpda.activities.customers.CustomerViewModel
import melnora.mgpda.activities.imports.ImportViewModel
import melnora.mgpda.activities.orders.OrdersViewModel
import melnora.mgpda.activities.pieces.MGPdaApplication
import melnora.mgpda.activities.pieces.PieceViewModel
import melnora.mgpda.activities.preferences.PreferencesViewModel
import melnora.mgpda.activities.products.ProductViewModel
import melnora.mgpda.activities.sessions.SessionViewModel
import melnora.mgpda.activities.suppliers.SupplierViewModel
import melnora.mgpda.core.Database
import melnora.mgpda.core.Webservice
import melnora.mgpda.entities.ComboBoxItem
import melnora.mgpda.entities.LabelEntity
import melnora.mgpda.entities.LogEntity
import melnora.mgpda.entities.ParametersEntity
import melnora.mgpda.entities.ProductEntity
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

//region Constants
const val SUCCESS = 0
const val YES = 1
const val NO = 0
/**
 * The codes are also indexes into R.array.error_texts in getErrorText, so each value must match
 * the position of its text in that array. WEBSERVICE_BAD_USER is also compared directly with the
 * XML-RPC server error number.
 */
const val WEBSERVICE_BAD_USER = 1
const val WEBSERVICE_OFFLINE = 2
const val WEBSERVICE_MAX_DEVICES = 3
const val NO_RESULT = 4
const val NO_WIFI = 5
const val ERROR = 6
const val CANCEL = 7
const val CANT_CREATE_FILE = 8
const val CANT_SAVE_PIECE = 9
const val TRANSFORM_PIECE_BUG = 10
const val NO_PIECE = 11
const val NO_MODEL = 12
const val BAD_PIECE_TYPE = 13
const val NETWORK_UNREACHABLE = 14
const val CANT_READ_RESPONSE = 15
const val OLDER_MG = 16
const val MACRO_ERROR = 17
const val MG_ERROR = 18
const val PIECE_DEJA_OUVERTE = 19

//region Nom Tables
const val CUSTOMER = "customer"
const val SUPPLIER = "supplier"
const val PRODUCT = "product"
const val PRODUCT_STOCK = "product_stock"
const val PRODUCT_PRICE = "product_price"
//endregion

//region Nom Pieces
const val DEVIS = "DEVIS"
const val TICKET = "TICKET"
const val BON_LIVRAISON = "BL"
const val FACTURE = "FACTURE"
const val AVOIR = "AVOIR"
const val MOUVEMENT = "MOUVEMENT"
const val INVENTAIRE = "INVENTAIRE"
//endregion

//region Nom Pièces en ligne
const val DEVIS_LIV = "DEVIS"
//endregion

//region Nom Commandes
const val COM_CLIENT = "COM.CLIENT"
/**
 * The _LIV variants map to the same type id as their base name (8 and 3). Mapping an id back to a
 * name yields only the base name, so the round trip drops the _LIV suffix.
 */
const val COM_CLIENT_LIV = "COM.CLILIVR"
const val COM_FOURNISSEUR = "COM.FOURNISSEUR"
const val COM_FOURNISSEUR_LIV = "COM.FOULIVR"
//endregion

//region Mode de paiement
const val ESPECES = "Espèces"
const val CHEQUE = "Chèque"
const val CARTE = "Carte"
//endregion

//region Autre
const val AUTRE = "Autre"
//endregion

const val codeproductbychar = "123456789ABCDEFGHIJKLM000000000000abcdfghijklmnopqrstuvwx_~{}\$@%#"
//endregion

var loadparams = false
/**
 * These top-level vars are static state visible to the whole package. They are not kept by the
 * view model, so they return to these initial values whenever the process restarts.
 */
var barrecode_ajout = ""
var DerniereFamille = 0
var DerniereTva = 0
var DernierPrixAc = ""
var DernierPrixVe = ""
var DerniereDesignation = ""
var DernierFournisseur = 0
var deviceID = ""
var erreurStr = ""
var langage = ""
var forceValidationCommande = false
var echeanceCommandeSansFiltre = false
var order_En_Cours = false
var modif_Order = false
var index_Order_Select = 0
var index_Order_Article = 0
var resetBases = false
var prem_ouverture = false
var positionCommande: Long = 0
var positionCommDetruit: Long = 0
var ageluFichAlm: Long = 0
var fileDateAgeAlmCli: Long = 0
var fileDateAgeAlmFou: Long = 0
var fileDateAgeAlmDev: Long = 0
var majStk = false
var dateAgeAlmCliChange = false
var dateAgeAlmFouChange = false
var dateAgeAlmDevChange = false
var PosteluFichAlm = ""
var traiteCommandeEncours = 0

//region Paramètres par défaut
var coefAc = 1.0
var coefVe = 1.0
var posCoefAcVe = -1
var nbrArticleEnCours: Long = 0
var customerListTriEnCours = 1
var pieceListTriEnCours = "0"
var supplierListTriEnCours = 1
var productListTriEnCours = 2
var _reverseCustomerList = false
var _reversePieceList = true
var _reverseProductList = false
var _reverseSupplierList = false
/**
 * Written by affecteCustomSerchProduct. It is 0 when no custom product search is set, otherwise
 * the 1-based rank (1 to 8) of the matching custom field.
 */
var productEmplacement = 0
var activeVisuCsv = false
var activeVisuPdf = false
var activeCreateProduct = false
var activeAfterCreateProduct = false
var ActiveAfterCreateCustomer = false
//endregion

//region Commande
var COL_ACTI = ""
var COL_LIEN = ""
var COL_TYPE = ""
var COL_OPEL = ""
var COL_OPEQ = ""
var COL_DECI = ""
var COL_DECL = ""
var COL_TITRE = ""
//endregion

//region Pièce
var COL_ACTI_PIECE = arrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0)
/**
 * The COL_*_PIECE arrays are parallel: index i describes the same slot in each of them. Each array
 * has nine entries, so any index used with them must stay within 0..8.
 */
var COL_LIEN_PIECE = arrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0)
var COL_TYPE_PIECE = arrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0)
var COL_OPEL_PIECE = arrayOf("", "", "", "", "", "", "", "", "")
var COL_OPEQ_PIECE = arrayOf("", "", "", "", "", "", "", "", "")
var COL_DECI_PIECE = arrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0)
var COL_DECL_PIECE = arrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0)
var COL_TITRE_PIECE = arrayOf("", "", "", "", "", "", "", "", "")
//endregion

/**
 * Modèle principal de l'application : base locale, paramètres, session et modèles de chaque écran.
 * Une seule instance, créée par MainActivity et partagée par MainViewModel.instance.
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {

    // This is the application context, which lives as long as the process, so storing it does not
    // keep an activity alive. Dialogs and toasts take their own context argument instead.
    @SuppressLint("StaticFieldLeak")
    val context: Context = application.applicationContext

    // Every DAO call below goes through this instance, either in a coroutine on Dispatchers.IO or
    // inside runBlocking.
    val bdd: Database = Database(application)

    // Paramètres de la base ; la ligne est créée avec les valeurs par défaut si elle manque.
    @get:JvmName("parametersLiveData")
    val parameters = MediatorLiveData<ParametersEntity>().apply {
        // A non-null row is the only thing that sets value; a null row instead launches an insert
        // of the default entity. Until a row arrives, parameters.value is null and every reader
        // below falls back on that case.
        addSource(bdd.parameters().readParameters()) { row ->
            if (row != null) value = row
            else viewModelScope.launch(Dispatchers.IO) { bdd.parameters().createOrUpdateParameters(ParametersEntity()) }
        }
    }

    @get:JvmName("lastLogLiveData")
    val lastLog = MutableLiveData<LogEntity>()
    // Overwritten by each parseException call with "SimpleName : message" of the latest exception.
    var errorLog: String = ""
    var localIp: String = ""
    // Created on first use in playSound, reused afterwards, and released in onCleared.
    private var toneGenerator: ToneGenerator? = null

    // The cast is soft: if the application is not an MGPdaApplication, only the companion instance
    // is set.
    init {
        instance = this
        (application as? MGPdaApplication)?.mainViewModel = this
        // Garde les paramètres à jour même quand aucun écran ne les observe.
        parameters.observeForever { }
    }

    // Les modèles des écrans, créés après l'affectation de instance, qu'ils peuvent lire.
    val session = SessionViewModel(application, this)
    val preferences = PreferencesViewModel(application, this)
    @get:JvmName("importViewModel")
    val import = ImportViewModel(application, this)
    @get:JvmName("orderViewModel")
    val order = OrdersViewModel(application, this)
    val piece = PieceViewModel(application, this)
    val product = ProductViewModel(application, this)
    val customer = CustomerViewModel(application, this)
    val suppliers = SupplierViewModel(application, this)

    // Préfixes de paramètres d'appel au serveur : site, dépôt et société choisis.
    @get:JvmName("locationParamsValue")
    val locationParams: String
        get() {
            // Returns "" while parameters are not loaded. Example: codeSite "S1", codeDepot "",
            // codeSociety "A" gives "SITE=S1;SOC=A;".
            val p = parameters.value ?: return ""
            var res = ""
            if (p.codeSite != "") res += "SITE=${p.codeSite};"
            if (p.codeDepot != "") res += "DEPOT=${p.codeDepot};"
            if (p.codeSociety != "") res += "SOC=${p.codeSociety};"
            return res
        }
    // For the example above this gives "SITE=S1 SOC=A ", with a trailing space.
    val locationParamsMacro: String
        get() = locationParams.replace(";", " ")

    fun getLocationParams() = locationParams

    /**
     * Affiche une boîte de dialogue. message : texte, vue ou binding. Bouton 1 = négatif (callback1),
     * bouton 2 = positif (callback2), bouton 3 = neutre (ferme la boîte).
     */
    fun createAlert(
        context: Context,
        title: String,
        message: Any,
        button1: String? = null,
        button2: String? = null,
        callback1: (() -> Unit)? = null,
        callback2: (() -> Unit)? = null,
        button3: String? = null
    ): AlertDialog {
        // View is tested before ViewBinding. Any other message, including a String, is shown
        // through toString().
        val builder = AlertDialog.Builder(context).setTitle(title)
        when (message) {
            is View -> builder.setView(message)
            is ViewBinding -> builder.setView(message.root)
            else -> builder.setMessage(message.toString())
        }
        // A button is added only when its label is non-null. A null callback leaves the button
        // closing the dialog and doing nothing else.
        button1?.let { builder.setNegativeButton(it) { _, _ -> callback1?.invoke() } }
        button2?.let { builder.setPositiveButton(it) { _, _ -> callback2?.invoke() } }
        button3?.let { builder.setNeutralButton(it) { dialog, _ -> dialog.dismiss() } }
        // show() both displays the dialog and returns it, so the caller can dismiss it or look up
        // its buttons later.
        return builder.show()
    }

    /** Joue un des sons de ToneGenerator ; 0 = aucun son. */
    fun playSound(sound: Int) {
        // The value is passed straight to startTone as the tone type. Zero or a negative number
        // plays nothing.
        if (sound <= 0) return
        try {
            // The constructor can throw RuntimeException when no audio resource is available. The
            // catch swallows it, toneGenerator stays null, and the next call tries again.
            val tone = toneGenerator ?: ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100).also { toneGenerator = it }
            tone.startTone(sound, 300)
        } catch (_: RuntimeException) {
        }
    }

    override fun onCleared() {
        // The field is nulled after release so a later playSound builds a fresh generator instead
        // of using a released one.
        toneGenerator?.release()
        toneGenerator = null
        super.onCleared()
    }

    /** En mode debug, affiche le dernier log enregistré. */
    fun showDebugMsg(context: Context) {
        // A toast needs both a last log entry and debug set to true; unloaded parameters count as
        // debug off.
        val log = lastLog.value ?: return
        if (parameters.value?.debug == true) {
            Toast.makeText(context, "${log.source ?: ""} : ${log.content}", Toast.LENGTH_LONG).show()
        }
    }

    /** Enregistre l'exception dans les logs et la traduit en code d'erreur. */
    fun parseException(e: Exception, source: String = ""): Int {
        errorLog = "${e.javaClass.simpleName} : ${e.message}"
        val log = LogEntity(errorLog, source)
        // postValue lets this method run on any thread. The database insert on the next line is
        // asynchronous, so the code is returned before the log row is written.
        lastLog.postValue(log)
        viewModelScope.launch(Dispatchers.IO) { bdd.logs().insert(log) }
        return when (e) {
            is XMLRPCServerException -> when {
                e.errorNr == WEBSERVICE_BAD_USER -> WEBSERVICE_BAD_USER
                // The server reports "no due date" only through message text, so it is matched as
                // a substring and mapped to NO_RESULT instead of MG_ERROR.
                e.message?.contains("AUCUNE ECHEANCE") == true -> NO_RESULT
                else -> MG_ERROR
            }
            is TimeoutCancellationException -> WEBSERVICE_OFFLINE
            is ClassCastException -> CANT_READ_RESPONSE
            else -> when (e.cause ?: e) {
                is ConnectException, is SocketTimeoutException -> WEBSERVICE_OFFLINE
                is UnknownHostException -> NETWORK_UNREACHABLE
                is IOException -> WEBSERVICE_OFFLINE
                else -> ERROR
            }
        }
    }

    /** Texte d'un code d'erreur (voir les constantes en tête de fichier). */
    fun getErrorText(code: Int): String {
        val texts = context.resources.getStringArray(R.array.error_texts)
        // An out-of-range code falls back to the ERROR text with the code appended. For example,
        // with a 20-entry array, code 42 gives "<ERROR text> (42)". This relies on the array
        // having at least ERROR + 1 entries.
        return if (code in texts.indices) texts[code] else "${texts[ERROR]} ($code)"
    }

    fun checkWifiOnAndConnected(): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, or no capabilities for it, gives false. Ethernet counts as connected
        // as well as Wi-Fi.
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }

    /** Garde au plus log_max_line lignes de log. */
    fun purgeMaxLog() {
        // Nothing is purged while parameters are not loaded.
        val max = parameters.value?.log_max_line ?: return
        viewModelScope.launch(Dispatchers.IO) {
            val count = bdd.logs().count()
            // A max of 0 or less disables the purge. Example: max 500 and 520 rows passes the
            // excess, 20, to deleteOldy.
            if (max > 0 && count > max) bdd.logs().deleteOldy(count - max)
        }
    }

    /** Envoie les logs au serveur (file.send), puis les efface si demandé. */
    suspend fun exportLogs(delete: Boolean): Int {
        // ERROR is returned before any log is read if parameters are not loaded.
        val params = parameters.value ?: return ERROR
        val logs = bdd.logs().getAll()
        val builder = StringBuilder()
        // Each log becomes one CRLF-terminated line "date;source;content", with a null source
        // written as empty.
        logs.forEach { builder.append("${it.date};${it.source ?: ""};${it.content}\r\n") }
        // The file name uses the uppercased applicationUUID. ISO-8859-1 encoding replaces
        // characters it cannot represent, and FILE_REPLACE overwrites any earlier upload.
        // Exceptions from the call are not caught here.
        val result = Webservice.setFile("MGPDA/${params.applicationUUID.uppercase()}_LOGS.TXT",
            builder.toString().toByteArray(Charsets.ISO_8859_1), Webservice.FILE_REPLACE).await()
        // A negative server result means failure. Logs are deleted only after a non-negative
        // result, so a failed upload keeps them.
        if (result < 0) return ERROR
        if (delete) bdd.logs().deleteAll()
        return SUCCESS
    }

    /**
     * Champ de recherche personnalisé des articles (numéro de champ des paramètres) : rang (1 à 8)
     * de la donnée utilisateur qui le contient, 0 si aucune.
     */
    fun affecteCustomSerchProduct() {
        val p = parameters.value
        // indexOf returns the first match, plus 1 for a 1-based rank. Example: customProductSearch
        // 5 with preference_product_custom_3 = 5 gives 2 + 1 = 3. No match gives -1 + 1 = 0.
        productEmplacement = if (p == null || p.customProductSearch <= 0) 0
            else listOf(p.preference_product_custom_1, p.preference_product_custom_2, p.preference_product_custom_3, p.preference_product_custom_4,
                p.preference_product_custom_5, p.preference_product_custom_6, p.preference_product_custom_7, p.preference_product_custom_8
            ).indexOf(p.customProductSearch) + 1
    }

    fun openTextEditor() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // This is a toggle, so calling it while the keyboard is already shown can hide it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    fun closeTextEditor(windowToken: IBinder?) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard for the window owning the given token; a null token or another
        // window's token has no effect on this one.
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    fun closeTextEditor2() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // A toggle with HIDE_IMPLICIT_ONLY, which does not hide a keyboard opened with SHOW_FORCED
        // as in openTextEditor.
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0)
    }

    /** Fournisseurs créés sur le PDA hors connexion et pas encore connus du serveur : noté dans les logs. */
    fun testCreationLocal() {
        // Missing parameters count as zero, and only a positive count is logged. The counter
        // itself is not reset here, so each call logs again.
        val count = parameters.value?.createSupplierLocal ?: 0
        if (count > 0) {
            val log = LogEntity("$count fournisseur(s) créé(s) sur le PDA", "testCreationLocal")
            lastLog.postValue(log)
            viewModelScope.launch(Dispatchers.IO) { bdd.logs().insert(log) }
        }
    }

    /** Prix d'un article : tarif 0 = prix d'achat, 1 à 6 = prix de vente ; HT (par défaut) ou TTC. */
    fun getProductPrice(product: ProductEntity, tarif: Int, priceHT: Boolean? = null): Double {
        // A null priceHT means HT.
        val ht = priceHT ?: true
        // Tarif 1 and any value outside 0..6 (for example -1 or 7) fall to the else branch and use
        // PV1.
        return when (tarif) {
            0 -> if (ht) product.paHT else product.paTTC
            2 -> if (ht) product.pv2HT else product.pv2TTC
            3 -> if (ht) product.pv3HT else product.pv3TTC
            4 -> if (ht) product.pv4HT else product.pv4TTC
            5 -> if (ht) product.pv5HT else product.pv5TTC
            6 -> if (ht) product.pv6HT else product.pv6TTC
            else -> if (ht) product.pv1HT else product.pv1TTC
        }
    }

    // Blocks the calling thread until the lookup finishes. Returns null when no product has this
    // code.
    fun getProductAll(code: String): ProductEntity? = runBlocking(Dispatchers.IO) { bdd.products().get(code) }

    /** Écrit les prix de l'article sur le serveur (article.write) ; > 0 si réussi. */
    fun updateProduct(product: ProductEntity): Int = runBlocking(Dispatchers.IO) {
        try {
            // Champs article : 1 code, 6 PA HT, 8 à 13 PV1 à PV6 HT, 21 code TVA
            val format = "1;6;8;9;10;11;12;13;21;"
            // Values follow the same order as format and each ends with ';'. Doubles use Kotlin
            // toString, so 12.5 is written "12.5".
            val data = "${product.code};${product.paHT};${product.pv1HT};${product.pv2HT};${product.pv3HT};" +
                    "${product.pv4HT};${product.pv5HT};${product.pv6HT};${product.tva};"
            // The result is the size of the returned array, or 0 when the response is null. Any
            // exception is logged through parseException and also gives 0.
            Webservice.setProducts(formatProduct = format, dataProduct = data).await()?.size ?: 0
        } catch (e: Exception) {
            parseException(e, "MainViewModel.updateProduct")
            0
        }
    }

    /** Modèles d'impression (et imprimantes) pour les paramètres des pièces. */
    suspend fun getModels() = preferences.loadPreferences()

    // Masque d'édition d'un champ de la fiche article / fournisseur, d'après son étiquette ; sans
    // étiquette connue, le numéro du champ ; vide si aucun champ.
    fun getProductEdition(field: Int): String = getEdition("product", field)
    fun getSupplierEdition(field: Int): String = getEdition("supplier", field)

    private fun getEdition(section: String, field: Int): String {
        // A field number of 0 or less means no field and returns "" without a database lookup.
        if (field <= 0) return ""
        val label: LabelEntity? = runBlocking(Dispatchers.IO) { bdd.labels().getLabel(section, field.toString()) }
        // Example: a label named "Couleur" gives "[Couleur><]"; field 7 with no label gives "7".
        return if (label != null) "[${label.name}><]" else field.toString()
    }

    //region Types de pièces
    fun getPieceTypeIdFromName(name: String): Int = when (name) {
        // Known names map to ids 1 to 9; any other name gives 0.
        FACTURE -> 1
        DEVIS -> 2
        COM_FOURNISSEUR, COM_FOURNISSEUR_LIV -> 3
        BON_LIVRAISON -> 4
        AVOIR -> 5
        TICKET -> 6
        MOUVEMENT -> 7
        COM_CLIENT, COM_CLIENT_LIV -> 8
        INVENTAIRE -> 9
        else -> 0
    }

    fun getPieceNameMgFromTypeId(id: Int): String = when (id) {
        1 -> FACTURE
        2 -> DEVIS
        3 -> COM_FOURNISSEUR
        4 -> BON_LIVRAISON
        5 -> AVOIR
        6 -> TICKET
        // Id 9 (inventory) maps back to MOUVEMENT, so getPieceNameTitreFromTypeId handles 9
        // separately.
        7, 9 -> MOUVEMENT
        8 -> COM_CLIENT
        else -> ""
    }

    // Unknown names are returned unchanged and act as their own display title.
    fun getPieceNomFromName(name: String): String = when (name) {
        FACTURE -> "Facture"
        DEVIS -> "Devis"
        COM_FOURNISSEUR, COM_FOURNISSEUR_LIV -> "Commande fournisseur"
        BON_LIVRAISON -> "Bon de livraison"
        AVOIR -> "Avoir"
        TICKET -> "Ticket de caisse"
        MOUVEMENT -> "Mouvement"
        COM_CLIENT, COM_CLIENT_LIV -> "Commande client"
        INVENTAIRE -> "Inventaire"
        else -> name
    }

    fun getPieceTitreFromName(name: String): String = getPieceNomFromName(name)

    // Without this special case, id 9 would be titled "Mouvement" instead of "Inventaire".
    fun getPieceNameTitreFromTypeId(id: Int): String =
        if (id == 9) getPieceNomFromName(INVENTAIRE) else getPieceNomFromName(getPieceNameMgFromTypeId(id))

    /** Type de pièce d'après le libellé renvoyé par piece.write. */
    fun getPieceFromWebserviceResponse(label: String): String = when (label) {
        "TICKET DE CAISSE" -> TICKET
        "MOUVEMENT" -> MOUVEMENT
        "FACTURE" -> FACTURE
        "COMMANDE CLIENT" -> COM_CLIENT
        "AVOIR" -> AVOIR
        "DEVIS" -> DEVIS
        "COMMANDE" -> COM_FOURNISSEUR
        "BON DE LIVRAISON" -> BON_LIVRAISON
        else -> label
    }
    //endregion

    companion object {
        /**
         * The JvmName avoids a JVM clash between this property's getter and getInstance() below.
         */
        @get:JvmName("instanceValue")
        @SuppressLint("StaticFieldLeak")
        var instance: MainViewModel? = null

        fun getInstance(): MainViewModel? = instance

        /** Remplit un spinner et sélectionne l'élément dont le code vaut selected. */
        fun initSpinner(context: Context, spinner: Spinner, items: Array<ComboBoxItem>, selected: Any, callback: ((Spinner) -> Unit)? = null) {
            // ArrayAdapter shows each ComboBoxItem through its toString().
            val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, items)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinner.adapter = adapter
            // The selection is made before any listener is attached. The callback itself is
            // invoked with the spinner, not the chosen item.
            selectSpinnerItem(spinner, selected)
            callback?.let {
                spinner.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: android.widget.AdapterView<*>?, view: View?, position: Int, id: Long) { it(spinner) }
                    override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {}
                }
            }
        }

        fun selectSpinnerItem(spinner: Spinner, selected: Any) {
            val adapter = spinner.adapter ?: return
            for (i in 0 until adapter.count) {
                // Codes are compared as strings, so an Int 3 matches code "3". With no match, the
                // spinner keeps its current selection.
                if ((adapter.getItem(i) as? ComboBoxItem)?.code == selected.toString()) {
                    spinner.setSelection(i)
                    return
                }
            }
        }

        /** Code de l'élément sélectionné, ou defaultValue si rien n'est sélectionné. */
        fun getSpinnerValue(spinner: Spinner, defaultValue: Any): String =
            (spinner.selectedItem as? ComboBoxItem)?.code ?: defaultValue.toString()

        /**
         * isChecked is set before the listener is attached, so the initial value does not trigger
         * the callback.
         */
        fun initCheckbox(checkbox: CheckBox, checked: Boolean, callback: ((CheckBox) -> Unit)? = null) {
            checkbox.isChecked = checked
            callback?.let { checkbox.setOnCheckedChangeListener { _, _ -> it(checkbox) } }
        }

        fun initEditText(
            editText: EditText,
            value: String,
            afterTextChanged: ((EditText, Editable) -> Unit)? = null,
            onFocusChanged: ((EditText, Boolean) -> Unit)? = null,
            keyCallback: ((EditText, Int, KeyEvent) -> Boolean)? = null
        ) {
            // The text is set before the TextWatcher is added, so the initial value does not reach
            // afterTextChanged. Calling this again on the same EditText adds another watcher
            // beside the first.
            editText.setText(value)
            afterTextChanged?.let {
                editText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable) { it(editText, s) }
                })
            }
            onFocusChanged?.let { editText.setOnFocusChangeListener { _, hasFocus -> it(editText, hasFocus) } }
            // The callback's Boolean tells Android whether the key event was consumed.
            keyCallback?.let { editText.setOnKeyListener { _, keyCode, event -> it(editText, keyCode, event) } }
        }

        /** Couleur de la barre d'action : grise en mode monochrome. */
        fun initColors(activity: Activity) {
            // Does nothing when there is no instance or parameters are not loaded yet.
            val monochrome = instance?.parameters?.value?.mode_monochrome ?: return
            // Only an AppCompatActivity with a support action bar is recolored; other activities
            // get the color lookup but no change.
            val color = activity.getColor(if (monochrome) R.color.Affiche_Font_Gris else R.color.Bouton_Parametre)
            (activity as? androidx.appcompat.app.AppCompatActivity)?.supportActionBar
                ?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(color))
        }
    }
}
