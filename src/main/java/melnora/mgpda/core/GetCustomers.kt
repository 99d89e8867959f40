/*
 * Reads a page of customer records through client.read, sending parameters, field list and filter
 * as UTF-8 bytes with a start offset and a count, and returns the reply lines unparsed.
 */
package melnora.mgpda.core

import de.timroes.axmlrpc.XMLRPCClient
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getCustomersTask(
    params: String,
    fields: String,
    start: Int,
    count: Int,
    filter: String
): List<String>? {

    return withContext(Dispatchers.IO) {
        val client = XMLRPCClient(URL(Webservice.url))
        val x = client.call("client.read",
            Webservice.user,
            Webservice.password,
            params.toByteArray(charset("utf-8")),
            fields.toByteArray(charset("utf-8")),
            start,
            count,
            filter.toByteArray(charset("utf-8")),
            "TXT".toByteArray(charset("utf-8"))
        ) ?: return@withContext null

        // The reply is decoded as ISO-8859-1, trimmed and split on CRLF; a null reply gives null,
        // and exceptions reach the caller.
        String(x as ByteArray, charset("iso-8859-1")).trim().split("\r\n")
    }

} // fin de la fonction getCustomers
