/*
 * Counts stored pieces of the given type and hands the count back through nbrecom.element.
 */
package melnora.mgpda.activities.orders

import kotlin.jvm.internal.Ref

suspend fun countPieces(activity: OrderShowActivity, type: String, nbrecom: Ref.LongRef) {
    val piece = activity._mainViewModel.bdd.pieces().count( type)
    nbrecom.element = piece

}
