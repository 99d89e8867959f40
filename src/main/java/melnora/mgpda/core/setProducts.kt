/*
 * Sends article data to the XML-RPC method article.write on a background IO thread, using the URL
 * and credentials held in Webservice, and returns the server's text reply split into lines.
 */
package melnora.mgpda.core

import de.timroes.axmlrpc.XMLRPCClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.net.URL
import kotlin.text.Charsets.ISO_8859_1

/**
 * Appel de la méthode article.write.
 *
 * @param params String
 * @param fields String : champs sous le format csv
 * @param formatProduct String
 * @param dataProduct String
 */
@Throws(Exception::class)
suspend fun setProductsTask(params: String, fields: String, formatProduct: String,
                        dataProduct: String): List<String>? {
    return withContext(Dispatchers.IO) {
        var result : List<String>? = null
        try {
            val client = XMLRPCClient(URL(Webservice.url))
            val arrayRetour = client.call(
                "article.write",
                Webservice.user,
                Webservice.password,
                params.toByteArray(),
                fields.toByteArray(),
                "TXT".toByteArray(),
                formatProduct.toByteArray(),
                dataProduct.toByteArray())

            // A reply such as "OK\r\nERR 2\r\n" is decoded as ISO-8859-1, trimmed to "OK\r\nERR 2"
            // and split, giving ["OK", "ERR 2"].
            if (arrayRetour != null) {
                result =
                    String(arrayRetour as ByteArray, ISO_8859_1)
                        .trim()
                        .split("\r\n")

            }
        }
        catch(ex : Exception)
        { }
        // Stays null when the call throws or returns null, since any exception is caught above.
        result
    }
}
