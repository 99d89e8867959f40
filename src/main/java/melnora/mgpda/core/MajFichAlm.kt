/*
 * Calls init.pda_alm to access an ALM position for a piece type and PDA number and tracks whether
 * the server ALM file age changed. The "number,age" reply is split; the age goes into the shared
 * ageluFichAlm and, for DEVIS, COM.CLILIVR or COM.FOULIVR, into shared per-type ages and change
 * flags. A write for the same PDA clears all three flags.
 */
package melnora.mgpda.core

import de.timroes.axmlrpc.XMLRPCClient
import java.net.URL
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnora.mgpda.activities.ageluFichAlm
import melnora.mgpda.activities.dateAgeAlmCliChange
import melnora.mgpda.activities.dateAgeAlmDevChange
import melnora.mgpda.activities.dateAgeAlmFouChange
import melnora.mgpda.activities.fileDateAgeAlmCli
import melnora.mgpda.activities.fileDateAgeAlmDev
import melnora.mgpda.activities.fileDateAgeAlmFou

suspend fun MajFichAlmTask (
    pieceType: String,
    NumPda: String,
    ModeAcces: String,
    Position: Long,
    ValEcrit: String,
    MajFileAge: Boolean,
    PartieRetour: Int
): String? {

    return withContext(Dispatchers.IO) {
        try {

            val client = XMLRPCClient(URL(Webservice.url))
            var x = client.call("init.pda_alm",
                Webservice.user,
                Webservice.password,
                pieceType,
                NumPda,
                ModeAcces,
                Position.toString(),
                ValEcrit
            )
            if (x !is String) {
                x = String(x as ByteArray, charset("iso-8859-1"))
            }

            // "12,345" gives numPdaAlm "12" and ageAlm 345; without a comma sub is -1, substring
            // throws and the result is null.
            val sub = x.indexOf(",")
            val numPdaAlm = x.substring(0, sub)
            val subPdaAlm = x.substring(sub + 1, x.length)
            val ageAlm = subPdaAlm.toLong()
            ageluFichAlm = ageAlm

            // initialiser les boolean DateAgeChange à false
            if (ModeAcces.uppercase(Locale.getDefault()) == "ECRITURE" && MajFileAge && numPdaAlm == NumPda) {

                dateAgeAlmCliChange = false
                dateAgeAlmFouChange = false
                dateAgeAlmDevChange = false
            }

            // The previous age is read before being overwritten below, so the later comparisons
            // see the old value; other piece types keep 0.
            var fileDateAge = 0L

            // charger la date d’âge du fichier ALM passée en paramètre
            when (pieceType) {
                "DEVIS" -> fileDateAge = fileDateAgeAlmDev
                "COM.CLILIVR" -> fileDateAge = fileDateAgeAlmCli
                "COM.FOULIVR" -> fileDateAge = fileDateAgeAlmFou
            } // fin du when entre les types pièce

            // charger la date d’âge s’elle est supérieure à 0 et que MajFileAge est à vrai
            if (ageAlm > 0 && MajFileAge) {

                // Ages of 0 or less are never stored, so they cannot replace a known age.
                when (pieceType) {
                    "DEVIS" -> fileDateAgeAlmDev = ageAlm
                    "COM.CLILIVR" -> fileDateAgeAlmCli = ageAlm
                    "COM.FOULIVR" -> fileDateAgeAlmFou = ageAlm
                } // fin du when entre les types pièce
            }

            // identifier que la date d’âge du fichier a changé
            if (ModeAcces.uppercase(Locale.getDefault()) == "FILEAGE" &&
                fileDateAge != ageAlm &&
                MajFileAge &&
                fileDateAge > 0  && ageAlm > 0
            ) {

                // A change is flagged only when both old and new ages are positive and differ,
                // e.g. old 300, new 345.
                when (pieceType) {
                    "DEVIS" -> dateAgeAlmDevChange = true
                    "COM.CLILIVR" -> dateAgeAlmCliChange = true
                    "COM.FOULIVR" -> dateAgeAlmFouChange = true
                }
            } // fin de la condition ModeAcces = "FILEAGE"
            else if (ModeAcces.uppercase(Locale.getDefault()) == "FILEAGE" && MajFileAge && fileDateAge == 0.toLong() ) {
                when (pieceType) {
                    "DEVIS" -> dateAgeAlmDevChange = false
                    "COM.CLILIVR" -> dateAgeAlmCliChange = false
                    "COM.FOULIVR" -> dateAgeAlmFouChange = false
                }
            }

            // Any other value returns the whole reply; 3 gives "=" when old and new ages match,
            // even when both are 0.
            when (PartieRetour) {
                1 -> { x = x.substring(0, sub) }
                2 -> { x = x.substring(sub + 1, x.length) }
                3 -> {
                    x = if (fileDateAge == ageAlm) {
                        "="
                    } else {
                        "<>"
                    }
                }
            } // fin du when entre parties du retour

            x
        }catch (e: Exception) {
            null
        }
    }

} // fin de la fonction MajFichAlm
