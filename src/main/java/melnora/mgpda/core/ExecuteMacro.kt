/*
 * Runs a macro on the server through XML-RPC macro.run on the IO dispatcher and returns its output
 * as text; exceptions reach the caller.
 */
package melnora.mgpda.core

import de.timroes.axmlrpc.XMLRPCClient
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun executeMacroTask(macro: String): String {
    return withContext(Dispatchers.IO) {
        val client = XMLRPCClient(URL(Webservice.url))
        val x = client.call("macro.run",
            Webservice.user,
            Webservice.password,
            macro.toByteArray(charset("iso-8859-1"))
        )

        // The reply may arrive as a String or as raw bytes, and bytes are decoded as ISO-8859-1,
        // the same charset used for the sent macro.
        if (x is String) { x } else { String(x as ByteArray, charset("iso-8859-1")) }
    }

} // fin de la fonction execute macro
