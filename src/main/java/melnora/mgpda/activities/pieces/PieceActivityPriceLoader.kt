/*
 * Loads the current line's product from the local products table into the shared reference, then
 * clicks price label 1 so the dialog shows that product's prices.
 */
package melnora.mgpda.activities.pieces

import kotlin.jvm.internal.Ref

import melnora.mgpda.databinding.PiecePriceChangeBinding
import melnora.mgpda.entities.PieceLineEntity
import melnora.mgpda.entities.ProductEntity

class PieceActivityPriceLoader(private val product: Ref.ObjectRef<ProductEntity>, private val activity: PieceActivity, private val line: PieceLineEntity, private val view: PiecePriceChangeBinding) {
    suspend fun load()
    {
        product.element = activity._mainViewModel.bdd.products().get(line.code)
        view.piecePrice1Label.callOnClick()
    }
}
