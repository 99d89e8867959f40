/*
 * Deletes the named file on the server through the XML-RPC file.delete call on the IO dispatcher,
 * sending the name as ISO-8859-1 bytes and returning the raw reply.
 */
package melnora.mgpda.core

import de.timroes.axmlrpc.XMLRPCClient
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteFileTask (
    fileName: String
): Any? {

    return withContext(Dispatchers.IO) {
        try {

            val client = XMLRPCClient(URL(Webservice.url))
            client.call("file.delete",
                Webservice.user,
                Webservice.password,
                fileName.toByteArray(charset("iso-8859-1"))
            )

        } catch (e: Exception) {
            // Any failure in building the URL or in the call is swallowed and reported as Unit
            // rather than thrown.
            Unit
        }
    }
} // fin de la fonction deleteFile
