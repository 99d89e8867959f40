package melnora.mgpda.activities.pieces

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import kotlinx.coroutines.withTimeout
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.entities.PieceEntity
import melnora.mgpda.entities.PieceLineEntity

class PieceViewModel(application: Application) : AndroidViewModel(application) {
    private val selectedPiece: LiveData<PieceEntity>
    private val mainViewModel: MainViewModel
    private var isLoadedFromMg = false

    /**
     * All four amounts are overwritten, and any left out become 0.0. If all four are zero,
     * synchronize adds REG_AUTO.
     */
    fun setReglement(montantCheque: Double = 0.0, montantCarte: Double = 0.0, montantEspeces: Double = 0.0, montantAutre: Double = 0.0) {
        selectedPiece.value!!.cheque = montantCheque
        selectedPiece.value!!.carte = montantCarte
        selectedPiece.value!!.espece = montantEspeces
        selectedPiece.value!!.autre = montantAutre
        updatePiece()
    }


    suspend fun synchronize(applicationContext: Context): Int {
        val lines = mutableListOf<String>()

        if (!mainViewModel.checkWifiOnAndConnected()) {
            // Status 5 is returned before any request when Wifi is off or not connected.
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

            // A MOUVEMENT piece without sell prices goes through the HT branch below and sends
            // purchase-price flags instead of sale-price ones.
            var hasNoPriceHT = (_piece.type == "MOUVEMENT") && !_parameters.pieceMouvementSellPrice

            // --- Aucun montant de règlement saisi : règlement automatique
            if ((_piece.cheque == 0.0) && (_piece.carte == 0.0) && (_piece.espece == 0.0) && (_piece.autre == 0.0)) {
                defaultParams += "REG_AUTO=123456789;"
            }

            // --- Modes de mise à jour des prix
            val mode = _parameters.piecePriceSendPiece

            // Each digit in the mode string sets its flag on its own, so "137" turns on maj1, maj3
            // and maj7.
            val maj1 = mode.contains("1")
            val maj2 = mode.contains("2")
            val maj3 = mode.contains("3")
            val maj4 = mode.contains("4")
            val maj5 = mode.contains("5")
            val maj6 = mode.contains("6")
            val maj7 = mode.contains("7")
            val maj8 = mode.contains("8")
            val maj9 = mode.contains("9")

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
                        // maj7 updates purchase prices here only for a MOUVEMENT piece without
                        // sell prices.
                        if (maj9 || (maj7 && hasNoPriceHT)) {
                            defaultParams += "WSIMP_MAJPA;CDE_PAB=;"
                        }
                    }
                }
                if (_piece.type == "INVENTAIRE") {
                    defaultParams += "WSIMP_INV;"
                }

                // Inventory with a theoretical quantity sends the stock as the fifth field instead
                // of a discount.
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
                        // The decimal count comes from pieceDecimalQuantity. A comma separator
                        // from the default locale is turned into a dot, so 1.5 with 2 decimals
                        // gives "1.50", never "1,50".
                        val quantityCode = String.format("%." + _parameters.pieceDecimalQuantity + "f", l.quantity).replace(",", ".")
                        // The text after "¤" is the discount. Anything up to a "-" and from a "%"
                        // onwards is dropped, leaving only the number.
                        if (l.designation.contains("¤")) {   // contains encoded remise
                            val article = l.designation.substring(0, l.designation.indexOf("¤"))
                            rem = l.designation.substring(l.designation.indexOf("¤") + 1, l.designation.length)
                            if (rem.contains("-")) {  // suppression de la partie avant le -
                                rem = rem.substring(rem.indexOf("-") + 1, rem.length)
                            }
                            if (rem.contains("%")) { // suppression du signe %
                                rem = rem.substring(0, rem.indexOf("%"))
                            }
                            // The line price is treated as already discounted, so the gross price
                            // is rebuilt from it. For example, "ART¤-10%" at priceHT 90.0 gives
                            // article "ART", rem "10" and pv 90 / 0.9 = 100.0.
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

                if (_parameters.pieceUsePvMg) {
                    defaultParams += "WSIMP_PRMG;" + defaultParams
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
            // The field numbers in ligneReglement must match the order of values in reglementMsg.
            // Inventory adds field 16 for the piece name.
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
                defaultExecutant = _parameters.defaultExecutantCode
            }
            if (defaultExecutant != "") {
                // Field 18 is appended last, matching the executant value appended last to
                // reglementMsg.
                ligneReglement += "18;"
                reglementMsg += (defaultExecutant + ";")
            }

            // --- Déterminer le type de pièce à envoyer au serveur
            val pieceType = if (_piece.type != "INVENTAIRE") _piece.type else "MOUVEMENT"

            // --- Paramètres des pièces chargées depuis MG
            var rowId = ""
            var dateReg = ""
            // The row id and payment date are sent only for pieces loaded from MG. Otherwise they
            // stay empty and loadmode is "0".
            if (isLoadedFromMg) {
                rowId = _piece.id.toString()
                dateReg = _piece.dateReg
            }

            // A timeout throws inside the try, so it reaches parseException like any other
            // failure.
            return withTimeout(mainViewModel.parameters.value!!.common_timeout) {
                val retour = mainViewModel.MGExecuteRequestWait(
                    cmd = SERVER_COMMAND_SERVER_PIECE,
                    args = listOf(
                        "SOC" to (mainViewModel.defaultDatabase ?: ""),
                        "tarif" to ",",
                        "tarifdetail" to "STD;;",
                        "moyenpaiement" to "STD;0",
                        "mode" to "0",
                        "typemouvement" to "$pieceType;$lineContent;-1;$defaultParams",
                        "ligne" to ligneReglement,
                        "loadmode" to if (isLoadedFromMg) "1" else "0",
                        "paybyline" to "0",
                        "rowid" to rowId,
                        "daterglt" to dateReg
                    ),
                    preCommand = reglementMsg,
                    lines = lines
                )
                retour
            }
        } catch (e: Exception) {
            // Errors such as a missing piece or parameters (the !! above) and timeouts become a
            // status code here instead of propagating.
            return mainViewModel.parseException(e)
        }
    }

}
