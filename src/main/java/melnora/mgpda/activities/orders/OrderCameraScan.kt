package melnora.mgpda.activities.orders

/**
 * Scan par la caméra (bouton scanButtonOrder). La caméra est un périphérique : ce remplaçant ne
 * fait que remettre à l'activité le code lu (scannedCode, déposé par le lecteur), comme un code
 * saisi dans le champ de scan. Sans code lu, il ne fait rien.
 */
class OrderCameraScan(private val activity: OrderShowActivity) {
    fun startScan() {
        val code = scannedCode ?: return
        scannedCode = null
        activity.ActivityOrder.currentOrderProductsScanCode.setText(code)
        activity.traiteScanCode()
    }

    companion object {
        var scannedCode: String? = null
    }
}
