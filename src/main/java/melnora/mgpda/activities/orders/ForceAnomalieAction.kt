/*
 * Validates the current order with the given code and the false flag. Error code 0 means success:
 * the order is released, the orders list refreshed and the activity finished. Any other code is
 * logged, shown in a long toast, sets traiteCommandeEncours to 2 and runs the base back handler.
 */
package melnora.mgpda.activities.orders

import android.util.Log
import android.widget.Toast
import melnora.mgpda.R
import melnora.mgpda.activities.traiteCommandeEncours

// superOnBackPressed runs the Activity's base onBackPressed, not the overridden one
suspend fun OrderShowActivity.forceAnomalieAction(code: String, superOnBackPressed: () -> Unit) {
    val errno = _mainViewModel.order.validateOrder(code, false)
    if (errno == 0) {
        _mainViewModel.order.releaseOrder()
        _mainViewModel.order.refreshOrdersList()
        finish()
    } else {
        Log.e(this.getString(R.string.Transformer_la_piece), errno.toString())
        Toast.makeText(applicationContext, this.getString(R.string.Erreur_de_transfert) + " : " + errno, Toast.LENGTH_LONG).show()
        traiteCommandeEncours = 2
        superOnBackPressed()
    }
}
