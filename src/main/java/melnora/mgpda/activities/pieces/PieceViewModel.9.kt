package melnora.mgpda.activities.pieces

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.withTimeout
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities.setActiveVisuCsv
import melnora.mgpda.activities.setActiveVisuPdf
import melnora.mgpda.core.Webservice
import melnora.mgpda.entities.PieceEntity

// This file shows part of the PieceViewModel class: the payment settlement reset and update,
// and the piece transformation with its PDF and CSV export handling.
// Members used here, declared in other parts:
//   fun getModelFromPieceType(pieceType: String): String
//   fun setReglement(montantCheque: Double, montantCarte: Double, montantEspeces: Double, montantAutre: Double)
//   fun updatePiece(z: Boolean = false)
class PieceViewModel(application: Application) : AndroidViewModel(application) {

    private lateinit var selectedPiece: LiveData<PieceEntity>

    lateinit var _VisuPdf: MutableLiveData<String>
    lateinit var _VisuCsv: MutableLiveData<String>

    lateinit var mainViewModel: MainViewModel

    var savedCheque: Double = 0.00
    var savedCarte: Double = 0.00
    var savedEspece: Double = 0.00
    var savedAutre: Double = 0.00

    /**
     * This restores the amounts held in the saved fields.
     */
    fun resetReglement() {
        setReglement(savedCheque, savedCarte, savedEspece, savedAutre)
    }

    fun setReglement(mode: String, montant: Double) {
        // This throws if no piece is selected.
        selectedPiece.value!!.apply {
            // An unknown mode changes no amount, but the piece is still updated.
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

    suspend fun transformePiece(enumSelect: String, pieceType: String, pieceTrans: String) {
        val TabPiece = enumSelect.split(";")

        var enumNum = ""
        var enumPid = ""
        for (piece in TabPiece) {
            if (piece != "") {
                if (piece.contains(",")) {
                    val numPid = piece.split(",")
                    if (numPid.size >= 2) {
                        // Each entry looks like "<prefix><num>,<pid>" and the first character of
                        // the number part is dropped. For example, "X12,34;Y56,78;" gives enumNum
                        // "12,56," and enumPid "34,78,", each keeping a trailing comma.
                        enumNum += numPid[0].substring(1, numPid[0].length).trim() + ","
                        enumPid += numPid[1].trim() + ","
                    }
                }
            }
        }
        // No usable entry means nothing is sent to the server.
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
            // This records the exported file name before the transformation. Fields are
            // ";"-separated: field 0 is the PDA number and field 2 the PDF name.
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
            // CSV export is checked only when PDF viewing is off and the server flag is set.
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

        var model = ""
        if (model == "")
            model = getModelFromPieceType(pieceType)
        if (model == "")
            model = "AUTO"

        val timeOut = mainViewModel.parameters.value!!.common_timeout
        // If the body exceeds the timeout, the cancellation exception propagates and the stock
        // update and export display below are skipped.
        withTimeout(timeOut) {
            transformePieceBody(br5, pieceType, enumNum, enumPid, model, nomFichPdf, this@PieceViewModel, pieceTrans)
        }
        mainViewModel.import.majStock()
        if (param.visuel_export_pdf) {
            val nFichPdf = Webservice.getFile("FICH_EXP_AUT_ALL NUM_PDA=".plus(param.numPda)).await()
            if (nFichPdf != null) {
                val pdf = String(nFichPdf, Charsets.ISO_8859_1)
                val tabPdf = pdf.split(";")
                // More than five fields are required because fields 2 to 5 are joined for the
                // viewer.
                if (tabPdf.size > 5) {
                    if ((tabPdf[0] == numPda) && (tabPdf[2] != "")) {
                        // The viewer opens only if the name differs from the one recorded before,
                        // so an earlier export is not shown again.
                        if ((tabPdf[2] != oldNomFichPdf)) {
                            _VisuPdf.value = tabPdf[2]+";" +tabPdf[3] + ";"+ tabPdf[4] + ";"+ tabPdf[5]
                            setActiveVisuPdf(true)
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
                                // A second request fetches the CSV content itself.
                                val fCsv = Webservice.getFile("FICH_EXP_AUT_CSV NUM_PDA=".plus(param.numPda)).await()
                                if (fCsv != null) {
                                    val texte = String(fCsv, Charsets.ISO_8859_1)
                                    if (texte != "") {
                                        setActiveVisuCsv(true)
                                        // "¤" separates the file name from the CSV text.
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

}
