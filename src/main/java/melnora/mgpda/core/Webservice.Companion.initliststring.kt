/*
 * Runs the same decode, trim and CRLF split as the server readers, on a zero-length array, with no
 * network call.
 */
package melnora.mgpda.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Webservice.Companion.initliststringTask() : List<String> = withContext(Dispatchers.IO) {
    val range = ByteArray(0)
    val listString = String(range, Charsets.ISO_8859_1).trim().split("\r\n")
    listString



}
