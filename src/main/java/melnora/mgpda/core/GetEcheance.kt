/*
 * Fetches due-date rows for one piece type from the XML-RPC piece.echeance call on the IO
 * dispatcher, and turns them into EcheanceEntity objects with sort keys. The server replies either
 * with the string ok, meaning there is nothing to return, or with CSV bytes. In the CSV, the first
 * line carries a value that is passed to setFileDateAgeAlmFou or setFileDateAgeAlmCli. Each later
 * line is one record.
 */
package melnora.mgpda.core

import de.timroes.axmlrpc.XMLRPCClient
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities.setFileDateAgeAlmCli
import melnora.mgpda.activities.setFileDateAgeAlmFou
import melnora.mgpda.entities.EcheanceEntity

suspend fun getEcheanceTask(params: String, pieceType: String, filter: String): List<EcheanceEntity> = withContext(Dispatchers.IO) {
    val echeanceList: MutableList<EcheanceEntity> = ArrayList()
    echeanceList.clear()
    val client = XMLRPCClient(URL(Webservice.url))
    val result = client.call(
        "piece.echeance",
        Webservice.user,
        Webservice.password,
        params.toByteArray(Charsets.UTF_8), //## Query parameters.
        pieceType.toByteArray(Charsets.UTF_8), //## Piece type.
        filter.toByteArray(Charsets.ISO_8859_1), //## Conditions for selection.
        "CSV".toByteArray(Charsets.UTF_8) //## Output format.
    )
    // An ok reply returns an empty list, and neither setFileDateAgeAlm function is called.
    if (result.toString() == "ok"){
        return@withContext emptyList()
    }else {
        val text = (result as ByteArray).toString(Charsets.ISO_8859_1).trim()
        val list = text.split("\r\n")
        // This throws if MainViewModel.instance or its parameters are null, and orderAddValue must
        // parse as an Int because it selects the column used for addValue.
        val parameters = MainViewModel.instance!!.parameters.value!!
        val index = parameters.orderAddValue.toInt()
        if (list.isNotEmpty()) {
            val fields0 = list[0].split(";")
            //## set last update
            if (pieceType == "COM.FOULIVR") {
                // Field 30 of the first line must parse as a Long, otherwise the whole call fails.
                setFileDateAgeAlmFou(fields0[30].toLong())
            } else {
                setFileDateAgeAlmCli(fields0[30].toLong())
            }
            list.drop(1).forEach {  line ->
                val fields = line.split(";")
                // Left-pads the code to eight characters so that text sorting follows numeric
                // order, for example 123 becomes 00000123, and longer codes keep only their last
                // eight characters.
                val key = ("00000000"+fields[0]).let {num ->  num.substring(num.length - 8, num.length) }
                // reorder the date parts: characters 6-8, then 3-5, then 0-2
                val date1 = fields[1].let { date ->
                    "${date.substring(6,8)}${date.substring(3,5)}${date.substring(0,2)}"
                }
                // When the delivery date is shorter than eight characters, its sort key reuses the
                // first date, so 25/12/24 gives 241225.
                val date2 = if(fields[2].length < 8 ) fields[1].let { date ->
                    "${date.substring(6,8)}${date.substring(3,5)}${date.substring(0,2)}"
                }  else fields[2].let { date ->
                    "${date.substring(6,8)}${date.substring(3,5)}${date.substring(0,2)}"
                }
                echeanceList.add(
                    EcheanceEntity(
                        code = fields[0],
                        date = fields[1],
                        name = fields[3],
                        dateDelivery = fields[2],
                        totalHT = fields[20],
                        addValue = fields[index],
                        npda = fields[30],
                        posalm = fields[29].toLong(),
                        code_sort = key,
                        date_sort = date1,
                        dateDelivery_sort = date2
                    )
                )
            }
        }
    }
    echeanceList
}
