package melnora.mgpda.activities.pieces

import android.app.Application
import android.content.Context
import android.os.CountDownTimer
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities._reversePieceList
import melnora.mgpda.activities.pieceListTriEnCours
import melnora.mgpda.entities.CustomerEntity
import melnora.mgpda.entities.PieceEntity
import melnora.mgpda.entities.ProductOtherPrice

class PieceViewModel(application: Application, mainViewModel: MainViewModel) : AndroidViewModel(application) {

    /* app vars */
    private val mainViewModel                        : MainViewModel = mainViewModel

    private var _selectedProductIndex                = MutableLiveData(0)
    val selectedProductIndex                         : LiveData<Int> = _selectedProductIndex

    var _piecesList                                  = MutableLiveData<List<PieceEntity>>()
    val piecesList                                   : LiveData<List<PieceEntity>> = _piecesList

    // ##################### PIECE ###############
    var isModified                                  = false
        private set
    var regIsModified                               = false
        private set
    var isLoadedFromMg                              = false
        private set

    private var savedTotalTTC                       = 0.0
    private var savedProductCount                   = 0
    private var savedProductTotalTTC                = 0.0
    private var savedProductTotalQuantity           = 0.0
    var savedCustomerCode                           = ""
    var savedCustomerName                           = ""
    var savedCustomerTarif                          = ""
    private var savedEspece                         = 0.0
    private var savedCheque                         = 0.0
    private var savedCarte                          = 0.0
    private var savedAutre                          = 0.0

    private var _verifyPriceTTC                     = MutableLiveData("puuht")
    val verifyPriceTTC                              : LiveData<String> = _verifyPriceTTC

    private var _verifyShowProduct                  = MutableLiveData("reference")
    val verifyShowProduct                           : LiveData<String> = _verifyShowProduct

    var changePriceIsUnlocked                       = false
        private set
    private var changePriceAutoLockTimer            : CountDownTimer? = null
    private var _selectedProductOtherPrices         : List<ProductOtherPrice> = arrayListOf()
    internal val context                            : Context = application.applicationContext

    // ##################### LINKED PRODUCTS ###############
    var recouvrelienarticle = true
    var quantitylienarticle = 0.0
    var prixlienarticle     = 0.0

    private var _CreateProduct                       = MutableLiveData("")
    val CreateProduct                                : LiveData<String> = _CreateProduct
    private var _VisuCsv                             = MutableLiveData("")
    val VisuCsv                                      : LiveData<String> = _VisuCsv
    private var _VisuPdf                             = MutableLiveData("")
    val VisuPdf                                      : LiveData<String> = _VisuPdf
    var _AfterCreateProduct                          = MutableLiveData("")
    val AfterCreateProduct                           : LiveData<String> = _AfterCreateProduct



    // trier par tris et sens
    fun TriPieceList(){
        // Sort key codes: "0" by id, "1" by date, "2" by name, "3" by totalTTC. Any other value
        // leaves the list untouched, and a null list stays null.
        when(pieceListTriEnCours){
            "0" ->{
                if(!_reversePieceList) {
                    _piecesList.value = _piecesList.value?.sortedBy { it.id }
                } else {
                    _piecesList.value = _piecesList.value?.sortedByDescending { it.id }
                }
            }
            "1" ->{
                if(!_reversePieceList) {
                    _piecesList.value = _piecesList.value?.sortedBy { it.date }
                } else {
                    _piecesList.value = _piecesList.value?.sortedByDescending { it.date }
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
        // The direction is flipped first so the re-sort below uses the new direction.
        _reversePieceList = !_reversePieceList
        TriPieceList()
    }
    fun startChangePriceAutoLock() {
        changePriceIsUnlocked = true
        // 60 * 60 * 1000 = 3,600,000 ms, which is one hour. Price changes lock again when it ends.
        changePriceAutoLockTimer = object : CountDownTimer(60 * 60 * 1000, 1000) {
            // 60 minutes, with an interval of 1 second
            override fun onTick(millisUntilFinished: Long) {
                // do nothing when timer ticks
            }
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
        // Both parameters and the selected piece must already be loaded, or the !! throws.
        val parameters                              = mainViewModel.parameters.value!!

        _verifyPriceTTC.value                       = parameters.pieceVerifyShowTTCPrice
        _verifyPriceTTC.value                       = "puht"
        val currentType                             = mainViewModel.piece.selectedPiece.value!!.type
        val dontShowTTCPriceIfZeroSellPrice         = currentType == "MOUVEMENT" && !parameters.pieceMouvementSellPrice
        // "puttc" is used only when HT pricing is off and the piece is not a supplier order,
        // supplier delivery, inventory, or a movement without sell price. Otherwise the value
        // stays "puht".
        if(!(currentType == "COM.FOURNISSEUR" || currentType == "COM.FOULIVR" || currentType == "INVENTAIRE" ||  dontShowTTCPriceIfZeroSellPrice) && !parameters.pieceUsePriceHT) _verifyPriceTTC.value   ="puttc"
        _verifyShowProduct.value                    = parameters.pieceVerifyShowProduct

    }
    fun changeVerifyPriceType(type:String=""){
        if(type == ""){
            // The cycle is puht -> puttc -> plht -> plttc -> puht. Any unknown value restarts at
            // "puht".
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
            // Toggles the display. A null or unrecognised value becomes "reference".
            _verifyShowProduct.value = when (_verifyShowProduct.value) {
                "reference" -> "designation"
                else -> "reference"
            }
        }
        else{
            _verifyShowProduct.value = type
        }
    }



    fun setCustomer(code:String,name:String, tarif:String) {
        // si le parametre "afficher le tarif du client" est active
        val parameters           = mainViewModel.parameters.value!!
        // The tariff suffix is shown only when the parameter is on and
        // preference_customer_num_tarif is above zero.
        val isManufactDisplayed = parameters.piece_Use_Tarif_Client && parameters.preference_customer_num_tarif >0



        _selectedPiece.value!!.code = code
        val currentType = mainViewModel.piece.selectedPiece.value!!.type
        // Supplier orders and supplier deliveries never carry the " ¤tarif" suffix on the name.
        if(!(currentType == "COM.FOURNISSEUR" || currentType == "COM.FOULIVR")) {
            // afficher le tarif du client si le parametre est active
            if (tarif != "" && isManufactDisplayed) {
                // Without an existing " ¤" marker or a saved tariff, the previous tariff is taken
                // as "T" plus the default price. The comparison below then runs against the
                // default.
                if (_selectedPiece.value!!.name.indexOf(" ¤") == -1 || savedCustomerTarif == ""
                ) savedCustomerTarif = "T${parameters.pieceDefaultPrice}"
                _selectedPiece.value!!.name = "$name ¤$tarif"
                val previousTarif = savedCustomerTarif
                savedCustomerTarif = tarif
                // si le tarif du client a change:
                if(previousTarif != tarif){
                    // Only a real tariff change goes through the refresh path. An unchanged tariff
                    // just rewrites the name.
                    updatePiecerefresh(previousTarif, tarif)
                }else {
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
        // Fields were changed in place on the same object, so the value is set again to notify
        // observers.
        _selectedPiece.value = _selectedPiece.value
    }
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
        // A null argument is treated the same as false.
        if(loadSelectedCustomer!=null && loadSelectedCustomer) {
            val selectedCustomer  = mainViewModel.customer.selectedCustomer.value as CustomerEntity?

            if(selectedCustomer != null){

                _selectedPiece.value!!.code     = selectedCustomer.code
                if(parameters.piece_Use_Tarif_Client && parameters.preference_customer_num_tarif >0) {
                    // selectionner le tarif par defaut du client
                    val tarifNumber = if (selectedCustomer.custom_1 != "" ) selectedCustomer.custom_1.indexOf("%") else 0
                    // Examples for custom_1: "" gives "T1", "3%" gives "T3" (the % is last), "3"
                    // gives "T3", and "2%5" gives "T2%5".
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
                    // Unlike the name suffix, the raw custom_1 is stored here without the "T"
                    // prefix.
                    savedCustomerTarif              = selectedCustomer.custom_1
                }else{
                    _selectedPiece.value!!.name     = "${selectedCustomer.name}"
                }
            }
        }

        // Every saved snapshot value is reset, so nothing from the previous piece carries over.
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
        // The flags are cleared after updatePiece, so a fresh piece always starts unmodified
        // whatever that call sets.
        isModified                          = false
        regIsModified                       = false

    }
    // ##################### ITEM ###############

    private var _selectedPiece                              = MutableLiveData<PieceEntity> (PieceEntity("DEVIS"))
    val selectedPiece                                       : LiveData<PieceEntity> = _selectedPiece

    var isLoadedFromDatabase                                = false
        private set


}
