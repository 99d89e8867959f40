/*
 * Holds the piece being edited (its lines, the selected line, payment amounts and display options)
 * and the list of pieces, all as LiveData. Editing calls such as addLine, setQuantity, setPrice or
 * setReglement change the selected PieceEntity in place and then call updatePiece. updatePiece
 * recomputes the totals and compares the piece with the saved* snapshot to set isModified and
 * regIsModified. loadPiece and savePiece refresh that snapshot and createNewPiece clears it, so
 * the expected order is create or load, then edit, then save or synchronize. Scanned codes go
 * through TrouveBarreCode, which fills the linked quantity, price and recouvre fields that
 * addLineFromBarreCode passes on to addLine.
 */
package melnora.mgpda.activities.pieces

import android.app.Application
import android.content.Context
import android.os.CountDownTimer
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities.COM_FOURNISSEUR
import melnora.mgpda.activities.COM_FOURNISSEUR_LIV
import melnora.mgpda.activities._reversePieceList
import melnora.mgpda.activities.setActiveCreateProduct
import melnora.mgpda.activities.activeVisuCsv
import melnora.mgpda.activities.activeVisuPdf
import melnora.mgpda.activities.coefAc
import melnora.mgpda.activities.coefVe
import melnora.mgpda.activities.pieceListTriEnCours
import melnora.mgpda.activities.posCoefAcVe
import melnora.mgpda.activities.positionCommDetruit
import melnora.mgpda.activities.positionCommande
import melnora.mgpda.core.Webservice
import melnora.mgpda.entities.CustomerEntity
import melnora.mgpda.entities.PieceEntity
import melnora.mgpda.entities.PieceLineEntity
import melnora.mgpda.entities.ProductEntity
import melnora.mgpda.entities.ProductOtherPrice

class PieceViewModel(application: Application, val mainViewModel: MainViewModel) : AndroidViewModel(application) {

    /**
     * Index of the selected line in selectedPiece's lines. updatePiece clamps it after edits, but
     * the line accessors below index the lines with it directly and do no bounds check of their
     * own.
     */
    var _selectedProductIndex                        = MutableLiveData(0)
    val selectedProductIndex                         : LiveData<Int> = _selectedProductIndex

    /**
     * Pieces for the list screen. loadPieces fills it from the web service or the local database,
     * and TriPieceList replaces it with a sorted copy.
     */
    var _piecesList                                  = MutableLiveData<List<PieceEntity>>()
    val piecesList                                   : LiveData<List<PieceEntity>> = _piecesList

    // ##################### PIECE ###############
    var isModified                                  = false
    /**
     * updatePiece and updatePiecerefresh recompute both flags from the saved* snapshot.
     * regIsModified covers only the four payment amounts, while isModified also turns true when
     * any payment differs.
     */
    var regIsModified                               = false
    /**
     * Set by loadPiece when the stored dateReg contains a space. savePiece then keeps that
     * trailing space, and synchronize sends the piece id and dateReg.
     */
    var isLoadedFromMg                              = false

    /**
     * Snapshot of the piece as it was last loaded or saved. updatePiece compares the current piece
     * with these values one field at a time, createNewPiece clears them, and loadPiece and
     * savePiece refill them.
     */
    var savedTotalTTC                               = 0.0
    private var savedProductCount                   = 0
    /**
     * Sum of the unit TTC prices (not multiplied by quantity) and sum of the quantities over all
     * lines, kept next to savedTotalTTC. They catch edits that leave the total unchanged: swapping
     * a line of 2 at 5.0 for a line of 1 at 10.0 keeps the total at 10.0 but moves this sum from
     * 5.0 to 10.0.
     */
    private var savedProductTotalTTC                = 0.0
    private var savedProductTotalQuantity           = 0.0
    var savedCustomerCode                           = ""
    var savedCustomerName                           = ""
    /**
     * Tariff text of the customer, read back from the part of the piece name after " ¤", for
     * example "T2" or "T2%-5". setCustomer compares it with the new tariff to decide whether the
     * line prices must be re-tariffed.
     */
    var savedCustomerTarif                          = ""
    var savedEspece                                 = 0.0
    var savedCheque                                 = 0.0
    var savedCarte                                  = 0.0
    var savedAutre                                  = 0.0

    /**
     * Price column for the verify screen. changeVerifyPriceType cycles it through "puht", "puttc",
     * "plht" and "plttc", and initVerifyOptions sets its start value for each piece.
     */
    private var _verifyPriceTTC                     = MutableLiveData("puuht")
    val verifyPriceTTC                              : LiveData<String> = _verifyPriceTTC

    /**
     * Chooses whether the verify screen shows the product reference or its designation.
     * changeVerifyShowReference toggles it.
     */
    private var _verifyShowProduct                  = MutableLiveData("reference")
    val verifyShowProduct                           : LiveData<String> = _verifyShowProduct

    /**
     * Set by startChangePriceAutoLock and cleared by that method's timer. Code outside this class
     * can read it but not write it.
     */
    var changePriceIsUnlocked                       = false
        private set
    private var changePriceAutoLockTimer            : CountDownTimer? = null
    /**
     * Other prices of the selected product. verifyOtherPrice clears this list, and otherPrices
     * hands out only a fresh copy of it.
     */
    private var _selectedProductOtherPrices         : MutableList<ProductOtherPrice> = arrayListOf()
    internal val context                            : Context = application.applicationContext

    // ##################### LINKED PRODUCTS ###############
    // Quantité, prix et recouvrement trouvés par le dernier TrouveBarreCode : ils sont gardés d'un
    // appel à l'autre et remis à zéro seulement avec initval ou quand un préfixe ne trouve aucun article.
    var recouvrelienarticle = true
    /**
     * A value of 0.0 means no linked quantity was found, and addLineFromBarreCode then uses the
     * quantity it was given.
     */
    var quantitylienarticle = 0.0
    /**
     * A value of 0.0 makes addLine skip the entered-price branch, so the line keeps the tariff
     * prices computed by getDefaultPrice.
     */
    var prixlienarticle     = 0.0

    /**
     * Barcode of an unknown product. TrouveBarreCode posts it when creation_article is on, the
     * network is up and the search did not come from an order.
     */
    private var _CreateProduct                       = MutableLiveData("")
    val createProduct                                : LiveData<String> = _CreateProduct
    /**
     * Name and text of a newly exported CSV file, joined by "¤". Posted by transformePiece.
     */
    var _VisuCsv                                     = MutableLiveData("")
    val visuCsv                                      : LiveData<String> = _VisuCsv
    /**
     * Four fields describing a newly exported PDF, joined by ";". Posted by transformePiece.
     */
    var _VisuPdf                                     = MutableLiveData("")
    val visuPdf                                      : LiveData<String> = _VisuPdf
    var _AfterCreateProduct                          = MutableLiveData("")
    val afterCreateProduct                           : LiveData<String> = _AfterCreateProduct



    // trier par tris et sens
    fun TriPieceList(){
        // Sort key codes: "0" by id, "1" by date (dateReg), "2" by name, "3" by totalTTC. Any other value
        // leaves the list untouched, and a null list stays null.
        when(pieceListTriEnCours){
            "0" ->{
                // _reversePieceList selects descending order. Each branch builds a new sorted
                // list, and assigning it to _piecesList notifies the observers.
                if(!_reversePieceList) {
                    _piecesList.value = _piecesList.value?.sortedBy { it.id }
                } else {
                    _piecesList.value = _piecesList.value?.sortedByDescending { it.id }
                }
            }
            "1" ->{
                if(!_reversePieceList) {
                    // dateReg is compared as a string, so pieces with an empty dateReg come first
                    // in ascending order.
                    _piecesList.value = _piecesList.value?.sortedBy { it.dateReg }
                } else {
                    _piecesList.value = _piecesList.value?.sortedByDescending { it.dateReg }
                }
            }
            "2" ->{
                if(!_reversePieceList) {
                    _piecesList.value = _piecesList.value?.sortedBy { it.name }
                } else {
                    _piecesList.value = _piecesList.value?.sortedByDescending { it.name }
                }
            }
            "3" ->{
                if(!_reversePieceList) {
                    _piecesList.value = _piecesList.value?.sortedBy { it.totalTTC }
                } else {
                    _piecesList.value = _piecesList.value?.sortedByDescending { it.totalTTC }
                }
            }
        }
    }
    // inverser le tris
    fun inversePieceList(){
        // Flips the sort direction and re-sorts right away with the current key, so the list is
        // published again in the new direction.
        _reversePieceList = !_reversePieceList
        TriPieceList()
    }
    /**
     * Unlocks price changes for one hour. Any earlier timer is cancelled first, so calling this
     * again restarts the full hour instead of running two countdowns.
     */
    fun startChangePriceAutoLock() {
        changePriceIsUnlocked = true
        changePriceAutoLockTimer?.cancel()
        changePriceAutoLockTimer = object : CountDownTimer(60 * 60 * 1000, 1000) {
            // 60 minutes, with an interval of 1 second
            override fun onTick(millisUntilFinished: Long) {
                // do nothing when timer ticks
            }
            // onFinish is the only callback that has an effect. When the hour ends, price changes
            // lock again, and the next unlock builds a new timer.
            override fun onFinish() {
                changePriceIsUnlocked = false
                // The countdown is finished, so cancel and null the timer
                changePriceAutoLockTimer!!.cancel()
                changePriceAutoLockTimer = null
            }
        }
        changePriceAutoLockTimer!!.start()
    }



    // ############ parametres affichage rapide  ###############
    // afficher les prix ttc ou ht (puht = prix a l'unite HT etc)
    fun initVerifyOptions(){
        // Needs both mainViewModel.parameters and mainViewModel.piece's selected piece to be set;
        // if either is null, this method throws.
        val parameters                              = mainViewModel.parameters.value!!

        _verifyPriceTTC.value                       = parameters.pieceVerifyShowTTCPrice
        _verifyPriceTTC.value                       = "puht"
        val currentType                             = mainViewModel.piece.selectedPiece.value!!.type
        val dontShowTTCPriceIfZeroSellPrice         = currentType == "MOUVEMENT" && !parameters.pieceMouvementSellPrice
        // "puttc" is chosen only when the piece is not a supplier order, a supplier delivery, an
        // inventory or a movement without sell price, and pieceUsePriceHT is off. Every other case
        // keeps "puht". Example: a "DEVIS" with pieceUsePriceHT off starts on "puttc".
        if(!(currentType == "COM.FOURNISSEUR" || currentType == "COM.FOULIVR" || currentType == "INVENTAIRE" ||  dontShowTTCPriceIfZeroSellPrice) && !parameters.pieceUsePriceHT) _verifyPriceTTC.value   ="puttc"
        _verifyShowProduct.value                    = parameters.pieceVerifyShowProduct

    }
    fun changeVerifyPriceType(type:String=""){
        if(type == ""){
            // With no argument, the value cycles puht → puttc → plht → plttc → puht, and any other
            // current value restarts at "puht". A non-empty argument is stored exactly as given,
            // without checking that it is one of these four values.
            val newstatus = when(_verifyPriceTTC.value!!){
                "puht"      -> "puttc"
                "puttc"     -> "plht"
                "plht"      -> "plttc"
                else        -> "puht"
            }
            _verifyPriceTTC.value = newstatus
        }else{
            _verifyPriceTTC.value = type
        }
    }
    fun changeVerifyShowReference(type:String=""){
        if(type == "") {
            // Any value other than "reference", including null, switches to "reference".
            _verifyShowProduct.value = when (_verifyShowProduct.value) {
                "reference" -> "designation"
                else -> "reference"
            }
        }
        else{
            _verifyShowProduct.value = type
        }
    }



    /**
     * Sets the piece's customer code and name. For customer pieces with the customer tariff option
     * on, it also adds " ¤" and the tariff to the name and re-tariffs the lines when the tariff
     * has changed.
     */
    fun setCustomer(code:String,name:String, tarif:String) {
        // si le parametre "afficher le tarif du client" est active
        val parameters           = mainViewModel.parameters.value!!
        // Customer tariffs apply only when piece_Use_Tarif_Client is on and
        // preference_customer_num_tarif is positive. The same test guards the " ¤" handling in
        // loadPiece, savePiece, addLine and ReplaceProduct.
        val isManufactDisplayed = parameters.piece_Use_Tarif_Client && parameters.preference_customer_num_tarif >0



        _selectedPiece.value!!.code = code
        val currentType = mainViewModel.piece.selectedPiece.value!!.type
        if(!(currentType == "COM.FOURNISSEUR" || currentType == "COM.FOULIVR")) {
            // afficher le tarif du client si le parametre est active
            if (tarif != "" && isManufactDisplayed) {
                // The name is checked before it is replaced below. If it has no " ¤" yet, or no
                // tariff was saved, the previous tariff becomes "T" plus pieceDefaultPrice.
                // Example: with default "1" and a new tariff "T3", lines priced at T1 are repriced
                // at T3.
                if (_selectedPiece.value!!.name.indexOf(" ¤") == -1 || savedCustomerTarif == ""
                ) savedCustomerTarif = "T${parameters.pieceDefaultPrice}"
                _selectedPiece.value!!.name = "$name ¤$tarif"
                val previousTarif = savedCustomerTarif
                savedCustomerTarif = tarif
                // si le tarif du client a change:
                if(previousTarif != tarif){
                    // updatePiecerefresh runs in a coroutine on the main dispatcher. Line prices
                    // and totals therefore change after setCustomer has returned, and after the
                    // re-emission at the end of this method.
                    updatePiecerefresh(previousTarif, tarif)
                }else {
                    // The name is the one already set above, so updatePiece only recomputes the
                    // totals and the flags.
                    _selectedPiece.value!!.name = "$name ¤$tarif"
                    updatePiece()
                }
            } else {
                _selectedPiece.value!!.name = name
                updatePiece()
            }

        } else {
            _selectedPiece.value!!.name = name
            updatePiece()
        }
        // Assigning the same changed entity again notifies the observers of selectedPiece, because
        // LiveData does not notice changes made inside the object.
        _selectedPiece.value = _selectedPiece.value
    }
    /**
     * Replaces the selected piece with an empty one of the given type, optionally filled with the
     * selected supplier or customer. The saved snapshot is cleared so the new piece starts
     * unmodified.
     */
    fun createNewPiece(type: String, loadSelectedCustomer: Boolean? = null){

        val parameters                      = mainViewModel.parameters.value!!
        // pieces
        isLoadedFromDatabase                = false
        isLoadedFromMg                      = false
        _selectedPiece.value                = PieceEntity(type)
        _selectedPiece.value!!.type         = type
        _selectedProductIndex.value         = 0
        // si le parametre "utiliser le tarif par defaut des clients" autorise on selectionne par defaut celui du client
        savedCustomerTarif =  parameters.pieceDefaultPrice
        // Une commande fournisseur reprend le fournisseur affiché (même clé d'extra que les clients).
        val selectedSupplier = mainViewModel.suppliers.selectedSupplier.value
        // The supplier branch runs only for supplier order types when a supplier is selected. In
        // every other case a true loadSelectedCustomer falls through to the customer branch, even
        // for supplier types.
        if (loadSelectedCustomer == true && (type == COM_FOURNISSEUR || type == COM_FOURNISSEUR_LIV) && selectedSupplier != null) {
            _selectedPiece.value!!.code     = selectedSupplier.code
            _selectedPiece.value!!.name     = selectedSupplier.name
        }
        else if(loadSelectedCustomer!=null && loadSelectedCustomer) {
            val selectedCustomer  = mainViewModel.customer.selectedCustomer.value as CustomerEntity?

            if(selectedCustomer != null){

                _selectedPiece.value!!.code     = selectedCustomer.code
                if(parameters.piece_Use_Tarif_Client && parameters.preference_customer_num_tarif >0) {
                    // selectionner le tarif par defaut du client
                    val tarifNumber = if (selectedCustomer.custom_1 != "" ) selectedCustomer.custom_1.indexOf("%") else 0
                    // tarifNumber is the position of "%" in custom_1, or -1 if there is none. An
                    // empty custom_1 gives "T1". A "%" that is not the last character keeps
                    // custom_1 whole; otherwise only its first character is kept. Examples: "2%-5"
                    // gives "T2%-5", "3%" gives "T3", and "4" gives "T4".
                    var carifText =              when {
                                                selectedCustomer.custom_1  == ""            ->  "T1"
                                                tarifNumber                >  -1            ->  {
                                                                                                when{
                                                                                                    (tarifNumber+1) == selectedCustomer.custom_1.length -> "T${selectedCustomer.custom_1.substring(0,1)}"
                                                                                                    else-> "T${selectedCustomer.custom_1}"
                                                                                                }
                                                                                            }
                                                    else     -> "T${selectedCustomer.custom_1.substring(0,1)}"
                                                }
                    _selectedPiece.value!!.name     = "${selectedCustomer.name} ¤${carifText}"
                    // The same tariff text as the name suffix is stored here.
                    savedCustomerTarif              = carifText
                }else{
                    _selectedPiece.value!!.name     = "${selectedCustomer.name}"
                }
            }
        }

        // The snapshot is reset to empty values, so any code or name the new piece already has
        // would show as a change in updatePiece.
        savedTotalTTC                       = 0.0
        savedCustomerCode                   = ""
        savedCustomerName                   = ""
        savedAutre                          = 0.0
        savedCarte                          = 0.0
        savedCheque                         = 0.0
        savedEspece                         = 0.0
        savedProductCount                   = 0
        savedProductTotalTTC                = 0.0
        savedProductTotalQuantity           = 0.0
        isLoadedFromDatabase                = false
        isLoadedFromMg                      = false
        updatePiece()
        // Both flags are forced back to false after updatePiece, so a new piece pre-filled with a
        // customer counts as unmodified until it is edited.
        isModified                          = false
        regIsModified                       = false

    }
    // ##################### ITEM ###############

    private var _selectedPiece                              = MutableLiveData<PieceEntity> (PieceEntity("DEVIS"))
    /**
     * Starts as an empty "DEVIS" piece. Methods change the entity in place and assign the same
     * object again when the observers must be told.
     */
    val selectedPiece                                       : LiveData<PieceEntity> = _selectedPiece

    /**
     * True when the current piece came from the local database with a dateReg that holds no space.
     * After loadPiece, this flag and isLoadedFromMg are never both true.
     */
    var isLoadedFromDatabase                                = false


    /**
     * Loads a piece and its lines from the local database, makes it the selected piece and takes a
     * new snapshot, then returns true. On failure it reports the error and returns false.
     */
    suspend fun loadPiece(pieceId: Long): Boolean {
        var rc = false
        try {
            val ml = mainViewModel.parameters.value!!
            val dao = mainViewModel.bdd.pieces()
            val piece = dao.get(pieceId)
            piece.lines = dao.getLines(piece.id)
            isLoadedFromMg = false
            _selectedPiece.value = piece
            savedTotalTTC = piece.totalTTC
            savedCustomerCode = piece.code
            // The customer name may carry the customer tariff after " ¤"
            if (piece.name.indexOf(" ¤") > -1 && (!ml.piece_Use_Tarif_Client || ml.preference_customer_num_tarif == 0)) {
                // With the customer tariff option off, the " ¤" suffix is cut from the name before
                // the snapshot is taken. Example: "Client ¤T2" becomes "Client".
                piece.name = piece.name.substring(0, piece.name.indexOf(" ¤")).trim()
            }
            savedCustomerTarif = ""
            if (ml.piece_Use_Tarif_Client && ml.preference_customer_num_tarif > 0 && piece.name.indexOf(" ¤") > -1) {
                // The tariff starts two characters after the index of " ¤", right after the "¤".
                // Example: "Client ¤T2" gives "T2".
                savedCustomerTarif = piece.name.substring(piece.name.indexOf(" ¤") + 2, piece.name.length)
            }
            savedCustomerName = piece.name
            savedCarte = piece.carte
            savedEspece = piece.espece
            savedAutre = piece.autre
            savedCheque = piece.cheque
            savedProductCount = piece.lines.count()
            savedProductTotalTTC = 0.0
            savedProductTotalQuantity = 0.0
            // Sums the unit TTC prices and quantities exactly as updatePiece does, so an unchanged
            // piece compares equal right after loading.
            piece.lines.forEach { line ->
                savedProductTotalTTC += line.priceTTC
                savedProductTotalQuantity += line.quantity
            }
            // The space is the marker savePiece appends for pieces with isLoadedFromMg set, so it
            // decides which of the two loaded-from flags is set.
            if (piece.dateReg.indexOf(" ") > -1) {
                isLoadedFromMg = true
                isLoadedFromDatabase = false
            } else {
                isLoadedFromMg = false
                isLoadedFromDatabase = true
            }
            // The snapshot was just taken, so isModified ends false unless the stored totalTTC
            // differs from the sum computed from the lines.
            updatePiece()
            rc = true
        } catch (e: Exception) {
            // A failure after _selectedPiece was replaced leaves the new piece selected with only
            // part of its snapshot filled in.
            mainViewModel.parseException(e)
            val ml = mainViewModel.parameters.value!!
            // A sound number of 0 turns the not-found sound off.
            if (ml.piecePlaySoundBarrecodeNoFound != 0)
                mainViewModel.playSound(ml.piecePlaySoundBarrecodeNoFound)
            Toast.makeText(getApplication(), e.message, Toast.LENGTH_LONG).show()
        }
        return rc
    }

    //region Pieces list

    fun clearPieces() {
        _piecesList.value = emptyList()
    }


    /**
     * Fills piecesList with pieces of the selected piece's type: from the local database when
     * openedBy is "piece", otherwise from the web service. Errors, including a timeout, show a
     * sound and a toast and leave the list unchanged.
     */
    suspend fun loadPieces(openedBy: String?) {

        try {

            var type = mainViewModel.piece.selectedPiece.value!!.type

            if (openedBy != "piece") {

                val simpleDateFormat = SimpleDateFormat("dd/MM/yy")

                //Calcul previous mounth date
                val cal = Calendar.getInstance()

                // The window runs from echeancesPreviousMounthCount months before today to
                // order_Nbr_Day_After days after today, both written "dd/MM/yy". Example: the
                // values 2 and 1 cover two months back up to tomorrow.
                cal.add(Calendar.MONTH, -mainViewModel.parameters.value!!.echeancesPreviousMounthCount)

                val dateBefore = simpleDateFormat.format(cal.time)

                //Calcul next day date
                val cal2 = Calendar.getInstance()

                cal2.add(Calendar.DATE, mainViewModel.parameters.value!!.order_Nbr_Day_After)
                val dateAfter = simpleDateFormat.format(cal2.time)

                val filter = "6=DU $dateBefore AU $dateAfter;"

                var params = mainViewModel.locationParams

                // Movements and inventories are both requested as type "MOUVEMENT" and told apart
                // by the WSINV_TYP value added to the parameters. Changing type here does not
                // affect the local database branch, which reads "INVENTAIRE" as it is.
                if (type == "MOUVEMENT") {
                    params += "WSINV_TYP=1;"
                }

                if (type == "INVENTAIRE") {
                    type = "MOUVEMENT"
                    params += "WSINV_TYP=3;"
                }


                withTimeout(mainViewModel.parameters.value!!.common_timeout) {

                    // The list is replaced only if the reply arrives within common_timeout.
                    // Otherwise withTimeout throws, and the catch below handles it like any other
                    // error.
                    _piecesList.value = Webservice.getListePiece(params, type, filter).await()
                }
            } else {
                // Load pieces from the local database
                _piecesList.value = mainViewModel.bdd.pieces().getFromType(type)
            }


        } catch (e: Exception) {
            mainViewModel.parseException(e)
            val ml = mainViewModel.parameters.value!!
            if (ml.piecePlaySoundBarrecodeNoFound != 0)
                mainViewModel.playSound(ml.piecePlaySoundBarrecodeNoFound)
            Toast.makeText(getApplication(), e.message, Toast.LENGTH_LONG).show()
        }

    }
    //endregion

    suspend fun savePiece(): Boolean {


        // Returns true without writing when the piece has neither a code nor lines. Returns false
        // when it has a code but no lines. Any error leads to a sound, a toast and false.
        try {
            val piece = selectedPiece.value!!
            val parameters = mainViewModel.parameters.value!!

            if (piece.code.equals("") && piece.lines.size == 0)
                return true

            if (piece.lines.size == 0)
                return false


            // Delivery types are stored under their order type: "COM.FOULIVR" becomes
            // "COM.FOURNISSEUR" and "COM.CLILIVR" becomes "COM.CLIENT". This changes the selected
            // entity itself, so the new type also shows on screen.
            when (piece.type) {
                "COM.FOULIVR" -> {
                    piece.type = "COM.FOURNISSEUR"
                }
                "COM.CLILIVR" -> {
                    piece.type = "COM.CLIENT"
                }
                "DEVIS" -> {
                    piece.type = "DEVIS"
                }
            }
            if (!isLoadedFromMg) {
                // For other pieces, dateReg is set to today's date only when the four payments add
                // up exactly to totalTTC, compared as doubles; otherwise it is emptied. Example: a
                // total of 12.5 paid with 10.0 by cheque and 2.5 in cash gets a date, while 12.0
                // paid leaves dateReg empty.
                if (piece.cheque + piece.carte + piece.autre + piece.espece == piece.totalTTC)
                    piece.dateReg = SimpleDateFormat("dd/MM/yy").format(Calendar.getInstance().time).trim()
                else
                    piece.dateReg = ""
            } else if (piece.dateReg.indexOf(" ") == -1)
                // Pieces with isLoadedFromMg set get a trailing space, which is how loadPiece
                // recognises them later.
                piece.dateReg = piece.dateReg + " "

            try
            {
                // If this insert throws, the lines are renumbered 1, 2, 3… in list order and the
                // insert is tried once more. A second failure goes to the outer catch.
                mainViewModel.bdd.pieces().insertWithLines(piece, piece.lines)
            }
            catch(e: Exception)
            {
                // Renumber the lines before retrying the insert
                var numligne: Long  = 0
                for (line in piece.lines)
                {
                    numligne += 1
                    line.numligne = numligne
                }
                mainViewModel.bdd.pieces().insertWithLines(piece, piece.lines)
            }
            // The snapshot is rebuilt from what was just stored, so the updatePiece call below
            // leaves isModified and regIsModified false.
            savedCustomerTarif = ""
            if (parameters.piece_Use_Tarif_Client
                && parameters.preference_customer_num_tarif > 0
                && piece.name.indexOf(" ¤") > -1
            ) {
                savedCustomerTarif = piece.name.substring(piece.name.indexOf(" ¤") + 2, piece.name.length)
            }
            savedCustomerName = piece.name
            savedCustomerCode = piece.code

            savedTotalTTC = piece.totalTTC

            savedEspece = piece.espece
            savedCheque = piece.cheque
            savedAutre = piece.autre
            savedCarte = piece.carte


            savedProductCount = piece.lines.size
            savedProductTotalTTC = 0.0
            savedProductTotalQuantity = 0.0
            for (line in piece.lines) {
                savedProductTotalTTC += (line.priceTTC)
                savedProductTotalQuantity += (line.quantity)
            }

            updatePiece()
            // Assigning the same object again notifies the observers after the changes made in
            // place.
            _selectedPiece.value = selectedPiece.value

            return true


        }
        catch (exception: Exception)
        {
            (mainViewModel.parseException(exception))
            if (mainViewModel.parameters.value!!.piecePlaySoundBarrecodeNoFound != 0)
                mainViewModel.playSound(
                    mainViewModel.parameters.value!!.piecePlaySoundBarrecodeNoFound
                )
            Toast.makeText(
                getApplication(), exception.message, Toast.LENGTH_LONG
            ).show()
            return false

        }
    }

    /**
     * Deletes the piece whose id is that of mainViewModel.piece's selected piece. It then selects
     * a new empty piece of the same type, without a customer.
     */
    suspend fun deletePiece() {

        mainViewModel.bdd.pieces().delete(mainViewModel.piece.selectedPiece.value!!.id)
        createNewPiece(
            selectedPiece.value!!.type
        )

    }

    /**
     * A new copy of the list is made on each read.
     */
    val otherPrices: List<ProductOtherPrice>
        get() = _selectedProductOtherPrices.toList()


    /**
     * Loads a piece from the server into a new local piece of the given type. Returns 5 without
     * network, 19 from the write check below, 0 on success, or parseException's code after a sound
     * and a toast.
     */
    suspend fun loadPiece_WebService(
        number: String,
        date: String,
        type: String,
        pos_alm: String,
        idexist: Long = 0,
        client_tarif: String
    ): Int {

        try {

            // Only "COM.FOULIVR", "COM.CLILIVR" and "DEVIS" keep a write position; every other
            // type clears positionCommande and positionCommDetruit. For the three types, a pos_alm
            // that is not a number throws and ends in the catch.
            var allowChange = type.equals("COM.FOULIVR") || type.equals("COM.CLILIVR") || type.equals("DEVIS")

            // [5.1] We check on the network
            if (!mainViewModel.checkWifiOnAndConnected())
                return 5

            mainViewModel.testCreationLocal()
            // createNewPiece runs before any server call, so the previous selection and snapshot
            // are gone even if the load then fails.
            createNewPiece(type)

            // we get central preferences
            val parameters = mainViewModel.parameters.value!!
            val thisPiece = selectedPiece.value!!

            if (!allowChange) {
                positionCommande = 0L
                positionCommDetruit = 0L
            } else {
                if (pos_alm.toLong() > 0) {
                    var ret: String? = null
                    // A null or non-positive reply, or one equal to numPda, lets the load go on. A
                    // reply that is not a number makes toInt throw, and the catch below handles
                    // it.
                    ret =
                        Webservice.MajFichAlm(
                            type,
                            parameters.numPda.toString(),
                            "Test_Ecriture",
                            pos_alm.toLong(),
                            parameters.numPda.toString(),
                            1
                        ).await()
                    // Another terminal is already writing this order
                    if (ret != null && (ret!!.toInt() > 0 && ret != parameters.numPda.toString())) {
                        return 19
                    }
                }
                positionCommande = pos_alm.toLong()
                positionCommDetruit = 0L
            }
            isModified = false


            // we launch the web service call
            withTimeout(parameters.common_timeout)
            {
                // The whole server load is limited by common_timeout, and a timeout goes to the
                // same catch as any other error.
                loadPieceWebService(
                    parameters, allowChange, type, number, date, thisPiece
                )
            }

        }
        catch (exception : Exception)
        {
            if (mainViewModel.parameters.value!!.piecePlaySoundBarrecodeNoFound != 0)
                mainViewModel.playSound(
                    mainViewModel.parameters.value!!.piecePlaySoundBarrecodeNoFound
                )
            Toast.makeText(
                getApplication(), exception.message, Toast.LENGTH_LONG
            ).show()
            return mainViewModel.parseException(
                exception,
                "PieceViewModel.loadOrder"
            )
        }

        return 0
    }


    suspend fun verifyOtherPrice(productCode: String): Boolean{
        _selectedProductOtherPrices.clear()
        val product = mainViewModel.bdd.products().get(productCode) as ProductEntity
        return _selectedProductOtherPrices.isNotEmpty()
    }

    /**
     * Sets the index without checking it against the number of lines. The next updatePiece clamps
     * it.
     */
    suspend fun positionLineindice (indice:Int) : Boolean {
        _selectedProductIndex.value = indice
        return true

    }

    /**
     * Every line is scanned with no early stop, so when codes repeat the last match is selected.
     * Example: codes A, B, A and productCode A select index 2. With no match the index stays as it
     * was.
     */
    suspend fun positionLine(productCode: String): Boolean {
        //positionne sur la ligne ou est stocké le produit, sinon renvoie false
        var i = 0
        var bExiste = false
        _selectedPiece.value!!.lines.toMutableList().forEach {
            if (it.code == productCode) {
                bExiste = true
                _selectedProductIndex.value = i
            }
            i++
        }
        return bExiste
    }

    /**
     * Adds a product to the selected piece, or raises the quantity of a matching line, then
     * selects the line it touched. The price comes from the piece type, the customer tariff or the
     * given price. Returns false for an unknown product code, or, for an entered price, when the
     * tva number is outside 0..9.
     */
    suspend fun addLine(productCode: String, newPrice: Double, qtein: Double, recouvre: Boolean = true): Boolean {

        val product = mainViewModel.bdd.products().get(productCode)
        if (product == null) return (false)

        var tmpPrice = 0.0
        var tmpPriceTva = 0.0
        var numTarif = 0

        var isProductInList = false

        var price = newPrice
        var qte = qtein
        val parameters = mainViewModel.parameters.value!!

        // piece holds the type of mainViewModel.piece's selected piece, not an entity, and every
        // type test below reads it.
        val piece = mainViewModel.piece.selectedPiece.value!!.type

        // Divides both tariff prices by the sale coefficient, or by the purchase coefficient when
        // pieceDefaultPrice is "0". Example: coefVe 2.0 turns 10.0 into 5.0. affectePosCoefAcVe
        // must run first so the coefficients are loaded.
        fun ctrlForDivise() {
            var coef = coefAc
            if (parameters.pieceDefaultPrice != "0") coef = coefVe

            tmpPriceTva /= coef
            tmpPrice /= coef

        }

        // Divides both prices by the purchase coefficient, whatever the default tariff is.
        fun ctrlForDiviseAllPriceByCoefAc() {


            tmpPrice /= coefAc
            tmpPriceTva /= coefAc

        }

        // For supplier orders: may raise the quantity to the product's appro value. With
        // pieceAutoSortSupplier on, it saves the current piece and switches to the open piece of
        // the product's supplier, creating one if none exists.
        suspend fun autoSortSupplierAndswap_cod_fou_ref() {

            // Only a quantity of exactly 1.0 is replaced, so any other entered quantity is kept.
            // appro is parsed as a number, so an appro that is not a number throws out of addLine.
            if(parameters.pieceSupplierAppro && qte == 1.0 && product.appro != "" && product.appro.toDouble()>0.0)  qte = product.appro.toDouble()

            // With swap_cod_fou_ref on, the supplier code comes from custom_2, and only when
            // preference_product_custom_2 is 8. Otherwise it is empty and no switch happens.
            val supplierCode =
                if (parameters.swap_cod_fou_ref) {
                    if (parameters.preference_product_custom_2 == 8) product.custom_2.trim() else ""
                } else product.supplierCode.trim()

            if (parameters.pieceAutoSortSupplier && supplierCode != "") {
                // The current piece is saved before the switch. addLine reads _selectedPiece only
                // after this call returns, so the new line goes into the supplier's piece.
                mainViewModel.piece.savePiece()
                val pieceIdFromCustomer = mainViewModel.bdd.pieces().getIdFromCustomer(supplierCode)
                if (pieceIdFromCustomer.isEmpty()) {
                    val supplier = mainViewModel.bdd.suppliers().get(supplierCode)
                    if (supplier != null) {
                        createNewPiece("COM.FOURNISSEUR")
                        _selectedPiece.value!!.code = supplier.code
                        _selectedPiece.value!!.name = supplier.name
                        _selectedPiece.value = selectedPiece.value
                    }
                } else {
                    // Only the first id returned for the supplier code is loaded.
                    loadPiece(pieceIdFromCustomer[0].toLong())
                }
            }
        }

        // Loads tariff prices into tmpPrice (HT) and tmpPriceTva (TTC) and sets numTarif. The
        // value it returns is the price that was passed to addLine, unchanged.
        suspend fun getDefaultPrice(): Double {

            numTarif = parameters.pieceDefaultPrice.toInt()
            val forInvent = piece == "INVENTAIRE"
            val isMouvement = piece == "MOUVEMENT" && !parameters.pieceMouvementSellPrice


            // Supplier orders, inventories and movements without sell price use tariff number 0
            // for both prices. Inventories and those movements then divide by the purchase
            // coefficient when a coefficient column is set.
            if (piece == "COM.FOURNISSEUR" || piece == "COM.FOULIVR" || forInvent || isMouvement) {
                numTarif = 0

                tmpPrice = mainViewModel.getProductPrice(product, numTarif)
                tmpPriceTva = mainViewModel.getProductPrice(product, numTarif, false)

                if ((forInvent || isMouvement) && posCoefAcVe != 0) {
                    affectePosCoefAcVe(product)
                    ctrlForDiviseAllPriceByCoefAc()
                }
            } else {

                // Customer pieces use the tariff text after " ¤" when the customer tariff option
                // is on, and "T" plus pieceDefaultPrice otherwise. Example: the name "Client
                // ¤T2%10" prices at tariff 2 plus 10 percent.
                if (parameters.piece_Use_Tarif_Client && parameters.preference_customer_num_tarif > 0 && mainViewModel.piece.selectedPiece.value!!.name.indexOf(
                        " ¤"
                    ) > -1
                ) {
                    val tarifX =
                        mainViewModel.piece.selectedPiece.value!!.name.substring(
                            mainViewModel.piece.selectedPiece.value!!.name.indexOf(" ¤") + 2,
                            mainViewModel.piece.selectedPiece.value!!.name.length
                        );
                    tmpPrice = TarifArticle(product, tarifX, true, parameters.pieceDefaultPrice)
                    tmpPriceTva = TarifArticle(product, tarifX, false, parameters.pieceDefaultPrice)
                } else {
                    val pieceDefaultPrice = parameters.pieceDefaultPrice
                    tmpPrice =
                        TarifArticle(product, "T" + pieceDefaultPrice, true, pieceDefaultPrice )
                    tmpPriceTva =
                        TarifArticle(product, "T" + pieceDefaultPrice, false, pieceDefaultPrice )
                }

                // Movements that use sell prices divide by the coefficient that ctrlForDivise
                // picks.
                if (piece == "MOUVEMENT" && posCoefAcVe != 0) {
                    affectePosCoefAcVe(product)
                    ctrlForDivise()
                }

            }

            return price

        }

        // The supplier switch must run before currentPiece is read, so the line lands in whichever
        // piece the switch selected.
        if (piece == "COM.FOURNISSEUR") autoSortSupplierAndswap_cod_fou_ref()

        val currentPiece = _selectedPiece.value!!
        val lines = currentPiece.lines.toMutableList()

        val defaultPrice = getDefaultPrice()

        // pour ces types de pièces, le prix saisi est ignoré au profit du tarif article
        val useTarifPrice = piece == "COM.FOURNISSEUR" || piece == "COM.FOULIVR" || piece == "INVENTAIRE" ||
                (piece == "MOUVEMENT" && !parameters.pieceMouvementSellPrice)

        // An entered price above 0 replaces the tariff prices only for the other piece types. A
        // newPrice of 0.0 keeps the prices from getDefaultPrice.
        if (!useTarifPrice && defaultPrice > 0.0) {

            val tva = product.tva
            if (tva < 0 || tva > 9) { //  en cas de numéro de tva non valable

                return (false)

            } else {

                // With recouvre, the entered price is HT and TTC adds the tva rate: 10.0 at rate
                // 20 gives 12.0. A rate of 0, a missing tva or any lookup error leaves TTC equal
                // to HT.
                if (recouvre) {   // recouvrement TTC

                    tmpPrice = defaultPrice
                    tmpPriceTva = try {
                        val tmpTva = mainViewModel.bdd.tvas().get(tva);
                        if (tmpTva!!.rate > 0) defaultPrice + ((defaultPrice * tmpTva.rate) / 100) else defaultPrice
                    } catch (e: Exception) {
                        defaultPrice
                    }

                } else {
                    // Without recouvre, the entered price is TTC and HT divides it by a factor
                    // built from the rate text. Rate 20 is formatted "20.00", loses its separator
                    // to become "2000", and gives "1.2000", so 12.0 becomes 10.0. Rate 5.5 gives
                    // "0550" and a factor of 1.055. Removing both "," and "." covers locales that
                    // use either separator.
                    var tvaDiviseur =
                        try { // création du diviseur en fonction de la tva of current product
                            val tmpTva = mainViewModel.bdd.tvas().get(tva);
                            "1." + String.format("%.2f", tmpTva!!.rate)
                                .replace(",", "").replace(".", "").padStart(4, '0');
                        } catch (e: Exception) {
                            ""
                        }
                    if (tvaDiviseur == "") tvaDiviseur = "1";
                    tmpPriceTva = defaultPrice
                    tmpPrice = defaultPrice / tvaDiviseur.toDouble()

                }

            }

        }

        // In inventories with ajout_Article_Invent on, and whenever recouvre is false, every call
        // adds a new line instead of merging.
        val addArticleInInventory = piece == "INVENTAIRE" && parameters.ajout_Article_Invent
        if (recouvre && !addArticleInInventory) {       // une ligne de 1 ttc ?

            // A line merges only if it has the same code and its priceHT equals the product's
            // price at numTarif, so a line priced from an entered price usually gets a separate
            // line. return@forEachIndexed ends only the current element, so every matching line is
            // raised and the last one is selected. The elements are shared with
            // currentPiece.lines, so the piece sees the change.
            lines.forEachIndexed { idx, element -> // met à jour la quantité
                if (element.code == product.code && element.priceHT == mainViewModel.getProductPrice(
                        product,
                        numTarif
                    )
                ) {
                    element.quantity += qte
                    isProductInList = true
                    updatePiece()

                    /**
                     * Index de la ligne concernée, publié après updatePiece.
                     */
                    _selectedProductIndex.value = idx
                    return@forEachIndexed
                }
            }

        }

        if (!isProductInList) {  // si ligne inexistante

            // A new line takes one more than the highest existing numligne, not the line count, so
            // gaps are kept: numbers 1, 2 and 5 give 6.
            var numligne: Long = 0L
            currentPiece.lines.forEach{
                if ( it.numligne > numligne )  numligne = it.numligne
            }
            ++numligne

            lines.add(
                PieceLineEntity(
                    currentPiece.id,
                    numligne,
                    product.code,
                    product.designation,
                    qte,
                    tmpPrice,
                    tmpPriceTva,
                    product.paHT,
                    product.paTTC,
                    product.barrecode,
                    product.stock,
                    product.stockOrdered
                )
            )

           // The copied list with the new line replaces the piece's list. updatePiece recomputes
           // the totals before the new last index is published.
           currentPiece.lines = lines
            updatePiece()

            /**
             * Ligne ajoutée en fin de liste → on publie son index via LiveData.
             */
            _selectedProductIndex.value = currentPiece.lines.size - 1
        }

        return (true)
    }

    /**
     * Maps a piece type, in any letter case, to its print model. Delivery types share the model of
     * their order type, and any unlisted type uses orderModelFacture. The result can be empty,
     * which callers replace with "AUTO".
     */
    fun getModelFromPieceType(pieceType: String): String {
        val parameters = mainViewModel.parameters.value!!

        val modelToUse = when (pieceType.uppercase()) {
            "COM.CLIENT" -> parameters.pieceModelCustomerOrder
            "COM.CLILIVR" -> parameters.pieceModelCustomerOrder
            "TICKET" -> parameters.pieceModelCaisse
            "COM.FOURNISSEUR" -> parameters.pieceModelSupplierOrder
            "COM.FOULIVR" -> parameters.pieceModelSupplierOrder
            "BL" -> parameters.pieceModelBon
            "AVOIR" -> parameters.pieceModelAvoir
            "MOUVEMENT" -> parameters.pieceModelMouvement
            "INVENTAIRE" -> parameters.pieceModelInventory
            "DEVIS" -> parameters.pieceModelDevis
            else -> parameters.orderModelFacture
        }
        return modelToUse
    }


    // Returns 5 when Wi-Fi is not connected, 0 on success, otherwise the parsed error code.
    suspend fun printPiece(pieceType:String, pieceNumber:String, pieceDate:String, forceModelName:String = "", forcePrinterName:String = ""): Int {
        // The network check runs outside the try, so a missing network returns 5 before any error
        // handling.
        if (!mainViewModel.checkWifiOnAndConnected()) return 5
        val locationParams = mainViewModel.locationParams
        val parameters = mainViewModel.parameters.value!!

        var nbPrint = parameters.piecePrintCount
        // Forcing a printer or a model prints a single copy, and a configured count of 0 or less
        // also prints one.
        if(forcePrinterName!="" || forceModelName!="" || nbPrint<=0) nbPrint = 1

        try{
            // The macro path runs only when no printer or model is forced. It runs once, ignores
            // piecePrintCount and returns 0 without choosing a model or printer here.
            if(parameters.piecePrintWithMacro && forcePrinterName=="" && forceModelName=="") {
                val WSPI = mainViewModel.getPieceTypeIdFromName(pieceType)
                var ret = ""

                if(pieceType=="COM.FOURNISSEUR")
                    ret = "N_Ret"


                // Macro command line selecting the piece type and number to print
                val locationParamsMacro =
                    mainViewModel.locationParamsMacro + "PI=" + WSPI + " WSIMPR_PI=2 IMPR_PIE=2 WSFORC_VI=2 FORC_VISU=2 " +
                            "F2_OFF=123456789 /_AlPI_Ret" +
                            ret + "_Ret_F01" +
                            pieceNumber + "_Ret_Ret_Ret_Ret"

                withTimeout(mainViewModel.parameters.value!!.common_timeout) { executeMacroForPiece(locationParamsMacro) }
                return 0
            }
            var modelName = forceModelName
            if(modelName=="")
                    modelName = getModelFromPieceType(pieceType)
            if(modelName=="")
                modelName = "AUTO"
            var printerName  = forcePrinterName
            if(printerName=="")printerName = parameters.piecePrinter
            // Each copy has its own common_timeout, so nbPrint copies can take up to nbPrint times
            // that long.
            for (i in 1..nbPrint)
                withTimeout(mainViewModel.parameters.value!!.common_timeout) { printPieceOnWebservice(locationParams,pieceType,pieceNumber,pieceDate,modelName,printerName) }
            return 0
        }
        catch(e:Exception) {
            return mainViewModel.parseException(e, "OrderViewModel.printPiece")
        }
    }

    /**
     * Removes the selected line and recomputes. updatePiece already moves an index past the end
     * back to the last line, and the checks after it set 0 when one or no lines remain. Example: 3
     * lines with index 2 leave 2 lines and index 1.
     */
    fun removeCurrentLine() {
        var pieceLines = _selectedPiece.value!!.lines.toMutableList()
        if(pieceLines.size>0){
            val index=_selectedProductIndex.value!!
            pieceLines.removeAt(index)
            _selectedPiece.value!!.lines = pieceLines
            updatePiece()
            if(pieceLines.size<=1) _selectedProductIndex.value = 0
            else if(index>=pieceLines.size) _selectedProductIndex.value = pieceLines.size-1
        }


    }

    /**
     * Sets both prices of the selected line. Like the quantity setters below, it needs a line at
     * the selected index and throws otherwise.
     */
    fun setPrice(priceHt:Double,priceTtc:Double) {
            _selectedPiece.value!!.lines[_selectedProductIndex.value!!].priceHT=priceHt;
            _selectedPiece.value!!.lines[_selectedProductIndex.value!!].priceTTC=priceTtc;
            updatePiece()
    }
    fun getCurrentLine() : PieceLineEntity? {
        if(_selectedPiece.value==null) return null
        // Returns null when there is no piece or no lines. An index outside the list still throws.
        if(_selectedPiece.value!!.lines.size<=0) return null;
        return _selectedPiece.value!!.lines[_selectedProductIndex.value!!];
    }


    /**
     * Changes the selected line in place and lets updatePiece recompute the totals and flags.
     */
    fun incrementQuantity() {
        var line = _selectedPiece.value!!.lines[_selectedProductIndex.value!!]
        line.quantity = line.quantity+1
        updatePiece()
    }
    /**
     * There is no lower bound, so a quantity of 1.0 goes to 0.0 and then to -1.0.
     */
    fun decrementQuantity() {
        var line = _selectedPiece.value!!.lines[_selectedProductIndex.value!!]
        line.quantity = line.quantity-1
        updatePiece()
    }
    fun setQuantity(quantity:Double) {
        _selectedPiece.value!!.lines[_selectedProductIndex.value!!].quantity = quantity
        updatePiece()
    }

    // Ligne en cours, quantité de la ligne en cours
    val currentLine: PieceLineEntity?
        @JvmName("currentLine") get() = getCurrentLine()
    /**
     * Reads 0.0 when there is no current line, and writing goes through setQuantity, which needs a
     * line. The JvmName annotations give Java callers the names currentLine() and quantity().
     */
    var quantity: Double
        get() = getCurrentLine()?.quantity ?: 0.0
        @JvmName("quantity") set(value) = setQuantity(value)

    /**
     * Searches with TrouveBarreCode's defaults, so the previous linked values are not reset and no
     * keyboard correction is applied. Returns the product code when verifyOtherPrice reports other
     * prices, and "" otherwise.
     */
    suspend fun verifyOtherPriceFomBarreCode(barreCode: String):String {

        var product = TrouveBarreCode(barreCode)?: return ""
        if(verifyOtherPrice(product.code))
            return product.code
        else return ""
    }


    // Remplace l'article selectionné
    fun ReplaceProduct(newcode: String) {
        // Runs in a coroutine on the main dispatcher, so the line changes after this call returns.
        // An unknown code changes nothing.
        GlobalScope.launch(Dispatchers.Main) {

            val product = mainViewModel.bdd.products().get(newcode)

            product?.let {
                val settings = mainViewModel.parameters.value!!

                val piece = _selectedPiece.value!!
                val selectedIndex = _selectedProductIndex.value!!
                // Only the selected line is changed; its quantity and line number are kept.
                val currentPieceline = piece.lines[selectedIndex]

                var newPaHT = currentPieceline.paHT
                var newPaTTC = currentPieceline.paTTC

                var newPriceHT = 0.0
                var newPriceTTC = 0.0

                val lastPiece = mainViewModel.piece.selectedPiece.value!!
                val isMovement =
                    lastPiece.type == "MOUVEMENT" && !settings.pieceMouvementSellPrice //le cas du mouvement

                val isOrder = lastPiece.type == "COM.FOURNISSEUR"
                        || lastPiece.type == "COM.FOULIVR"
                        || lastPiece.type == "INVENTAIRE"

                // For supplier orders, inventories and movements without sell price: with
                // supplier_order_price_remplace the line keeps its sale and purchase prices,
                // otherwise all four come from tariff number 0.
                if (isOrder || isMovement) {
                    if (settings.supplier_order_price_remplace) {
                        newPriceHT = currentPieceline.priceHT
                        newPriceTTC = currentPieceline.priceTTC
                    } else {
                        newPriceHT = mainViewModel.getProductPrice(it, 0)
                        newPriceTTC = mainViewModel.getProductPrice(it, 0, false)
                        newPaHT = mainViewModel.getProductPrice(it, 0)
                        newPaTTC = mainViewModel.getProductPrice(it, 0, false)
                    }
                } else {
                    // For other pieces: with customer_order_price_remplace the line keeps its
                    // prices. Otherwise the prices come from the customer tariff after " ¤" when
                    // that option applies, else from the default tariff, and purchase prices come
                    // from tariff 0.
                    if (settings.customer_order_price_remplace) {
                        newPriceHT = currentPieceline.priceHT
                        newPriceTTC = currentPieceline.priceTTC
                    } else {
                        // on est sur une facture ou un devis et un client exceptionnel a été passé en parametre
                        var tarifPrice = false
                        if (settings.piece_Use_Tarif_Client) {
                            if (settings.preference_customer_num_tarif > 0) {
                                var tariftag = mainViewModel.piece.selectedPiece.value!!.name
                                if (tariftag.indexOf(" ¤") > -1) {
                                    tariftag = tariftag.substring(
                                        tariftag.indexOf(" ¤") + 2,
                                        tariftag.length
                                    )
                                    newPriceHT = TarifArticle(
                                        it,
                                        tariftag,
                                        true,
                                        settings.pieceDefaultPrice
                                    )
                                    newPriceTTC = TarifArticle(
                                        it,
                                        tariftag,
                                        false,
                                        settings.pieceDefaultPrice
                                    )
                                    newPaHT = mainViewModel.getProductPrice(it, 0)
                                    newPaTTC = mainViewModel.getProductPrice(it, 0, false)
                                    tarifPrice = true
                                }
                            }
                        }
                        if (!tarifPrice) {
                            newPriceHT = TarifArticle(
                                it,
                                "T" + settings.pieceDefaultPrice,
                                true,
                                settings.pieceDefaultPrice
                            )
                            newPriceTTC = TarifArticle(
                                it,
                                "T" + settings.pieceDefaultPrice,
                                false,
                                settings.pieceDefaultPrice
                            )
                            newPaHT = mainViewModel.getProductPrice(it, 0)
                            newPaTTC = mainViewModel.getProductPrice(it, 0, false)
                        }
                    }
                }

                // on ne change que certaines informations

                currentPieceline.designation = it.designation
                currentPieceline.code = it.code
                currentPieceline.priceHT = newPriceHT
                currentPieceline.priceTTC = newPriceTTC
                currentPieceline.paHT = newPaHT
                currentPieceline.paTTC = newPaTTC
                currentPieceline.barrecode = it.barrecode
                currentPieceline.stock = it.stock
                currentPieceline.stockOrdered = it.stockOrdered
                updatePiece()
                // isModified is set after updatePiece, so a replacement counts as a change even
                // when the new product has the same prices.
                isModified = true
            }
        }
    }

    // Trouve le custom affecté au parametre paramcustom_8
    fun TrouveCustomArticle(
        paramcustom_8: Int,
        product: ProductEntity
    ): String { //retourne la valeur du custom affecté, "" si aucun
        // avec 55, mémorise aussi la position du custom dans posCoefAcVe
        val settings = mainViewModel.parameters.value!!
        // Returns the first of the eight custom columns whose preference number equals
        // paramcustom_8. Example: with preference_product_custom_3 set to 55, result is 3,
        // posCoefAcVe becomes 3 and custom_3 is returned. With no match, posCoefAcVe is left
        // unchanged and "" is returned, apart from the case for 6 below.
        var result = 0
        val listcustom = mutableListOf<Int?>(0, 0, 0, 0, 0, 0, 0, 0)

        listcustom[0] = settings.preference_product_custom_1
        listcustom[1] = settings.preference_product_custom_2
        listcustom[2] = settings.preference_product_custom_3
        listcustom[3] = settings.preference_product_custom_4
        listcustom[4] = settings.preference_product_custom_5
        listcustom[5] = settings.preference_product_custom_6
        listcustom[6] = settings.preference_product_custom_7
        listcustom[7] = settings.preference_product_custom_8

        var i = 0
        while (i < 8) {
            if (listcustom[i] == paramcustom_8) {
                if (paramcustom_8 == 55) {
                    posCoefAcVe = i + 1
                }
                result = i + 1
                break
            }
            i++
        }
        //on trouve le code fournisseur si swapcodfou et dans custom2
        if (result == 0 && paramcustom_8 == 6) {
            // If no column is set to 6, a setup with swap_cod_fou_ref on and
            // preference_product_custom_2 at 8 returns supplierCode instead.
            if (settings.swap_cod_fou_ref && settings.preference_product_custom_2 == 8) return product.supplierCode
        }
        when (result) {
            1 -> return product.custom_1
            2 -> return product.custom_2
            3 -> return product.custom_3
            4 -> return product.custom_4
            5 -> return product.custom_5
            6 -> return product.custom_6
            7 -> return product.custom_7
            8 -> return product.custom_8
        }

        return ""
    }

    // Trouve si le coeff est affecté ( index de custom )
    // et charge les coeff globales
    suspend fun affectePosCoefAcVe(product: ProductEntity): Boolean {
        // Both coefficients are reset to 1.0 first, so a product without a coefficient never keeps
        // the previous product's values.
        coefAc = 1.0
        coefVe = 1.0
        // posCoefAcVe 0 means no coefficient column and -1 means not searched yet. A failed search
        // sets it to 0, so the search is not repeated while it stays 0.
        if (posCoefAcVe == 0) return true

        if (posCoefAcVe == -1) {
            TrouveCustomArticle(55, product) //fait poscoefacve =index
            if (posCoefAcVe == -1) posCoefAcVe = 0
        }

        if (posCoefAcVe == 0) return true

        var strcoef = ""
        when (posCoefAcVe) {
            1 -> strcoef = product.custom_1
            2 -> strcoef = product.custom_2
            3 -> strcoef = product.custom_3
            4 -> strcoef = product.custom_4
            5 -> strcoef = product.custom_5
            6 -> strcoef = product.custom_6
            7 -> strcoef = product.custom_7
            8 -> strcoef = product.custom_8
        }
        if (strcoef != "") {
            // The text "2/3" gives purchase 2.0 and sale 3.0, and the text "0.5" sets only the
            // purchase coefficient. In the slash form only the sale value is replaced by 1.0 when
            // it is 0.01 or less. Parts that cannot be parsed become 1.0.
            if (strcoef.contains("/")) {
                try {
                    coefAc = strcoef.substring(0, strcoef.indexOf("/")).toDouble()
                } catch (e: Exception) {
                    coefAc = 1.0
                }
                try {
                    coefVe = strcoef.substring(strcoef.indexOf("/") + 1, strcoef.length).toDouble()
                    if (coefVe <= 0.01) coefVe = 1.0
                } catch (e: Exception) {
                    coefVe = 1.0
                }
            } else {
                try {
                    coefAc = strcoef.toDouble()
                    if (coefAc <= 0.01) coefAc = 1.0
                } catch (e: Exception) {
                    coefAc = 1.0
                }
            }
        }

        return true
    }

    // Ajoute une ligne à partir d'un code barre
    suspend fun addLineFromBarreCode(
        barreCode: String,
        qtein: Double,
        isBarcode: Boolean = false
    ): Boolean {

        // initval clears the linked quantity, price and recouvre before the search, so values from
        // the previous scan do not reach this line.
        val currentarticle =
            TrouveBarreCode(barreCode, initval = true, appelorder = false, isBarcode = isBarcode)
                ?: return false

        // A linked quantity found by the search overrides qtein. Example: a prefix code holding
        // 1.25 adds 1.25 whatever qtein is.
        val qt = if (quantitylienarticle == 0.0) qtein else quantitylienarticle

        return addLine(
            currentarticle.code,
            newPrice = prixlienarticle, qtein = qt,
            recouvre = recouvrelienarticle
        )
    }


    // Rectifie le code barre  si confusion caractere sur 0..9
    // en fonction du keymode
    fun DecodeBarreCode(barrecodein: String): String {
        // Trims the code. For keyboard_Mode 1 to 4, it replaces ten characters typed in place of
        // digits with 1–9 and 0; other modes only trim. strChar is the double-quote character.
        // Example in mode 1: &é" becomes 123. Digits are never rewritten, so the order of the
        // replacements does not matter.
        val settings = mainViewModel.parameters.value!!

        val strChar = Character.toString(34.toChar())

        var result = barrecodein.trim()

        when (settings.keyboard_Mode) {
            1 -> {
                result = result.replace("&", "1")
                result = result.replace("é", "2")
                result = result.replace(strChar, "3")
                result = result.replace("'", "4")
                result = result.replace("(", "5")
                result = result.replace("-", "6")
                result = result.replace("è", "7")
                result = result.replace("_", "8")
                result = result.replace("ç", "9")
                result = result.replace("à", "0")
            }

            2 -> {
                result = result.replace("!", "1")
                result = result.replace("@", "2")
                result = result.replace("#", "3")
                result = result.replace("\$", "4")
                result = result.replace("%", "5")
                result = result.replace("^", "6")
                result = result.replace("&", "7")
                result = result.replace("*", "8")
                result = result.replace("(", "9")
                result = result.replace(")", "0")
            }

            3 -> {
                result = result.replace("!", "1")
                result = result.replace(strChar, "2")
                result = result.replace(".", "3")
                result = result.replace("\$", "4")
                result = result.replace("%", "5")
                result = result.replace("&", "6")
                result = result.replace("/", "7")
                result = result.replace("(", "8")
                result = result.replace(")", "9")
                result = result.replace("=", "0")
            }

            4 -> {
                result = result.replace("!", "1")
                result = result.replace(strChar, "2")
                result = result.replace("/", "3")
                result = result.replace("\$", "4")
                result = result.replace("%", "5")
                result = result.replace("?", "6")
                result = result.replace("&", "7")
                result = result.replace("*", "8")
                result = result.replace("(", "9")
                result = result.replace(")", "0")
            }
        }

        return result
    }

    // Calculate the ean 13 check digit (surement a revoir )
    fun ean13CheckDigit(barcode: String, check_only: Boolean = true): String {

        // A 13-character code loses its last character, and shorter codes get up to eight leading
        // zeros to reach 12. The first 12 characters are weighted 1 and 3 in turn from the left.
        // Example: 400638133393 gives a weighted sum of 89 and check digit (10 − 9) % 10 = 1. With
        // check_only false, the padded 12 characters plus the digit are returned.
        var barcode = barcode

        if (barcode.length == 13)
            barcode = barcode.substring(0, barcode.length - 1)

        if (barcode.length < 12) barcode = "0$barcode"
        if (barcode.length < 12) barcode = "0$barcode"
        if (barcode.length < 12) barcode = "0$barcode"
        if (barcode.length < 12) barcode = "0$barcode"
        if (barcode.length < 12) barcode = "0$barcode"
        if (barcode.length < 12) barcode = "0$barcode"
        if (barcode.length < 12) barcode = "0$barcode"
        if (barcode.length < 12) barcode = "0$barcode"


        val weightedEvenSum = (0 until 12)
            .map { (if (it % 2 == 0) 1 else 3) * Character.getNumericValue(barcode[it]) }
            .sum()

        val checkDigit = (10 - (weightedEvenSum % 10)) % 10;

        return if (check_only)
            checkDigit.toString()
        else
            barcode + checkDigit
    }

    // Looks up a product from a scanned barcode, with fallbacks for check digits, supplier codes
    // and quantity or price prefixes.
    suspend fun TrouveBarreCode(barrecodein: String, initval: Boolean = false, appelorder: Boolean = false, isBarcode: Boolean = false): ProductEntity? {
        // Returns the product found, or null. Along the way it may set the linked quantity, price
        // and recouvre fields, post to createProduct, or create a product through
        // TrouveBarreCodeWork. The not-found sound plays only when an exception was caught.
        var productByPrefixePPV: ProductEntity? = null
        var product: ProductEntity? = null
        try {
            var parameters = mainViewModel.parameters.value!!
            val DaoProduct = mainViewModel.bdd.products()

            var prefixeppv_cbar = ""
            // The keyboard correction applies only when isBarcode is true. The prefix search
            // further down always reads the raw barrecodein.
            var cbar = if (isBarcode) DecodeBarreCode(barrecodein) else barrecodein

            // Without initval, the linked values from the previous search remain, and only a rule
            // below that finds a new value overwrites them. The recursive call for linked products
            // relies on this.
            if (initval) {
                quantitylienarticle = 0.0
                prixlienarticle = 0.0
                recouvrelienarticle = true
            }

            // Each attempt below tries the same three lookups, in slightly varying order. They are
            // the product code, the barcode (only when codeBarreLocation is not 0) and the
            // supplier code (only with swap_cod_fou_ref on and preference_product_custom_2 at 8).
            product = DaoProduct.get(cbar)
            if (product == null && parameters.codeBarreLocation != 0) {
                product = DaoProduct.getFromBarreCode(cbar)
            }

            if (product == null && parameters.swap_cod_fou_ref && parameters.preference_product_custom_2 == 8){
                product = DaoProduct.getFromsupplierCode(cbar)
            }

            //si pas de résultat et que le code barre est sur 12 caractères alors essayer sur 13 caractères avec la clé de contrôle
            if (product == null && cbar.length == 12) {
                // A 12-character code is tried again with its computed check digit appended. On
                // success cbar becomes the 13-character form, and the 13-character branch below is
                // skipped.
                var cbar13 = cbar + ean13CheckDigit(cbar)

                if (parameters.codeBarreLocation != 0) {
                    product = DaoProduct.getFromBarreCode(cbar13)
                }
                if (product == null){
                    product = DaoProduct.get(cbar13)
                }

                if (product == null && parameters.swap_cod_fou_ref && parameters.preference_product_custom_2 == 8){
                    product = DaoProduct.getFromsupplierCode(cbar13)
                }

                if (product != null) {
                    cbar = cbar13
                }
            }


            // A 13-character code is tried again without its last character. cbar keeps the 12
            // characters even if that fails, so the leading-zero search below starts from the
            // shortened code.
            if (product == null && cbar.length == 13) {
                var cbar12 = cbar.trim()
                cbar12 = cbar12.substring(0, 12)
                cbar = cbar12
                if (parameters.codeBarreLocation != 0) {
                    product = DaoProduct.getFromBarreCode(cbar)
                }

                if (product == null) {
                    product = DaoProduct.get(cbar)
                }

                if (product == null && parameters.swap_cod_fou_ref && parameters.preference_product_custom_2 == 8){
                    product = DaoProduct.getFromsupplierCode(cbar)
                }
            } else if (product == null) { //Si on ne trouve pas et d'autre cas
                // A 12-character code that failed above is tested as a code whose last character
                // is the check digit of "0" plus its first 11. If it is, the code is tried with a
                // leading "0", then as the first 12 characters of that. Example: "036000291452"
                // ends in the digit computed from "003600029145", so "0036000291452" is tried.
                if (cbar.length == 12) {
                    val last = cbar.substring(cbar.length - 1, cbar.length)
                    val maybeChecksum = cbar.substring(0, 11)
                    if (last == ean13CheckDigit("0" + maybeChecksum)) {
                        var cbar13_ = "0" + cbar
                        if (parameters.codeBarreLocation != 0) {
                            product = DaoProduct.getFromBarreCode(cbar13_)
                        }
                        if (product == null){
                            product = DaoProduct.get(cbar13_)
                        }

                        if (product == null && parameters.swap_cod_fou_ref && parameters.preference_product_custom_2 == 8){
                            product = DaoProduct.getFromsupplierCode(cbar13_)
                        }
                        if (product == null) {
                            cbar13_ = cbar13_.trim().substring(0, 12)
                            if (parameters.codeBarreLocation != 0) {
                                product = DaoProduct.getFromBarreCode(cbar13_)
                            }
                            if (product == null){
                                product = DaoProduct.get(cbar13_)
                            }
                            if (product == null && parameters.swap_cod_fou_ref && parameters.preference_product_custom_2 == 8){
                                product = DaoProduct.getFromsupplierCode(cbar13_)
                            }
                        }
                        if (product != null) {
                            cbar = cbar13_
                        }
                    }
                }
            }

            // For codes starting with "0", the check digit is dropped by length (12 to 11, 13 to
            // 12, 8 to 7). Leading zeros are then stripped, always leaving at least one character,
            // and the result is looked up. Example: "00012345" becomes "0001234", then "1234".
            if (product == null && cbar.indexOf('0') == 0 ) {
                val cbartrim = cbar.trim()
                var cbarsdz = cbartrim
                if (cbarsdz.length == 12) {        //UPCA sans checksum
                    cbarsdz = cbarsdz.trim().substring(0, 11)
                }
                if (cbarsdz.length == 13) {        //EAN13 sans checksum
                    cbarsdz = cbarsdz.trim().substring(0, 12)
                }
                if (cbarsdz.length == 8)  {    //EAN8 sans checksum
                    cbarsdz= cbarsdz.trim().substring(0, 7)
                }

                var nc1 = 0
                while (cbarsdz.substring(nc1,nc1+1) == "0" && nc1 < cbarsdz.length-1){
                    nc1++
                }
                cbarsdz = cbarsdz.substring(nc1)

                if (parameters.codeBarreLocation != 0) {
                    product = DaoProduct.getFromBarreCode(cbarsdz)
                }
                if (product == null){
                    product = DaoProduct.get(cbarsdz)
                }

                if (product == null && parameters.swap_cod_fou_ref && parameters.preference_product_custom_2 == 8){
                    product = DaoProduct.getFromsupplierCode(cbarsdz)
                }

                // If that fails and the code has 13 or 8 characters, only the leading zeros are
                // stripped and the check digit is kept: "00012345" becomes "12345". This reads
                // cbar, so a 13-character input already shortened above counts as 12 here.
                if (product == null && (cbartrim.length == 13 || cbartrim.length == 8)) {
                    cbarsdz = cbartrim

                    var nc1 = 0
                    while (cbarsdz.substring(nc1,nc1+1) == "0" && nc1 < cbarsdz.length-1){
                        nc1++
                    }
                    cbarsdz = cbarsdz.substring(nc1)

                    if (parameters.codeBarreLocation != 0) {
                        product = DaoProduct.getFromBarreCode(cbarsdz)
                    }
                    if (product == null){
                        product = DaoProduct.get(cbarsdz)
                    }

                    if (product == null && parameters.swap_cod_fou_ref && parameters.preference_product_custom_2 == 8){
                        product = DaoProduct.getFromsupplierCode(cbarsdz)
                    }
                }
            }

            // Prefix codes: when nothing has matched and the raw input has more than 11
            // characters, each ";"-separated entry of pieceChangePricePassword whose first two
            // characters match the input is tried. The entry's third character chooses the mode.
            // "P" reads a quantity with the number of decimals given by the fourth character. Any
            // other letter reads a price with PPV_DEC decimals, and "F" also divides that price by
            // PPV_CONV.
            if (product == null && barrecodein.length > 11) { // Rechercher le préfixe et quantité ou montant.
                val psw = mainViewModel.parameters.value!!.pieceChangePricePassword
                if (psw != "") {
                    val prefix = barrecodein.substring(0, 2)
                    for (propsw in psw.split(";")) {
                        if (prefix == propsw.substring(0, 2)) {
                            var barcode13 = barrecodein

                            if (barrecodein.length == 13) {
                                // Cas particulier pour les EAN13
                                barcode13 = barrecodein.substring(0, barrecodein.length - 1)
                            }
                            // The product code is the first seven characters with PRE_PPV,
                            // otherwise characters 2 to 6. The value is everything from character
                            // 7 on, after a 13-character input has lost its check digit. Example:
                            // "2112345012507" gives "211234501250", the code "2112345" or "12345",
                            // and the value "01250".
                            prefixeppv_cbar = if (mainViewModel.parameters.value!!.PRE_PPV){
                                barcode13.substring(0, 7)
                            } else {
                                barcode13.substring(2, 7)
                            }
                            productByPrefixePPV = DaoProduct.get(prefixeppv_cbar)
                            if (productByPrefixePPV == null && parameters.codeBarreLocation != 0){
                                productByPrefixePPV = DaoProduct.getFromBarreCode(prefixeppv_cbar)
                            }
                            if (productByPrefixePPV == null && parameters.swap_cod_fou_ref && parameters.preference_product_custom_2 == 8){
                                productByPrefixePPV = DaoProduct.getFromsupplierCode(prefixeppv_cbar)
                            }
                            if (productByPrefixePPV != null) {
                                val ppvOX = barcode13.substring(7, barcode13.length)
                                if (propsw.substring(2, 3) == "P") {
                                    val decif = propsw.substring(3, 4).toByte()
                                    var ppvO = ppvOX
                                    if (decif > 0) {
                                        // With decif 3, "01250" becomes "01.250", a quantity of
                                        // 1.25. Once a decimal point is inserted, only the first
                                        // five characters of the value are used.
                                        ppvO = ppvO.substring(0, 5 - decif) + "." + ppvO.substring(5 - decif, 5)
                                    }
                                    quantitylienarticle = ppvO.toDouble()
                                } else {
                                    var ppvO = ppvOX
                                    val pdec = parameters.PPV_DEC
                                    if (pdec > 0) {
                                        // With PPV_DEC at 2, "01250" becomes "012.50", a price of
                                        // 12.5.
                                        ppvO = ppvO.substring(0, 5 - pdec) + "." + ppvO.substring(5 - pdec, 5)
                                    }
                                    var prixval = ppvO.toDouble()
                                    if (propsw.substring(2, 3) == "F") {
                                        prixval /= parameters.PPV_CONV
                                    }
                                    val typepiece = mainViewModel.piece.selectedPiece.value!!.type

                                    val cumuppvarticle = if (parameters.cumulPpvarVente || typepiece == "COM.FOULIVR" || typepiece == "COM.FOURNISSEUR" || typepiece=="INVENTAIRE" || typepiece=="MOUVEMENT") 1 else 0

                                    // When the product has a pv1TTC, the price becomes a quantity:
                                    // 12.5 over a pv1TTC of 2.5 gives 5.0. This happens for orders
                                    // (appelorder), for lienArticle containing "Q=MT", with
                                    // cumulPpvarVente, and in supplier, inventory and movement
                                    // pieces. Otherwise the price is kept for one unit, and
                                    // recouvre is turned off so addLine takes it as TTC.
                                    if (productByPrefixePPV.pv1TTC > 0.0 && prixval > 0.0 && (appelorder || productByPrefixePPV.lienArticle.indexOf("Q=MT") > -1 || cumuppvarticle == 1)) {
                                        quantitylienarticle = prixval / productByPrefixePPV.pv1TTC
                                    } else {
                                        prixlienarticle = prixval
                                        quantitylienarticle = 1.0
                                        recouvrelienarticle = false
                                    }
                                }
                            } else {
                                // A matching prefix whose product is not found clears the code,
                                // but a later entry with the same prefix can set it again.
                                prefixeppv_cbar = ""
                            }
                        }
                    }
                    // The product is looked up again with the prefix code. If that fails, the
                    // linked values are reset so that none of them reach addLine.
                    if (prefixeppv_cbar != "") {
                        product = DaoProduct.get(prefixeppv_cbar)
                        if (product == null && parameters.codeBarreLocation != 0){
                            product = DaoProduct.getFromBarreCode(prefixeppv_cbar)
                        }
                        if (product == null && parameters.swap_cod_fou_ref && parameters.preference_product_custom_2 == 8){
                            product = DaoProduct.getFromsupplierCode(prefixeppv_cbar)
                        }

                        if (product == null) {
                            quantitylienarticle = 0.0
                            prixlienarticle = 0.0
                            recouvrelienarticle = true
                        }
                    }
                }
            }

            var afairelienneutre = false
            // Linked products: when lienArticle holds a code in parentheses, that code is searched
            // and its product replaces this one. Parentheses right after "P=" or "Q=" hold a value
            // rather than a code, so the text after the first ")" is checked for a second pair.
            // Example: "(ABC) Q=6" searches for "ABC".
            if (product != null && product!!.lienArticle != "") {
                if (product!!.lienArticle != "" && product!!.lienArticle.indexOf("(") > -1 && product!!.lienArticle.indexOf(")") > -1) {
                    var pos1 = product!!.lienArticle.indexOf("(") + 1
                    var pos2 = product!!.lienArticle.indexOf(")")
                    val posP = product!!.lienArticle.indexOf("P=")
                    val posQ = product!!.lienArticle.indexOf("Q=")
                    var nmasq = true
                    if (posP > -1 && posP < pos1) {
                        val ti = pos1 - posP
                        if (ti == 2 || ti == 3) {
                            nmasq = false
                        }
                    }
                    if (nmasq) {
                        if (posQ > -1 && posQ < pos1) {
                            val ti = pos1 - posQ
                            if (ti == 2 || ti == 3) {
                                nmasq = false
                            } else {
                                nmasq = true
                            }
                        }
                    }

                    var newlibelle = ""
                    if (!nmasq) {
                        // Libellé sans parenthèse, essayer de trouver le suivant si existe...
                        newlibelle = product!!.lienArticle.substring(pos2 + 1, product!!.lienArticle.length)
                        pos1 = newlibelle.indexOf("(") + 1
                        pos2 = newlibelle.indexOf(")")
                        if (pos1 > -1 && pos2 > -1) {
                            val posP = newlibelle.indexOf("P=")
                            val posQ = newlibelle.indexOf("Q=")
                            nmasq = true
                            if (posP > -1 && posP < pos1) {
                                val ti = pos1 - posP
                                if (ti == 2 || ti == 3) {
                                    nmasq = false
                                }
                            }
                            if (nmasq) {
                                if (posQ > -1 && posQ < pos1) {
                                    val ti = pos1 - posQ
                                    if (ti == 2 || ti == 3) {
                                        nmasq = false
                                    } else {
                                        nmasq = true
                                    }
                                }
                            }
                        }
                    }

                    if (nmasq) {
                        var prod =""
                        if (newlibelle != "") {
                            prod = newlibelle.substring(pos1, pos2)
                        } else {
                            prod = product!!.lienArticle.substring(pos1, pos2)
                        }
                        // The recursive call neither resets the linked values nor applies the
                        // keyboard correction, and a linked product can itself link to another.
                        val produitlie = TrouveBarreCode(prod, false)
                        if (produitlie != null) {
                            product = produitlie
                            // The quantity comes from the linked product's own lienArticle: "Q=6"
                            // gives 6.0, and "Q=0" leaves the quantity as it was.
                            val regex = Regex("Q=([-.0123456789]+)")
                            val result2 = regex.find(product!!.lienArticle)
                            if (result2 != null && result2.groups.size > 1) {
                                val matchResult2: MatchGroup = result2.groups[1]!!
                                if (matchResult2.value.toDouble()!=0.0){
                                    quantitylienarticle = matchResult2.value.toDouble()
                                }
                            }
                            afairelienneutre = true
                        }
                    }
                }
            }

            // When no link was followed, a non-zero "Q=" in the product's own lienArticle sets the
            // linked quantity.
            if (product != null && product!!.lienArticle!="" && afairelienneutre == false) {
                val regex = Regex("Q=([-.0123456789]+)")
                val result2 = regex.find(product!!.lienArticle)
                if (result2 != null && result2.groups.size > 1) {
                    val matchResult2: MatchGroup = result2.groups[1]!!
                    if (matchResult2.value.toDouble()!=0.0){
                        quantitylienarticle = matchResult2.value.toDouble()
                    }
                }
            }
            // For orders with order_qte_reassort on, a product with no linked quantity takes its
            // positive appro value. An appro that is not a number throws, and the scan is then
            // treated as not found.
            if (product != null && quantitylienarticle == 0.0 && appelorder && parameters.order_qte_reassort) {
                if (product != null && product!!.appro != "") { // on ne change la quantité demandée uniquement si un éventuelle réassort a été enregistré.
                    if (product!!.appro.toDouble() > 0.0) {
                        quantitylienarticle = product!!.appro.toDouble()
                    }
                }
            }

            // For unknown codes with ajout_article_inconnu on, the product comes from
            // TrouveBarreCodeWork, run inside runBlocking, so the current thread waits for it.
            // Otherwise, with creation_article on and a network, product creation is flagged, and
            // outside orders the barcode is also posted to createProduct.
            if (parameters.ajout_article_inconnu && afairelienneutre == false && product == null) {
                product = runBlocking {
                    TrouveBarreCodeWork(parameters, this@PieceViewModel, barrecodein).execute()
                }
            } else if (parameters.creation_article && afairelienneutre == false && product == null
                && mainViewModel.checkWifiOnAndConnected()) {
                setActiveCreateProduct(true)
                if (!appelorder) {
                    _CreateProduct.value = barrecodein
                }
            }

            // A code that is not found returns here without the sound; only an exception reaches
            // the sound below.
            return product
        } catch (e: Exception) {
            // en cas d'erreur, le code barre est traité comme non trouvé
        }

        var parameters = mainViewModel.parameters.value!!
        if (parameters.piecePlaySoundBarrecodeNoFound != 0) {
            mainViewModel.playSound(parameters.piecePlaySoundBarrecodeNoFound)
        }
        return null
    }

    /**
     * Restores the four payment amounts from the snapshot, which undoes any payment edits made
     * since the last load or save.
     */
    fun resetReglement() {
        setReglement(savedCheque, savedCarte, savedEspece, savedAutre)
    }

    /**
     * Sets one payment amount by its label. An unknown label changes nothing, but the totals and
     * flags are still recomputed.
     */
    fun setReglement(mode: String, montant: Double) {
        selectedPiece.value!!.apply {
            when (mode) {
                "Chèque" -> {
                    cheque = montant
                }
                "Carte" -> {
                    carte = montant
                }
                "Espèces" -> {
                    espece = montant
                }
                "Autre" -> {
                    autre = montant
                }
            }
        }
        updatePiece()
    }

    /**
     * Sends the selected pieces to the server for transformation into pieceType, then refreshes
     * the stock. When a new export file appears, it posts that file to visuPdf or visuCsv. Errors
     * and timeouts are not caught here and reach the caller.
     */
    suspend fun transformePiece(enumSelect: String, pieceType: String, pieceTrans: String) {
        val TabPiece = enumSelect.split(";")

        var enumNum = ""
        var enumPid = ""
        // Each non-empty ";" entry must contain a comma. The text before the comma, minus its
        // first character, is the number, and the text after it is the id. Example:
        // "N12,40;N13,41;" gives enumNum "12,13," and enumPid "40,41,". Entries without a comma
        // are skipped, and if none remain nothing is sent.
        for (piece in TabPiece) {
            if (piece != "") {
                if (piece.contains(",")) {
                    val numPid = piece.split(",")
                    if (numPid.size >= 2) {
                        enumNum += numPid[0].substring(1, numPid[0].length).trim() + ","
                        enumPid += numPid[1].trim() + ","
                    }
                }
            }
        }
        if (enumNum == "")
            return

        var br5 = mainViewModel.locationParams +"WSEXP_BLFAC;"
        if (pieceType == "INVENTAIRE")
            br5 += "WSINV_LIV;"
        if (pieceType == "DEVIS")
            br5 += "DEV_DETR;"

        val param = mainViewModel.parameters.value!!
        val numPda = param.numPda.toString()
        var nomFichPdf = ""
        var oldCsv = ""
        var oldNomFichPdf = ""
        // Remember the last exported file, so that only a new export is shown afterwards
        if (param.visuel_export_pdf) {
            nomFichPdf = "GED_REP=PDF\\" + "#NOM\\#AN\\"
            if (param.version_mgpda_serveur) {
                nomFichPdf = "GED_REP=MGPDA_EXPORT\\PDF\\#NOM\\#AN\\"

            }
            // The export state is split on ";", and field 0 must equal numPda. Field 2 holds the
            // PDF name and field 1 the CSV name. The check after the transformation posts a file
            // only when its name differs from the one read here.
            val file = Webservice.getFile("FICH_EXP_AUT_ALL NUM_PDA=".plus(param.numPda)).await()
            if (file != null) {
                val pdf = String(file, Charsets.ISO_8859_1)
                val tabPdf = pdf.split(";")
                if (tabPdf.size > 2) {
                    if ((tabPdf[0] == numPda) && (tabPdf[2] != ""))
                        oldNomFichPdf += tabPdf[2]
                }
            }
        } else {
            if (param.version_mgpda_serveur && param.visuel_export_csv) {
                val file = Webservice.getFile("FICH_EXP_AUT_ALL NUM_PDA=".plus(param.numPda)).await()
                if (file != null) {
                    val csv = String(file, Charsets.ISO_8859_1)
                    val tabCsv = csv.split(";")
                    if (tabCsv.size > 1) {
                        if ((tabCsv[0] == numPda) && (tabCsv[1] != ""))
                            oldCsv += tabCsv[1]
                    }
                }
            }
        }

        // model starts empty, so the piece type's model, or "AUTO" when that is empty, is always
        // used.
        var model = ""
        if (model == "")
            model = getModelFromPieceType(pieceType)
        if (model == "")
            model = "AUTO"

        val timeOut = mainViewModel.parameters.value!!.common_timeout
        withTimeout(timeOut) {
            transformePieceOnWebservice(br5, pieceType, enumNum, enumPid, model, nomFichPdf, this@PieceViewModel, pieceTrans)
        }
        // The stock is refreshed after the transformation returns and before the export state is
        // read again.
        mainViewModel.import.majStock()
        if (param.visuel_export_pdf) {
            val nFichPdf = Webservice.getFile("FICH_EXP_AUT_ALL NUM_PDA=".plus(param.numPda)).await()
            if (nFichPdf != null) {
                val pdf = String(nFichPdf, Charsets.ISO_8859_1)
                val tabPdf = pdf.split(";")
                // visuPdf receives fields 2 to 5 joined by ";", so the reply needs at least six
                // fields. activeVisuPdf is raised at the same time.
                if (tabPdf.size > 5) {
                    if ((tabPdf[0] == numPda) && (tabPdf[2] != "")) {
                        if ((tabPdf[2] != oldNomFichPdf)) {
                            _VisuPdf.value = tabPdf[2]+";" +tabPdf[3] + ";"+ tabPdf[4] + ";"+ tabPdf[5]
                            activeVisuPdf = true
                        }
                    }
                }
            }
        } else {
            if (param.version_mgpda_serveur && param.visuel_export_csv) {
                val nCsv = Webservice.getFile("FICH_EXP_AUT_ALL NUM_PDA=".plus(param.numPda)).await()
                if (nCsv != null) {
                    val csv = String(nCsv, Charsets.ISO_8859_1)
                    val tabCsv = csv.split(";")
                    if (tabCsv.size > 1) {
                        if ((tabCsv[0] == numPda) && (tabCsv[1] != "")) {
                            if ((tabCsv[1] != oldCsv)) {
                                val fCsv = Webservice.getFile("FICH_EXP_AUT_CSV NUM_PDA=".plus(param.numPda)).await()
                                if (fCsv != null) {
                                    val texte = String(fCsv, Charsets.ISO_8859_1)
                                    if (texte != "") {
                                        activeVisuCsv = true
                                        // visuCsv receives the CSV name, "¤" and the file text. An
                                        // empty file posts nothing.
                                        _VisuCsv.value = tabCsv[1] + "¤" + texte
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces all four amounts at once, and any argument left out becomes 0.0.
     */
    fun setReglement(montantCheque: Double = 0.0, montantCarte: Double = 0.0, montantEspeces: Double = 0.0, montantAutre: Double = 0.0) {
        selectedPiece.value!!.cheque = montantCheque
        selectedPiece.value!!.carte = montantCarte
        selectedPiece.value!!.espece = montantEspeces
        selectedPiece.value!!.autre = montantAutre
        updatePiece()
    }


    /**
     * Sends the selected piece to the server as parameter text plus one ";"-separated line per
     * piece line. Returns 5 without network, otherwise the result of sendPieceToServer or
     * parseException's code.
     */
    suspend fun synchronize(applicationContext: Context): Int {
        val lines = mutableListOf<String>()

        if (!mainViewModel.checkWifiOnAndConnected()) {
            return 5
        }

        try {
            val _piece = mainViewModel.piece.selectedPiece.value!!
            val _parameters = mainViewModel.parameters.value!!
            mainViewModel.testCreationLocal()
            val _currentExecutant = mainViewModel.session.currentExecutant.value
            var lineContent = "1;2;3;6;7"

            // --- PARAMETRES GENERAUX
            var defaultParams = mainViewModel.locationParams

            // Movements without sell price go through the HT branch, like supplier orders and
            // inventories.
            var hasNoPriceHT = (_piece.type == "MOUVEMENT") && !_parameters.pieceMouvementSellPrice

            // --- Aucun montant de règlement saisi : règlement automatique
            if ((_piece.cheque == 0.0) && (_piece.carte == 0.0) && (_piece.espece == 0.0) && (_piece.autre == 0.0)) {
                defaultParams += "REG_AUTO=123456789;"
            }

            // --- Modes de mise à jour des prix
            val mode = _parameters.piecePriceSendPiece

            // piecePriceSendPiece is searched digit by digit, so "138" turns on maj1, maj3 and
            // maj8.
            val maj1 = mode.contains("1")
            val maj2 = mode.contains("2")
            val maj3 = mode.contains("3")
            val maj4 = mode.contains("4")
            val maj5 = mode.contains("5")
            val maj6 = mode.contains("6")
            val maj7 = mode.contains("7")
            val maj8 = mode.contains("8")
            val maj9 = mode.contains("9")

            // HT branch: supplier orders, inventories, movements without sell price, or any piece
            // when pieceUsePriceHT is on. It sends priceHT. Sale pieces may ask for sale price
            // updates; the others may ask for purchase price updates through maj3, maj9, or maj7
            // for movements.
            if ((_piece.type == "COM.FOURNISSEUR") || (_piece.type == "COM.FOULIVR") || (_piece.type == "INVENTAIRE") || _parameters.pieceUsePriceHT || hasNoPriceHT) {

                defaultParams += "NPIE_F4=;NQTE_SDF;IMP_LIBR;IMP_SDF=1;FUS_IMP=1;CONS_ESP;TTC_SDF=0;" + mainViewModel.locationParams

                // vente en HT
                if ((_piece.type != "COM.FOURNISSEUR") && (_piece.type != "COM.FOULIVR") && (_piece.type != "INVENTAIRE") && !hasNoPriceHT) {
                    if (_parameters.pieceUsePvMg) {
                        defaultParams += "WSIMP_PRMG;"
                    }
                    if (maj1 || maj2 || maj4 || maj5 || maj6 || (maj7 && !hasNoPriceHT) || maj8) {
                        defaultParams += "WSIMP_MAJPV;"
                    }
                } else {
                    if (_parameters.pieceUsePaMg) {
                        defaultParams += "WSIMP_PRMG;"
                    }
                    if (maj3) {
                        defaultParams += "WSIMP_MAJPA;CDE_PAB=;"
                    } else {
                        if (maj9 || (maj7 && hasNoPriceHT)) {
                            defaultParams += "WSIMP_MAJPA;CDE_PAB=;"
                        }
                    }
                }
                if (_piece.type == "INVENTAIRE") {
                    defaultParams += "WSIMP_INV;"
                }

                // Inventories that send theoretical quantities put the stock in the fifth field
                // instead of a discount.
                if ((_piece.type == "INVENTAIRE") && !_parameters.inventSansQteTheorique) {
                    lineContent = "1;2;3;6;7"
                    _piece.lines.forEach { l: PieceLineEntity ->
                        val quantityCode = String.format("%." + _parameters.pieceDecimalQuantity + "f", l.quantity).replace(",", ".")
                        lines.add(l.code + ";" + l.designation + ";" + quantityCode + ";" + l.priceHT + ";" + l.stock)
                    }
                } else {
                    _piece.lines.forEach { l: PieceLineEntity ->
                        var rem = "0"
                        var pv = 0.0
                        // Quantities use pieceDecimalQuantity decimals, and a comma is turned into
                        // a dot: 1.5 with 2 decimals gives "1.50" in any locale.
                        val quantityCode = String.format("%." + _parameters.pieceDecimalQuantity + "f", l.quantity).replace(",", ".")
                        // A designation containing "¤" carries a discount. "Vis¤-10%" sends the
                        // designation "Vis", the discount "10" and the gross price priceHT / (1 −
                        // 10/100), so 9.0 becomes 10.0.
                        if (l.designation.contains("¤")) {   // contains encoded remise
                            val article = l.designation.substring(0, l.designation.indexOf("¤"))
                            rem = l.designation.substring(l.designation.indexOf("¤") + 1, l.designation.length)
                            if (rem.contains("-")) {  // suppression de la partie avant le -
                                rem = rem.substring(rem.indexOf("-") + 1, rem.length)
                            }
                            if (rem.contains("%")) { // suppression du signe %
                                rem = rem.substring(0, rem.indexOf("%"))
                            }
                            pv = l.priceHT / (1 - (rem.toDouble() / 100))
                            lines.add(l.code + ";" + article + ";" + quantityCode + ";" + pv + ";" + rem)
                        } else {
                            lines.add(l.code + ";" + l.designation + ";" + quantityCode + ";" + l.priceHT + ";" + "0")
                        }
                    }
                }
            } else {
                // vente en TTC
                defaultParams += "CONS_ESP;TTC_SDF=1;" + mainViewModel.locationParams

                // TTC branch: each line sends priceTTC and has no discount field.
                if (_parameters.pieceUsePvMg) {
                    defaultParams += "WSIMP_PRMG;"
                }
                if (maj1 || maj2 || maj4 || maj5 || maj6 || maj7 || maj8) {
                    defaultParams += "WSIMP_MAJPV;"
                }

                _piece.lines.forEach { l: PieceLineEntity ->
                    val quantityCode = String.format("%." + _parameters.pieceDecimalQuantity + "f", l.quantity).replace(",", ".")
                    lines.add(l.code + ";" + l.designation + ";" + quantityCode + ";" + l.priceTTC)
                }
            }

            // --- Gestion de la ligne de règlement
            lateinit var ligneReglement: String
            lateinit var reglementMsg: String
            // The payment field list and its values stay in step. Inventories add the piece name
            // after the code, and an executant appends "18;" together with its code.
            if (_piece.type != "INVENTAIRE") {
                ligneReglement = "15;19;20;21;22;"
                reglementMsg = _piece.code + ";" + _piece.cheque + ";" + _piece.carte + ";" + _piece.espece + ";" + _piece.autre + ";"
            } else {
                ligneReglement = "15;16;19;20;21;22;"
                reglementMsg = _piece.code + ";" + _piece.name + ";" + _piece.cheque + ";" + _piece.carte + ";" + _piece.espece + ";" + _piece.autre + ";"
            }

            // --- Gestion executant
            var defaultExecutant = if (_currentExecutant != null) _currentExecutant.code else ""
            // défaut si aucun executant choisi et code executant défaut
            if ((defaultExecutant == "") && _parameters.defaultExecutantCode != "") {
                // A current executant takes priority; defaultExecutantCode is used only when no
                // executant is set.
                defaultExecutant = _parameters.defaultExecutantCode
            }
            if (defaultExecutant != "") {
                ligneReglement += "18;"
                reglementMsg += (defaultExecutant + ";")
            }

            // --- Déterminer le type de pièce à envoyer au serveur
            val pieceType = if (_piece.type != "INVENTAIRE") _piece.type else "MOUVEMENT"

            // --- Paramètres des pièces chargées depuis MG
            var rowId = ""
            var dateReg = ""
            // The row id and payment date are sent only for pieces loaded from MG. Otherwise they
            // stay empty and the server creates a new piece.
            if (isLoadedFromMg) {
                rowId = _piece.id.toString()
                dateReg = _piece.dateReg
            }

            // The whole send is limited by common_timeout. A timeout is caught below and turned
            // into parseException's code.
            return withTimeout(mainViewModel.parameters.value!!.common_timeout) {
                sendPieceToServer(
                    defaultParams, pieceType, rowId, dateReg, ligneReglement, reglementMsg,
                    lineContent, lines, _piece, this@PieceViewModel, _parameters
                )
            }
        } catch (e: Exception) {
            return mainViewModel.parseException(e)
        }
    }


    //--------------------------------------------------------------------------------------------------------------------------------
    // TarifArticle
    // Obtenir le tarif et couper infos pourcentage
    //--------------------------------------------------------------------------------------------------------------------------------
    fun TarifArticle(product: ProductEntity, tarifIn: String, ht: Boolean, TarifDef: String): Double
    {

        // The second character of tarifIn is the tariff number: anything other than 0–6 becomes
        // tariff 1, and tarifIn needs at least two characters. Text after "%" is a signed
        // percentage: "T3%-10" takes tariff 3 and lowers it by 10 percent, so 20.0 gives 18.0.
        var strTarif = tarifIn.substring(1, 2)
        if (strTarif != "0" && strTarif != "1" && strTarif != "2" && strTarif != "3" && strTarif != "4" && strTarif != "5" && strTarif != "6")
        {
            strTarif = "1"
        }
        var PourcentTarif = 0.0
        if (tarifIn.indexOf("%") > -1)
        {
            if (tarifIn.indexOf("%") + 1 < tarifIn.length)
            {
                val strTarif2 = tarifIn.substring(tarifIn.indexOf("%") + 1, tarifIn.length)
                PourcentTarif = java.lang.Double.parseDouble(strTarif2)
            }
        }


        var ValTarif = mainViewModel.getProductPrice(product, Integer.parseInt(strTarif), ht)
        // A zero price in a tariff other than TarifDef is tried again with TarifDef, which is
        // parsed as a tariff number. A final price of zero stays zero, with or without a
        // percentage.
        if (strTarif != TarifDef && ValTarif == 0.0)
        {
            ValTarif = mainViewModel.getProductPrice(product, Integer.parseInt(TarifDef), ht)
        }
        //Appliquer code de percentage
        if (ValTarif != 0.0)
        {
            if (PourcentTarif < 0)
            {
                ValTarif -= Math.abs(PourcentTarif) * ValTarif / 100
            } else if (PourcentTarif > 0)
            {
                ValTarif += Math.abs(PourcentTarif) * ValTarif / 100
            }// end if pourcentage
        }// end if ==0


        return ValTarif
    }

    //--------------------------------------------------------------------------------------------------------------------------------
    // updatePiecerefresh
    // Permet de mettre à jour la pièce en jouant uniquement avec le tarif
    //--------------------------------------------------------------------------------------------------------------------------------
    fun updatePiecerefresh(TarifAv: String = "", TarifAp: String = "")
    {
        // Runs in a coroutine on the main dispatcher. When TarifAv is given, each line whose
        // priceHT still equals its product's TarifAv price is repriced with TarifAp, so prices
        // changed by hand are kept. Example: with TarifAv "T1" at 10.0 and TarifAp "T2" at 9.0, a
        // line at 10.0 moves to 9.0.
        GlobalScope.launch(Dispatchers.Main) {
            val piece = _selectedPiece.value


            isModified = false
            var totTTC = 0.0
            val parameters = mainViewModel.parameters.value!!
            var totHT = 0.0
            if (piece != null)
            {
                for (line in piece.lines)
                {
                    if (TarifAv != "")
                    {
                        val product =
                            mainViewModel.bdd.products().get(line.code)
                        if (product != null)
                        {
                            if (TarifArticle(
                                    product,
                                    TarifAv,
                                    true,
                                    parameters.pieceDefaultPrice
                                ) == line.priceHT
                            )
                            {
                                val totalht = TarifArticle(
                                    product,
                                    TarifAp,
                                    true,
                                    parameters.pieceDefaultPrice
                                )
                                val totalttc = TarifArticle(
                                    product,
                                    TarifAp,
                                    false,
                                    parameters.pieceDefaultPrice
                                )
                                line.priceHT = totalht
                                line.priceTTC = totalttc
                                isModified = true
                            }
                        }
                    }
                    // Totals and change flags follow the same rules as updatePiece, except that
                    // isModified starts true here when any line was repriced.
                    totTTC += line.priceTTC * line.quantity
                    totHT += line.priceHT * line.quantity
                }
                piece.totalTTC = totTTC
                piece.totalHT = totHT
                if (!isModified) isModified = (savedCustomerCode != piece.code)
                if (!isModified) isModified = (savedCustomerName != piece.name)
                if (!isModified) isModified = (savedTotalTTC != piece.totalTTC)
                regIsModified = (savedAutre != piece.autre) || (savedCarte != piece.carte) || (savedCheque != piece.cheque) || (savedEspece != piece.espece)
                if (!isModified) isModified = regIsModified
                if (!isModified) isModified = (savedProductCount != piece.lines.size)
                var nbTTC = 0.0
                var nbQty = 0.0
                for (line in piece.lines)
                {
                    nbTTC += line.priceTTC
                    nbQty += line.quantity
                }
                if (!isModified) isModified = (savedProductTotalTTC != nbTTC)
                if (!isModified) isModified = (savedProductTotalQuantity != nbQty)


                // Only an index equal to the line count is moved back to the last line; unlike
                // updatePiece, other indexes outside the list are left as they are.
                if (_selectedProductIndex.value!! == 0)
                {
                    _selectedProductIndex.value = 0
                } else if (_selectedProductIndex.value!! == piece.lines.size)
                {
                    _selectedProductIndex.value = piece.lines.size - 1
                } else
                {
                    _selectedProductIndex.value = _selectedProductIndex.value
                }
            }
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------------
    // UpdatePiece
    // Permet de mettre à jour la pièce
    //--------------------------------------------------------------------------------------------------------------------------------
    fun updatePiece(end: Boolean = false)
    {
        // Recomputes totalHT and totalTTC as sums of price times quantity, then compares the piece
        // with the snapshot and stops at the first difference. The order is code, name, total,
        // payments, line count, sum of unit TTC prices, then sum of quantities. Example: 2 × 4.5
        // plus 1 × 3.0 gives totalTTC 12.0.
        val piece = _selectedPiece.value
        isModified = false
        if (piece != null)
        {

            var totTTC = 0.0
            var totHT = 0.0
            for (l in piece.lines)
            {
                totHT += l.priceHT * l.quantity
                totTTC += l.priceTTC * l.quantity

            }
            piece.totalTTC = totTTC
            piece.totalHT = totHT
            if (!isModified) isModified = (savedCustomerCode != piece.code)
            if (!isModified) isModified = (savedCustomerName != piece.name)
            if (!isModified) isModified = (savedTotalTTC != piece.totalTTC)

            regIsModified = (savedAutre != piece.autre) || (savedCarte != piece.carte) || (savedCheque != piece.cheque) || (savedEspece != piece.espece)
            if (!isModified) isModified = regIsModified

            if (!isModified) isModified = (savedProductCount != piece.lines.size)

            var nbTTC = 0.0
            var nbQty = 0.0
            for (l in piece.lines)
            {
                nbTTC += l.priceTTC
                nbQty += l.quantity
            }
            if (!isModified) isModified = (savedProductTotalTTC != nbTTC)
            if (!isModified) isModified = (savedProductTotalQuantity != nbQty)

            // With end, the last line is selected. Otherwise the index is clamped: a negative
            // index becomes 0, an index past the end becomes the last line, and with no lines that
            // is -1. The final else assigns the same index again so observers are still notified.
            if (end) // si on force a dernier element, sinon on garde la valeur pour enlever une ligne
            {
                if (piece.lines.size > 0)
                {
                    _selectedProductIndex.value = piece.lines.size - 1
                } else
                {
                    _selectedProductIndex.value = 0
                }
            } else
            {
                if (_selectedProductIndex.value!! < 0)
                {
                    _selectedProductIndex.value = 0
                } else if (_selectedProductIndex.value!! >= piece.lines.size) // si l'index est plus grand que le nombre de lignes alors on prend la derniere
                {
                    _selectedProductIndex.value = piece.lines.size - 1
                } else
                    _selectedProductIndex.value = _selectedProductIndex.value
            }
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------------
    // selectNextProduct
    // Sélectionner le prochain produit
    //--------------------------------------------------------------------------------------------------------------------------------
    fun selectNextProduct()
    {
        // Stops at the last line; with no lines the limit is -1 and the index does not move.
        if (_selectedProductIndex.value!! < _selectedPiece.value!!.lines.size - 1)
        {
            _selectedProductIndex.value = _selectedProductIndex.value!! + 1 // On parcours les index, et on detecte si on est en bas de liste
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------------
    // selectLastProduct
    // Sélectionner le produit précédent
    //--------------------------------------------------------------------------------------------------------------------------------
    fun selectLastProduct()
    {
        // Stops at the first line.
        if (_selectedProductIndex.value!! > 0)
        {
            _selectedProductIndex.value = _selectedProductIndex.value!! - 1 // On parcours les index, et on detecte si on est en haut de liste
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------------
    // selectFirstProduct
    // Sélectionner le premier produit
    //--------------------------------------------------------------------------------------------------------------------------------
    fun selectFirstProduct()
    {
        // Selects index 0 even when the piece has no lines.
        _selectedProductIndex.value = 0
    }


}
