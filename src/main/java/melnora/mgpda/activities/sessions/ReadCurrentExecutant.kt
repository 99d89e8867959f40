/*
 * Fetches an executant by code, parses the reply's second entry as semicolon-separated fields and
 * publishes it as the current executant.
 */
package melnora.mgpda.activities.sessions

import melnora.mgpda.core.Webservice
import melnora.mgpda.entities.ExecutantEntity

/** Fetches the executant matching [code] and stores it as the current one. */
internal suspend fun SessionViewModel.readCurrentExecutant(code: String): Int {
    val promise = Webservice.getExecutants("1=$code", "1;2")
    val stringList = promise.await()
    if (stringList == null) throw Exception("Cant read response")
    if (!stringList[1].contains(";")) {
        throw Exception("Cant read response")
    }
    val array = stringList[1].split(";")
    if (array.size < 2) {
        throw Exception("Cant read response")
    }
    // Only the first two fields are kept, trimmed: "7 ; Ann;x" gives "7" and "Ann".
    val e = ExecutantEntity(
        array[0].trim(),
        array[1].trim()
    )

    this._currentExecutant.value = e
    // Failures are thrown, so success always returns 0.
    return 0
}
