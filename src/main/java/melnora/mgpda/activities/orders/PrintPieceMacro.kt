/*
 * Runs the given macro on the webservice and returns its awaited result.
 */
package melnora.mgpda.activities.orders

import melnora.mgpda.core.Webservice

internal suspend fun OrdersViewModel.printPieceMacro(macro: String) =
        Webservice.executeMacro(macro).await()
