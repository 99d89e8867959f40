/*
 * Asks the server for its version string through "mg.version" on the IO dispatcher.
 */
package melnora.mgpda.core

import de.timroes.axmlrpc.XMLRPCClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

suspend fun Webservice.Companion.getVersionTask(): String? = withContext(Dispatchers.IO) {
    try {
        val client = XMLRPCClient(URL(url))
        // Any failure, including a reply that is not a String, lands in the catch and yields null.
        val rangeAsObject = client.call("mg.version", user, password, true) as String
        rangeAsObject
    } catch (e: Exception) {
        null
    }
}
