package melnora.mgpda.activities.pieces

import kotlinx.coroutines.withTimeout
import melnora.mgpda.activities.activeVisuCsv
import melnora.mgpda.activities.activeVisuPdf
import melnora.mgpda.core.Webservice
import melnora.mgpda.entities.ParametersEntity
import melnora.mgpda.entities.PieceEntity

/**
 * Returns 0 once the server has confirmed the piece, or 6 when the reply is malformed or names a
 * different piece type.
 */
internal suspend fun sendPieceToServer(
    mgParams: String,
    pieceType: String,
    number: String,
    date: String,
    pieceFormat: String,
    pieceDatas: String,
    lineformat: String,
    productsData: List<String>,
    currentPiece: PieceEntity,
    viewModel: PieceViewModel,
    parameters: ParametersEntity
): Int {
    val result = Webservice.setPiece(mgParams, pieceType, number, date, "1;2;4", "1", pieceFormat, pieceDatas, lineformat, productsData.toTypedArray()).await()

    //0 pas d'erreurs
    //6 création de la pièce dans le serveur impossible
    if (!result.contains("\r\n")) return 6
    // Only the first CRLF-terminated line of the reply is read; a reply without CRLF counts as a
    // failure.
    val responseServer = result.split("\r\n")[0]
    if (!responseServer.contains(";")) {
        return 6
    }

    //on recupere les données du serveur
    val datas = responseServer.split(";")
    // The reply must carry at least type, number and date, separated by semicolons.
    if (datas.size < 3) {
        return 6
    }

    //on vérifie que c'est la bonne pièce soit enregistrée en base de donnees locale
    val pieceOk = when (datas[0].trim()) {
        "TICKET DE CAISSE" -> currentPiece.type == "TICKET"
        "MOUVEMENT" -> currentPiece.type == "MOUVEMENT" || currentPiece.type == "INVENTAIRE"
        "FACTURE" -> currentPiece.type == "FACTURE"
        "COMMANDE CLIENT" -> currentPiece.type == "COM.CLIENT" || currentPiece.type == "COM.CLILIVR"
        "AVOIR" -> currentPiece.type == "AVOIR"
        "DEVIS" -> currentPiece.type == "DEVIS" || currentPiece.type == "DEVIS"
        "COMMANDE" -> currentPiece.type == "COM.FOURNISSEUR" || currentPiece.type == "COM.FOULIVR"
        "BON DE LIVRAISON" -> currentPiece.type == "BL"
        else -> {
            false
        }
    }
    // A mismatch returns 6 before the stock refresh, printing or exports run.
    if (!pieceOk) return 6

    viewModel.mainViewModel.`import`.majStock()

    // The date keeps characters 0-5 and 8-9, so a 10-character date becomes 8 characters; a
    // shorter date makes substring throw.
    if (viewModel.mainViewModel.parameters.value!!.piecePrint) {
        viewModel.printPiece(
            currentPiece.type,
            datas[1].trim(),
            datas[2].trim().substring(0, 6) + datas[2].trim().substring(8, 10)
        )
    }

    //il faut determiner si la pièce doit être visualisée en pdf
    if (parameters.visuel_export_pdf) {
        val numPieceNew = datas[1].trim()
        val datePiece = datas[2].trim().substring(0, 6) + datas[2].trim().substring(8, 10)
        // Le drapeau est levé avant la valeur : l'observateur de l'écran de la pièce le lit à l'affectation.
        activeVisuPdf = true
        viewModel._VisuPdf.value =
            "piece;${numPieceNew};${datePiece};${viewModel.mainViewModel.getPieceTypeIdFromName(currentPiece.type)}"
    }

    if (parameters.version_mgpda_serveur) { //si la version est une version serveur
        if (parameters.visuel_export_csv) {
            //on a coché la case dans les paramètres
            //il faut visualiser l'export du csv
            try {
                // A timeout throws TimeoutCancellationException, which is caught below with any
                // other failure, so the result stays 0.
                withTimeout(viewModel.mainViewModel.parameters.value!!.common_timeout) {
                    //recuperation du nom du fichier .csv sur le serveur
                    val fileNameCsv =
                        Webservice.getFile("FICH_EXP_AUT_NAME NUM_PDA=${parameters.numPda}").await()
                    if (fileNameCsv != null) {
                        val nameCsv = String(fileNameCsv, Charsets.ISO_8859_1)
                        // An empty file name means no CSV was produced, so the content is not
                        // fetched.
                        if (nameCsv != "") { //cette variable retourne le nom du fichier .Csv à generer
                            //cela signifie que l'on a bien eu une reponse pour la generation d'un fichier csv
                            val datas =
                                Webservice.getFile("FICH_EXP_AUT_CSV NUM_PDA=${parameters.numPda}")
                                    .await()
                            if (datas != null) {
                                val csv = String(datas, Charsets.ISO_8859_1)
                                if (csv != "") {
                                    activeVisuCsv = true
                                    // The file name and the CSV content are joined with '¤' into a
                                    // single value.
                                    viewModel._VisuCsv.value = "${nameCsv}¤${csv}"
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // l'échec ou le dépassement du délai de l'export csv est ignoré
            }
        }
    }
    return 0
}
