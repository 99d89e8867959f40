/*
 * Fetches lines of text through the "fournisseur.read" XML-RPC call on the IO dispatcher, using
 * the companion's url, user and password.
 */
package melnora.mgpda.core

import de.timroes.axmlrpc.XMLRPCClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

suspend fun Webservice.Companion.getSuppliersTask(params:String, fields:String, start:Int, count:Int, filter:String) :List<String>? = withContext(Dispatchers.IO) {
    val client = XMLRPCClient(URL(url))
    val call = client.call("fournisseur.read", user, password, params.toByteArray(), fields.toByteArray(), start, count, filter.toByteArray(), "TXT".toByteArray())
    if (call != null) {
        // The reply is decoded as ISO-8859-1 and trimmed, so a trailing CRLF adds no empty entry.
        // It is then split into one string per line, and network errors reach the caller.
        String(call as ByteArray, Charsets.ISO_8859_1).trim().split("\r\n")

    } else {
        null
    }

}
