/*
 * Registers this device with the server and returns the server's reply as text. It tries
 * "init.pda_numero" first and calls "init.pda" only when that first call throws.
 */
package melnora.mgpda.core

import android.util.Log
import de.timroes.axmlrpc.XMLRPCClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

suspend fun Webservice.Companion.initPDATask(deviceId:String) :String = withContext(Dispatchers.IO) {

    var result: String = ""

    try {
        var client = XMLRPCClient(URL(url))
        val rangeAsObject = client.call("init.pda_numero", user, password, deviceId, 0)
        Log.e("webservice",rangeAsObject.toString())
        // A reply of -1 returns the empty string kept in result.
        if (rangeAsObject != -1 ) result= rangeAsObject.toString() else return@withContext result
    } catch (e:Exception) {
        // fall back to the older registration call
        var client = XMLRPCClient(URL(url))
        // Exceptions from this second call reach the caller. A reply of 1 returns the empty
        // result.
        val rangeAsObject = client.call("init.pda", user, password, deviceId, 0)
        Log.e("webservice",rangeAsObject.toString())
        if (rangeAsObject != 1) result=rangeAsObject.toString() else return@withContext result
    }

    result
}
