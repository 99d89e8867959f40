/*
 * Shows CSV text passed in the launching Intent and lets the user send it on through the
 * Webservice, share it as a file, or fetch a matching PDF and open it in PieceViewerPdf. onCreate
 * reads the extras, colours the views from the shared parameters and wires every button; the open,
 * clipboard and keyboard buttons all go through export_csv, which builds one request string from
 * the current parameters. The PDF button starts a coroutine that reads a record, asks the view
 * model to print the piece, then polls the same record until a path appears and hands it to the
 * VisuPdf observer. ActiveVisuPdf gates that observer so each request opens the viewer at most
 * once, and load_csv hides the share menu item after a failed share.
 */
package melnora.mgpda.activities.pieces

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.StrictMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.MenuCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities.preferences.PreferencesActivity
import melnora.mgpda.core.Webservice
import melnora.mgpda.databinding.ActivityPieceViewerBinding
import melnora.mgpda.entities.ParametersEntity

class PieceViewerCsv() : AppCompatActivity() {
    /**
     * Set in onCreate before any listener is attached; every handler and coroutine reaches the
     * views through it.
     */
    private lateinit var ActivityPieceViewer: ActivityPieceViewerBinding
    /**
     * Set to true just before _VisuPdf receives a path and cleared by the observer, so the ""
     * value delivered when the observer is first attached is ignored.
     */
    var ActiveVisuPdf = false
    /**
     * Starts at "" so the LiveData always has a value; only the PDF coroutine writes it, always on
     * the main dispatcher.
     */
    private val _VisuPdf: MutableLiveData<String> = MutableLiveData<String>("")
    val VisuPdf: LiveData<String>
        get() = _VisuPdf
    /**
     * Filled from fields 3, 4 and 5 of the first record reply and reset to "" at the start of each
     * PDF request, then passed to PieceViewerPdf as extras.
     */
    var numPdf = ""
    var datePdf = ""
    var typePdf = ""

    /**
     * Set to false only when sharing throws; onPrepareOptionsMenu then hides the first menu item,
     * and no shown code sets it back to true.
     */
    var load_csv: Boolean = true

    /**
     * Holds the PDF coroutine so onDestroy can cancel it; each click on the PDF button replaces
     * the reference.
     */
    private var pdfJob: Job? = null

    /**
     * Resolved when the activity object is constructed, before onCreate; the !! makes construction
     * throw if no instance exists.
     */
    private val _mainViewModel: MainViewModel = MainViewModel.getInstance()!!
    /**
     * Snapshot taken at construction and used by onCreate; export_csv re-reads the parameters so
     * later changes made in the preferences screen apply to exports.
     */
    private var _params: ParametersEntity = _mainViewModel.parameters.value!!

    /**
     * The four fields come from the launching Intent extras and fall back to "" when an extra is
     * missing.
     */
    private var _csv_name: String = ""
    private var _csv: String = ""
    private var _openedBy: String = ""
    private var _pieceType: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityPieceViewer = ActivityPieceViewerBinding.inflate(layoutInflater)
        setContentView(ActivityPieceViewer.root)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Both branches colour the same ten views; mode_monochrome only selects the palette.
        ActivityPieceViewer.apply {
            csvStatusKeyboard.visibility = View.GONE
            csvStatusKeyboard.text =  ""

            if (_params.mode_monochrome) {
                pieceVisuExport.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris_Clair))
                csvExportTitre.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris_Fonce))
                csvExport.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Fond_Piece_Mono))
                csvStatusKeyboard.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris_Clair))
                csvExportCancel.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris_Fonce))
                csvVisuPdf.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris_Fonce))
                csvExportOpen.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris_Fonce))
                csvExportClipboard.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris_Fonce))
                csvExportKeyboard.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris_Fonce))
                csvExportSetup.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris_Fonce))
            }
            else {
                pieceVisuExport.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Fond_Mauve_Clair))
                csvExportTitre.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Fond_Mauve_Fonce))
                csvExport.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Fond_Mauve_Clair))
                csvStatusKeyboard.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Bouton_Ambre))
                csvExportCancel.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Bouton_Plus))
                csvVisuPdf.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Bouton_Mauve))
                csvExportOpen.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Bouton_Rose))
                csvExportClipboard.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Bouton_Bleu))
                csvExportKeyboard.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Bouton_Moins))
                csvExportSetup.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Bouton_Vert))
            }
        }

        // Any change to lastLog makes the view model show its debug message over this activity.
        _mainViewModel.lastLog.observe(this) {
            _mainViewModel.showDebugMsg(this)
        }
        VisuPdf.observe(this, {
            if (ActiveVisuPdf) {
                ActiveVisuPdf = false
                if (it != "") {
                    val intent = Intent(this, PieceViewerPdf::class.java)
                    intent.putExtra("pdf_name", it)
                    intent.putExtra("numPdf", numPdf)
                    intent.putExtra("datePdf", datePdf)
                    intent.putExtra("typePdf", typePdf)

                    startActivity(intent)
                }
            }
        })

        // The CSV name doubles as the title and as the file name used by export_csv and by
        // sharing.
        _csv_name = intent.extras?.getString("csv_name") ?:""
        _csv = intent.extras?.getString("csv") ?:""
        _openedBy = intent.extras?.getString("openedBy") ?:""
        _pieceType = intent.extras?.getString("pieceType") ?:""
        ActivityPieceViewer.csvExportTitre.setText(_csv_name)

        ActivityPieceViewer.csvExport.setText(_csv)

        // The label names the configured application, or Notepad when none is set; export_csv
        // rebuilds it with fresh parameters.
        var t = getString(R.string.ouvrir_avec) + " "
        if (_params.param_export_csv_application_open != "")
            t += _params.param_export_csv_application_open
        else
            t += "Notepad"
        ActivityPieceViewer.csvExportOpen.setText(t)

        ActivityPieceViewer.csvVisuPdf.setOnClickListener {
            ActivityPieceViewer.csvStatusKeyboard.text = getString(R.string.Attente_PDF)
            ActivityPieceViewer.csvStatusKeyboard.visibility = View.VISIBLE
            // Runs on the main dispatcher, so the awaited replies suspend without blocking the UI
            // and the status view can be updated directly.
            pdfJob = GlobalScope.launch(Dispatchers.Main) {
                val ret1 = Webservice.getFile("FICH_EXP_AUT_ALL NUM_PDA=${_params.numPda}").await()
                numPdf = ""
                datePdf = ""
                typePdf = ""
                if (ret1 == null)
                    return@launch

                // The reply is decoded as ISO-8859-1 and split on ";". With numPda 12, the reply
                // "12;x;;A1;D1;3" gives numPdf "A1", datePdf "D1" and typePdf "3"; a shorter
                // reply, another device number or an empty field ends the coroutine with the
                // waiting text still showing.
                val s1 = String(ret1, Charsets.ISO_8859_1).split(";")
                if (s1.size > 5 && s1[0] == _params.numPda.toString() && s1[3] != "" && s1[4] != "" && s1[5] != "") {
                    numPdf = s1[3]
                    datePdf = s1[4]
                    typePdf = s1[5]
                }
                else
                    return@launch

                // Selects the folder template sent with the print request according to
                // version_mgpda_serveur.
                var ged_rep = if (_params.version_mgpda_serveur)
                    "GED_REP=MGPDA_EXPORT\\PDF\\#NOM\\#AN\\"
                else
                    "GED_REP=PDF\\#NOM\\#AN\\"
                // typePdf is converted to an integer to look up the piece name used by both print
                // calls.
                val s = _mainViewModel.getPieceNameMgFromTypeId(typePdf.toInt())
                // Pieces opened from an order use the order print call with extra arguments; any
                // other opener uses the piece print call. A non-zero result shows the loading
                // error.
                val ret2 = if (_openedBy != "order")
                    _mainViewModel.piece.printPiece(s, s1[3], s1[4], "AUTO", ged_rep)
                else
                    _mainViewModel.order.printPiece(s, s1[3], s1[4], false, 1, "AUTO", ged_rep)

                if (ret2 != 0) {
                    ActivityPieceViewer.csvStatusKeyboard.text = getString(R.string.Erreur_de_chargement_PDF)
                    ActivityPieceViewer.csvStatusKeyboard.visibility = View.VISIBLE
                    return@launch
                }
                // The same record is polled until field 2 holds a path. Each miss adds 1 to nb and
                // sleeps wt ms, and the poll gives up at 10 misses, about 10 s of sleeping plus
                // request time. A null reply also counts as a miss and is requested again.
                var pdf = ""
                var nb = 0
                var wt = 1000L
                ActivityPieceViewer.csvStatusKeyboard.text = getString(R.string.Attente_PDF) + nb.toString()
                ActivityPieceViewer.csvStatusKeyboard.visibility = View.VISIBLE
                var ret = Webservice.getFile("FICH_EXP_AUT_ALL NUM_PDA=${_params.numPda}").await()
                do {
                    if (ret != null) {
                        val s2 = String(ret, Charsets.ISO_8859_1).split(";")
                        if (s2.size > 2 && s2[0] == _params.numPda.toString() && s2[2] != "") {
                            pdf = s2[2]
                            // Keeps only the text after each backslash for the status line, so
                            // "C:\PDF\x.pdf" shows as "x.pdf"; the loop stops when a backslash
                            // sits at index 0, and the untrimmed path is what goes to _VisuPdf.
                            while (pdf.indexOf("\\") > 0) {
                                pdf = pdf.substring(pdf.indexOf("\\") + 1)
                            }
                            ActivityPieceViewer.csvStatusKeyboard.text = pdf
                            // Must be set before the value is posted, because the observer ignores
                            // values while this flag is false.
                            ActiveVisuPdf = true
                            _VisuPdf.value = s2[2]
                        } else {
                            nb += 1
                            delay(wt)
                        }
                    } else {
                        nb += 1
                        delay(wt)
                    }
                    // Leaves after a path is found or after the tenth miss; otherwise the status
                    // shows the miss count and the record is requested again.
                    if (nb >= 10 || pdf != "")
                        break

                    ActivityPieceViewer.apply {
                        csvStatusKeyboard.text = getString(R.string.Attente_PDF) + nb.toString()
                        csvStatusKeyboard.visibility = View.VISIBLE
                    }
                    ret = Webservice.getFile("FICH_EXP_AUT_ALL NUM_PDA=${_params.numPda}").await()
                }
                while (true)

                // Reached with an empty path only when all ten attempts missed.
                if (pdf == "") {
                    ActivityPieceViewer.csvStatusKeyboard.text = getString(R.string.Erreur_de_chargement_PDF)
                }
            }
        }

        // Cancel behaves like the back button.
        ActivityPieceViewer.csvExportCancel.setOnClickListener {
            onBackPressed()
        }

        ActivityPieceViewer.csvExportOpen.setOnClickListener {
            export_csv("open")
        }
        ActivityPieceViewer.csvExportClipboard.setOnClickListener {
            export_csv("clipboard")
        }
        ActivityPieceViewer.csvExportKeyboard.setOnClickListener {
            export_csv("keyboard")
        }
        // Opens the preferences screen, passing "lanceur" as an extra, so the export settings can
        // be changed.
        ActivityPieceViewer.csvExportSetup.setOnClickListener {
            val intent = Intent(this, PreferencesActivity::class.java)
            intent.putExtra("lanceur", "PreferencesSecurityActivity")
            startActivity(intent)
        }
    }

    /**
     * ModeExp is "open", "clipboard" or "keyboard". Options are appended as " KEY=value" after the
     * CSV name in one request; for example, open mode with no application and separator ";" sends
     * " WSKB_OPEN=Notepad WSKB_DECS=;". A reply equal to _csv_name is reported as success, any
     * other reply as already running, and a null reply leaves the status hidden.
     */
    fun export_csv(ModeExp: String) {
        GlobalScope.launch(Dispatchers.Main) {
            ActivityPieceViewer.csvStatusKeyboard.visibility = View.GONE
            _params = _mainViewModel.parameters.value!!
            var t = getString(R.string.ouvrir_avec) + " "
            if (_params.param_export_csv_application_open != "")
                t += _params.param_export_csv_application_open
            else
                t += "Notepad"
            ActivityPieceViewer.csvExportOpen.setText(t)

            var ok: Boolean = true
            var ret: ByteArray? = null
            var TxMsg: String = ""
            // If the common timeout elapses, the block is cancelled and no status message is
            // shown.
            withTimeout(_mainViewModel.parameters.value!!.common_timeout) {
                if (ModeExp == "keyboard") {
                    TxMsg = getString(R.string.Fonction_envoi_au_clavier)
                    // For keyboard mode, a non-empty list for "FileToKeybord.on" means a keyboard
                    // send is already under way, so no request is sent.
                    val files = Webservice.fileExist("FileToKeybord.on").await()
                    if (files != null && files.size > 0)
                        ok = false
                }
                if (!ok) {
                    ActivityPieceViewer.csvStatusKeyboard.text = TxMsg + " : " + getString(R.string.deja_en_cours)
                }
                else {
                    var Parametre = ""
                    if (ModeExp == "open") {
                        // Reuses the freshly built "open with" label as the message prefix.
                        TxMsg = t
                        if (_params.param_export_csv_application_open != "")
                            Parametre += " WSKB_OPEN=" + _params.param_export_csv_application_open
                        else
                            Parametre += " WSKB_OPEN=Notepad"

                        if (_params.param_export_csv_sep.trim() != "")
                            Parametre += " WSKB_DECS=" + _params.param_export_csv_sep.trim()
                    }

                    if (ModeExp == "clipboard") {
                        TxMsg = getString(R.string.envoi_au_presse_papier)
                        // The WSKB_CLIP key is always sent in clipboard mode, with an empty value
                        // when no clipboard separator is set.
                        if (_params.param_export_csv_sep_clipboard == "")
                            Parametre += " WSKB_CLIP="
                        else
                            Parametre += " WSKB_CLIP=" + _params.param_export_csv_sep_clipboard
                        if (_params.param_export_csv_sep.trim() != "")
                            Parametre += " WSKB_DECS=" + _params.param_export_csv_sep.trim()
                    }

                    if (ModeExp == "keyboard") {
                        // Every keyboard option is sent only when set; an inter-character delay of
                        // 0 and blank trimmed separators are left out.
                        if (_params.delai_inter_car != 0)
                            Parametre += " WSKB_DELC=" + _params.delai_inter_car
                        if (_params.param_export_csv_start_file.trim() != "")
                            Parametre += " WSKB_SEPSF=" + _params.param_export_csv_start_file.trim()
                        if (_params.param_export_csv_start_line.trim() != "")
                            Parametre += " WSKB_SEPSL=" + _params.param_export_csv_start_line.trim()
                        if (_params.param_export_csv_sep.trim() != "")
                            Parametre += " WSKB_DECS=" + _params.param_export_csv_sep.trim()
                        if (_params.param_export_csv_sep_champ.trim() != "")
                            Parametre += " WSKB_SEPD=" + _params.param_export_csv_sep_champ.trim()
                        if (_params.param_export_csv_sep_ligne.trim() != "")
                            Parametre += " WSKB_SEPL=" + _params.param_export_csv_sep_ligne.trim()
                        if (_params.param_export_csv_end_file_ligne.trim() != "")
                            Parametre += " WSKB_SEPF=" + _params.param_export_csv_end_file_ligne.trim()
                        if (_params.param_export_csv_perso_ligne.trim() != "")
                            Parametre += " WSKB_SEPP=" + _params.param_export_csv_perso_ligne.trim()
                    }
                    ret = Webservice.getFile("FICH_EXP_AUT_KEYBOARD $_csv_name$Parametre").await()
                    if (ret != null) {
                        val s = String(ret!!, Charsets.ISO_8859_1)
                        ActivityPieceViewer.csvStatusKeyboard.visibility = View.VISIBLE
                        // Success is judged only by the reply echoing the CSV name back.
                        if (s == _csv_name)
                            ActivityPieceViewer.csvStatusKeyboard.text = TxMsg + " : " + getString(R.string.reussie)
                        else
                            ActivityPieceViewer.csvStatusKeyboard.text = TxMsg + " : " +getString(R.string.deja_en_cours)
                    }
                }
            }
        }
    }

    /**
     * Only action_share is handled here. It keeps the part of the name after the last backslash,
     * writes _csv to a private file of that name, exposes it through the FileProvider authority
     * and opens a chooser. Any exception shows its message, sets load_csv to false and refreshes
     * the menu, which hides the item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var ret = true
        item.isChecked = true
        when (item.itemId) {
            R.id.action_share -> {
                try {
                    var s = _csv_name
                    while (s.indexOf("\\") > 0) {
                        s = s.substring(s.indexOf("\\") + 1)
                    }
                    // MODE_PRIVATE replaces any earlier file of the same name, so each share
                    // writes the current CSV.
                    openFileOutput(s, MODE_PRIVATE).apply {
                        write(_csv.toByteArray())
                        close()
                    }
                    val f = File(applicationContext.filesDir, s)
                    val builder = StrictMode.VmPolicy.Builder()
                    // Installs a VM policy built with no options, replacing any policy set earlier
                    // for the process.
                    StrictMode.setVmPolicy(builder.build())
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/*"
                    val tempFilePath = File(s).path
                    val tmpFile = File(tempFilePath)
                    val uri: Uri = FileProvider.getUriForFile(applicationContext, "melnora.mgpda.provider", f)
                    intent.putExtra(Intent.EXTRA_STREAM, uri)
                    // The receiving app gets read and write permission on the content URI through
                    // these flags.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    startActivity(Intent.createChooser(intent,s))
                }
                catch (e: Exception) {
                    load_csv = false
                    Toast.makeText(applicationContext, e.message, Toast.LENGTH_LONG).show()
                    invalidateOptionsMenu()
                }
            }
            else -> {
                // If we got here, the user's action was not recognized.
                ret = super.onOptionsItemSelected(item)
            }
        }
        return ret
    }

    /**
     * Hides the first item of mail_menu once sharing has failed.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (!load_csv) {
            menu?.getItem(0)?.isVisible = false
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.mail_menu, menu)
        MenuCompat.setGroupDividerEnabled(menu, true)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        // Forces onPrepareOptionsMenu to run again, so the share item reflects load_csv after
        // returning to this screen.
        invalidateOptionsMenu()
    }

    /**
     * The action bar up arrow behaves like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onDestroy() {
        // Cancelling the job stops the polling loop at its next suspension point, so it no longer
        // touches the views of a destroyed activity.
        pdfJob?.cancel()
        super.onDestroy()
    }

}
