/*
 * Works like the article upload but calls fournisseur.write: the same seven arguments, with a
 * literal "TXT" between fields and format, are sent on an IO thread and the reply becomes a list
 * of lines.
 */
package melnora.mgpda.core

import de.timroes.axmlrpc.XMLRPCClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.net.URL
import kotlin.text.Charsets.ISO_8859_1

/**
 * Appel de la méthode fournisseur.write.
 *
 * @param params String
 * @param fields String : champs sous le format csv
 * @param formatProduct String
 * @param dataProduct String
 */
@Throws(Exception::class)
suspend fun setSupplierTask(params: String, fields: String, formatProduct: String,
                        dataProduct: String): List<String>? {
    return withContext(Dispatchers.IO) {
        var result : List<String>? = null
        try {
            // A new client is built on each call, so a change to Webservice.url takes effect on
            // the next call.
            val client = XMLRPCClient(URL(Webservice.url))
            val arrayRetour = client.call(
                "fournisseur.write",
                Webservice.user,
                Webservice.password,
                params.toByteArray(),
                fields.toByteArray(),
                "TXT".toByteArray(),
                formatProduct.toByteArray(),
                dataProduct.toByteArray())

            if (arrayRetour != null) {
                result =
                    String(arrayRetour as ByteArray, ISO_8859_1)
                        .trim()
                        .split("\r\n")
            }
        }
        catch(ex : Exception)
        { }
        // Null means the call threw or returned nothing; an empty reply gives [""].
        result
    }
}
