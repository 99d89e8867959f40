package melnora.mgpda.activities.pieces

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities.coefAc
import melnora.mgpda.activities.coefVe
import melnora.mgpda.activities.posCoefAcVe
import melnora.mgpda.entities.PieceEntity
import melnora.mgpda.entities.ProductEntity

class PieceViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Throws at construction if the application has no mainViewModel yet.
     */
    private val mainViewModel: MainViewModel = getApplication<MGPdaApplication>().mainViewModel!!

    var isModified = false
    private var prixlienarticle = 0.0
    private var quantitylienarticle = 0.0
    private var recouvrelienarticle = false
    private var _selectedPiece = MutableLiveData<PieceEntity>()
    var _selectedProductIndex = MutableLiveData<Int>()

    // Remplace l'article selectionné
    fun ReplaceProduct(newcode: String) {
        GlobalScope.launch(Dispatchers.Main) {

            val product = mainViewModel.bdd.products().get(newcode)

            // An unknown code leaves the line and isModified untouched.
            product?.let {
                val settings = mainViewModel.parameters.value!!

                val piece = _selectedPiece.value!!
                val selectedIndex = _selectedProductIndex.value!!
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

                // Orders, inventories and movements not set to sell price are priced at the
                // product's purchase price. In that case the sale and purchase fields of the line
                // both get that price.
                if (isOrder || isMovement) {
                    // With the "price replace" settings, the line keeps its current sale prices
                    // and only the product identity changes.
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
                    if (settings.customer_order_price_remplace) {
                        newPriceHT = currentPieceline.priceHT
                        newPriceTTC = currentPieceline.priceTTC
                    } else {
                        // on est sur une facture ou un devis et un client exceptionnel a été passé en parametre
                        var tarifPrice = false
                        if (settings.piece_Use_Tarif_Client) {
                            if (settings.preference_customer_num_tarif > 0) {
                                var tariftag = mainViewModel.piece.selectedPiece.value!!.name
                                // The tariff tag is the text after " ¤" in the piece name. The +2
                                // skips the space and the sign, so "ABC ¤T3" gives "T3".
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
                        // Without a tariff tag in the name, the default tariff is used as the tag
                        // "T" + pieceDefaultPrice, so 2 gives "T2".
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
                // The piece is refreshed before it is flagged as modified.
                updatePiece()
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
        while (i < 7) {
            if (listcustom[i] == paramcustom_8) {
                // Code 55 marks the custom slot holding the coefficients; finding it also stores
                // the 1-based slot number in the shared posCoefAcVe, so later calls to
                // affectePosCoefAcVe skip the search.
                if (paramcustom_8 == 55) {
                    posCoefAcVe = i + 1
                }
                // result is the 1-based custom slot; 0 means no slot is assigned to paramcustom_8,
                // which leads to "".
                result = i + 1
                break
            }
            i++
        }
        //on trouve le code fournisseur si swapcodfou et dans custom2
        if (result == 0 && paramcustom_8 == 6) {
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
        // Both coefficients are reset to 1.0 on every call, so a product without a usable value
        // never inherits the previous product's coefficients.
        coefAc = 1.0
        coefVe = 1.0
        if (posCoefAcVe == 0) return true

        // posCoefAcVe uses -1 for "not searched yet", 0 for "no coefficient slot" and 1..8 for the
        // custom slot. A failed search sets it to 0 so the lookup runs only once.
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
            // "a/v" sets both coefficients, for example "1.5/2" gives coefAc 1.5 and coefVe 2. A
            // single number sets only coefAc, so "2.5" gives coefAc 2.5 and coefVe 1.0. Unparsable
            // parts fall back to 1.0.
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

        // The result is always true; callers get no failure signal from this method.
        return true
    }

    // Ajoute une ligne à partir d'un code barre
    suspend fun addLineFromBarreCode(
        barreCode: String,
        qtein: Double,
        appelorder: Boolean = false
    ): Boolean {

        // A barcode that matches no article adds nothing and returns false.
        val currentarticle =
            TrouveBarreCode(barreCode, initval = true, appelorder = false, appelorder)
                ?: return false

        // A quantity found with the barcode overrides qtein; 0.0 means none was found. The
        // lienarticle fields are read only after TrouveBarreCode has run.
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
        val settings = mainViewModel.parameters.value!!

        val strChar = Character.toString(34.toChar())

        var result = barrecodein.trim()

        // Each keyboard mode maps a fixed set of symbols back to the digits 1..9 and 0. Every
        // replacement produces a digit, which no later replacement targets, so the order of the
        // calls does not change the result. Other modes return only the trimmed code.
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

        var barcode = barcode

        // A 13-character code loses its last character, its existing check digit, so the digit is
        // recomputed from the first 12.
        if (barcode.length == 13)
            barcode = barcode.substring(0, barcode.length - 1)

        // Up to eight leading zeros are added, so codes of 4 to 11 characters reach the 12 digits
        // read below.
        if (barcode.length < 12) barcode = "0$barcode"
        if (barcode.length < 12) barcode = "0$barcode"
        if (barcode.length < 12) barcode = "0$barcode"
        if (barcode.length < 12) barcode = "0$barcode"
        if (barcode.length < 12) barcode = "0$barcode"
        if (barcode.length < 12) barcode = "0$barcode"
        if (barcode.length < 12) barcode = "0$barcode"
        if (barcode.length < 12) barcode = "0$barcode"


        // Even positions weigh 1 and odd positions weigh 3. For "400638133393" the sum is 89, so
        // the check digit is (10 - 9) % 10 = 1 and the full code is "4006381333931".
        val weightedEvenSum = (0 until 12)
            .map { (if (it % 2 == 0) 1 else 3) * Character.getNumericValue(barcode[it]) }
            .sum()

        val checkDigit = (10 - (weightedEvenSum % 10)) % 10;

        return if (check_only)
            checkDigit.toString()
        else
            barcode + checkDigit
    }

}
