package melnora.mgpda.activities.pieces

import android.view.View

import kotlin.jvm.internal.Ref

import melnora.mgpda.databinding.PiecePriceChangeBinding
import melnora.mgpda.entities.PieceLineEntity

/**
 * Forwards a click to PieceActivity.handlePriceClick with the line, its index and mode. changedRef
 * and priceRef are shared mutable holders.
 */
class PieceActivityOnClickListener(
    private val activity: PieceActivity, private val changedRef: Ref.BooleanRef, private val binding: PiecePriceChangeBinding, private val line: PieceLineEntity, private val priceRef: Ref.ObjectRef<*>, private val index: Int, private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        PieceActivity.handlePriceClick(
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
