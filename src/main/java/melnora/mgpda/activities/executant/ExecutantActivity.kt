/*
 * Lets the user choose an executant for the session held by the shared MainViewModel, either from
 * the stored default code or from a typed code. onCreate picks the starting view: an empty default
 * code shows the login form, and any other value makes logExecutant try the default at once. Both
 * paths call session.setCurrentExecutant in a main-thread coroutine and finish the activity on 0.
 * Any other result shows a message, with 4 treated as an invalid code. onDestroy cancels pending
 * lookups and closes the session if no executant was set.
 */
package melnora.mgpda.activities.executant

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.databinding.ActivityExecutantBinding
import melnora.mgpda.entities.ParametersEntity

class ExecutantActivity : AppCompatActivity() {
    private lateinit var ActivityExecutant: ActivityExecutantBinding
    /**
     * Both fields are read when the activity is constructed, so getInstance and parameters.value
     * must already be non-null or the !! throws.
     */
    private val _mainViewModel: MainViewModel = MainViewModel.getInstance()!!
    private val _params: ParametersEntity = _mainViewModel.parameters.value!!
    /**
     * Owns every lookup coroutine started here; onDestroy cancels it so no result arrives after
     * the views are gone.
     */
    private val _scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ActivityExecutant = ActivityExecutantBinding.inflate(layoutInflater)
        setContentView(ActivityExecutant.root)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        //Debug
        _mainViewModel.lastLog.observe(this, { _mainViewModel.showDebugMsg(this) })

        if (_params.defaultExecutantCode == "") {
            ActivityExecutant.executantLoginLayout.visibility = View.VISIBLE
            ActivityExecutant.executantMessageLayout.visibility = View.GONE
            ActivityExecutant.executantButtonsLayout.visibility = View.GONE
        }
        else {
            logExecutant()
        }

        ActivityExecutant.logExecutant.setOnClickListener {
            _mainViewModel.closeTextEditor(it.windowToken)
            // The field and button stay disabled until the result comes back, so the code cannot
            // be edited or sent twice during one lookup.
            ActivityExecutant.executantCode.isEnabled = false
            ActivityExecutant.logExecutant.isEnabled = false
            ActivityExecutant.message.visibility = View.VISIBLE
            ActivityExecutant.message.text = getString(R.string.searching)

            _scope.launch(Dispatchers.Main) {
                val result = _mainViewModel.session.setCurrentExecutant(ActivityExecutant.executantCode.text.toString())
                // Result 0 means the executant was set. Result 4 gets the invalid-executant text,
                // and every other code is mapped through getErrorText.
                if (result == 0) {
                    finish()
                } else {
                    ActivityExecutant.executantCode.isEnabled = true
                    ActivityExecutant.logExecutant.isEnabled = true
                    ActivityExecutant.message.text =
                        if (result == 4) getString(R.string.invalidExecutant)
                        else _mainViewModel.getErrorText(result)
                }
            }
        }

        ActivityExecutant.executantCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any edit clears the last error or searching message, so a stale result is not
                // shown next to a new code.
                ActivityExecutant.message.text = ""
            }
        })

        ActivityExecutant.executantTryAgainButton.setOnClickListener {
            // A retry looks up the stored default code again, not anything typed in the login
            // field.
            logExecutant()
        }

        ActivityExecutant.executantCancelButton.setOnClickListener {
            finish()
        }
    }

    private fun logExecutant() {
        ActivityExecutant.executantLoginLayout.visibility = View.GONE
        ActivityExecutant.executantButtonsLayout.visibility = View.GONE
        ActivityExecutant.executantMessageLayout.visibility = View.VISIBLE
        ActivityExecutant.executantMainMessage.text = getString(R.string.checkingExecutantCode)

        _scope.launch(Dispatchers.Main) {
            val result = _mainViewModel.session.setCurrentExecutant(_params.defaultExecutantCode)
            if (result == 0) {
                finish()
            } else {
                ActivityExecutant.executantButtonsLayout.visibility = View.VISIBLE
                ActivityExecutant.executantMainMessage.text = if (result == 4)
                    getString(R.string.invalidExecutant) else _mainViewModel.getErrorText(result)

                // The session is closed after a failed default lookup, and Try again starts a new
                // logExecutant attempt.
                _mainViewModel.session.close()
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onDestroy() {
        // Cancelling first stops a late result from calling finish or updating views during
        // destruction.
        _scope.cancel()
        super.onDestroy()
        // Leaving by cancel, back or failure without a current executant closes the session, while
        // a successful lookup leaves it open.
        if (_mainViewModel.session.currentExecutant.value == null) {
            _mainViewModel.session.close()
        }
    }
}
