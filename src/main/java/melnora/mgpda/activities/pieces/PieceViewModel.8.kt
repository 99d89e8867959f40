package melnora.mgpda.activities.pieces

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.runBlocking
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities.setActiveCreateProduct
import melnora.mgpda.entities.PieceEntity
import melnora.mgpda.entities.ProductEntity

/**
 * Holds the quantity, price and flag worked out by the last barcode lookup. They carry over
 * between calls and are reset only when initval is set or when a prefix code matches no product.
 */
class PieceViewModel(application: Application): AndroidViewModel(application)  {
    private lateinit var selectedPiece: LiveData<PieceEntity>
    lateinit var mainViewModel: MainViewModel

    private lateinit var _CreateProduct: MutableLiveData<String>
    private var prixlienarticle = 0.0
    private var quantitylienarticle = 0.0
    private var recouvrelienarticle = false


    // Looks up a product from a scanned barcode, with fallbacks for check digits, supplier codes
    // and quantity or price prefixes.
    suspend fun TrouveBarreCode(barrecodein: String, initval: Boolean = false, appelorder: Boolean = false, isBarcode: Boolean = false): ProductEntity? {
        var productByPrefixePPV: ProductEntity? = null
        var product: ProductEntity? = null
        try {
            var parameters = mainViewModel.parameters.value!!
            val DaoProduct = mainViewModel.bdd.products()

            var prefixeppv_cbar = ""
            var cbar = if (isBarcode) DecodeBarreCode(barrecodein) else barrecodein

            if (initval) {
                quantitylienarticle = 0.0
                prixlienarticle = 0.0
                recouvrelienarticle = true
            }

            product = DaoProduct.get(cbar)
            if (product == null && parameters.codeBarreLocation != 0) {
                product = DaoProduct.getFromBarreCode(cbar)
            }

            if (product == null && parameters.swap_cod_fou_ref && parameters.preference_product_custom_2 == 8){
                product = DaoProduct.getFromsupplierCode(cbar)
            }

            //si pas de résultat et que le code barre est sur 12 caractères alors essayer sur 13 caractères avec la clé de contrôle
            if (product == null && cbar.length == 12) {
                // A 12-character code is retried as EAN-13 with its check digit appended. cbar
                // changes only when that finds a product, so the next steps still see the
                // 12-character input.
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


            // This branch sees only input that was 13 characters long, since a failed 12-character
            // retry leaves cbar at 12.
            if (product == null && cbar.length == 13) {
                var cbar12 = cbar.trim()
                // From here on, cbar stays at 12 characters for the leading-zero step below.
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
                // Handles a 12-character UPC-A whose last digit is the check digit of "0" plus its
                // first 11 digits. The code is tried with a leading 0 as EAN-13, then without its
                // last character.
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

            // Handles codes that start with '0'. The check digit is dropped according to the
            // length, then the leading zeros are stripped, always keeping at least one character.
            // For example, "00012345" becomes "0001234" and then "1234".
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

                // For 13- and 8-character codes, a second try strips the zeros but keeps the check
                // digit, since some products are stored with it.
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

            // Weighted or priced labels are parsed from the raw input, not from cbar.
            // pieceChangePricePassword holds ';'-separated entries. Each entry is a 2-character
            // prefix, then 'P' for a quantity or another letter for a price ('F' also divides by
            // PPV_CONV), then for 'P' a digit giving the number of decimals.
            if (product == null && barrecodein.length > 11) { // Rechercher le préfixe et quantité ou montant.
                val psw = mainViewModel.parameters.value!!.pieceChangePricePassword
                if (psw != "") {
                    val prefix = barrecodein.substring(0, 2)
                    for (propsw in psw.split(";")) {
                        if (prefix == propsw.substring(0, 2)) {
                            var barcode13 = barrecodein

                            // Example: "2112345012507" drops its last character to give
                            // "211234501250". Without PRE_PPV the code is "12345" and the value is
                            // "01250". With 3 decimals that reads as "01.250", which is 1.25.
                            if (barrecodein.length == 13) {
                                // Cas particulier pour les EAN13
                                barcode13 = barrecodein.substring(0, barrecodein.length - 1)
                            }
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
                                        ppvO = ppvO.substring(0, 5 - decif) + "." + ppvO.substring(5 - decif, 5)
                                    }
                                    quantitylienarticle = ppvO.toDouble()
                                } else {
                                    var ppvO = ppvOX
                                    val pdec = parameters.PPV_DEC
                                    // With PPV_DEC 2, "01250" reads as "012.50", which is 12.5.
                                    if (pdec > 0) {
                                        ppvO = ppvO.substring(0, pdec) + "." + ppvO.substring(pdec, 5)
                                    }
                                    var prixval = ppvO.toDouble()
                                    if (propsw.substring(2, 3) == "F") {
                                        prixval /= parameters.PPV_CONV
                                    }
                                    val typepiece = mainViewModel.piece.selectedPiece.value!!.type

                                    val cumuppvarticle = if (parameters.cumulPpvarVente || typepiece == "COM.FOULIVR" || typepiece == "COM.FOURNISSEUR" || typepiece=="INVENTAIRE" || typepiece=="MOUVEMENT") 1 else 0

                                    // Turns the encoded price into a quantity of the unit price.
                                    // For example, 12.5 / pv1TTC 5.0 gives 2.5. Otherwise the
                                    // price is kept as is with a quantity of 1.
                                    if (productByPrefixePPV.pv1TTC > 0.0 && prixval > 0.0 && (appelorder || productByPrefixePPV.lienArticle.indexOf("Q=MT") > -1 || cumuppvarticle == 1)) {
                                        quantitylienarticle = prixval / productByPrefixePPV.pv1TTC
                                    } else {
                                        prixlienarticle = prixval
                                        quantitylienarticle = 1.0
                                        recouvrelienarticle = false
                                    }
                                }
                            } else {
                                // Every matching entry is tried. A later match overwrites an
                                // earlier one, and an entry whose code finds no product clears the
                                // code.
                                prefixeppv_cbar = ""
                            }
                        }
                    }
                    if (prefixeppv_cbar != "") {
                        product = DaoProduct.get(prefixeppv_cbar)
                        if (product == null && parameters.codeBarreLocation != 0){
                            product = DaoProduct.getFromBarreCode(prefixeppv_cbar)
                        }
                        if (product == null && parameters.swap_cod_fou_ref && parameters.preference_product_custom_2 == 8){
                            product = DaoProduct.getFromsupplierCode(prefixeppv_cbar)
                        }

                        // The code matched no product, so the values set from the label are
                        // dropped.
                        if (product == null) {
                            quantitylienarticle = 0.0
                            prixlienarticle = 0.0
                            recouvrelienarticle = true
                        }
                    }
                }
            }

            var afairelienneutre = false
            if (product != null && product!!.lienArticle != "") {
                // A parenthesised group in lienArticle names a linked product code. It is instead
                // treated as a value when "P=" or "Q=" ends 0 or 1 characters before "(", as in
                // "Q=(" or "Q= (". In that case the next parenthesised group is tried.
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
                        // Looks up the linked code recursively with initval false, so the quantity
                        // or price the outer call already worked out is kept. A linked product
                        // found this way replaces the scanned one.
                        val produitlie = TrouveBarreCode(prod, false)
                        if (produitlie != null) {
                            product = produitlie
                            // Reads the first Q= number. A value of 0 leaves the quantity
                            // unchanged. A match such as "-" or "1.2.3" throws when parsed and
                            // ends in the catch below.
                            val regex = Regex("Q=([-.0123456789]+)")
                            val result2 = regex.find(product!!.lienArticle)
                            if (result2 != null && result2.groups.size > 1) {
                                val matchResult2: MatchGroup = result2.groups[1]!!
                                if (matchResult2.value.toDouble()!=0.0){
                                    quantitylienarticle = matchResult2.value.toDouble()
                                }
                            }
                            // Marks that a link was followed, so the Q= of the original product is
                            // not read again below and the unknown-product handling is skipped.
                            afairelienneutre = true
                        }
                    }
                }
            }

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
            // The restock quantity is used only for order calls, and only when nothing else has
            // set a quantity.
            if (product != null && quantitylienarticle == 0.0 && appelorder && parameters.order_qte_reassort) {
                if (product != null && product!!.appro != "") { // on ne change la quantité demandée uniquement si un éventuelle réassort a été enregistré.
                    if (product!!.appro.toDouble() > 0.0) {
                        quantitylienarticle = product!!.appro.toDouble()
                    }
                }
            }

            // Unknown codes are either added directly or, when product creation is enabled and
            // Wi-Fi is connected, passed on for creation. A linked lookup that succeeded never
            // reaches either path.
            if (parameters.ajout_article_inconnu && afairelienneutre == false && product == null) {
                runBlocking {
                    addUnknownProduct(parameters, this@PieceViewModel, barrecodein, product)!!
                }
            } else if (parameters.creation_article && afairelienneutre == false && product == null
                && mainViewModel.checkWifiOnAndConnected()) {
                setActiveCreateProduct(true)
                // Order calls enable creation but do not publish the barcode.
                if (!appelorder) {
                    _CreateProduct.value = barrecodein
                }
            }

            return product
        } catch (e: Exception) {
            // en cas d'erreur, le code barre est traité comme non trouvé
        }

        // Reached only when the try block throws.
        var parameters = mainViewModel.parameters.value!!
        if (parameters.piecePlaySoundBarrecodeNoFound != 0) {
            mainViewModel.playSound(parameters.piecePlaySoundBarrecodeNoFound)
        }
        return null
    }

}
