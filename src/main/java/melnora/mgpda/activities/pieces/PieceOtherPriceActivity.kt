/*
 * Lists the alternative prices of a product, read from piece.otherPrices, and adds one unit at the
 * tapped price to the current piece. The product code comes from the "productCode" extra, and the
 * adapter calls applyOtherPrice on a tap.
 */
package melnora.mgpda.activities.pieces

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel

class PieceOtherPriceActivity  : AppCompatActivity(){
    private val _mainViewModel = MainViewModel.instance!!
    private val _params = _mainViewModel.parameters.value!!
    private var _productCode: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oiece_other_price)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        _mainViewModel.lastLog.observe(this) {
            _mainViewModel.showDebugMsg(this)
        }

        _productCode = intent.extras?.getString("productCode") ?: ""
        // finish() only schedules closing; the rest of onCreate still runs without a product code.
        if (_productCode == "")
            finish()

        var recycler = findViewById<RecyclerView>(R.id.other_prices)
        recycler.layoutManager = LinearLayoutManager(this)
        var adapter = PieceOtherPriceRecyclerViewAdapter(listOf(), this)
        recycler.adapter = adapter
        adapter.prices = _mainViewModel.piece.otherPrices
        adapter.notifyDataSetChanged()
    }
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
    /**
     * Adds one unit of the product at the given price on the main thread, then closes the screen.
     * An empty price (the "Unité" row) keeps the tariff price; a percentage adds nothing.
     */
    fun applyOtherPrice(price: String){
        // An empty price becomes "0" and so 0.0, and "12.50" gives 12.5. "10%" does not parse, so
        // the method returns before anything is added.
        val value = price.trim().ifEmpty { "0" }.toDoubleOrNull() ?: return
        GlobalScope.launch(Dispatchers.Main) {
            _mainViewModel.piece.addLine(_productCode, value, 1.0)
            finish()
        }
    }
}
