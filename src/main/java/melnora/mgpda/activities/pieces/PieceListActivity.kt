/*
 * Lists pieces of one type in a RecyclerView and lets the user sort them, select them, and convert
 * or merge the selection. The intent extra "openedBy" picks the data source: "piece" and
 * "piece_serveur" observe the piece list of the shared MainViewModel, and "order" observes its
 * order list. Taps on the column headers change the global sort state in pieceListTriEnCours and
 * _reversePieceList, then ask the view model to re-sort or reverse the list. The options menu
 * turns selection mode on or off, which shows or hides the button group. Each conversion button
 * sets pieceTransforme, and testTransforme asks for confirmation before transformePiece runs and
 * closes the activity.
 */
package melnora.mgpda.activities.pieces

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.MenuCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities.orders.OrderShowActivity
import melnora.mgpda.activities.pieceListTriEnCours
import melnora.mgpda.activities._reversePieceList
import melnora.mgpda.databinding.ActivityPieceListBinding

/**
 * Holds the selection and conversion state as public fields. nbre_select and pos_select are read
 * by testTransforme and transformePiece, but this class itself only resets them.
 */
class PieceListActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate, so any access before that throws UninitializedPropertyAccessException.
     */
    private lateinit var ActivityPieceList: ActivityPieceListBinding
    /**
     * Property initializers run when the activity is instantiated, before onCreate, so a null
     * instance throws here, at construction.
     */
    private val _mainViewModel = MainViewModel.getInstance()!!

    /**
     * The parameters value is read once, at construction, and then used only for the colour choice
     * in onCreate.
     */
    private val _params = _mainViewModel.parameters.value!!
    /**
     * Holds the "openedBy" extra, or "" when it is absent; it is exposed read-only through
     * openedBy.
     */
    private var _openedBy = MutableLiveData("")
    val openedBy: LiveData<String> = _openedBy

    /**
     * Decides whether the two selection menu items can appear at all. It becomes true only for
     * "piece_serveur" with type DEVIS, BL, COM.CLIENT or INVENTAIRE.
     */
    var affiche_select : Boolean = false
    /**
     * True while selection mode is on. It controls which menu item shows and changes the title
     * built in the list observer.
     */
    var select_piece : Boolean = false

    /**
     * testTransforme does nothing while this is 0 or below, so at least one piece must be selected
     * before a conversion can start.
     */
    var nbre_select = 0
    /**
     * Passed unchanged to the view model as the set of pieces to transform.
     */
    var pos_select : String = ""

    /**
     * Read once, at construction, so a selected piece must already be set in the view model before
     * this activity starts; otherwise the !! throws.
     */
    val pieceType = (_mainViewModel.piece.selectedPiece.value!!).type
    /**
     * The target type, set by each conversion button just before testTransforme runs, and read
     * later by transformePiece.
     */
    var pieceTransforme : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityPieceList = ActivityPieceListBinding.inflate(layoutInflater)
        setContentView(ActivityPieceList.getRoot())
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Keeps the screen in portrait whatever the device orientation.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ActivityPieceList.apply {
            // Monochrome mode gives all buttons one dark grey and the list a light grey; otherwise
            // each button gets its own colour.
            if ( _params.mode_monochrome ) {
                btnPieceViewCancel.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris_Fonce))
                btnPieceViewFusion.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris_Fonce))
                btnPieceViewEnFacture.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris_Fonce))
                btnPieceViewEnBL.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris_Fonce))
                btnPieceViewEnCaisse.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris_Fonce))
                btnPieceViewEnCommande.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris_Fonce))
                piecesList.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris_Clair))
            }
            else {
                btnPieceViewCancel.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Bouton_Plus))
                btnPieceViewFusion.setBackgroundColor(ContextCompat.getColor(root.context, R.color.ColorBouttonInventaire))
                btnPieceViewEnFacture.setBackgroundColor(ContextCompat.getColor(root.context, R.color.ColorBouttonFacture))
                btnPieceViewEnBL.setBackgroundColor(ContextCompat.getColor(root.context, R.color.ColorBouttonBl))
                btnPieceViewEnCaisse.setBackgroundColor(ContextCompat.getColor(root.context, R.color.ColorBouttonTicket))
                btnPieceViewEnCommande.setBackgroundColor(ContextCompat.getColor(root.context, R.color.ColorBouttonComCli))
                piecesList.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Fond_Mauve_Tres_Clair))
            }
		}

        // With no extra the value is "", which matches none of the branches below, so no observer
        // is attached and the list stays empty.
        _openedBy.value = (intent.extras?.getString("openedBy") ?: "")

        // Each new lastLog value makes the view model show its debug message in this activity.
        _mainViewModel.lastLog.observe(this) {
            _mainViewModel.showDebugMsg(this)
        }

        // Set the adapter
        val view = findViewById<RecyclerView>(R.id.pieces_list)
        with(view) {
            layoutManager = LinearLayoutManager(this@PieceListActivity)
            // The adapter starts empty; the observers below replace its pieces list and notify it.
            val adapter = PieceListRecyclerViewAdapter(listOf(), this@PieceListActivity)
            this.adapter = adapter

            // Resets the selection state on every creation. The button group stays hidden until
            // selection mode starts, and inside it only Cancel is visible by default.
            nbre_select = 0
            pos_select = ""
            ActivityPieceList.piecesViewButtonsGroup.visibility = View.GONE
            affiche_select = false
            select_piece = false
            ActivityPieceList.btnPieceViewCancel.visibility = View.VISIBLE
            ActivityPieceList.btnPieceViewFusion.visibility = View.GONE
            ActivityPieceList.btnPieceViewEnFacture.visibility = View.GONE
            ActivityPieceList.btnPieceViewEnBL.visibility = View.GONE
            ActivityPieceList.btnPieceViewEnCaisse.visibility = View.GONE
            ActivityPieceList.btnPieceViewEnCommande.visibility = View.GONE

            // Each type gets its own conversion buttons. For example, DEVIS shows Facture, BL,
            // Caisse and Commande, BL shows only Facture and Caisse, and INVENTAIRE shows only
            // Fusion. Any other type shows none and leaves affiche_select false.
            if ( openedBy.value == "piece_serveur" ) {
                when (pieceType) {
                    "DEVIS" -> {
                        ActivityPieceList.btnPieceViewEnFacture.visibility = View.VISIBLE
                        ActivityPieceList.btnPieceViewEnBL.visibility = View.VISIBLE
                        ActivityPieceList.btnPieceViewEnCaisse.visibility = View.VISIBLE
                        ActivityPieceList.btnPieceViewEnCommande.visibility = View.VISIBLE
                        affiche_select = true
                    }
                    "BL" -> {
                        ActivityPieceList.btnPieceViewEnFacture.visibility = View.VISIBLE
                        ActivityPieceList.btnPieceViewEnCaisse.visibility = View.VISIBLE
                        affiche_select = true
                    }
                    "COM.CLIENT" -> {
                        ActivityPieceList.btnPieceViewEnFacture.visibility = View.VISIBLE
                        ActivityPieceList.btnPieceViewEnBL.visibility = View.VISIBLE
                        ActivityPieceList.btnPieceViewEnCaisse.visibility = View.VISIBLE
                        affiche_select = true
                    }
                    "INVENTAIRE" -> {
                        ActivityPieceList.btnPieceViewFusion.visibility = View.VISIBLE
                        affiche_select = true
                    }
                }
            }
            // Makes onPrepareOptionsMenu run again with the affiche_select value just set.
            invalidateOptionsMenu()

            // Clears the previously loaded pieces so that the list of an earlier opening is not
            // shown while the new one loads.
            GlobalScope.launch(Dispatchers.Main) {
                _mainViewModel.piece.clearPieces()
            }

            if ( openedBy.value == "piece" || openedBy.value == "piece_serveur" ) {
                // Each emission refreshes the adapter, the three column headers and the title.
                _mainViewModel.piece.piecesList.observe(this@PieceListActivity) {
                    adapter.pieces = it ?: listOf()
                    adapter.notifyDataSetChanged()

                    if ( openedBy.value == "piece_serveur") {
                        ActivityPieceList.pieceDateHeureHeader.text = getString(R.string.N_date)
                    } else {
                        ActivityPieceList.pieceDateHeureHeader.text = getString(R.string.Date_et_heure)
                    }
                    ActivityPieceList.pieceTotalHeader.text = getString(R.string.Total_TTC)
                    if ( pieceType == "COM.FOURNISSEUR" || pieceType == "COM.FOULIVR") {
                        ActivityPieceList.pieceClientHeader.text = getString(R.string.Fournisseur1)
                    } else {
                        ActivityPieceList.pieceClientHeader.text = getString(R.string.Client)
                    }

                    // Any type not listed gets the ERREUR title.
                    var titre = when (pieceType) {
                        "AVOIR" -> getString(R.string.Avoirs)
                         "BL" -> getString(R.string.Bons_de_livraison)
                         "COM.CLIENT" -> getString(R.string.Commandes_client)
                         "COM.CLILIVR" -> getString(R.string.Commandes_client)
                         "COM.FOULIVR" -> getString(R.string.Commandes_fournisseur)
                         "COM.FOURNISSEUR" -> getString(R.string.Commandes_fournisseur)
                         "DEVIS" -> getString(R.string.Devis)
                         "FACTURE" -> getString(R.string.Factures)
                         "INVENTAIRE" -> getString(R.string.Inventaires)
                         "MOUVEMENT" -> getString(R.string.Mouvements)
                         "TICKET" -> getString(R.string.Caisse)
                         else -> getString(R.string.ERREUR)
                    }
                    // In selection mode the title gets a Conversion or Fusion prefix and no count.
                    // Outside it, the count is appended; for example, 12 quotes give the Devis
                    // title followed by " (12)".
                    if ( select_piece ) {
                        when (pieceType) {
                            "COM.CLIENT", "DEVIS", "BL" -> titre = getString(R.string.Conversion) + " " + titre
                            "INVENTAIRE" -> titre = getString(R.string.Fusion) + " " + titre
                        }
                    } else {
                        titre += " (" + _mainViewModel.piece.piecesList.value!!.size + ")"
                    }
                    setTitle(titre)
                }
                // Loads using the openedBy string as the source, then sorts with whatever sort
                // state is currently held globally.
                GlobalScope.launch(Dispatchers.Main) {
                    _mainViewModel.piece.loadPieces(openedBy.value.toString())
                    _mainViewModel.piece.TriPieceList()
                }
            } else if ( openedBy.value == "order" ) {
                // For orders, the headers become number/date and delivery date. The client column
                // reads Client or Fournisseur depending on the selected order's type, and ERREUR
                // for any other type.
                _mainViewModel.order.piecesList.observe(this@PieceListActivity) {
                    adapter.pieces = it ?: listOf()
                    adapter.notifyDataSetChanged()
                    ActivityPieceList.pieceDateHeureHeader.text = getString(R.string.N_date)
                    ActivityPieceList.pieceTotalHeader.text = getString(R.string.Date_livr)
                    val type = _mainViewModel.order.selectedPiece.value!!.type
                    ActivityPieceList.pieceClientHeader.text = if ( type == "COM.CLILIVR" ) { getString(R.string.Client) } else if ( type == "COM.FOULIVR" ) { getString(R.string.Fournisseur) } else { getString(R.string.ERREUR) }
                    var titre = if ( type == "COM.CLILIVR" ) { getString(R.string.Commandes_client) } else if ( type == "COM.FOULIVR" ) { getString(R.string.Commandes_fournisseur) } else { getString(R.string.ERREUR) }
                    titre += " (" + _mainViewModel.order.piecesList.value!!.size + ")"
                    setTitle(titre)
                }
                // Orders are loaded without a call to TriPieceList, so the header sort state is
                // not applied here.
                GlobalScope.launch(Dispatchers.Main) {
                    _mainViewModel.order.loadPieces()
                }
            }
        }

        // *** Gestion boutons Tri pièces ***
        ActivityPieceList.pieceDateHeureHeader.setOnClickListener {
            // Sorting applies only to piece lists. States "0" and "1" are the two date-header
            // sorts. In either one, a tap reverses the current list while _reversePieceList is
            // false; once it is true, the tap switches to the other state and sorts afresh with
            // the flag cleared. From "2" or "3", a tap returns to "0".
            if ( openedBy.value == "piece" || openedBy.value == "piece_serveur"  ) {
                when (pieceListTriEnCours) {
                    "0" ->
                        if (_reversePieceList) {
                            pieceListTriEnCours = "1"
                            _reversePieceList = false
                            _mainViewModel.piece.TriPieceList()
                        } else {
                            _mainViewModel.piece.inversePieceList()
                        }
                    "1" ->
                        if (_reversePieceList) {
                            pieceListTriEnCours = "0"
                            _reversePieceList = false
                            _mainViewModel.piece.TriPieceList()
                        } else {
                            _mainViewModel.piece.inversePieceList()
                        }
                    "2" -> {
                        pieceListTriEnCours = "0"
                        _reversePieceList = false
                        _mainViewModel.piece.TriPieceList()
                    }
                    "3" -> {
                        pieceListTriEnCours = "0"
                        _reversePieceList = false
                        _mainViewModel.piece.TriPieceList()
                    }
                }
            }
        }

        ActivityPieceList.pieceClientHeader.setOnClickListener {
            if ( openedBy.value == "piece" || openedBy.value == "piece_serveur"  ) {
                // The first tap switches to state "2" and sorts with the reverse flag cleared;
                // later taps while in "2" only reverse the list.
                when (pieceListTriEnCours) {
                    "2" ->
                        _mainViewModel.piece.inversePieceList()
                    else -> {
                        pieceListTriEnCours = "2"
                        _reversePieceList = false
                        _mainViewModel.piece.TriPieceList()
                    }
                }
            }
        }

        ActivityPieceList.pieceTotalHeader.setOnClickListener {
            if ( openedBy.value == "piece" || openedBy.value == "piece_serveur"  ) {
                // Works the same way as the client header, but with state "3".
                when (pieceListTriEnCours) {
                    "3" ->
                        _mainViewModel.piece.inversePieceList()
                    else -> {
                        pieceListTriEnCours = "3"
                        _reversePieceList = false
                        _mainViewModel.piece.TriPieceList()
                    }
                }
            }
        }

        // *** Gestion boutons transformation ***
        ActivityPieceList.btnPieceViewCancel.setOnClickListener {
            // Leaves selection mode, hides the buttons, refreshes the menu and re-sorts. It acts
            // only for the piece sources.
            if ( openedBy.value == "piece" || openedBy.value == "piece_serveur"  ) {
                select_piece = false
                ActivityPieceList.piecesViewButtonsGroup.visibility = View.GONE
                invalidateOptionsMenu()
                _mainViewModel.piece.TriPieceList()
            }
        }

        ActivityPieceList.btnPieceViewFusion.setOnClickListener{
            // Fusion uses its own confirmation question instead of the source-to-target phrase the
            // other buttons build.
            pieceTransforme = "INVENTAIRE"
            testTransforme(getString(R.string.Fusion_et_validation_des_inventaires))
        }
        ActivityPieceList.btnPieceViewEnFacture.setOnClickListener{
            pieceTransforme = "FACTURE"
            // The question is built from the display names of the current type and the target
            // type, both returned by getPieceNomFromName.
            testTransforme(getString(R.string.Transformation_selection) + " " + _mainViewModel.getPieceNomFromName(pieceType) + " " + getString(R.string.en) + " " + _mainViewModel.getPieceNomFromName(pieceTransforme))
        }
        ActivityPieceList.btnPieceViewEnBL.setOnClickListener{
            pieceTransforme = "BL"
            testTransforme(getString(R.string.Transformation_selection) + " " + _mainViewModel.getPieceNomFromName(pieceType) + " " + getString(R.string.en) + " " + _mainViewModel.getPieceNomFromName(pieceTransforme))
        }
        ActivityPieceList.btnPieceViewEnCaisse.setOnClickListener{
            pieceTransforme = "TICKET"
            testTransforme(getString(R.string.Transformation_selection) + " " + _mainViewModel.getPieceNomFromName(pieceType) + " " + getString(R.string.en) + " " + _mainViewModel.getPieceNomFromName(pieceTransforme))
        }
        ActivityPieceList.btnPieceViewEnCommande.setOnClickListener{
            pieceTransforme = "COM.CLIENT"
            testTransforme(getString(R.string.Transformation_selection) + " " + _mainViewModel.getPieceNomFromName(pieceType) + " " + getString(R.string.en) + " " + _mainViewModel.getPieceNomFromName(pieceTransforme))
        }
    }

    /**
     * Without Wi-Fi a long toast is shown. With Wi-Fi but nothing selected, nothing happens.
     * Otherwise an alert opens with callbacks passed in the same order as the Non and Oui labels:
     * chargenotok and then transformePiece.
     */
    fun testTransforme( question : String) {
        if (_mainViewModel.checkWifiOnAndConnected()) {
            if (nbre_select >0 ) {
                _mainViewModel.createAlert(this,
                    question,
                    getString(R.string.Attention_procedure_irreversible),
                    getString(R.string.Non),
                    getString(R.string.Oui),
                    ::chargenotok,
                    ::transformePiece
                )
            }
        } else {
            Toast.makeText(
                getApplication(),
                getString(R.string.Aucune_conexion_WiFi),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Sends the selected positions, the source type and the target type to the view model. The
     * activity finishes only after that call returns inside the coroutine.
     */
    fun transformePiece() {
        GlobalScope.launch(Dispatchers.Main) {
            _mainViewModel.piece.transformePiece(pos_select, pieceType, pieceTransforme)
            closeActivity()
        }
    }

    // ***********************************************************
    // *** Gestion dans le cadre des Order en Navigation ***
    // ***********************************************************
    fun showOrder(id: Long, num: String, date: String) {
        // The type comes from the selected order, not from pieceType. pos_alm and NumPda are sent
        // empty, and this activity finishes after starting the detail screen, so Back does not
        // return to this list.
        val type = _mainViewModel.order.selectedPiece.value!!.type
        val intent = Intent(this, OrderShowActivity::class.java)
        intent.putExtra( "type", type )
        intent.putExtra( "code", num )
        intent.putExtra( "date", date )
        intent.putExtra( "pos_id", id )
        intent.putExtra( "pos_alm", "" )
        intent.putExtra( "NumPda", "" )
        startActivity( intent )
        closeActivity()
    }

    // ***********************************************************
    // *** Gestion Menu general ***
    // ***********************************************************

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Marks any item as checked, including ones handed on to the superclass.
        item.isChecked = true
        return when ( item.itemId ) {
            // Enters selection mode: shows the button group, swaps the visible menu item, and
            // re-sorts the list.
            R.id.action_mark_on -> {
                select_piece = true
                ActivityPieceList.piecesViewButtonsGroup.visibility = View.VISIBLE
                invalidateOptionsMenu()
                _mainViewModel.piece.TriPieceList()
                true
            }
            // Mirrors the Cancel button, but without Cancel's check on openedBy.
            R.id.action_mark_off -> {
                select_piece = false
                ActivityPieceList.piecesViewButtonsGroup.visibility = View.GONE
                invalidateOptionsMenu()
                _mainViewModel.piece.TriPieceList()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Items are addressed by position in the inflated menu. Position 0 is visible only outside
        // selection mode and position 1 only inside it, and both are hidden when affiche_select is
        // false.
        if ( affiche_select ) {
            menu?.getItem(0)?.isVisible = (select_piece == false)
            menu?.getItem(1)?.isVisible = select_piece
        } else {
            menu?.getItem(0)?.isVisible = false
            menu?.getItem(1)?.isVisible = false
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.piece_choix_menu, menu)
        // Draws dividers between the menu groups of piece_choix_menu.
        MenuCompat.setGroupDividerEnabled(menu, true)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Shared exit point, used after a transformation and after opening an order.
     */
    fun closeActivity() {
        this.finish()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Makes the action bar's up arrow act the same as the back button.
        onBackPressed()
        return true
    }

    // ***********************************************************
    // *** Gestion alerte ***
    // ***********************************************************
    fun chargenotok() {
    }

}
