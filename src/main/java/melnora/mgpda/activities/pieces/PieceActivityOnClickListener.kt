package melnora.mgpda.activities.pieces

import android.view.View

import kotlin.jvm.internal.Ref

import melnora.mgpda.databinding.PiecePriceChangeBinding
import melnora.mgpda.entities.PieceLineEntity
import melnora.mgpda.entities.ProductEntity

/**
 * Forwards a click to PieceActivity.showPricesFormLambda with the line and the two price colours
 * (index: zero price, mode: other prices). changedRef and priceRef are shared mutable holders.
 */
class PieceActivityOnClickListener(
    private val activity: PieceActivity, private val changedRef: Ref.BooleanRef, private val binding: PiecePriceChangeBinding, private val line: PieceLineEntity, private val priceRef: Ref.ObjectRef<ProductEntity?>, private val index: Int, private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.showPricesFormLambda(
            activity,
            changedRef,
            binding,
            line,
            priceRef,
            index,
            mode,
            view
        )
    }
}
