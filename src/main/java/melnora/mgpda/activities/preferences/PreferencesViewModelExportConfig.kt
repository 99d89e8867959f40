/*
 * Uploads the builder's text as ISO-8859-1 bytes to an MGPDA file named from the application UUID,
 * waits for the upload, then returns 0.
 */
package melnora.mgpda.activities.preferences

import java.util.Locale

import melnora.mgpda.core.Webservice
import melnora.mgpda.entities.ParametersEntity

internal suspend fun PreferencesViewModel.exportConfig(params: ParametersEntity, builder: StringBuilder): Int {
    // Locale.ROOT keeps the uppercased UUID the same whatever the device language.
    val fileName = "MGPDA/" + params.applicationUUID.uppercase(Locale.ROOT) + "_PARAMS.TXT"
    val b = builder.toString().toByteArray(Charsets.ISO_8859_1)
    Webservice.setFile(fileName, b, 1).await()
    return 0
}
