/*
 * Loads field labels through the XML-RPC mg.labels call, whose reply maps each entity type to a
 * map of field codes and byte-encoded captions. It flattens these into LabelEntity rows tagged
 * with an English section name.
 */
package melnora.mgpda.core

import de.timroes.axmlrpc.XMLRPCClient
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnora.mgpda.entities.LabelEntity

suspend fun getLabelsTask(): List<LabelEntity> = withContext(Dispatchers.IO) {
    val labels: MutableList<LabelEntity> = ArrayList()

    val client = XMLRPCClient(URL(Webservice.url))

    val xmlRpcResult = client.call("mg.labels", Webservice.user, Webservice.password, true)
    // A null reply gives an empty list.
    xmlRpcResult ?: return@withContext emptyList()

    (xmlRpcResult as HashMap<*, *>).entries.forEach { (entityType, second) ->
        val entity = when (entityType) {
            "Fournisseur" -> "supplier"
            "Vendeur - Executant" -> "vendor"
            "Famille" -> "family"
            "Article" -> "product"
            "Client" -> "customer"
            else -> throw Exception("Type de label non pris en charge : $entityType")
        }
        (second as HashMap<*, *>).entries.forEach { (fieldCode, byteArray) ->
            val caption = fieldCode as String
            // Captions are decoded as ISO-8859-1, and an entity type not listed above aborts the
            // whole load with an exception.
            val label = (byteArray as ByteArray).toString(Charsets.ISO_8859_1)
            labels.add(LabelEntity(code = caption, section = entity, name = label))
        }
    }

    labels.toList()
}
