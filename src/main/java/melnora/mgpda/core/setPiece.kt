package melnora.mgpda.core

import de.timroes.axmlrpc.XMLRPCClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.net.URL
import kotlin.text.Charsets.ISO_8859_1

/**
 *  Appel de la méthode piece.write.
 *
 *  @param number String : seule la partie avant un éventuel "/" est envoyée
 *  @param params String : Additionnal informations
 *  @param typePiece String
 *  @param date String
 *  @param pieceFields String
 *  @param lineFields String
 *  @param pieceFormat String
 *  @param pieceDatas String
 *  @param lineFormat String
 *  @param lineDatas Array<String>
 */
@Throws(Exception::class)
suspend fun setPieceTask(number: String, params : String, typePiece: String, date: String,
                     pieceFields : String, lineFields : String, pieceFormat: String,
                     pieceDatas : String, lineFormat: String, lineDatas : Array<String>): String {
    return withContext(Dispatchers.IO) {

        // Only the text before the first "/" is sent, e.g. "1024/3" becomes "1024".
        val newnumPiece = if (number.contains("/"))
            number.split("/")[0]
        else
            number

        // XML-RPC parameters are positional, so this insertion order is the order piece.write
        // receives.
        val baseDatas = ArrayList<Any>()
        baseDatas.add(Webservice.user)
        baseDatas.add(Webservice.password)
        baseDatas.add(params.toByteArray())
        baseDatas.add(typePiece.toByteArray())
        baseDatas.add(newnumPiece.toByteArray())
        baseDatas.add(date.toByteArray())

        baseDatas.add(pieceFields.toByteArray())
        baseDatas.add(lineFields.toByteArray())
        baseDatas.add("TXT".toByteArray())
        baseDatas.add(pieceFormat.toByteArray())
        // Piece and line data are encoded ISO-8859-1, while the other arguments use the UTF-8
        // default of toByteArray().
        baseDatas.add(pieceDatas.toByteArray(ISO_8859_1))
        baseDatas.add(lineFormat.toByteArray())

        // Each line becomes its own trailing parameter; an empty array adds none.
        lineDatas.forEach{
            baseDatas.add(it.toByteArray(ISO_8859_1))
        }

        val client = XMLRPCClient(URL(Webservice.url))
        // A response that is not binary throws ClassCastException to the caller.
        val result = client.call("piece.write", *baseDatas.toArray()) as ByteArray

        //Convert to a string and trim to avoid any space
        String(result, ISO_8859_1).trim()
    }
}
