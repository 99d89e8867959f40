/*
 * Lists printers via "mg.imprimantes", passing ajout_aucune through, and builds a PrinterEntity
 * from the first two semicolon fields of each line.
 */
package melnora.mgpda.core

import de.timroes.axmlrpc.XMLRPCClient
import melnora.mgpda.entities.PrinterEntity
import java.net.URL

suspend fun getPrintersTask(ajout_aucune : Boolean): List<PrinterEntity> {
    val rpc = XMLRPCClient(URL(Webservice.url))

    val result = (rpc.call("mg.imprimantes", Webservice.user, Webservice.password, false, ajout_aucune) as ByteArray?)
        ?: return emptyList()

    val printers = arrayListOf<PrinterEntity>()
    result.toString(Charsets.ISO_8859_1).trim().split("\r\n").forEach {
        val car = it.split(";")
        // Lines with fewer than two fields, including a blank reply, are skipped.
        if (car.size > 1)
        {
            printers.add(PrinterEntity("${car[0]};${car[1]}"))
        }
    }
    return printers
}
