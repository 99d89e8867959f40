/*
 * Sends a print request for a document through "piece.print" on the IO dispatcher, passing every
 * text argument as a byte array.
 */
package melnora.mgpda.core

import de.timroes.axmlrpc.XMLRPCClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

suspend fun Webservice.Companion.printPieceTask(params:String, pieceType:String, number:String, date:String, model:String, printer:String, typeTransform:String ) : Any? = withContext(Dispatchers.IO) {
    val client = XMLRPCClient(URL(url))
    val call = client.call("piece.print", user, password, params.toByteArray(), pieceType.toByteArray(), number.toByteArray(), date.toByteArray(), model.toByteArray(), printer.toByteArray(), typeTransform.toByteArray())
    // The raw reply is returned unconverted, and call errors reach the caller.
    call
}
