/*
 * Reads executant records through the XML-RPC executant.read call on the IO dispatcher, passing a
 * field list, a paging start and count, and a filter. It returns the TXT reply as one string per
 * CRLF-separated line.
 */
package melnora.mgpda.core

import de.timroes.axmlrpc.XMLRPCClient
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getExecutantsTask(params: String, fields: String, start: Int, count: Int, filter: String): List<String>? = withContext(Dispatchers.IO) {
    val client = XMLRPCClient(URL(Webservice.url))
    val result = client.call(
        "executant.read",
        Webservice.user,
        Webservice.password,
        params.toByteArray(Charsets.UTF_8), //## Query parameters.
        fields.toByteArray(Charsets.UTF_8), //## Fields.
        start, //## Start.
        count, //## Count.
        filter.toByteArray(Charsets.UTF_8), //## Conditions for selection.
        "TXT".toByteArray(Charsets.UTF_8) //## Output format.
    )

    // A null reply gives null rather than an empty list, and a non-null reply that is not a
    // ByteArray throws.
    if (result != null) {
        return@withContext (result as ByteArray)
            .toString(Charsets.ISO_8859_1)
            .trim()
            .split("\r\n")
    }else {
        return@withContext null
    }
}
