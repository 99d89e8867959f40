/*
 * Takes an order barcode, either typed and confirmed with a button or sent by a scanner as one
 * multi-character insertion, and opens OrderShowActivity for the order it resolves to. State is
 * shared through the MainViewModel singleton: its parameters must already be loaded when this
 * activity is constructed, and its order object parses the barcode and supplies the type passed
 * on. After every attempt, and on each resume, the code field is cleared and refocused so the next
 * scan lands in an empty field.
 */
package melnora.mgpda.activities.orders

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner

import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities.order_En_Cours
import melnora.mgpda.databinding.ActivityOrderScanBinding
import melnora.mgpda.entities.ParametersEntity

class OrderScanActivity : AppCompatActivity() {

    /**
     * The singleton must exist before this activity is created, otherwise the !! throws.
     */
    private val _mainViewModel: MainViewModel = MainViewModel.instance!!
    private val _params: ParametersEntity
    private lateinit var ActivityOrderScan: ActivityOrderScanBinding

    init {
        // Runs at construction, before onCreate, so a null parameters value fails here rather than
        // later.
        _params = _mainViewModel.parameters.value!! as ParametersEntity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        ActivityOrderScan = ActivityOrderScanBinding.inflate(layoutInflater)
        setContentView(ActivityOrderScan.getRoot())

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        this@OrderScanActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        val context: Context = this

        // Each new log value makes showDebugMsg run for this screen while its lifecycle is active.
        _mainViewModel.lastLog.observe(this as LifecycleOwner, {_mainViewModel.showDebugMsg(context)})
        ActivityOrderScan.createProductCancel.setOnClickListener {
            finish()
        }

        ActivityOrderScan.orderScanValid.setOnClickListener { view ->
            _mainViewModel.closeTextEditor(view.windowToken)
            loadOrder( ActivityOrderScan.orderScanCodeEdittext.text.toString() )
        }

        ActivityOrderScan.orderScanCodeEdittext.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // A scanner inserts several characters at once; a single keystroke is ignored
                if( count > 1) {
                    // Keeps only the inserted characters: if the field becomes "12ABC" after a
                    // scanner inserts "ABC", count is 3 and the slice is "ABC".
                    val barecode = s.subSequence(s.length - count, s.length).toString()
                    loadOrder(barecode)
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

    }

    private fun loadOrder( barrecode: String){
        val newOrderID = _mainViewModel.order.parseOrderBarreCode(barrecode)
        // An empty ID means the barcode was rejected, which leads to the error toast below.
        if(newOrderID != ""){
            order_En_Cours = false
            val intent = Intent(this, OrderShowActivity::class.java)
            intent.putExtra(getString(R.string.type), _mainViewModel.order.echeanceType.value!! as String);
            intent.putExtra(getString(R.string.code_), newOrderID)
            intent.putExtra(getString(R.string.date), "")
            intent.putExtra("pos_id", 0.toLong())
            intent.putExtra("pos_alm", "")
            startActivity(intent)
        }
        else {
            // Error alerte
            Toast.makeText(_mainViewModel.context, resources.getString(R.string.le_code_barre_est_invalide_ou_ne_coresspond_pas_avec_une_commande), Toast.LENGTH_LONG).show()
        }

        // Clearing the text also calls onTextChanged, but with count 0, so the reset never starts
        // another load.
        ActivityOrderScan.orderScanCodeEdittext.setInputType(InputType.TYPE_NULL)
        ActivityOrderScan.orderScanCodeEdittext.setText("")
        ActivityOrderScan.orderScanCodeEdittext.requestFocus()
    }

    override fun onSupportNavigateUp(): Boolean {
        // The up arrow acts like back and closes this screen.
        onBackPressed()
        return true
    }

    override fun onResume() {
        super.onResume()
        // Resets the field when returning from OrderShowActivity so scanning can resume at once.
        ActivityOrderScan.orderScanCodeEdittext.setInputType(InputType.TYPE_NULL)
        ActivityOrderScan.orderScanCodeEdittext.setText("")
        ActivityOrderScan.orderScanCodeEdittext.requestFocus()
    }

}
