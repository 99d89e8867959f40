/*
 * Calls "piece.list" over XML-RPC with the shared Webservice credentials and turns each CSV data
 * row whose first column is non-blank into a PieceEntity with a padded code, a reordered date, the
 * name, totals and zeroed payment fields.
 */
package melnora.mgpda.core

import de.timroes.axmlrpc.XMLRPCClient
import melnora.mgpda.entities.PieceEntity
import java.net.URL

suspend fun getListePieceTask(params: String, pieceType: String, filter: String): List<PieceEntity> {
    val pieces = ArrayList<PieceEntity>()
    pieces.clear()
    val rpc = XMLRPCClient(URL(Webservice.url))

    // piece.list
    var result = rpc.call("piece.list", Webservice.user, Webservice.password, params.toByteArray(Charsets.UTF_8), pieceType.toByteArray(Charsets.UTF_8), filter.toByteArray(Charsets.ISO_8859_1), "CSV".toByteArray(Charsets.UTF_8)) as ByteArray
    // A blank reply still splits into one line, which is then dropped as the header.
    var liste = result.toString(Charsets.ISO_8859_1).trim().split("\r\n")

    var i: Int = 0

    if (liste.size > 0)
    {
        // first line is the header
        liste.drop(1).forEach()
        {
            var columns = it.split(";")
            // Zero-pads column 0 and keeps its last eight characters, e.g. "123" gives "00000123".
            var code = ("00000000" + columns[0]).substring(("00000000" + columns[0]).length - 8, ("00000000" + columns[0]).length)
            // Puts character pairs 6-7, 3-4 and 0-1 in that order, e.g. "ab/cd/ef" becomes
            // "efcdab"; this runs before the blank check, so every row needs column 1 to hold
            // eight characters or more.
            var elementDate = columns[1].substring(6,8) + columns[1].substring(3,5) + columns[1].substring(0,2)

            if (columns[0].trim() != "") {
                pieces.add(PieceEntity(pieceType))
                pieces[i].id = columns[0].toLong()
                pieces[i].code = code
                pieces[i].name = columns[3]
                pieces[i].dateReg = elementDate + " " + elementDate
                pieces[i].totalTTC = 0.0
                pieces[i].totalHT = 0.0
                // Column 19, when present and non-blank, fills both totals.
                if ((columns.size > 19) && (columns[19].trim() != ""))
                {
                    pieces[i].totalTTC = columns[19].toDouble()
                    pieces[i].totalHT = columns[19].toDouble()
                }
                // is livraison ?
                if ((columns.size > 18) && (columns[18].trim() != "") && columns[18].contains("Livr"))
                {
                    pieces[i].name += " ®" // delivery symbols
                }
                pieces[i].carte = 0.0
                pieces[i].cheque = 0.0
                pieces[i].espece = 0.0
                pieces[i].autre = 0.0
                i++
            }
        }
    }
    else
        return emptyList()

    return pieces
}
