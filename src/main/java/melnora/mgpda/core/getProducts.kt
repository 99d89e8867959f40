/*
 * Reads a page of products through "article.read", from start and taking count entries with the
 * given fields and filter, as text, and returns the reply's trimmed CRLF-separated lines.
 */
package melnora.mgpda.core

import de.timroes.axmlrpc.XMLRPCClient
import java.net.URL

suspend fun getProductsTask(params : String, fields: String,
                        start : Int, count : Int, filter : String): List<String>?{
    try {
        val rpc = XMLRPCClient(URL(Webservice.url))
        val result = rpc.call("article.read", Webservice.user, Webservice.password,
            params.toByteArray(Charsets.UTF_8), fields.toByteArray(Charsets.UTF_8),
            start, count,
            filter.toByteArray(Charsets.UTF_8),
            "TXT".toByteArray(Charsets.UTF_8)) as ByteArray?

        if (result != null) {
            return result.toString(Charsets.ISO_8859_1).trim().split("\r\n")
        }
        return null
    }
    catch (e: Exception)
    {
        // Any failure, from building the URL to the call itself, returns null just like an empty
        // reply.
        return null
    }
}
