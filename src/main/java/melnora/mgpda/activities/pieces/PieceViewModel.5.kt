package melnora.mgpda.activities.pieces

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities.coefAc
import melnora.mgpda.activities.coefVe
import melnora.mgpda.activities.posCoefAcVe
import melnora.mgpda.entities.PieceEntity
import melnora.mgpda.entities.PieceLineEntity

class PieceViewModel(application: Application) : AndroidViewModel(application) {

    lateinit var mainViewModel: MainViewModel
        internal set

    private var _selectedPiece = MutableLiveData<PieceEntity>()
    val selectedPiece: LiveData<PieceEntity> = _selectedPiece

    /**
     * Index de la dernière ligne ajoutée ou mise à jour par addLine.
     * -1 au démarrage.
     */
    private var _selectedProductIndex = MutableLiveData(-1)
    val selectedProductIndex = _selectedProductIndex

    suspend fun addLine(productCode: String, newPrice: Double, qtein: Double, recouvre: Boolean): Boolean {

        val product = mainViewModel.bdd.products().get(productCode)
        if (product == null) return (false)

        var tmpPrice = 0.0
        var tmpPriceTva = 0.0
        var numTarif = 0

        var isProductInList = false

        var price = newPrice
        var qte = qtein
        val parameters = mainViewModel.parameters.value!!

        val piece = mainViewModel.piece.selectedPiece.value!!.type

        fun ctrlForDivise() {
            var coef = coefAc
            if (parameters.pieceDefaultPrice != "0") coef = coefVe

            tmpPriceTva /= coef
            tmpPrice /= coef

        }

        fun ctrlForDiviseAllPriceByCoefAc() {


            tmpPrice /= coefAc
            tmpPriceTva /= coefAc

        }

        suspend fun autoSortSupplierAndswap_cod_fou_ref() {

            // A quantity of exactly 1 is replaced by the product's positive appro value. A
            // non-numeric appro throws.
            if(parameters.pieceSupplierAppro && qte == 1.0 && product.appro != "" && product.appro.toDouble()>0.0)  qte = product.appro.toDouble()

            val supplierCode =
                if (parameters.swap_cod_fou_ref) {
                    // With swap_cod_fou_ref set, the code comes from custom_2 only when that
                    // preference is 8. Otherwise it is empty, which turns off auto sort.
                    if (parameters.preference_product_custom_2 == 8) product.custom_2.trim() else ""
                } else product.supplierCode.trim()

            if (parameters.pieceAutoSortSupplier && supplierCode != "") {
                mainViewModel.piece.savePiece()
                val pieceIdFromCustomer = mainViewModel.bdd.pieces().getIdFromCustomer(supplierCode)
                // If no supplier record exists, the current piece is kept.
                if (pieceIdFromCustomer.isEmpty()) {
                    val supplier = mainViewModel.bdd.suppliers().get(supplierCode)
                    if (supplier != null) {
                        createNewPiece("COM.FOURNISSEUR")
                        _selectedPiece.value!!.code = supplier.code
                        _selectedPiece.value!!.name = supplier.name
                        // Reassigning the same object notifies observers of the in-place changes.
                        _selectedPiece.value = selectedPiece.value
                    }
                } else {
                    loadPiece(pieceIdFromCustomer[0].toLong())
                }
            }
        }

        suspend fun getDefaultPrice(): Double {

            numTarif = parameters.pieceDefaultPrice.toInt()
            val forInvent = piece == "INVENTAIRE"
            val isMouvement = piece == "MOUVEMENT" && !parameters.pieceMouvementSellPrice


            if (piece == "COM.FOURNISSEUR" || piece == "COM.FOULIVR" || forInvent || isMouvement) {
                numTarif = 0

                tmpPrice = mainViewModel.getProductPrice(product, numTarif)
                tmpPriceTva = mainViewModel.getProductPrice(product, numTarif, false)

                if ((forInvent || isMouvement) && posCoefAcVe != 0) {
                    affectePosCoefAcVe(product)
                    ctrlForDiviseAllPriceByCoefAc()
                }
            } else {

                if (parameters.piece_Use_Tarif_Client && parameters.preference_customer_num_tarif > 0 && mainViewModel.piece.selectedPiece.value!!.name.indexOf(
                        " ¤"
                    ) > -1
                ) {
                    // The tariff key is the text following " ¤" in the piece name.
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

                if (piece == "MOUVEMENT" && posCoefAcVe != 0) {
                    affectePosCoefAcVe(product)
                    ctrlForDivise()
                }

            }

            // Returns the entered price unchanged. The tariff results stay in tmpPrice and
            // tmpPriceTva, and numTarif is reused later to match existing lines.
            return price

        }

        // This can save the current piece and switch to, or create, the supplier's piece. It must
        // run before currentPiece is read, so the line lands in that piece.
        if (piece == "COM.FOURNISSEUR") autoSortSupplierAndswap_cod_fou_ref()

        val currentPiece = _selectedPiece.value!!
        val lines = currentPiece.lines.toMutableList()

        val defaultPrice = getDefaultPrice()

        // pour ces types de pièces, le prix saisi est ignoré au profit du tarif article
        val useTarifPrice = piece == "COM.FOURNISSEUR" || piece == "COM.FOULIVR" || piece == "INVENTAIRE" ||
                (piece == "MOUVEMENT" && !parameters.pieceMouvementSellPrice)

        // An entered price only overrides the tariff when it is positive. Zero keeps the tariff
        // prices.
        if (!useTarifPrice && defaultPrice > 0.0) {

            val tva = product.tva
            // VAT numbers outside 0..9 reject the whole line, and nothing is added.
            if (tva < 0 || tva > 9) { //  en cas de numéro de tva non valable

                return (false)

            } else {

                if (recouvre) {   // recouvrement TTC

                    tmpPrice = defaultPrice
                    tmpPriceTva = try {
                        val tmpTva = mainViewModel.bdd.tvas().get(tva);
                        // The entered price is taken as HT and TTC is added on top, so 10.0 at 20%
                        // gives 12.0. With no VAT row or a zero rate, TTC equals HT.
                        if (tmpTva!!.rate > 0) defaultPrice + ((defaultPrice * tmpTva.rate) / 100) else defaultPrice
                    } catch (e: Exception) {
                        defaultPrice
                    }

                } else {
                    // Builds the divisor from the VAT rate, whether the decimal separator is a
                    // point or a comma. 20 gives "2000", then 1.2. 5.5 gives "0550", then 1.055. A
                    // TTC entry of 12.0 at 20% gives 10.0 HT. If the VAT row cannot be read, the
                    // divisor falls back to 1.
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

        val addArticleInInventory = piece == "INVENTAIRE" && parameters.ajout_Article_Invent
        // Lines merge only when the code matches and the HT equals the numTarif tariff price.
        if (recouvre && !addArticleInInventory) {       // une ligne de 1 ttc ?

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

            // The new number is the highest existing numligne plus 1, or 1 on an empty piece.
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

           currentPiece.lines = lines
            updatePiece()

            /**
             * Ligne ajoutée en fin de liste → on publie son index via LiveData.
             */
            _selectedProductIndex.value = currentPiece.lines.size - 1
        }

        return (true)
    }
}
