/*
 * Asks the server through file.exist, in TXT format, which files match a name, and turns the reply
 * into FileEntity records. The reply is ISO-8859-1 text with one CRLF-separated line per file
 * holding name, GMT date and offset split by semicolons.
 */
package melnora.mgpda.core

import de.timroes.axmlrpc.XMLRPCClient
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnora.mgpda.entities.FileEntity

suspend fun fileExistTask (
    fileName: String
): List<FileEntity>? {

    return withContext(Dispatchers.IO) {
        try {
            val client = XMLRPCClient(URL(Webservice.url))
            // A null reply ends the call with null, not an empty list.
            val x = client.call(
                "file.exist",
                Webservice.user,
                Webservice.password,
                fileName.toByteArray(charset("iso-8859-1")),
                "TXT".toByteArray(charset("utf-8"))
            ) ?: return@withContext null
            val file = String(x as ByteArray, charset("iso-8859-1")).trim().split("\r\n")
            val listFile = arrayListOf<FileEntity>()
            val sepLignes = ";"
            file.forEach { s ->
                if (!s.contains("Nom du fichier")) {
                    val data = s.split(sepLignes)

                    // Each other line needs three fields with integer dates, else the exception
                    // makes the whole result null; "A.TXT;12;3" gives FileEntity("A.TXT", 12, 3).
                    val nomFichier = data[0].trim()
                    val dateGMT = data[1].trim().toInt()
                    val dateoffset = data[2].trim().toInt()
                    val fileEntity = FileEntity(nomFichier, dateGMT, dateoffset)
                    listFile.add(fileEntity)
                }
            } // fin de la boucle par ligne

            listFile

        } catch (e: Exception) {
            null
        }
    }
} // fin de la fonction fileExist
