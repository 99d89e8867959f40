/*
 * Holds the order being prepared on the device and the calls that move it between the server, the
 * local database and the screen. getEcheances fills the due list, and loadOrder or loadPiece then
 * builds _selectedOrder. Scans and buttons change prepared quantities on the line that
 * _selectedProductOrderIndex points at, and savePiece keeps the work as a local piece.
 * validateOrder and printPiece then send it through server calls. order_id links the order in
 * memory to its local piece row: loadOrder sets it to 0, savePiece assigns it and loadPiece
 * restores it. Most methods read mainViewModel.parameters.value with !!, so parameters must be
 * loaded before any of them runs.
 */
package melnora.mgpda.activities.orders

import android.app.Application
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import melnora.mgpda.activities.*
import melnora.mgpda.core.Webservice
import melnora.mgpda.entities.EcheanceEntity
import melnora.mgpda.entities.OrderEntity
import melnora.mgpda.entities.OrderProductEntity
import melnora.mgpda.entities.ParametersEntity
import melnora.mgpda.entities.PieceEntity
import melnora.mgpda.entities.PieceLineEntity
import melnora.mgpda.entities.ProductEntity

/**
 * mainViewModel supplies the local database (bdd), parameters, sounds, connectivity checks and the
 * sibling view models order and piece. Several methods read or write through mainViewModel.order
 * rather than through this instance's own fields.
 */
class OrdersViewModel(application: Application, internal val mainViewModel: MainViewModel) : AndroidViewModel(application) {

    /**
     * Starts as an empty piece of type "FACTURE". loadPiece replaces it with the piece read from
     * the database, and deletePiece sets its id to 0 when the deleted piece is the one currently
     * loaded.
     */
    private val _selectedPiece = MutableLiveData(
        PieceEntity("FACTURE")
    )
    val selectedPiece: LiveData<PieceEntity>
        get() = _selectedPiece

    private val _selectedProductIndex = MutableLiveData( 0)
    val selectedProductIndex: LiveData<Int>
        get() = _selectedProductIndex

    private val _piecesList = MutableLiveData<List<PieceEntity>>()
    val piecesList: LiveData<List<PieceEntity>>
        get() = _piecesList

    /**
     * The due list. It is filled by loadEcheances inside getEcheances, reordered by TriOrderList,
     * and emptied by clearOrders, clearEcheanceList and a failed getEcheances. It is internal
     * because loadEcheances receives this view model and writes to it.
     */
    internal val _echeances = MutableLiveData<List<EcheanceEntity>>()
    val echeances: LiveData<List<EcheanceEntity>>
        get() = _echeances

    /**
     * The piece type that drives filters, validation options and barcode lookups.
     * setDefaultEcheanceType and getEcheances only store "COM.CLILIVR", "COM.FOULIVR" or "DEVIS",
     * but createNewPiece and loadOrder store the type they are given.
     */
    internal val _echeanceType = MutableLiveData("COM.CLILIVR")
    val echeanceType: LiveData<String>
        get() = _echeanceType

    /**
     * Null until loadOrderDetails or loadPiece builds an order, and null again after releaseOrder.
     * Most line methods dereference it with !!, so calling them with no order loaded throws.
     */
    internal val _selectedOrder = MutableLiveData<OrderEntity?>()
    val selectedOrder: LiveData<OrderEntity?>
        get() = _selectedOrder

    /**
     * Index into _selectedOrder.value.products for the current line. After a quantity is changed
     * in place, it is set to its own value because setValue notifies observers even when the value
     * is unchanged, and that redraws the line.
     */
    internal val _selectedProductOrderIndex = MutableLiveData<Int>(0)
    val selectedProductOrderIndex: LiveData<Int>
        get() = _selectedProductOrderIndex

    /**
     * Written only by refreshOrdersList, as a signal for observers to reload the list.
     */
    private val _needRefreshList = MutableLiveData<Boolean>(false)
    val needRefreshList: LiveData<Boolean>
        get() = _needRefreshList

    /**
     * Receives a scanned code that matched no product while activeCreateProduct is on
     * (loadProduct, teste_add_codebarre), so an observer can offer to create that product.
     */
    private val _CreateProduct = MutableLiveData<String>("")
    val createProduct: LiveData<String>
        get() = _CreateProduct
    var _AfterCreateProduct = MutableLiveData<String>("")
    val afterCreateProduct: LiveData<String> = _AfterCreateProduct

    /**
     * teste_add_codebarre clears this at the start of each scan.
     */
    var _CodeAddProduct = MutableLiveData<String>("")
    val codeAddProduct: LiveData<String> = _CodeAddProduct

    internal var _VisuCsv = MutableLiveData<String>("")
    val visuCsv: LiveData<String>
        get() = _VisuCsv

    internal var _VisuPdf = MutableLiveData<String>("")
    val visuPdf: LiveData<String>
        get() = _VisuPdf

    /**
     * Id of the local piece that mirrors the current order, or 0 when none exists yet. A value
     * assigned by savePiece is the clock value from System.currentTimeMillis.
     */
    var order_id = 0L
    /**
     * Set by every line edit. savePiece and loadOrder clear it; loadPiece leaves it as it was.
     */
    var isModified = false

    /**
     * Each branch sorts with the ascending or descending comparator chosen by _reverseOrderList
     * and reassigns _echeances.value, so observers receive the newly ordered list.
     */
    fun TriOrderList() {
        // orderListTriEnCours "0" to "3" picks the key (date de création, date d'échéance, numéro,
        // nom). Any other value leaves the list as it is. A null list stays null.
        when (orderListTriEnCours) {
            "0" -> {
                if (_reverseOrderList == false)
                    _echeances.value = _echeances.value?.sortedWith(EcheanceDateSortComparator())
                else
                    _echeances.value = _echeances.value?.sortedWith(EcheanceDateSortDescComparator())
            }
            "1" -> {
                if (_reverseOrderList == false)
                    _echeances.value = _echeances.value?.sortedWith(EcheanceDateDeliverySortComparator())
                else
                    _echeances.value = _echeances.value?.sortedWith(EcheanceDateDeliverySortDescComparator())
            }
            "2" -> {
                if (_reverseOrderList == false)
                    _echeances.value = _echeances.value?.sortedWith(EcheanceCodeSortComparator())
                else
                    _echeances.value = _echeances.value?.sortedWith(EcheanceCodeSortDescComparator())
            }
            "3" -> {
                if (_reverseOrderList == false)
                    _echeances.value = _echeances.value?.sortedWith(EcheanceNameComparator())
                else
                    _echeances.value = _echeances.value?.sortedWith(EcheanceNameDescComparator())
            }
        }
    }

    /**
     * Flips the direction and re-sorts straight away, so the list on screen always matches the
     * flag.
     */
    fun inverseOrderList()
    {
        _reverseOrderList = if (_reverseOrderList) false else true
        TriOrderList()
    }

    /**
     * Stores the type both on mainViewModel.order's selected piece and in _echeanceType here. The
     * !! throws if that piece is null; the initial "FACTURE" piece prevents that for this
     * instance.
     */
    fun createNewPiece(type: String) {
        mainViewModel.order.selectedPiece.value!!.type = type
        _echeanceType.value = type
    }

    /**
     * Reads the type from mainViewModel.order's selected piece and lists the local pieces of that
     * type.
     */
    suspend fun loadPieces() {
        try {
            val type = mainViewModel.order.selectedPiece.value!!.type
            _piecesList.value = mainViewModel.bdd.pieces().getFromType(type)
        }
        catch (ex: Exception) {
            // On failure, parseException runs first. The not-found sound then plays if it is set
            // to a nonzero value, and a long toast shows the exception text. _piecesList keeps its
            // previous value.
            mainViewModel.parseException(ex)
            val parameters = mainViewModel.parameters.value!!
            if (parameters.piecePlaySoundBarrecodeNoFound!=0)
                mainViewModel.playSound(parameters.piecePlaySoundBarrecodeNoFound)
            Toast.makeText(getApplication(), ex.message, Toast.LENGTH_LONG).show()
        }
    }

    suspend fun deletePiece(pieceid: Long, majalm: Boolean) {
        // The server call runs only when majalm is set and a slot is held in positionCommDetruit.
        // The slot is then set to 0, so a second delete does not repeat the call.
        if ((majalm)&&(positionCommDetruit > 0))  {
            val parameters = mainViewModel.parameters.value!!
            Webservice.MajFichAlm(mainViewModel.order.echeanceType.value!!, parameters.numPda.toString(), "Ecriture", positionCommDetruit, "")
            positionCommDetruit = 0
        }
        mainViewModel.bdd.pieces().delete(pieceid)
        // When the deleted row is the current piece, order_id and the loaded piece's id go back to
        // 0, so the next savePiece creates a new id instead of reusing the deleted one.
        if (pieceid == order_id) {
            order_id = 0L
            _selectedPiece.value!!.id = 0L
        }
    }

    /**
     * Maps a column number to one of the product's eight custom fields. It scans the eight
     * preferences in order and uses the first slot that equals numcolonne. Example:
     * preference_product_custom_3 is 12 and numcolonne is 12, so posi is 3 and custom_3 is
     * returned. If the number appears in several slots, the lowest slot wins because of the break.
     */
    fun TrouveCustomArticle(numcolonne: Int, product: ProductEntity): String {
        val parameters = mainViewModel.parameters.value!!
        var posi = 0
        var tablont = arrayOf<Int>(parameters.preference_product_custom_1, parameters.preference_product_custom_2, parameters.preference_product_custom_3, parameters.preference_product_custom_4, parameters.preference_product_custom_5, parameters.preference_product_custom_6, parameters.preference_product_custom_7, parameters.preference_product_custom_8)
        for (i in 0..7) {
            if (tablont[i] == numcolonne) {
                posi = i + 1
                break
            }
        }
        // These nested ifs have no else. If any of the three tests fails, control falls through to
        // the when below, where posi 0 returns "".
        if (posi == 0)
            if ((numcolonne == 6) && parameters.swap_cod_fou_ref) { // code fournisseur
                if (parameters.preference_product_custom_2 == 8) {
                    return product.supplierCode // retourner code fournisseur à la place du second emplacement
                }
            }
        return when (posi) {
            1 -> product.custom_1
            2 -> product.custom_2
            3 -> product.custom_3
            4 -> product.custom_4
            5 -> product.custom_5
            6 -> product.custom_6
            7 -> product.custom_7
            8 -> product.custom_8
            else -> ""
        }
    }

    /**
     * Returns the saved piece id. It returns 0 when the order has no code or no lines, and 0 after
     * an error. The order!! sits inside the try, so a missing order also ends in the catch, with a
     * toast, and returns 0.
     */
    suspend fun savePiece(type: String): Long {
        val order: OrderEntity?
        try {
            order = _selectedOrder.value
            // This early return touches neither the database nor order_id.
            if ((order!!.code == "") || (order!!.products.size == 0))
                return 0
            // The previous local copy is deleted before the new one is inserted under the same id,
            // so each save replaces the piece instead of adding a second one. When order_id is 0
            // the delete has nothing to match.
            mainViewModel.bdd.pieces().delete(order_id)
            val nouvpiece = PieceEntity(type)
            if (order_id == 0L)
                // A new id is taken from the clock only for an order that has never been saved.
                // Later saves reuse it until loadOrder, deletePiece or a failed save resets
                // order_id to 0.
                order_id = System.currentTimeMillis()
            nouvpiece.id = order_id
            // Starts from the new piece's own lines, and each order product then appends exactly
            // one line.
            var lines = nouvpiece.lines.toMutableList()
            // autre stores the warehouse slot. A slot already held (positionCommDetruit) takes
            // priority. Otherwise the slot recorded by loadOrder (positionCommande) is stored and
            // moved into positionCommDetruit, so later deletePiece and loadPiece calls see it.
            if (positionCommDetruit > 0)
                nouvpiece.autre = positionCommDetruit.toDouble()
            else if (positionCommande > 0) {
                nouvpiece.autre = positionCommande.toDouble() // saisie piece avec pos alm
                positionCommDetruit = positionCommande
            }
            // The payment amounts are set to zero, and so are the four numeric fields of each line
            // below.
            nouvpiece.carte = 0.0
            nouvpiece.cheque = 0.0
            nouvpiece.espece = 0.0
            nouvpiece.code = order.code
            // name is ownerCode, a space, then ownerName; dateReg is date, a space, then
            // dateShipping. loadPiece splits both at the first space. Example: ownerCode "C001"
            // and ownerName "DUPONT SA" are stored as "C001 DUPONT SA" and read back as "C001" and
            // "DUPONT SA". An ownerCode that contains a space would therefore split differently.
            nouvpiece.name = order.ownerCode + " " + order.ownerName
            nouvpiece.type = type
            nouvpiece.dateReg = order.date + " " + order.dateShipping
            var i = 0
            for (product in order.products) {
                i++
                lines.add(
                    PieceLineEntity(
                        nouvpiece.id,
                        product.nligne,
                        product.code,
                        product.designation,
                        product.quantity,
                        0.0,
                        0.0,
                        0.0,
                        0.0,
                        product.barreCode,
                        product.quantity.toString(),
                        product.preparedQuantity.toString()
                    )
                )
                // The list is reassigned on every pass, so after the loop nouvpiece.lines holds
                // every line.
                nouvpiece.lines =
                    lines
            }
            // The piece and its lines are written in a single DAO call.
            mainViewModel.bdd.pieces()
                .insertWithLines(nouvpiece, nouvpiece.lines)
            // The slot now lives in positionCommDetruit, so positionCommande is cleared. The
            // matching fileDateAgeAlm variable, client or supplier depending on echeanceType, is
            // reset to 0.
            positionCommande = 0
            if (mainViewModel.order.echeanceType.value!! == "COM.CLILIVR")
                fileDateAgeAlmCli = 0
            else
                fileDateAgeAlmFou = 0
            isModified = false
            // Keeping the id means the next save deletes and reinserts this same row.
            order_id = nouvpiece.id
            return nouvpiece.id
        } catch (ex: Exception) {
            mainViewModel.parseException(ex)
            // On failure order_id goes back to 0, so the next save takes a fresh id.
            order_id = 0L
            val parameters = mainViewModel.parameters.value!!
            if (parameters.piecePlaySoundBarrecodeNoFound != 0)
                mainViewModel.playSound(parameters.piecePlaySoundBarrecodeNoFound)
            Toast.makeText(getApplication(), ex.message, Toast.LENGTH_LONG).show()
            return 0
        }
    }

    /**
     * Rebuilds the in-memory order from a local piece. It returns 13 for a type outside the three
     * order types, 0 on success, and the parseException code on error.
     */
    suspend fun loadPiece(pieceId: Long): Int {
        try {
            var parameters : ParametersEntity
            var dao = mainViewModel.bdd.pieces()
            var piece = dao.get(pieceId)
            if ((piece.type != "COM.FOULIVR") && (piece.type != "COM.CLILIVR") && (piece.type != "DEVIS"))
                return 13
            positionCommande = 0
            // The slot that savePiece stored in autre becomes the held slot again, and
            // positionCommande is cleared, so a later save keeps the same slot.
            positionCommDetruit = piece.autre.toLong()
            // Sets the type on both view models before the lines are read.
            createNewPiece(piece.type)
            piece.lines = dao.getLines(piece.id)
            _selectedPiece.value = piece
            _selectedPiece.value!!.lines = piece.lines
            parameters = mainViewModel.parameters.value!!
            var produitlist : MutableList<OrderProductEntity> = mutableListOf()
            // Each saved line is joined back to the product table to recompute its location and
            // displayed code. A line whose product is not in the local database gets an empty
            // location and an empty code column.
            for (line in piece.lines) {
                var designation: String
                val produit = mainViewModel.bdd.products().get(line.code)
                var empl = ""
                var empl2 = ""
                var empl3 = ""
                if (produit != null) {
                    empl3 = produit.lienArticle
                    empl2 = " / " + TrouveCustomArticle(parameters.emplacement2Location, produit).trim()
                    if (empl2 == " / ") empl2 = ""
                    empl = TrouveCustomArticle(parameters.emplacementLocation, produit).trim()
                    // The second location is appended only when both parts are non-empty and the
                    // first does not already contain it. Example: "A12" and " / B3" give "A12 /
                    // B3"; "A12 / B3" with " / B3" stays "A12 / B3"; an empty first part stays
                    // empty.
                    if ((empl != "") && (empl2 != "")) {
                        if (!empl.contains(empl2.removePrefix(" / "))) // mettre empl 2 a la fin si pas contenu dans empl 1
                            empl += empl2
                    }
                    empl = empl.trim()
                    if (empl.length>0) {
                        // Drops a trailing "/" that would remain when the second location was
                        // empty.
                        if (empl.substring(empl.length - 1, empl.length) == "/") // effacer / si seul
                            empl = empl.substring(0, empl.length - 1).trim()
                    }
                    // Client orders show the orderProductCodeShow column; supplier orders and
                    // quotes show orderProductSupplierCodeShow.
                    if (piece.type == "COM.CLILIVR")
                        designation = TrouveCustomArticle(parameters.orderProductCodeShow, produit)
                    else
                        designation = TrouveCustomArticle(parameters.orderProductSupplierCodeShow, produit)
                } else {
                    designation = ""
                }
                produitlist.add(
                    OrderProductEntity( 0L,line.code,line.barrecode,line.designation,empl,line.stock.toDouble(),line.stockOrdered.toDouble(),designation,empl3)
                )
            }
            // Splits the strings that savePiece joined. Example: dateReg "D1 D2" gives date "D1"
            // and dateShipping "D2". If there is no space, indexOf returns -1 and substring
            // throws, which ends in the catch with a toast.
            var date_orde = piece.dateReg.substring(0 , piece.dateReg.indexOf(" "))
            var rech_heure = piece.dateReg.substring(piece.dateReg.indexOf(" ")+1 , piece.dateReg.length)
            var rech_code = piece.name.substring(0 , piece.name.indexOf(" "))
            var rech_nom = piece.name.substring(piece.name.indexOf(" ")+1 , piece.name.length)
            var sa : List<OrderProductEntity>
            when (parameters.orderProductSortType) {
                    "0" -> {
                        // orderProductSortType "0" to "6" picks the sort key, as in
                        // loadOrderDetails. Any other value keeps the line order.
                        sa = produitlist.sortedWith(OrderLineNligneComparator<OrderProductEntity>())
                    }
                    "1" -> {
                        sa = produitlist.sortedWith(OrderLineCodeComparator<OrderProductEntity>())
                    }
                    "2" -> {
                        sa = produitlist.sortedWith(OrderLineBarreCodeComparator<OrderProductEntity>())
                    }
                    "3" -> {
                        sa = produitlist.sortedWith(OrderLineLocationComparator<OrderProductEntity>())
                    }
                    "4" -> {
                        sa = produitlist.sortedWith(OrderLineQuantityDescComparator<OrderProductEntity>())
                    }
                    "5" -> {
                        sa = produitlist.sortedWith(OrderLineDesignationComparator<OrderProductEntity>())
                    }
                    "6" -> {
                        sa = produitlist.sortedWith(OrderLineQuantityComparator<OrderProductEntity>())
                    }
                    else -> {
                        sa = produitlist.sortedWith(OrderLineNligneComparator<OrderProductEntity>())
                    }
                }
            _selectedOrder.value = OrderEntity(piece.code,date_orde,rech_heure,rech_code,rech_nom,sa)

            selectedOrder.value!!.code = piece.code
            selectedOrder.value!!.date = date_orde
            selectedOrder.value!!.dateShipping = rech_heure
            selectedOrder.value!!.ownerCode = rech_code
            selectedOrder.value!!.ownerName = rech_nom
            selectedOrder.value!!.products = sa
            // The cursor goes back to the first line, and order_id is set to this piece so the
            // next save overwrites it rather than adding a copy.
            _selectedProductOrderIndex.value = 0
            order_id = piece.id
        } catch (ex: Exception) {
            val parameters = mainViewModel.parameters.value!!
            if (parameters.piecePlaySoundBarrecodeNoFound != 0)
                mainViewModel.playSound(parameters.piecePlaySoundBarrecodeNoFound)
            Toast.makeText(getApplication(), ex.message, Toast.LENGTH_LONG).show()
            return mainViewModel.parseException(ex,"OrderViewModel.loadPiece")
        }
        return 0
    }

    /**
     * Scans desi from its end toward its start. nbr counts the characters since the last "/",
     * including that "/". The method returns false when a part exceeds 15 characters, when a space
     * is met outside a slash, or when desi ends with "/". It returns true once a second "/" is met
     * at an index above 1. Example: "A1/B2/C3" meets its second "/" at index 2 and returns true,
     * while "A / B / C" returns false at its first space.
     */
    fun TestEnGrille(desi : String) : Boolean {
        if (desi.indexOf("/",0,false) > -1){
            if (desi.substring(desi.length-1,desi.length)=="/") return false  // si un seul emplacement - ou / à la fin de l'emplacement
            val parameters = mainViewModel.parameters.value!!
            var nbr = 0
            var nbr2 = 0;
            for (i in desi.length-1 downTo 0) {
                var s = desi.substring(i,i+1);
                nbr ++
                if (s == "/") {
                    if (nbr > 15) return false
                    nbr = 0
                    nbr2 ++
                }
                else
                {
                    if (s == " ") return false
                }
                if ((nbr2 == 2) && (i > 1))
                    return true // 2 emplacements grille A / - B /
            }
        }
        return false
    }

    /**
     * A positive idexist sends the call to loadPiece, and the other arguments are ignored.
     * Otherwise the checks run in order: type (13), WiFi (5), then the slot (19); the details are
     * loaded after that. Any exception, including pos_alm failing toLong, shows a toast and
     * returns the parseException code.
     */
    suspend fun loadOrder(number: String, date: String, type:String, pos_alm:String, idexist:Long=0L, orderNeedAddr:String) : Int {
        if (idexist>0)
            return loadPiece(idexist)

        try {
            val parameters = mainViewModel.parameters.value!!
            if ((type != "COM.FOULIVR")&&(type != "COM.CLILIVR")&&(type != "DEVIS")) {
                if (parameters.piecePlaySoundBarrecodeNoFound != 0)
                    mainViewModel.playSound(parameters.piecePlaySoundBarrecodeNoFound)
                Toast.makeText(getApplication(), " Type de pièce inexistant "+type, Toast.LENGTH_LONG).show()
                return 13
            }

            if (! mainViewModel.checkWifiOnAndConnected()) {
                if (parameters.piecePlaySoundBarrecodeNoFound != 0)
                    mainViewModel.playSound(parameters.piecePlaySoundBarrecodeNoFound)
                Toast.makeText(getApplication(), "Problème de conexion WiFi "  , Toast.LENGTH_LONG).show()
                return 5
            }

            mainViewModel.testCreationLocal()
            if (pos_alm.toLong() > 0) {
                // The server reports which PDA holds this slot. A positive answer that is neither
                // this PDA's number nor the PDA the user agreed to load over (orderNeedAddr) means
                // another device has the piece open, and 19 is returned.
                val response: String? = Webservice.MajFichAlm(type, parameters.numPda.toString(), "Test_Ecriture", pos_alm.toLong(), parameters.numPda.toString(), 1).await()
                // A null, zero or negative answer lets the load go on. A non-numeric answer makes
                // toInt throw and ends in the catch.
                if ((response != null) && (response.toInt() > 0)) {
                    if ((response != parameters.numPda.toString()) && (response != orderNeedAddr)) {
                        if (parameters.piecePlaySoundBarrecodeNoFound != 0)
                            mainViewModel.playSound(parameters.piecePlaySoundBarrecodeNoFound)
                        Toast.makeText(getApplication(), "Pièce déjà ouverte par le PDA n° " + response, Toast.LENGTH_LONG).show()
                        return 19
                    }
                }
            }
            // The slot is recorded as positionCommande only after the check passes. savePiece
            // moves it into positionCommDetruit on the first save.
            positionCommande = pos_alm.toLong()
            positionCommDetruit = 0
            isModified = false
            _echeanceType.value = type
            // When common_timeout runs out, withTimeout throws TimeoutCancellationException. That
            // is an Exception, so it takes the same toast path.
            withTimeout(parameters.common_timeout) {
                loadOrderDetails(parameters, type, number, date)
            }
            // order_id is 0 so that the first save of a freshly loaded order creates a new local
            // piece.
            order_id = 0L
            return 0
        } catch (ex: Exception) {
            val parameters = mainViewModel.parameters.value!!
            if (parameters.piecePlaySoundBarrecodeNoFound != 0)
                mainViewModel.playSound(parameters.piecePlaySoundBarrecodeNoFound)
            Toast.makeText(getApplication(), ex.message, Toast.LENGTH_LONG).show()
            return mainViewModel.parseException(ex,"OrderViewModel.loadOrder")
        }
    }

    /**
     * Sets the index with no range check and always returns true.
     */
    suspend fun positionLineOrderindice(indice: Int) : Boolean {
        _selectedProductOrderIndex.value = indice
        return true
    }

    /**
     * The first line whose trimmed barcode equals the scanned code is the one changed. If its
     * lienArticle holds a nonzero "Q=" value, that amount is added (Example: "Q=6.00" adds 6.0,
     * and a negative value subtracts). Otherwise 1.0 is added. The method returns false when no
     * line matches.
     */
    suspend fun positionLine(productCode: String) : Boolean {  // accepte barrecode
        val lecode = productCode
        var changement = 0
        var listeorderproduct = _selectedOrder.value!!.products
        val parameters = mainViewModel.parameters.value!!
        for (i in 0..listeorderproduct.size - 1) {
            if (listeorderproduct[i].barreCode.trim() == lecode.trim()) {
                var regex = Regex("""Q=([-.0123456789]+)""")
                val result = regex.find(listeorderproduct[i].lienArticle) // Q=6.00
                if ((result != null) && (result.groups.size > 1)) {
                    if (result.groups[1]!!.value.toDouble() != 0.0) {
                        listeorderproduct[i].preparedQuantity += result.groups[1]!!.value.toDouble()
                        changement = 1
                    }
                }
                // The index is set before increasePreparedQuantity because that method acts on the
                // current line.
                _selectedProductOrderIndex.value = i
                if (changement == 0)
                    increasePreparedQuantity(1.0)
                isModified = true
                return true
            }
        }
        return false
    }

    fun selectNextProduct() {
        // Both moves stop at the ends of the list instead of wrapping around.
        if ((_selectedProductOrderIndex.value!! < _selectedOrder.value!!.products.size-1))
            _selectedProductOrderIndex.value = _selectedProductOrderIndex.value!! + 1
    }

    fun selectLastProduct() {
        if ((_selectedProductOrderIndex.value!! >  0))
            _selectedProductOrderIndex.value = _selectedProductOrderIndex.value!! - 1
    }

    fun selectProductByIndex(index: Int) {
        // An index outside the list is ignored.
        if ((index >= 0) && (index < _selectedOrder.value!!.products.size) )
            _selectedProductOrderIndex.value = index
    }

    fun ReplaceProduct(newcode:String) {
        // Fire-and-forget on the main dispatcher, so the caller returns before the product is
        // read. An unknown newcode changes nothing. The current line keeps its quantities, and its
        // code, barcode, location and lienArticle are replaced.
        GlobalScope.launch(Dispatchers.Main) {
            val productf = mainViewModel.bdd.products().get(newcode)
            val parameters = mainViewModel.parameters.value!!
            if (productf != null) {
                var indexselect = _selectedProductOrderIndex.value!!
                var orderselect = _selectedOrder.value!!
                var Leproduc = orderselect.products[indexselect]
                Leproduc.location = TrouveCustomArticle(parameters.emplacementLocation, productf) + " / " + TrouveCustomArticle(parameters.emplacement2Location, productf)
                Leproduc.location = Leproduc.location.trim()
                // The joined string always contains " / ", so after trim it has at least "/" and
                // this read never sees an empty string. Example: two empty locations give "/",
                // which becomes "".
                var empl = (Leproduc.location.substring(Leproduc.location.length - 1,Leproduc.location.length))
                if (empl == "/") {
                    Leproduc.location = Leproduc.location.substring(0,Leproduc.location.length - 1)
                }
                Leproduc.location = Leproduc.location.trim()
                Leproduc.lienArticle = productf.lienArticle.trim()
                val ancien_code = Leproduc.code
                var code_rech = productf.code.trim()
                var code_comm = Leproduc.code.trim()
                // When a designation contains both " /" and "/-", the last four characters of the
                // code are dropped before comparing, so two codes that differ only there count as
                // the same product. Example: "REF100-001" is compared as "REF100".
                if ((productf.designation.contains(" /") && (productf.designation.contains("/-"))) && (code_rech.length>4))
                    code_rech = code_rech.substring(0,code_rech.length-4)
                if ((Leproduc.designation.contains(" /") && (Leproduc.designation.contains("/-"))) && (code_comm.length>4))
                    code_comm = code_comm.substring(0,code_comm.length-4)
                // When the codes differ, the old code stays visible in the designation. An
                // existing bracket part, from the first "[" to the end, is carried over; otherwise
                // " [old code]" is appended.
                if (code_rech != code_comm) { // ajout libelle
                    if ((Leproduc.designation.contains("[")) && (Leproduc.designation.contains("]"))) {
                        var premier = Leproduc.designation.indexOf("[")
                        var longueur = Leproduc.designation.length
                        var libelle = Leproduc.designation.substring(premier, longueur)
                        Leproduc.designation = productf.designation.trim() + " " + libelle
                        if (Leproduc.designation.length > 50) { // tronquer si longueur trop grande
                            Leproduc.designation = Leproduc.designation.substring(0, 47 - libelle.length)
                            Leproduc.designation += " " + libelle
                        }
                    } else {
                        Leproduc.designation = productf.designation.trim() + " [" + ancien_code + "]"
                        if (Leproduc.designation.length > 50) {
                            // Keeps the designation at 50 characters. Example: a 48-character
                            // designation with old code AB12 gives 55 characters, so it is cut to
                            // 43 and " [AB12]" is appended, for 50 in all.
                            Leproduc.designation = Leproduc.designation.substring(0, 47 - ancien_code.length)
                            Leproduc.designation += " [" + ancien_code + "]"
                        }
                    }
                }
                Leproduc.code = productf.code.trim()
                Leproduc.showedCode = productf.code.trim()
                Leproduc.barreCode = productf.barrecode.trim()
                // Setting 0 and then the original index gives observers two updates, the last one
                // on the edited line.
                _selectedProductOrderIndex.value = 0
                _selectedProductOrderIndex.value = indexselect
                isModified = true
            }
        }
    }


    fun active_ajout_article() {
        // runBlocking holds the calling thread until loadProduct ends. barrecode_ajout is set by
        // teste_add_codebarre before it opens the alert that receives AjoutArticleAction(this).
        runBlocking {
            val parameters = mainViewModel.parameters.value!!
            var ladd = mainViewModel.order.loadProduct(barrecode_ajout, 1.0)
            if (ladd) {
                // After a successful add, the success sound plays if one is set; otherwise the
                // not-found sound plays if that one is set.
                if (parameters.playSoundImportSuccess > 0)
                    mainViewModel.playSound(parameters.playSoundImportSuccess)
                else if (parameters.piecePlaySoundBarrecodeNoFound != 0)
                    mainViewModel.playSound(parameters.piecePlaySoundBarrecodeNoFound)

            }
        }
    }

    /**
     * Resolves the scanned code with mainViewModel.piece.TrouveBarreCode, using the purchasing
     * side for COM.FOULIVR. A product found in the order is counted on its line. A product found
     * but not in the order is either offered for adding or refused, depending on
     * orderCanAddProduct. An unknown code gives a sound, a toast and possibly a creation request.
     */
    suspend fun teste_add_codebarre(barrecodein: String, testcb: Boolean, testeglob:Boolean, applicationContext: Context) {
        val dq = '"'.toString()
        var listeorderproduct = _selectedOrder.value!!.products
        val parameters = mainViewModel.parameters.value!!
        _CodeAddProduct.value = ""
        var domaine_ach = _echeanceType.value!! == "COM.FOULIVR"
        var file_art_supple = mainViewModel.piece.TrouveBarreCode(barrecodein,true,domaine_ach,testeglob)
        var lqte_auto = 1.0
        // A positive link quantity replaces the default of 1.0 for each scan; a negative one is
        // ignored here.
        if (mainViewModel.piece.quantitylienarticle > 0.0) // négatif si articles inversés
            lqte_auto = mainViewModel.piece.quantitylienarticle
        if (file_art_supple != null) {
            var file_art = file_art_supple
            // testcb is false here, so the call matches on product code only.
            if ((file_art != null)&&(!mainViewModel.order.selectProductByBarreCode(file_art.code,false,lqte_auto))) {
                if (parameters.orderCanAddProduct) {
                    if (parameters.playSoundInvalidBarrecode != 0) mainViewModel.playSound(parameters.playSoundInvalidBarrecode)
                    barrecode_ajout = file_art.code
                    mainViewModel.createAlert(applicationContext, "Article non  présent dans la commande en cours", file_art.code + "\n"+file_art.designation+"\n\nVoulez vous l'ajouter", "Non", "Oui", null, AjoutArticleAction(this))
                }
                else
                    activeCreateProduct = false
                // Runs when adding is not allowed. It plays the invalid sound, then shows an alert
                // if orderInvalidBarreCodeShowMessage is set, or a toast otherwise.
                if ((file_art != null)&&(!parameters.orderCanAddProduct)) {
                    if (parameters.playSoundInvalidBarrecode != 0) mainViewModel.playSound(parameters.playSoundInvalidBarrecode)
                    if (parameters.orderInvalidBarreCodeShowMessage)
                        mainViewModel.createAlert(applicationContext, "Article non  présent dans la commande en cours", file_art.code + "\n"+file_art.designation+"\n\nAjout non autorisé", "Ok")
                    else if (!parameters.orderCanAddProduct)
                        Toast.makeText(applicationContext, "Code non  présent : " + barrecodein, Toast.LENGTH_LONG).show()
                }
            }
            else {
                if (parameters.playSoundImportSuccess > 0)
                    mainViewModel.playSound(parameters.playSoundImportSuccess)
            }
        } else {
            if (parameters.piecePlaySoundBarrecodeNoFound != 0) mainViewModel.playSound(parameters.piecePlaySoundBarrecodeNoFound)
            Toast.makeText(applicationContext, "Code barre inexistant : " + barrecodein, Toast.LENGTH_LONG).show()
            // Only this branch, an unknown code, publishes a creation request.
            if (activeCreateProduct) {
                _CreateProduct.value = barrecodein
            }

        }
    }

    /**
     * Adds qtein to matching lines in up to two passes: by barcode (only when codeBarreLocation is
     * nonzero and testcb is set), then by code. A line with room for the whole amount takes it and
     * the method returns true. A partly filled line is filled up to its ordered quantity and the
     * rest carries on to the next match. Whatever remains then goes onto the last matching line,
     * even past its quantity. The method returns false when nothing matches.
     */
    fun selectProductByBarreCode(code:String,testcb:Boolean,qtein:Double) : Boolean {
        val lecode = code
        var deja_selectionne = ""
        var qte_to_insert_loc = qtein
        var i_location = 0
        var i_trouve = 0
        val listeorderproduct = _selectedOrder.value!!.products
        val parameters = mainViewModel.parameters.value!!
        if ((parameters.codeBarreLocation != 0)&&testcb) {
            for (j in 0..listeorderproduct.size-1 ) {
                if (listeorderproduct[j].barreCode.trim() == lecode.trim()) {
                    if (listeorderproduct[j].preparedQuantity + qte_to_insert_loc <= listeorderproduct[j].quantity) {
                        _selectedProductOrderIndex.value = j
                        increasePreparedQuantity(qte_to_insert_loc)
                        isModified = true
                        return true
                    }
                    if (listeorderproduct[j].preparedQuantity < listeorderproduct[j].quantity) { // quantité a ajouter prend seulement la quantité demandée meme si elle depasse la totalité
                        // Example: lines X (5 ordered, 4 prepared) and X (3 ordered, 0 prepared)
                        // with a scan of 3. The first line takes 1, and 2 remain. The second line
                        // then takes 2 and returns true.
                        var qtejer = listeorderproduct[j].quantity - listeorderproduct[j].preparedQuantity
                        qte_to_insert_loc -= qtejer
                        _selectedProductOrderIndex.value = j
                        increasePreparedQuantity(qtejer)
                        isModified = true
                        deja_selectionne = listeorderproduct[j].code
                    }
                    else
                        deja_selectionne = listeorderproduct[j].code // quantite maxi deja atteinte
                    i_trouve = j
                    i_location = j
                }
            }
        }
        if (i_trouve == 0) {
            for (j in 0..listeorderproduct.size-1) {
                if (listeorderproduct[j].code.trim() == lecode.trim()) {
                    if (listeorderproduct[j].preparedQuantity + qte_to_insert_loc <= listeorderproduct[j].quantity) {
                        _selectedProductOrderIndex.value = j
                        increasePreparedQuantity(qte_to_insert_loc)
                        isModified = true
                        return true
                    }
                    if (listeorderproduct[j].preparedQuantity < listeorderproduct[j].quantity) { // quantité a ajouter prend seulement la quantité demandée meme si elle depasse la totalité
                        var qtejer = listeorderproduct[j].quantity - listeorderproduct[j].preparedQuantity
                        qte_to_insert_loc -= qtejer
                        _selectedProductOrderIndex.value = j
                        increasePreparedQuantity(qtejer)
                        isModified = true
                        deja_selectionne = listeorderproduct[j].code
                    }
                    else
                        deja_selectionne = listeorderproduct[j].code // quantite maxi deja atteinte
                    i_location = j
                }
            }
        }
        // Example: one line with 5 ordered and 5 prepared, and a scan of 1. No line has room, so 1
        // is added here and the line goes to 6, which plays the invalid sound in
        // increasePreparedQuantity.
        if (deja_selectionne != "") {
            _selectedProductOrderIndex.value = i_location
            increasePreparedQuantity(qte_to_insert_loc)
            isModified = true
            return true
        }
        return false
    }

    /**
     * Overloads selectProductByIndex by parameter type. The last line whose code equals the
     * trimmed code becomes current, which is the newly appended line after loadProduct. If nothing
     * matches, the index does not change.
     */
    private fun selectProductByIndex(code: String) {
        for (i in 0..(selectedOrder.value!!.products.size-1) ) {
            if (selectedOrder.value!!.products[i].code == code.trim()) {
                _selectedProductOrderIndex.value = i
            }
        }
    }

    fun deleteSelectedProduct() {
        var liste = _selectedOrder.value!!.products as MutableList<OrderProductEntity>
        // The last remaining line is never removed. After a removal the cursor goes back to the
        // first line and the list is stored again.
        if (liste.size > 1) {
            liste.removeAt(_selectedProductOrderIndex.value!!)
            _selectedOrder.value!!.products = liste
            _selectedProductOrderIndex.value = 0
            isModified = true
        }
    }

    /**
     * Reads and writes the prepared quantity of the current line. The setter re-emits the index so
     * observers redraw, and it marks the order as modified.
     */
    var preparedQuantity: Double
        get() {
            var listeproduct = _selectedOrder.value!!.products
            return listeproduct[_selectedProductOrderIndex.value!!].preparedQuantity
        }
        set(value) {
            var listeproduct = _selectedOrder.value!!.products
            listeproduct[_selectedProductOrderIndex.value!!].preparedQuantity = value
            _selectedProductOrderIndex.value = _selectedProductOrderIndex.value // refresh
            isModified = true
        }

    /**
     * Adds qtein to the current line. qtein may be negative, and the result is stored even when it
     * is out of range. Example: with 4 ordered and 4 prepared, adding 1 stores 5 and plays the
     * invalid sound; going below 0 plays it as well.
     */
    fun increasePreparedQuantity(qtein:Double) {
        var v = _selectedProductOrderIndex.value!!
        var myorder = _selectedOrder.value!!
        var lqte =  myorder.products[v].preparedQuantity + qtein
        myorder.products[v].preparedQuantity = lqte
        _selectedProductOrderIndex.value = _selectedProductOrderIndex.value // refresh
        val parameters = mainViewModel.parameters.value!!
        if ((lqte > myorder.products[v].quantity) || (lqte < 0.0)){
            if (parameters.playSoundInvalidBarrecode != 0)
                mainViewModel.playSound(parameters.playSoundInvalidBarrecode)
        }
        isModified = true
    }

    /**
     * There is no floor: a line at 0 goes to -1, and the invalid sound plays.
     */
    fun decreasePreparedQuantity() {
        var v = _selectedProductOrderIndex.value!!
        var myorder = _selectedOrder.value!!
        var lqte =  myorder.products[v].preparedQuantity
        myorder.products[v].preparedQuantity =  lqte - 1
        _selectedProductOrderIndex.value = _selectedProductOrderIndex.value // refresh
        val parameters = mainViewModel.parameters.value!!
        if (myorder.products[v].preparedQuantity < 0){
            if (parameters.playSoundInvalidBarrecode != 0)
                mainViewModel.playSound(parameters.playSoundInvalidBarrecode)
        }
        isModified = true
    }

    /**
     * Compares the quantities after rounding both to orderDecimalQuantity decimals, so tiny
     * floating differences are ignored. Example with 2 decimals: 3.0 and 2.999 both give "3.00".
     * An empty list counts as complete.
     */
    fun isComplete(): Boolean {
        var comp: String
        var listeproduct = _selectedOrder.value!!.products
        val parameters = mainViewModel.parameters.value!!
        for (i in 0..listeproduct.size-1) {
            comp = String.format("%."+parameters.orderDecimalQuantity+"f",listeproduct[i].quantity)
            var lcomp = String.format("%."+parameters.orderDecimalQuantity+"f",listeproduct[i].preparedQuantity)
            if (comp != lcomp)
                return false
        }
        return true
    }

    fun releaseOrder() {
        _selectedOrder.value = null
    }

    fun clearOrders() {
        _echeances.value = emptyList()
    }

    /**
     * Returns 5 without WiFi, 13 for an unknown type, 4 when the server reports "AUCUNE ECHEANCE",
     * 0 on success, and the parseException code otherwise. A null type keeps the current one.
     */
    suspend fun getEcheances(echeanceType: String? = null) : Int {
        if (!mainViewModel.checkWifiOnAndConnected())
            return 5
        val parameters = mainViewModel.parameters.value!!
        when (echeanceType) {
            null -> {}
            "COM.FOULIVR" -> _echeanceType.value = "COM.FOULIVR"
            "COM.CLILIVR" -> _echeanceType.value = "COM.CLILIVR"
            "DEVIS" -> _echeanceType.value = "DEVIS"
            else -> return 13
        }
        try {
            // The list is cleared before the request, so stale entries are not shown while it runs
            // or after it fails.
            _echeances.value = emptyList()
            val simpleDateFormat = SimpleDateFormat("dd/MM/yy")
            val calendar1 = Calendar.getInstance()
            calendar1.add(Calendar.MONTH, -mainViewModel.parameters.value!!.echeancesPreviousMounthCount)
            var rech1 = simpleDateFormat.format(calendar1.time)
            val calendar2 = Calendar.getInstance()
            calendar2.add(Calendar.DATE, mainViewModel.parameters.value!!.order_Nbr_Day_After)
            var rech2 = simpleDateFormat.format(calendar2.time)
            // The period runs from today minus echeancesPreviousMounthCount months to today plus
            // order_Nbr_Day_After days, both in dd/MM/yy.
            var mydate = "3=DU ${rech1} AU ${rech2};"

            if (!echeanceCommandeSansFiltre)
            {
                var myfiltre = when (_echeanceType.value!!) {
                                   "COM.FOULIVR" -> parameters.orderSupplierFilter
                                   "COM.CLILIVR" -> parameters.orderCustomerFilter
                                   "DEVIS" -> parameters.estimate_Filter
                                   else -> ""
                               }
                // The filter for the current type is appended with its leading ";" dropped, and a
                // trailing ";" is ensured. Example: filter ";F" gives "3=DU d1 AU d2;F;".
                if (myfiltre.length > 0) {
                    if (myfiltre.substring(0,1) == ";")
                        myfiltre = myfiltre.substring(1)
                    mydate += myfiltre
                }
                if (mydate.takeLast(1) != ";")  mydate += ";"
                when (parameters.orderAnomalies) {
                    "0" -> {} // "TOUS"
                    "1" -> { mydate += "9=0;" } // SANS BL
                    "2" -> { mydate += "10=0;" } // SANS FACTURE
                    "3" -> { mydate += "11=0;" } // SANS REGLEMENT
                    "4" -> { mydate += "12=0;" } // SANS CLOTURE
                    "5" -> { mydate += "18=0;" } // BL NON GENERé
                    "6" -> { mydate += "19=0;" } // FACT NON GENERé
                    "7" -> { mydate += "20=0;" } // REG NON GENERé
                    "8" -> { mydate += "21=0;" } // CLOT NON GENERé
                    "9" -> { mydate += "22=0;" } // BL et FACT NON GENERé
                    "10" -> { mydate += "23=0;" } // BL REG NON GENERé
                    "11" -> { mydate += "24=0;" } // BL CLOT NON GENERé
                    "12" -> { mydate += "25=0;" } // FACT REG NON GENERé
                    "13" -> { mydate += "26=0;" } // FACT CLOT NON GENERé
                    "14" -> { mydate += "27=0;" } // REG CLOT NON GENERé
                }
            }

            var nomparm = ""
            // The parameter name passed to loadEcheances is locationParams followed by
            // "WSECH_PDA".
            nomparm = mainViewModel.locationParams
            nomparm += "WSECH_PDA"
            withTimeout(mainViewModel.parameters.value!!.common_timeout) {
                loadEcheances(nomparm, this@OrdersViewModel, mydate, parameters)
            }
            return 0
        } catch (ex:Exception) {
            _echeances.value = emptyList()
            if (ex.message != null && (ex.message)!!.contains("AUCUNE ECHEANCE"))
                return 4
            return mainViewModel.parseException(ex,"OrderViewModel.getEcheances")
        }
    }

    suspend fun validateOrder(transformType:String, forceAnomalie:Boolean= false) : Int {
        try {
            val parameters = mainViewModel.parameters.value!!
            // The local save happens before the WiFi check, so the work is kept even when 5 is
            // returned. zedoc is the saved id, or 0 if the save failed.
            val zedoc = savePiece(echeanceType.value!!)
            if ( !mainViewModel.checkWifiOnAndConnected()) {
                return 5
            }

            mainViewModel.testCreationLocal()
            var lexecutant = mainViewModel.session.currentExecutant.value
            var  cde = mainViewModel.order.selectedOrder.value!!
            var prefixe_code_ret1 = ""
            // A semicolon-separated list of option tokens for the server call. Each enabled
            // parameter appends its own token, and both piece-type branches end with a WSTRA_PIE
            // token.
            var coef_parametre_supp = "REG_AUTO=123456789;REG_AUTO;NPIE_F4=;NQTE_SDF;IMP_LIBR;IMP_SDF=1;FUS_IMP=1;CONS_ESP;"
            if (parameters.orderReliNeg)  // négatifs
                coef_parametre_supp += "RELI_NEG;"
            if (parameters.filtreArticleReserve)
                coef_parametre_supp += "WSFIL_ART;"
            // A leading "R" is dropped from the order code. Example: "R123" becomes "123".
            if (cde.code.startsWith("R")) prefixe_code_ret1 = cde.code.substring(1) else prefixe_code_ret1 = cde.code
            var l_ok_anomalie = isComplete()
            // The full piece is sent when anomalies are not filtered, when validation is forced,
            // or when the order is complete and no anomaly is forced. Otherwise only the header
            // goes out, under the executant code or "ANOMALIE".
            if ((parameters.orderAnomalies == "0") || forceValidationCommande ||(isComplete() && ! forceAnomalie)) {
                forceValidationCommande = false
                // ptypenum and pdosnum are parallel lists. Example: owner C01 and executant E5
                // give "9;18;" and "C01;E5;". Without an executant or defaultExecutantCode they
                // give only "9;" and "C01;".
                var ptypenum = "9;"
                var pdosnum = cde.ownerCode+";"
                var pdosnum2: String? = if (lexecutant != null) lexecutant!!.code else ""
                if ((pdosnum2 == "") && (parameters.defaultExecutantCode != "")) pdosnum2 = parameters.defaultExecutantCode
                if (pdosnum2 != "") {
                    ptypenum += "18;"; pdosnum += pdosnum2+";"
                }
                if (parameters.lotAutoComCli)
                    coef_parametre_supp += "WSART_RGR;RELI_DIF=3;"

                when (echeanceType.value) {
                    "COM.CLILIVR" -> {
                        if (parameters.orderReliComCli)
                            coef_parametre_supp += "RELI_AUT=3;"
                        else
                            coef_parametre_supp += "RELI_AUT=;NOT_RELC;"
                        if (parameters.order_reliquat_remplace_off)
                            coef_parametre_supp += "REMP_NRELI;"
                        if (parameters.customer_order_price_remplace)
                            coef_parametre_supp += "WSIMP_PREM;"
                        if (parameters.orderCliEffaceArtSansQte)
                            coef_parametre_supp += "WSQV_OF;"
                        if (parameters.orderCliEffacePiece)
                           coef_parametre_supp += "WSIMP_PIE=0;"
                        else
                            coef_parametre_supp += "WSIMP_PIE=1;"
                        coef_parametre_supp += "WSTRA_PIE="+transformType
                    }
                    "COM.FOULIVR" -> {
                        if (parameters.orderReliComFou)
                            coef_parametre_supp += "RELI_AUT=3;"
                        else
                            coef_parametre_supp += "RELI_AUT=;NOT_RELI;"
                        if (parameters.order_reliquat_remplace_off)
                            coef_parametre_supp += "REMP_NRELI;"
                        if (parameters.supplier_order_price_remplace)
                            coef_parametre_supp += "WSIMP_PREM;"
                        if (parameters.orderFouEffaceArtSansQte)
                            coef_parametre_supp += "WSQV_OF;"
                        if (parameters.orderFouEffacePiece)
                            coef_parametre_supp += "WSIMP_PIE=0;"
                        else
                            coef_parametre_supp += "WSIMP_PIE=1;"
                        coef_parametre_supp += "WSTRA_PIE=6"
                    }
                }
                cde.products.sortedWith(compareBy({it.barreCode})).toList()

                // Builds one "code;designation;quantity;" string per line. The comma is replaced
                // because the default locale may format decimals with one. Example with 2
                // decimals: 1.5 formatted as "1,50" becomes "1.50".
                var liste = mutableListOf<String>()
                cde.products.forEach {
                    var toto  = String.format( "%."+parameters.orderDecimalQuantity+"f", it.preparedQuantity)
                    toto = toto.replace(",",".")
                    liste.add(it.code+";"+it.designation+";"+toto+";")
                }


                val result = withTimeout(mainViewModel.parameters.value!!.common_timeout) {
                    sendOrderPiece(coef_parametre_supp, this@OrdersViewModel, prefixe_code_ret1, cde, ptypenum, pdosnum, liste,l_ok_anomalie,parameters,zedoc)
                }
                return result
            } else {
                // FORCAGE ANOMALIE
                var codePart:String
                // A complete order that is not forced is sent under the current executant's code,
                // and the method returns 6 when that code is null.
                if ( l_ok_anomalie && ! forceAnomalie) {
                    codePart= lexecutant!!.code ?: return 6
                } else {
                    codePart="ANOMALIE"
                }

                withTimeout(mainViewModel.parameters.value!!.common_timeout) {
                    setPieceEntete(coef_parametre_supp,this@OrdersViewModel,prefixe_code_ret1,cde,parameters,codePart).await()
                }

                // positionCommDetruit is cleared before deletePiece, so deletePiece's majalm test
                // sees 0 and makes no server call.
                positionCommDetruit = 0
                deletePiece(zedoc,true)
                traiteCommandeEncours = 2
                return 0
            }
        } catch (ex: Exception) {
            var err = mainViewModel.parseException(ex,"OrderViewModel.validateOrder")
            // A message containing "ERREUR DE CHARGEMENT" returns 9 and leaves
            // traiteCommandeEncours unchanged. Other errors set it to 2.
            if (ex.message != null && (ex.message)!!.contains("ERREUR DE CHARGEMENT"))
                return 9
            traiteCommandeEncours = 2
            return err
        }
    }

    fun setDefaultEcheanceType(echeanceType: String) {
        // Any other value is ignored and the current type stays.
        if (echeanceType == "COM.FOULIVR" || echeanceType == "COM.CLILIVR" || echeanceType == "DEVIS")
            _echeanceType.value = echeanceType
    }

    /**
     * A trimmed code shorter than 7 characters gives "". A 13-character code is cut to its first
     * 12. The fourth character selects the type ("2" DEVIS, "3" COM.FOULIVR, "8" COM.CLILIVR), and
     * the rest is returned as a number without leading zeros. Example: "ABC3000123" sets
     * COM.FOULIVR and returns "123". Non-digits after the fourth character make toInt throw to the
     * caller.
     */
    fun parseOrderBarreCode(barreCode:String, enableOrderNumberOnly:Boolean=false) : String {
        val orderBarreCodeSubstring:String
        if (barreCode.trim().length < 7)
            return ""
        if (barreCode.trim().length == 13 )
            orderBarreCodeSubstring = barreCode.trim().substring(0,12)
        else
            orderBarreCodeSubstring = barreCode.trim()
        when (orderBarreCodeSubstring.substring(3,4)) {
            "2" -> {
                setDefaultEcheanceType("DEVIS")
                return orderBarreCodeSubstring.substring(4).toInt().toString()
            }
            "3" -> {
                setDefaultEcheanceType("COM.FOULIVR")
                return orderBarreCodeSubstring.substring(4).toInt().toString()
            }
            "8" -> {
                setDefaultEcheanceType("COM.CLILIVR")
                return orderBarreCodeSubstring.substring(4).toInt().toString()

            }
            else -> {
                // Another fourth character returns a number only when enableOrderNumberOnly is
                // set, and "" otherwise.
                if (enableOrderNumberOnly)
                    return orderBarreCodeSubstring.substring(4).toInt().toString()
            }
        }

        return ""
    }

    /**
     * Appends a new line for a product found by TrouveBarreCode and selects it. The amount used is
     * the positive link quantity if there is one; otherwise, for supplier orders with
     * order_qte_reassort, a positive appro value; otherwise qtein. An unknown code returns false
     * and, when activeCreateProduct is on, publishes a creation request.
     */
    suspend fun loadProduct(codein: String, qtein: Double): Boolean {
        val lecode = codein
        var qte_a_mettre = qtein
        val parameters = mainViewModel.parameters.value!!
        var domaine_ach = _echeanceType.value!! == "COM.FOULIVR"
        var file_art_supple = mainViewModel.piece.TrouveBarreCode(lecode,true,domaine_ach)
        if (file_art_supple != null) {

            var file_art = file_art_supple
            if (mainViewModel.piece.quantitylienarticle > 0.0) // négatif si articles inversés
                qte_a_mettre = mainViewModel.piece.quantitylienarticle
            else  // quantité reappro
            {
                if ((_echeanceType.value!! == "COM.FOULIVR") && parameters.order_qte_reassort && (file_art.appro != "") && (file_art.appro.toDouble() > 0.0))
                    qte_a_mettre = file_art.appro.toDouble()
            }

           var lislist = _selectedOrder.value!!.products.toMutableList()
            // The new line's number is the count before appending plus one. Example: 3 lines give
            // 4.
            var li =((lislist.size)+1).toLong()

            var empl = TrouveCustomArticle(parameters.emplacementLocation, file_art) + " / " + TrouveCustomArticle(parameters.emplacement2Location, file_art)
            empl = empl.trim()
            // Same trailing "/" cleanup as ReplaceProduct, so an empty second location leaves no
            // separator behind.
            if (empl.length>0) {
                if (empl.substring(empl.length - 1, empl.length) == "/") {
                    empl = empl.substring(0, empl.length - 1) // effacer / final
                    empl = empl.trim()
                }
            }

            lislist.add(
                OrderProductEntity( li,file_art.code.trim(), file_art.barrecode.trim(), file_art.designation.trim(), empl, 0.0,qte_a_mettre,file_art.code.trim(),file_art.lienArticle.trim()))

            var articlesaff :List<OrderProductEntity>
            articlesaff = lislist
            selectedOrder.value!!.products = articlesaff
            selectProductByIndex(file_art.code) // ajout a la fin
            isModified = true
            // After a successful add, creation requests are switched off until something turns
            // them back on.
            activeCreateProduct = false
            return true
        } else {
            if (activeCreateProduct) {
                _CreateProduct.value = lecode
            }
        }
        return false
    }

    fun refreshOrdersList(state: Boolean = true) {
        _needRefreshList.value = state
    }

    fun clearEcheanceList() {
        _echeances.value = emptyList()
    }

    fun getModelFromPieceType(pieceType:String) : String {
        val parameters = mainViewModel.parameters.value!!
        // Uppercasing makes the match case-insensitive, so "bl" selects orderModelBon. Any unknown
        // type falls back to the invoice model.
        return when (pieceType.uppercase(Locale.getDefault())) {
            "COM.FOURNISSEUR" -> parameters.orderModelCdeSupplier // commande fournisseur
            "BL" -> parameters.orderModelBon // bon
            "COM.CLIENT" -> parameters.orderModelCdeCustomer // cmd client
            "MOUVEMENT" -> parameters.orderModelMouvement // MOUVEMENT
            "TICKET" -> parameters.orderModelCaisse // TICKET
            else -> parameters.orderModelFacture // facture
        }
    }

    /**
     * Returns 5 without WiFi, 0 on success, and the parseException code on error. Forcing a model
     * or a printer skips the macro path and limits printing to 1 copy; a printCount of zero or
     * less also gives 1. Example: printCount 3 prints 3 copies, but printCount 3 with a
     * printerName prints 1.
     */
    suspend fun printPiece(pieceType: String, number: String, date: String, withMgParams: Boolean, printCount:Int, modelForce:String="", printerName:String="") : Int{
        var exec: String;
        if (!mainViewModel.checkWifiOnAndConnected())
            return 5
        exec = mainViewModel.locationParams
        var numberOfCopiesOverwriteParam = false
        if (printerName!="" || modelForce!="")
            numberOfCopiesOverwriteParam = true // forcer la saisie d'un modele ou d'une imprimante ==> pas de mode MG
        var nbCopies = printCount
        if (numberOfCopiesOverwriteParam || printCount <= 0)
            nbCopies = 1 // une seule copie si modele ou imprimante forcés
        val parameters = mainViewModel.parameters.value!!
        try {
            if (withMgParams && (!numberOfCopiesOverwriteParam)) {
                var pext1 = when(pieceType) {
                    "COM.FOURNISSEUR" -> {
                        "N_Ret" // lors de traitement de commande Retour Fournisseur
                    }
                    else -> { "" }
                }
                var dossier = mainViewModel.getPieceTypeIdFromName(pieceType)
                // number is inserted right after "_Ret_F01" with no separator, and four "_Ret"
                // tokens close the string.
                exec = mainViewModel.locationParamsMacro + "PI=" + dossier + " WSIMPR_PI=2 IMPR_PIE=2 WSFORC_VI=2 FORC_VISU=2 F2_OFF=123456789 /_AlPI_Ret" + pext1 + "_Ret_F01"+number+"_Ret_Ret_Ret_Ret"
                // WSIMPR_PI => 2 lors d'une saisie (valeur par défaut)
                //                1 lors de la visualisation de la piéce
                // IMPR_PIE => 2 lors d'une saisie (valeur par défaut, pas de dialogue)
                //             1 lors de la visualisation (+ ou - ~2s de latence pour afficher la boite de dialogue de gestion des sorties imprimantes)
                // FORC_VISU=0/1/2 voir Notes (2 par defaut = Oui si en saisie normale, Non si en visu normale)
                // WSFORC_VI=1 (par defaut VISU_OBL=1 si _TI) celà signifie que si la piéce est imprimé elle sera visualisée sur l'écran du PDA (seulement en saisie avec WS)

                //            F2_OFF=123456789 (les valeurs 123456789 correspondent aux touches (FIN+SAIS,F11,F12,F17,F18,F4,F9,F3,F6) qui seront desactivées; la première permet de dire si on est en saisie; 12456 (pas 3 car désactivé par défaut) voir Notes)
                //            _AlPI_ => pour le moment la doc ne dit que WS_AlPI à utiliser
                //            _Ret_ => OrderChk (pour le moment la doc ne dit que _NRet)
                //            _F0 select Stock (1) After
                //            _1CDE770045_Ret_ Filtre (rien donc 2 lignes vides)
                //            _Ret_ NextFR (par défaut/lignes vides)
                //            _Ret_ NextFV (par defaut/lignes vides)
                //            _Ret_ NextATL (par defaut/lignes vides)
                //            _Ret_ NextCL (par defaut/lignes vides)
                //            _<unused>_Ret_Ret_Ret_Ret (par defaut/toutes les lignes vides)

                withTimeout(mainViewModel.parameters.value!!.common_timeout) {
                    printPieceMacro(exec)
                }


            } else {
                // The model falls back from the forced value to the per-type parameter and then to
                // "AUTO". The printer falls back from the forced value to orderPrinter.
                var model = modelForce
                if (model == "")model = getModelFromPieceType(pieceType)
                if (model == "")model ="AUTO"
                var imprime = printerName
                if (imprime == "") imprime = parameters.orderPrinter  // imprimante défaut

                // Each copy has its own timeout, so the whole loop can take up to nbCopies times
                // common_timeout.
                for (j in 1..nbCopies) {
                    withTimeout(mainViewModel.parameters.value!!.common_timeout) {
                        printPieceCall(
                                exec,
                                pieceType,
                                number,
                                date,
                                model,
                                imprime
                        )
                    }
                }
            }
        } catch (ex: Exception) {
            return mainViewModel.parseException(ex,"OrderViewModel.printPiece")
        }
        return 0
    }

    /**
     * Emplacement d'un article lu dans la base locale ("GET") : emplacement 1, suivi de
     * l'emplacement 2 s'il n'y est pas déjà ("A12 / B3"). "" si l'article est inconnu.
     */
    suspend fun loadEmplacementPrice(mode: String, code: String, pieceId: Long): String {
        val parameters = mainViewModel.parameters.value!!
        val produit: ProductEntity? = mainViewModel.bdd.products().get(code)
        if (produit == null) return ""
        var empl = TrouveCustomArticle(parameters.emplacementLocation, produit).trim()
        val empl2 = TrouveCustomArticle(parameters.emplacement2Location, produit).trim()
        // Unlike loadPiece, the second location is kept even when the first is empty. Example: ""
        // and "B3" give "B3", and "A12/B3" already contains "B3", so it stays unchanged.
        if ((empl2 != "") && !empl.contains(empl2))
            empl = if (empl == "") empl2 else "$empl / $empl2"
        return empl
    }

    /**
     * Une ligne liée à la ligne affichée : sa ligne d'origine, ou une ligne ajoutée à partir d'elle.
     */
    class Liaison(val type: String, val code: String, val nom: String, val quantite: Double, val qteStock: Double, val ref: String)

    /**
     * Liaisons d'une ligne de la pièce en cours ("GET") : la ligne d'origine (id = numLigneOrigine)
     * et les lignes dont la ligne d'origine est celle-ci, avec le stock et la référence de l'article.
     */
    suspend fun loadLiaisons(mode: String, code: String, id: Long, numLigneOrigine: Long): List<Liaison> {
        val liaisons = mutableListOf<Liaison>()
        /**
         * Reads the lines of mainViewModel.piece's selected piece, not this view model's. If that
         * piece is null, the result is an empty list.
         */
        val lignes = mainViewModel.piece.selectedPiece.value?.lines ?: return liaisons
        for (ligne in lignes) {
            // "origine" is tested first, so a line that matches both tests is listed once, as
            // origine. The line whose id equals id is never listed as linked.
            val type = if ((numLigneOrigine > 0) && (ligne.id == numLigneOrigine)) "origine"
                       else if ((ligne.id != id) && (ligne.numLigneOrigine == id)) "lié"
                       else continue
            // One database lookup per listed line. An unknown product or a non-numeric stock gives
            // 0.0, and a missing product gives an empty reference.
            val produit: ProductEntity? = mainViewModel.bdd.products().get(ligne.code)
            liaisons.add(Liaison(type, ligne.code, ligne.designation, ligne.quantity,
                produit?.stock?.toDoubleOrNull() ?: 0.0, produit?.reference ?: ""))
        }
        return liaisons
    }
}
