package melnora.mgpda

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.Button
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Démarrage du programme (commande du README) : serveur de remplacement sur 127.0.0.1, paramètres
 * pointant vers lui, MainActivity sous Robolectric ; affiche l'écran principal et l'enregistre en
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher : AppTest() {
    @Test
    fun start() {
        val main = startMain()
        val b = main.ActivityMain
        println("=== ${main.title}")
        for (button in listOf<Button>(b.settingsButton, b.piecesButton, b.ordersButton, b.sessionButton)) {
            println("[${button.text}] ${if (button.isEnabled) "actif" else "inactif"}")
        }
        val root = main.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("=== target/main-screen.png")
    }
}
