/*
 * Fetches the site list through "mg.sites" and returns its lines split on CRLF, or null when the
 * call yields no bytes.
 */
package melnora.mgpda.core

import de.timroes.axmlrpc.XMLRPCClient
import java.net.URL

suspend fun getLocationsTask(): List<String>? {
    val rpc = XMLRPCClient(URL(Webservice.url))
    val result = rpc.call("mg.sites", Webservice.user, Webservice.password) as ByteArray?
    if (result != null) {
        return result.toString(Charsets.ISO_8859_1).split("\r\n")
    }
    return null
}
