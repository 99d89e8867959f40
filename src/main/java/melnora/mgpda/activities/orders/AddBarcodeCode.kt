/*
 * Feeds a barcode to the current order's teste_add_codebarre, suspending until done.
 */
package melnora.mgpda.activities.orders

suspend fun addBarcodeCode(activity: OrderShowActivity, barcode: String){
        activity._mainViewModel.order.teste_add_codebarre(  barcode, true,  true,activity._this)
    }
