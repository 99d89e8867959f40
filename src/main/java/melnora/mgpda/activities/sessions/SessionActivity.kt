/*
 * Opens or closes the shared work session from a portrait screen. On creation, a closed session
 * starts opening, and an open one is closed and the activity finishes. Opening runs in a
 * main-thread coroutine kept in openJob: a result of 0 finishes the activity, and any other code
 * is shown as text with a retry button that runs the same toggle again. Log changes in the main
 * view model trigger its debug message.
 */
package melnora.mgpda.activities.sessions

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.databinding.ActivitySessionBinding

class SessionActivity : AppCompatActivity() {

    private lateinit var ActivitySession: ActivitySessionBinding
    /**
     * MainViewModel.instance must be set before this activity is built, or the !! throws during
     * construction.
     */
    private val _mainViewModel: MainViewModel = MainViewModel.instance!!

    private var openJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivitySession = ActivitySessionBinding.inflate(layoutInflater)
        setContentView(ActivitySession.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        title = getString(R.string.open_a_session)

        val activity: SessionActivity = this

        // Passes the activity to showDebugMsg each time lastLog changes.
        _mainViewModel.lastLog.observe(this) { _mainViewModel.showDebugMsg(activity) }

        ActivitySession.tryAgainButton.setOnClickListener {
            manageSession()
        }
        manageSession()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onDestroy() {
        openJob?.cancel()
        openJob = null
        super.onDestroy()
    }

    private fun removesession() {
        _mainViewModel.session.close()
        finish()
    }

    private fun finsishsession() {
        finish()
    }

    private fun manageSession() {

        // Hidden on each attempt and shown again only when opening returns an error code.
        ActivitySession.tryAgainButton.visibility = View.INVISIBLE

        // Toggle rule: a closed session is opened; in any other state, removesession closes it and
        // finishes.
        if (_mainViewModel.session.state.value == SESSION_CLOSED) {

            ActivitySession.message.text = getString(R.string.session_opening)

            // Runs on the main thread because the result updates views; the job is cancelled
            // when the activity is destroyed.
            openJob?.cancel()
            openJob = GlobalScope.launch(Dispatchers.Main) {
                val result = _mainViewModel.session.open(ActivitySession.message)
                // Any non-zero value is an error code, which getErrorText turns into the message
                // shown.
                if (result == 0) {
                    finish()
                } else {
                    ActivitySession.message.text = _mainViewModel.getErrorText(result)
                    ActivitySession.tryAgainButton.visibility = View.VISIBLE
                }
            }
        }
        else
            removesession()
    }
}
