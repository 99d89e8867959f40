/*
 * Splits a string on CRLF on the IO dispatcher; "a\r\nb" gives ["a", "b"].
 */
package melnora.mgpda.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun setStringToListTask(StrinIn : String): List<String> {
    return withContext(Dispatchers.IO) {
        val retour = StrinIn.split("\r\n")
        retour
    }
}
