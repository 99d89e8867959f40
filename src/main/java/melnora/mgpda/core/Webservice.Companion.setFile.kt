/*
 * Uploads a file through "file.send" on the IO dispatcher, passing the content bytes and the mode
 * unchanged.
 */
package melnora.mgpda.core

import de.timroes.axmlrpc.XMLRPCClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

suspend fun Webservice.Companion.setFileTask(fileName:String, fileContent:ByteArray, fileMode:Int) :Int = withContext(Dispatchers.IO) {
    val client = XMLRPCClient(URL(url))
    val call = client.call("file.send", user, password, fileName.toByteArray(), fileContent, fileMode)
    // The reply must be an Int, or the cast throws to the caller.
    call as Int
}
