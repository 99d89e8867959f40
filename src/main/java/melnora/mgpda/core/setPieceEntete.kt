package melnora.mgpda.core

import de.timroes.axmlrpc.XMLRPCClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.net.URL
import kotlin.text.Charsets.ISO_8859_1

/**
 *  Appel de la méthode piece.entete.
 *  @param params String : Additionnal informations << folder, document >> pour le chemin d'acces du fichier
 *  @param typePiece String
 *  @param number String
 *  @param date String
 *  @param fields String
 *  @param datas String
 */
@Throws(Exception::class)
suspend fun setPieceEnteteTask(params: String, typePiece: String, number : String, date : String,
                           fields: String, datas: String): Any {
    return withContext(Dispatchers.IO) {
        // Nothing is caught here, so network and server errors reach the caller.
        val client = XMLRPCClient(URL(Webservice.url))
        // The raw response is returned undecoded; only datas is encoded ISO-8859-1.
        client.call("piece.entete",
            Webservice.user, Webservice.password,
            params.toByteArray(), typePiece.toByteArray(),
            number.toByteArray(), date.toByteArray(),
            fields.toByteArray(), datas.toByteArray(ISO_8859_1) /*Restration des accent*/)
    }
}
