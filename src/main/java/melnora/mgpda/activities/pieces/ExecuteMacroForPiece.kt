/*
 * Runs a macro through the web service and returns its text result.
 */
package melnora.mgpda.activities.pieces

import melnora.mgpda.core.Webservice

internal suspend fun executeMacroForPiece(macro: String): String {
    return Webservice.executeMacro(macro).await()
}
