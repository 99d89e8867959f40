/*
 * Fetches this PDA's automatic export file name and then its CSV content, decoding both as
 * ISO-8859-1. It stops silently if either is missing or empty, so the CSV viewer is activated only
 * when both are present.
 */
package melnora.mgpda.activities.orders

import melnora.mgpda.activities.setActiveVisuCsv
import melnora.mgpda.core.Webservice
import melnora.mgpda.entities.ParametersEntity

internal suspend fun OrdersViewModel.showCsvVisu(
    params: ParametersEntity,
    model: OrdersViewModel
) {
    val nameFile = Webservice.getFile("FICH_EXP_AUT_NAME NUM_PDA=${params.numPda}").await() ?: return
    val nameData: String = nameFile.toString(Charsets.ISO_8859_1)
    if (nameData == "") return
    val csvFile = Webservice.getFile("FICH_EXP_AUT_CSV NUM_PDA=${params.numPda}").await()
    val data = csvFile?.toString(Charsets.ISO_8859_1) ?: return
    if (data == "") return
    setActiveVisuCsv(true)
    // The file name and content are joined into one string, with ¤ as the separator.
    model._VisuCsv.value = "$nameData¤$data"
}
