/*
 * Drives MainActivity under Robolectric against the stub server and fresh parameters that AppTest
 * sets up for each test, checking the home screen, first-run registration, upgrade of an old base,
 * log purging, the menus, opening and closing a session, and executant login. All tests but the
 * two first-run ones begin with startMain, which waits until the model holds parameters and the
 * settings button is enabled. When a step launches another activity, next builds the activity that
 * was launched, and waitUntil keeps idling the main looper until background work shows its result.
 */
package melnora.mgpda.activities

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.widget.Button
import kotlinx.coroutines.runBlocking
import melnora.mgpda.AppTest
import melnora.mgpda.R
import melnora.mgpda.activities.executant.ExecutantActivity
import melnora.mgpda.activities.sessions.SESSION_CLOSED
import melnora.mgpda.activities.sessions.SESSION_OPENED
import melnora.mgpda.activities.sessions.SessionActivity
import melnora.mgpda.core.Database
import melnora.mgpda.databinding.ActivityExecutantBinding
import melnora.mgpda.entities.LogEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {

    /**
     * Reads the shared MainViewModel singleton; the !! throws if no MainActivity has created it
     * yet.
     */
    private fun model() = MainViewModel.instance!!

    /**
     * The session button toggles, so this helper opens a closed session and closes an open one; it
     * returns only once SessionActivity finishes on its own.
     */
    private fun openSession(main: MainActivity) {
        main.ActivityMain.sessionButton.performClick()
        val session = next<SessionActivity>(main)
        waitUntil { session.isFinishing }
    }

    @Test
    fun homeScreenShowsPdaNumberAndButtonsForAClosedSession() {
        val main = startMain()
        // The title is the version followed by numPda in brackets, here 1 from startParameters;
        // orders stay disabled while no session is open.
        assertEquals("MgPDA v10.8 [1]", main.title.toString())
        assertTrue(main.ActivityMain.settingsButton.isEnabled)
        assertTrue(main.ActivityMain.piecesButton.isEnabled)
        assertTrue(main.ActivityMain.sessionButton.isEnabled)
        assertFalse(main.ActivityMain.ordersButton.isEnabled)
        assertEquals(main.getString(R.string.open_session), main.ActivityMain.sessionButton.text)
    }

    @Test
    fun aVersion1BaseIsUpgradedAtStartWithItsParameters() {
        // The base is closed so its file can be rewritten into the version 1 schema. The 20 text,
        // 20 int and 40 bool reserve columns are dropped (n = 20 gives reserve_text_01 to
        // reserve_text_20 through %02d), then four later columns.
        db.close()
        SQLiteDatabase.openDatabase(app.getDatabasePath("mgpda").path, null, 0).use { old ->
            listOf("text" to 20, "int" to 20, "bool" to 40).forEach { (kind, n) ->
                (1..n).forEach { old.execSQL("ALTER TABLE parameters DROP COLUMN reserve_${kind}_%02d".format(it)) }
            }
            listOf("orderSortOrder", "pieceVerifyShowTTCPrice", "pieceVerifyShowProduct", "APV_HT").forEach {
                old.execSQL("ALTER TABLE parameters DROP COLUMN $it")
            }
            // user_version 1 makes Room take its upgrade path from version 1 on the next open.
            old.version = 1
        }
        // Clears the cached Database singleton so that startMain reopens the altered file.
        Database::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        assertEquals("MgPDA v10.8 [1]", startMain().title.toString())
        // After the upgrade the restored columns hold their defaults: reserve_bool_01 is false and
        // orderSortOrder is "normal".
        assertFalse(model().parameters.value!!.reserve_bool_01)
        assertEquals("normal", model().parameters.value!!.orderSortOrder)
    }

    @Test
    fun firstRunRegistersTheDeviceAndLoadsTheServerLists() {
        // An empty applicationUUID with numPda 0 marks a first run; the activity is built directly
        // rather than through startMain.
        runBlocking { db.parameters().createOrUpdateParameters(startParameters().copy(applicationUUID = "", numPda = 0)) }
        val main = org.robolectric.Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Registration counts as done once the UUID is filled in; by then the server has given a
        // number above 0, and labels, locations, printers and three executants are stored.
        waitUntil { model().parameters.value?.applicationUUID?.isNotEmpty() == true }
        val params = model().parameters.value!!
        assertTrue(params.numPda > 0)
        runBlocking {
            assertTrue(db.labels().count() > 0)
            assertTrue(db.locations().getAll().isNotEmpty())
            assertTrue(db.printers().count() > 0)
            assertEquals(3L, db.executants().count())
        }
        // The title shows the new number only later, so it needs a wait of its own.
        waitUntil { main.title.toString() == "MgPDA v10.8 [${params.numPda}]" }
    }

    @Test
    fun firstRunWithABadPasswordShowsTheErrorAndARetryButton() {
        runBlocking {
            // With a wrong password registration fails: the bad-user error text appears,
            // executantButtonsGroup is visible and the UUID stays empty.
            db.parameters().createOrUpdateParameters(startParameters().copy(applicationUUID = "", webservicePassword = "wrong"))
        }
        val main = org.robolectric.Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { main.ActivityMain.mainMessage.text == model().getErrorText(WEBSERVICE_BAD_USER) }
        assertEquals(android.view.View.VISIBLE, main.ActivityMain.executantButtonsGroup.visibility)
        assertEquals("", model().parameters.value!!.applicationUUID)
    }

    @Test
    fun aParameterChangeRefreshesTheTitle() {
        val main = startMain()
        // Only the stored parameters change, yet the title must follow, with the default executant
        // code appended after the PDA number.
        runBlocking { db.parameters().createOrUpdateParameters(model().parameters.value!!.copy(defaultExecutantCode = "E02")) }
        waitUntil { main.title.toString() == "MgPDA v10.8 [1] E02" }
    }

    @Test
    fun logsArePurgedAndShownInDebugMode() {
        val main = startMain()
        // Five logs against a log_max_line of 2: the wait passes only once the table is cut down
        // to 2 rows.
        runBlocking { repeat(5) { db.logs().insert(LogEntity("log $it", "test")) } }
        runBlocking { db.parameters().createOrUpdateParameters(model().parameters.value!!.copy(log_max_line = 2, debug = true)) }
        waitUntil { runBlocking { db.logs().count() } == 2L }
        // With debug on, a new lastLog value is shown as a toast holding its text, and the home
        // screen stays open.
        model().lastLog.value = LogEntity("message de debug", "test")
        waitUntil { ShadowToast.getTextOfLatestToast()?.contains("message de debug") == true }
        assertFalse(main.isFinishing)
    }

    @Test
    fun aboutShowsTheVersionAndMailLink() {
        val main = startMain()
        // Menu choices are fed straight to onOptionsItemSelected through RoboMenuItem.
        main.onOptionsItemSelected(RoboMenuItem(R.id.main_about_menu))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val mail = dialog.findViewById<android.widget.TextView>(R.id.about_mail)
        // Clicking the mail text must start an ACTION_VIEW intent whose URI has the mailto scheme.
        mail.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("mailto", intent.data!!.scheme)
    }

    @Test
    fun quitClosesTheHomeScreen() {
        val main = startMain()
        // The exit item finishes the activity at once, so no wait is needed.
        main.onOptionsItemSelected(RoboMenuItem(R.id.main_exit))
        assertTrue(main.isFinishing)
    }

    @Test
    fun sessionOpensAndClosesAgainstTheServer() {
        val main = startMain()
        // The first toggle opens the session. Orders become enabled only once the new state
        // reaches the screen, hence the wait, and the button then reads close_session.
        openSession(main)
        assertEquals(SESSION_OPENED, model().session.state.value)
        waitUntil { main.ActivityMain.ordersButton.isEnabled }
        assertEquals(main.getString(R.string.close_session), main.ActivityMain.sessionButton.text)

        // The second toggle closes the session, and orders are disabled again.
        openSession(main)
        assertEquals(SESSION_CLOSED, model().session.state.value)
        waitUntil { !main.ActivityMain.ordersButton.isEnabled }
    }

    @Test
    fun sessionWithABadPasswordShowsTheErrorAndTryAgain() {
        // The wrong password is stored before startMain, so the session call uses it.
        runBlocking { db.parameters().createOrUpdateParameters(startParameters().copy(webservicePassword = "wrong")) }
        val main = startMain()
        main.ActivityMain.sessionButton.performClick()
        // openSession is not used here, since it waits for SessionActivity to finish; this test
        // keeps the activity to read its message and try-again button.
        val session = next<SessionActivity>(main)
        val message = session.findViewById<android.widget.TextView>(R.id.message)
        waitUntil { message.text == model().getErrorText(WEBSERVICE_BAD_USER) }
        assertEquals(android.view.View.VISIBLE, session.findViewById<Button>(R.id.try_again_button).visibility)
        assertEquals(SESSION_CLOSED, model().session.state.value)
    }

    @Test
    fun executantIsAskedAfterOpeningAndCheckedOnTheServer() {
        // With forceExecutant set, opening a session goes on to ExecutantActivity.
        runBlocking { db.parameters().createOrUpdateParameters(startParameters().copy(forceExecutant = true)) }
        val main = startMain()
        openSession(main)
        // peekNextStartedActivity leaves the intent in place, so next can still take it.
        waitUntil { shadowOf(main).peekNextStartedActivity()?.component?.className == ExecutantActivity::class.java.name }
        val executant = next<ExecutantActivity>(main)
        // Binds the activity's content root again to reach its views as fields.
        val binding = ActivityExecutantBinding.bind(executant.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))

        // An unknown code keeps the activity open and shows invalidExecutant.
        binding.executantCode.setText("ZZZ")
        binding.logExecutant.performClick()
        waitUntil { binding.message.text == executant.getString(R.string.invalidExecutant) }

        // E01 is accepted, so the activity finishes, E01 becomes the current executant and its
        // code is added to the title.
        binding.executantCode.setText("E01")
        binding.logExecutant.performClick()
        waitUntil { executant.isFinishing }
        assertEquals("E01", model().session.currentExecutant.value!!.code)
        waitUntil { main.title.toString() == "MgPDA v10.8 [1] E01" }
    }
}
