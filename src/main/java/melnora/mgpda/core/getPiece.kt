/*
 * Reads one piece of a given type, number and date through "piece.read", asking for the listed
 * piece and line fields in CSV, and returns the trimmed reply split into CRLF-separated lines.
 */
package melnora.mgpda.core

import de.timroes.axmlrpc.XMLRPCClient
import java.net.URL

suspend fun getPieceTask(params : String, typePiece : String, number : String, date : String, pieceFields : String, lineFields : String): List<String> {

    val rpc = XMLRPCClient(URL(Webservice.url))
    val result = rpc.call("piece.read", Webservice.user, Webservice.password,
        params.toByteArray(Charsets.UTF_8),
        typePiece.toByteArray(Charsets.UTF_8), number.toByteArray(Charsets.UTF_8),
        date.toByteArray(Charsets.UTF_8), pieceFields.toByteArray(Charsets.UTF_8),
        lineFields.toByteArray(Charsets.UTF_8), "CSV".toByteArray(Charsets.UTF_8)) as ByteArray

    return result.toString(Charsets.ISO_8859_1).trim().split("\r\n")
}
