/*
 * Writes customer data through "client.write" on the IO dispatcher and returns the server's text
 * reply split on CRLF into lines.
 */
package melnora.mgpda.core

import de.timroes.axmlrpc.XMLRPCClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

suspend fun Webservice.Companion.setCustomerTask(params:String, fields:String, formatProduct:String, dataProduct:String) :List<String>? = withContext(Dispatchers.IO) {
    try {
        val client = XMLRPCClient(URL(url))
        val call = client.call("client.write", user, password, params.toByteArray(), fields.toByteArray(), "TXT".toByteArray(), formatProduct.toByteArray(), dataProduct.toByteArray())
        if (call != null) {
            String(call as ByteArray, Charsets.ISO_8859_1).trim().split("\r\n")

        } else {
            null
        }
    }catch (e: Exception){
        null
    }
}
