/*
 * Forwards the dialog's show event to PieceActivity.handlePriceDialogShow, passing the captured
 * holders, dialog, binding and activity, and the shown DialogInterface last.
 */
package melnora.mgpda.activities.pieces

import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

import kotlin.jvm.internal.Ref

import melnora.mgpda.databinding.PiecePriceChangeBinding

/**
 * The Ref holders are shared objects, so the handler sees values that other callbacks wrote after
 * this listener was built.
 */
class PieceActivityOnShowListener(
    private val priceRef: Ref.ObjectRef<*>,
    private val dialog: AlertDialog,
    private val binding: PiecePriceChangeBinding,
    private val lineRef: Ref.ObjectRef<*>,
    private val activity: PieceActivity,
    private val changedRef: Ref.BooleanRef,
) : DialogInterface.OnShowListener {

    override fun onShow(dialogInterface: DialogInterface) {
        PieceActivity.handlePriceDialogShow(
            priceRef,
            dialog,
            binding,
            lineRef,
            activity,
            changedRef,
            dialogInterface
        )
    }
}
