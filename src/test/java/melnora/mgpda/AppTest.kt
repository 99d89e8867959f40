package melnora.mgpda

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.runBlocking
import melnora.mgpda.activities.MainActivity
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.core.Database
import melnora.mgpda.entities.ParametersEntity
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Base des tests : un serveur de remplacement neuf par test, une base locale neuve dont les
 * paramètres pointent vers ce serveur, le WiFi connecté.
 */
abstract class AppTest {
    lateinit var server: StubServer
    val app: Context get() = RuntimeEnvironment.getApplication()
    val db: Database get() = Database(app)

    /** Paramètres de départ ; applicationUUID vide = première ouverture. */
    open fun startParameters() = ParametersEntity(id = 1,
        webserviceHost = "127.0.0.1", webservicePort = server.port.toString(),
        webserviceUser = "mgpda", webservicePassword = "mgpda", applicationUUID = "test-uuid", numPda = 1
    )

    @Before
    fun setUpApp() {
        server = StubServer()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "test-device")
        // Le singleton de la base survit d'un test à l'autre : il est remis à zéro.
        Database::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        runBlocking { db.parameters().createOrUpdateParameters(startParameters()) }
        setWifi(true)
    }

    @After
    fun tearDownApp() {
        server.stop()
    }

    fun setWifi(on: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        if (on) shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Fait tourner la boucle principale jusqu'à ce que cond soit vraie (travail en arrière-plan). */
    fun waitUntil(timeoutMs: Long = 15000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            check(System.currentTimeMillis() < end) { "condition not reached in $timeoutMs ms" }
            Thread.sleep(20)
        }
    }

    fun startMain(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { MainViewModel.instance?.parameters?.value != null && main.ActivityMain.settingsButton.isEnabled }
        return main
    }

    /** Démarre, comme le système, l'activité que `from` vient de lancer. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(from: Activity): T {
        val intent = shadowOf(from).nextStartedActivity ?: error("no activity started")
        val cls = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }
}
