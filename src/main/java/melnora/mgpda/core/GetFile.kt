/*
 * Downloads the named file through the XML-RPC file.get call and returns its raw bytes.
 */
package melnora.mgpda.core

import de.timroes.axmlrpc.XMLRPCClient
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Téléchargement d'un fichier depuis le serveur via webservice
suspend fun getFileTask(fileName: String): ByteArray? = withContext(Dispatchers.IO) {
    try {
        val client = XMLRPCClient(URL(Webservice.url))
        val result = client.call(
            "file.get",
            Webservice.user,
            Webservice.password, 
            fileName.toByteArray(Charsets.ISO_8859_1)
        )
        // Any failure, including a reply that is not a ByteArray, is caught and becomes a null
        // result.
        result as ByteArray
    } catch (e: Exception) {
        null
    }
}
