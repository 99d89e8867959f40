/*
 * Binds the views of the activity_preferences_piece layout to typed, final fields so calling code
 * can reach each CheckBox, Spinner, EditText, AutoCompleteTextView, TextView and LinearLayout
 * without its own findViewById calls. An instance comes either from inflate, which inflates the
 * layout and optionally adds it to a parent, or from bind, which works on a root view that has
 * already been inflated. bind looks up every required child by id in a fixed order and calls the
 * private constructor only after all of those lookups succeed, so every field of a returned
 * instance is non-null. A missing child makes bind throw a NullPointerException that names the
 * first absent id, and a root that is not a ConstraintLayout fails a cast. The instance keeps no
 * state beyond these view references and sets no listener, adapter or value on any view.
 */
package melnora.mgpda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melnora.mgpda.R;

/**
 * Holds direct references to the views of one inflated copy of the layout. Two inflations give two
 * independent bindings whose fields point to different view objects. A binding stays valid only as
 * long as its views do. Keeping it after the hosting screen drops its view tree keeps that whole
 * tree reachable through these final fields.
 */
public final class ActivityPreferencesPieceBinding implements ViewBinding {
    /**
     * Root of the inflated hierarchy, returned by getRoot. bind fills it by casting the root view
     * it receives, and the same object is also stored in preferencePiece. Both fields therefore
     * refer to one ConstraintLayout instance rather than to a parent and a child.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CheckBox ajoutArticleInvent;

    @NonNull
    public final CheckBox cumulppvarvente;

    @NonNull
    public final LinearLayout generalLayout;

    /**
     * importSuccessSpinner is the first of several Spinner fields. Like the others it arrives with
     * no adapter or listener set by this class. Reading getSelectedItem or getSelectedItemPosition
     * gives meaningful values only after some other code has supplied items.
     */
    @NonNull
    public final Spinner importSuccessSpinner;

    @NonNull
    public final CheckBox inventsansqtetheorique;

    @NonNull
    public final Spinner pieceBarrecodeNoFound;

    @NonNull
    public final CheckBox pieceBarrecodeNoFoundMsg;

    @NonNull
    public final CheckBox pieceCanCreateWithoutSession;

    @NonNull
    public final CheckBox pieceCanEditPrice;

    /**
     * The reference points to the live EditText, not to a copy of its contents. Reading getText
     * later returns whatever the field holds at that moment, not what it held when bind ran.
     */
    @NonNull
    public final EditText pieceChangePricePassword;

    @NonNull
    public final Spinner pieceDecimalQuantitySpinner;

    @NonNull
    public final Spinner pieceDefaultPrice;

    @NonNull
    public final Spinner pieceDefaultType;

    @NonNull
    public final CheckBox pieceEnable;

    @NonNull
    public final CheckBox pieceHideStockQuantity;

    @NonNull
    public final CheckBox pieceHideTheoricQuantityInventory;

    @NonNull
    public final EditText pieceInventoryCode;

    @NonNull
    public final EditText pieceLockedTypes;

    /**
     * pieceModelAvoir starts a run of nine AutoCompleteTextView fields that share one type. The
     * compiler cannot tell them apart, so the order of the matching constructor parameters and
     * bind arguments is the only thing that ties each field to its own id.
     */
    @NonNull
    public final AutoCompleteTextView pieceModelAvoir;

    @NonNull
    public final AutoCompleteTextView pieceModelBon;

    @NonNull
    public final AutoCompleteTextView pieceModelCaisse;

    @NonNull
    public final AutoCompleteTextView pieceModelComClient;

    @NonNull
    public final AutoCompleteTextView pieceModelComFournisseur;

    @NonNull
    public final AutoCompleteTextView pieceModelDevis;

    @NonNull
    public final AutoCompleteTextView pieceModelFacture;

    @NonNull
    public final AutoCompleteTextView pieceModelInventaire;

    @NonNull
    public final AutoCompleteTextView pieceModelMouvement;

    @NonNull
    public final CheckBox pieceModifTarif;

    @NonNull
    public final EditText piecePriceSendPiece;

    @NonNull
    public final CheckBox piecePrintPiece;

    @NonNull
    public final Spinner piecePrintPieceCount;

    /**
     * Bound only as a LinearLayout container. The binding does not record which other bound views
     * sit inside it. Changing its visibility affects whatever children the layout file places
     * under it, and the fields of those children stay valid either way.
     */
    @NonNull
    public final LinearLayout piecePrintPieceLayout;

    @NonNull
    public final CheckBox piecePrintPieceMode;

    @NonNull
    public final Spinner piecePrintPiecePrinters;

    /**
     * A second LinearLayout container, looked up by its own id separately from
     * piecePrintPieceLayout. Whether one contains the other is fixed by the layout file and is not
     * checked here.
     */
    @NonNull
    public final LinearLayout piecePrintPieceSublayout;

    @NonNull
    public final CheckBox pieceShowLocationInventory;

    @NonNull
    public final CheckBox pieceSortSupplier;

    @NonNull
    public final CheckBox pieceSupplierAppro;

    @NonNull
    public final CheckBox pieceUseHtPrice;

    @NonNull
    public final CheckBox pieceUsePaMg;

    @NonNull
    public final CheckBox pieceUsePvMg;

    @NonNull
    public final CheckBox pieceUseTarifClient;

    /**
     * Not found by id. bind casts the root view itself into this field, so preferencePiece ==
     * rootView holds for every instance this class creates. Changes made through either field show
     * on the same view.
     */
    @NonNull
    public final ConstraintLayout preferencePiece;

    /**
     * preferencePieceAccesAutrePrix opens the TextView group. As with the other groups, many
     * parameters of the same type mean a swapped pair would still compile but would bind two
     * labels to each other's fields.
     */
    @NonNull
    public final TextView preferencePieceAccesAutrePrix;

    @NonNull
    public final TextView preferencePieceActives;

    @NonNull
    public final TextView preferencePieceAfficheArticlesEnCommande;

    @NonNull
    public final TextView preferencePieceAffichePrixVente;

    @NonNull
    public final TextView preferencePieceAfficheQteStock;

    @NonNull
    public final TextView preferencePieceAutorisation;

    @NonNull
    public final TextView preferencePieceCalculPaSynchro;

    @NonNull
    public final TextView preferencePieceCalculPvSynchro;

    @NonNull
    public final TextView preferencePieceCbInexistant;

    @NonNull
    public final TextView preferencePieceCodeInventaire;

    @NonNull
    public final TextView preferencePieceEditerPrix;

    @NonNull
    public final TextView preferencePieceEmplacementInventaire;

    @NonNull
    public final TextView preferencePieceGeneral;

    @NonNull
    public final TextView preferencePieceImpressions;

    @NonNull
    public final TextView preferencePieceImprimantes;

    @NonNull
    public final TextView preferencePieceModeImpression;

    @NonNull
    public final TextView preferencePieceModePpvar;

    @NonNull
    public final TextView preferencePieceModeleAvoir;

    @NonNull
    public final TextView preferencePieceModeleBl;

    @NonNull
    public final TextView preferencePieceModeleCaisse;

    @NonNull
    public final TextView preferencePieceModeleComClient;

    @NonNull
    public final TextView preferencePieceModeleComFou;

    @NonNull
    public final TextView preferencePieceModeleDevis;

    @NonNull
    public final TextView preferencePieceModeleFacture;

    @NonNull
    public final TextView preferencePieceModeleInventaire;

    @NonNull
    public final TextView preferencePieceModeleMouvement;

    @NonNull
    public final TextView preferencePieceNbreDecQte;

    @NonNull
    public final TextView preferencePieceNombreImpression;

    @NonNull
    public final TextView preferencePiecePassModifPrix;

    @NonNull
    public final TextView preferencePiecePieceModifPrix;

    @NonNull
    public final TextView preferencePiecePieceParDefaut;

    @NonNull
    public final TextView preferencePiecePrixVenteDefaut;

    @NonNull
    public final TextView preferencePieceQteTheoInventaire;

    @NonNull
    public final TextView preferencePieceQteTheoriqueInventaire;

    @NonNull
    public final TextView preferencePieceRecouvreArticleInventaire;

    @NonNull
    public final TextView preferencePieceScanComFou;

    @NonNull
    public final TextView preferencePieceSoundCbKo;

    @NonNull
    public final TextView preferencePieceTarifClient;

    @NonNull
    public final TextView preferencePieceUneCommandeParFournnisseur;

    /**
     * The id for this TextView, R.id.preference_sound_cb_ok, lacks the piece segment that its
     * neighbours' ids carry. Any code that looks it up by resource name has to use that exact
     * spelling.
     */
    @NonNull
    public final TextView preferenceSoundCbOk;

    /**
     * productSortBySupplier and pieceSortSupplier are two separate CheckBox fields with different
     * ids. Each is looked up on its own, and both must exist for bind to succeed.
     */
    @NonNull
    public final CheckBox productSortBySupplier;

    /**
     * Private, so bind is the only way to build an instance. That guarantees every argument has
     * already passed its null check. The parameter list follows the same order as the field
     * declarations and as the argument list at the end of bind. Because most neighbouring
     * parameters share a type, inserting or moving a view means editing all three places together.
     * A mismatch would compile and then bind a view to the wrong field.
     */
    private ActivityPreferencesPieceBinding(@NonNull ConstraintLayout rootView,
            @NonNull CheckBox ajoutArticleInvent, @NonNull CheckBox cumulppvarvente,
            @NonNull LinearLayout generalLayout, @NonNull Spinner importSuccessSpinner,
            @NonNull CheckBox inventsansqtetheorique, @NonNull Spinner pieceBarrecodeNoFound,
            @NonNull CheckBox pieceBarrecodeNoFoundMsg,
            @NonNull CheckBox pieceCanCreateWithoutSession,
            @NonNull CheckBox pieceCanEditPrice, @NonNull EditText pieceChangePricePassword,
            @NonNull Spinner pieceDecimalQuantitySpinner, @NonNull Spinner pieceDefaultPrice,
            @NonNull Spinner pieceDefaultType, @NonNull CheckBox pieceEnable,
            @NonNull CheckBox pieceHideStockQuantity,
            @NonNull CheckBox pieceHideTheoricQuantityInventory,
            @NonNull EditText pieceInventoryCode, @NonNull EditText pieceLockedTypes,
            @NonNull AutoCompleteTextView pieceModelAvoir,
            @NonNull AutoCompleteTextView pieceModelBon,
            @NonNull AutoCompleteTextView pieceModelCaisse,
            @NonNull AutoCompleteTextView pieceModelComClient,
            @NonNull AutoCompleteTextView pieceModelComFournisseur,
            @NonNull AutoCompleteTextView pieceModelDevis,
            @NonNull AutoCompleteTextView pieceModelFacture,
            @NonNull AutoCompleteTextView pieceModelInventaire,
            @NonNull AutoCompleteTextView pieceModelMouvement, @NonNull CheckBox pieceModifTarif,
            @NonNull EditText piecePriceSendPiece, @NonNull CheckBox piecePrintPiece,
            @NonNull Spinner piecePrintPieceCount, @NonNull LinearLayout piecePrintPieceLayout,
            @NonNull CheckBox piecePrintPieceMode, @NonNull Spinner piecePrintPiecePrinters,
            @NonNull LinearLayout piecePrintPieceSublayout,
            @NonNull CheckBox pieceShowLocationInventory, @NonNull CheckBox pieceSortSupplier,
            @NonNull CheckBox pieceSupplierAppro, @NonNull CheckBox pieceUseHtPrice,
            @NonNull CheckBox pieceUsePaMg, @NonNull CheckBox pieceUsePvMg,
            @NonNull CheckBox pieceUseTarifClient, @NonNull ConstraintLayout preferencePiece,
            @NonNull TextView preferencePieceAccesAutrePrix,
            @NonNull TextView preferencePieceActives,
            @NonNull TextView preferencePieceAfficheArticlesEnCommande,
            @NonNull TextView preferencePieceAffichePrixVente,
            @NonNull TextView preferencePieceAfficheQteStock,
            @NonNull TextView preferencePieceAutorisation,
            @NonNull TextView preferencePieceCalculPaSynchro,
            @NonNull TextView preferencePieceCalculPvSynchro,
            @NonNull TextView preferencePieceCbInexistant,
            @NonNull TextView preferencePieceCodeInventaire,
            @NonNull TextView preferencePieceEditerPrix,
            @NonNull TextView preferencePieceEmplacementInventaire,
            @NonNull TextView preferencePieceGeneral,
            @NonNull TextView preferencePieceImpressions,
            @NonNull TextView preferencePieceImprimantes,
            @NonNull TextView preferencePieceModeImpression,
            @NonNull TextView preferencePieceModePpvar,
            @NonNull TextView preferencePieceModeleAvoir,
            @NonNull TextView preferencePieceModeleBl,
            @NonNull TextView preferencePieceModeleCaisse,
            @NonNull TextView preferencePieceModeleComClient,
            @NonNull TextView preferencePieceModeleComFou,
            @NonNull TextView preferencePieceModeleDevis,
            @NonNull TextView preferencePieceModeleFacture,
            @NonNull TextView preferencePieceModeleInventaire,
            @NonNull TextView preferencePieceModeleMouvement,
            @NonNull TextView preferencePieceNbreDecQte,
            @NonNull TextView preferencePieceNombreImpression,
            @NonNull TextView preferencePiecePassModifPrix,
            @NonNull TextView preferencePiecePieceModifPrix,
            @NonNull TextView preferencePiecePieceParDefaut,
            @NonNull TextView preferencePiecePrixVenteDefaut,
            @NonNull TextView preferencePieceQteTheoInventaire,
            @NonNull TextView preferencePieceQteTheoriqueInventaire,
            @NonNull TextView preferencePieceRecouvreArticleInventaire,
            @NonNull TextView preferencePieceScanComFou,
            @NonNull TextView preferencePieceSoundCbKo,
            @NonNull TextView preferencePieceTarifClient,
            @NonNull TextView preferencePieceUneCommandeParFournnisseur,
            @NonNull TextView preferenceSoundCbOk, @NonNull CheckBox productSortBySupplier) {
        // Assigns each parameter to the field of the same name. The constructor does no validation
        // and has no side effects, because bind has already checked every value for null.
        this.rootView = rootView;
        this.ajoutArticleInvent = ajoutArticleInvent;
        this.cumulppvarvente = cumulppvarvente;
        this.generalLayout = generalLayout;
        this.importSuccessSpinner = importSuccessSpinner;
        this.inventsansqtetheorique = inventsansqtetheorique;
        this.pieceBarrecodeNoFound = pieceBarrecodeNoFound;
        this.pieceBarrecodeNoFoundMsg = pieceBarrecodeNoFoundMsg;
        this.pieceCanCreateWithoutSession = pieceCanCreateWithoutSession;
        this.pieceCanEditPrice = pieceCanEditPrice;
        this.pieceChangePricePassword = pieceChangePricePassword;
        this.pieceDecimalQuantitySpinner = pieceDecimalQuantitySpinner;
        this.pieceDefaultPrice = pieceDefaultPrice;
        this.pieceDefaultType = pieceDefaultType;
        this.pieceEnable = pieceEnable;
        this.pieceHideStockQuantity = pieceHideStockQuantity;
        this.pieceHideTheoricQuantityInventory = pieceHideTheoricQuantityInventory;
        this.pieceInventoryCode = pieceInventoryCode;
        this.pieceLockedTypes = pieceLockedTypes;
        this.pieceModelAvoir = pieceModelAvoir;
        this.pieceModelBon = pieceModelBon;
        this.pieceModelCaisse = pieceModelCaisse;
        this.pieceModelComClient = pieceModelComClient;
        this.pieceModelComFournisseur = pieceModelComFournisseur;
        this.pieceModelDevis = pieceModelDevis;
        this.pieceModelFacture = pieceModelFacture;
        this.pieceModelInventaire = pieceModelInventaire;
        this.pieceModelMouvement = pieceModelMouvement;
        this.pieceModifTarif = pieceModifTarif;
        this.piecePriceSendPiece = piecePriceSendPiece;
        this.piecePrintPiece = piecePrintPiece;
        this.piecePrintPieceCount = piecePrintPieceCount;
        this.piecePrintPieceLayout = piecePrintPieceLayout;
        this.piecePrintPieceMode = piecePrintPieceMode;
        this.piecePrintPiecePrinters = piecePrintPiecePrinters;
        this.piecePrintPieceSublayout = piecePrintPieceSublayout;
        this.pieceShowLocationInventory = pieceShowLocationInventory;
        this.pieceSortSupplier = pieceSortSupplier;
        this.pieceSupplierAppro = pieceSupplierAppro;
        this.pieceUseHtPrice = pieceUseHtPrice;
        this.pieceUsePaMg = pieceUsePaMg;
        this.pieceUsePvMg = pieceUsePvMg;
        this.pieceUseTarifClient = pieceUseTarifClient;
        this.preferencePiece = preferencePiece;
        this.preferencePieceAccesAutrePrix = preferencePieceAccesAutrePrix;
        this.preferencePieceActives = preferencePieceActives;
        this.preferencePieceAfficheArticlesEnCommande = preferencePieceAfficheArticlesEnCommande;
        this.preferencePieceAffichePrixVente = preferencePieceAffichePrixVente;
        this.preferencePieceAfficheQteStock = preferencePieceAfficheQteStock;
        this.preferencePieceAutorisation = preferencePieceAutorisation;
        this.preferencePieceCalculPaSynchro = preferencePieceCalculPaSynchro;
        this.preferencePieceCalculPvSynchro = preferencePieceCalculPvSynchro;
        this.preferencePieceCbInexistant = preferencePieceCbInexistant;
        this.preferencePieceCodeInventaire = preferencePieceCodeInventaire;
        this.preferencePieceEditerPrix = preferencePieceEditerPrix;
        this.preferencePieceEmplacementInventaire = preferencePieceEmplacementInventaire;
        this.preferencePieceGeneral = preferencePieceGeneral;
        this.preferencePieceImpressions = preferencePieceImpressions;
        this.preferencePieceImprimantes = preferencePieceImprimantes;
        this.preferencePieceModeImpression = preferencePieceModeImpression;
        this.preferencePieceModePpvar = preferencePieceModePpvar;
        this.preferencePieceModeleAvoir = preferencePieceModeleAvoir;
        this.preferencePieceModeleBl = preferencePieceModeleBl;
        this.preferencePieceModeleCaisse = preferencePieceModeleCaisse;
        this.preferencePieceModeleComClient = preferencePieceModeleComClient;
        this.preferencePieceModeleComFou = preferencePieceModeleComFou;
        this.preferencePieceModeleDevis = preferencePieceModeleDevis;
        this.preferencePieceModeleFacture = preferencePieceModeleFacture;
        this.preferencePieceModeleInventaire = preferencePieceModeleInventaire;
        this.preferencePieceModeleMouvement = preferencePieceModeleMouvement;
        this.preferencePieceNbreDecQte = preferencePieceNbreDecQte;
        this.preferencePieceNombreImpression = preferencePieceNombreImpression;
        this.preferencePiecePassModifPrix = preferencePiecePassModifPrix;
        this.preferencePiecePieceModifPrix = preferencePiecePieceModifPrix;
        this.preferencePiecePieceParDefaut = preferencePiecePieceParDefaut;
        this.preferencePiecePrixVenteDefaut = preferencePiecePrixVenteDefaut;
        this.preferencePieceQteTheoInventaire = preferencePieceQteTheoInventaire;
        this.preferencePieceQteTheoriqueInventaire = preferencePieceQteTheoriqueInventaire;
        this.preferencePieceRecouvreArticleInventaire = preferencePieceRecouvreArticleInventaire;
        this.preferencePieceScanComFou = preferencePieceScanComFou;
        this.preferencePieceSoundCbKo = preferencePieceSoundCbKo;
        this.preferencePieceTarifClient = preferencePieceTarifClient;
        this.preferencePieceUneCommandeParFournnisseur = preferencePieceUneCommandeParFournnisseur;
        this.preferenceSoundCbOk = preferenceSoundCbOk;
        this.productSortBySupplier = productSortBySupplier;
    }

    /**
     * Returns the same ConstraintLayout that was passed to bind or produced by inflate. Callers
     * usually hand it to setContentView or add it to a container. It is also the object stored in
     * preferencePiece.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience form for callers with no parent, such as an activity that passes the result of
     * getRoot to setContentView. It forwards a null parent with attachToParent false. With no
     * parent, the inflater does not build layout params for the root from the layout file's
     * layout_ attributes, and the container that later receives the root supplies them instead.
     */
    @NonNull
    public static ActivityPreferencesPieceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates a new copy of the layout and binds it. When parent is non-null, the inflater uses
     * it to build the root's layout params even if attachToParent is false. When attachToParent is
     * true, parent must not be null, because the call to parent.addView would then throw a
     * NullPointerException. Any exception from bind propagates after inflation has already
     * happened. If attachToParent was true, the root has already been added to the parent by that
     * point.
     */
    @NonNull
    public static ActivityPreferencesPieceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false for attachment so that the inflater returns the layout's own root
        // rather than the parent. bind then receives the ConstraintLayout it expects even when the
        // caller asks for attachment.
        View root = inflater.inflate(R.layout.activity_preferences_piece, parent, false);
        // Attaches only after a successful inflate, using addView with the layout params built
        // from parent during inflation. The root ends up as the last child of parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // Every path through this method ends in bind. So a layout that lacks any required id
        // fails here exactly as a direct bind call would.
        return bind(root);
    }

    /**
     * Accepts a root inflated elsewhere, for example inside a fragment's or adapter's own
     * inflation. It either returns a fully populated binding or throws. It never returns null and
     * never returns a partly filled instance. The root must be a ConstraintLayout and must contain
     * a view for every id looked up below, each of the matching type.
     */
    @NonNull
    public static ActivityPreferencesPieceBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one leaves the block
        // with its id so that the error below can name it.
        int id;
        // The labelled block replaces a chain of nested if statements. A successful pass reaches
        // the return statement at its end, so control never falls out of the block normally. Every
        // break lands on the error code after the block, with id still holding the value set just
        // before the lookup that failed.
        missingId: {
            id = R.id.ajout_article_invent;
            // findChildViewById searches the descendants of rootView and does not match rootView
            // itself, which is why preferencePiece is taken by a cast further down instead of by
            // id. The method is generic, so the declared variable type sets the expected class. If
            // the id belongs to a view of a different type, the assignment throws
            // ClassCastException rather than taking the missing-view path.
            CheckBox ajoutArticleInvent = ViewBindings.findChildViewById(rootView, id);
            if (ajoutArticleInvent == null) {
                break missingId;
            }

            // Every step follows the same pattern: set id first, then look up, then break on null.
            // Setting id before the lookup is what makes the error message name the right view.
            // Moving the assignment below the check would report the id of the previous step
            // instead.
            id = R.id.cumulppvarvente;
            CheckBox cumulppvarvente = ViewBindings.findChildViewById(rootView, id);
            if (cumulppvarvente == null) {
                break missingId;
            }

            // A container looked up by id like the leaf views. Its children are found through
            // rootView rather than through this layout, so a child that moves out of this
            // container in the layout file is still found as long as it stays under the root.
            id = R.id.general_layout;
            LinearLayout generalLayout = ViewBindings.findChildViewById(rootView, id);
            if (generalLayout == null) {
                break missingId;
            }

            // The lookups run in the same order as the field declarations. When several views are
            // missing, only the first one in that order is reported. After that one is added, the
            // next bind attempt fails on the next missing id.
            id = R.id.import_success_spinner;
            Spinner importSuccessSpinner = ViewBindings.findChildViewById(rootView, id);
            if (importSuccessSpinner == null) {
                break missingId;
            }

            id = R.id.inventsansqtetheorique;
            CheckBox inventsansqtetheorique = ViewBindings.findChildViewById(rootView, id);
            if (inventsansqtetheorique == null) {
                break missingId;
            }

            id = R.id.piece_barrecode_no_found;
            Spinner pieceBarrecodeNoFound = ViewBindings.findChildViewById(rootView, id);
            if (pieceBarrecodeNoFound == null) {
                break missingId;
            }

            id = R.id.piece_barrecode_no_found_msg;
            CheckBox pieceBarrecodeNoFoundMsg = ViewBindings.findChildViewById(rootView, id);
            if (pieceBarrecodeNoFoundMsg == null) {
                break missingId;
            }

            id = R.id.piece_can_create_without_session;
            CheckBox pieceCanCreateWithoutSession = ViewBindings.findChildViewById(rootView, id);
            if (pieceCanCreateWithoutSession == null) {
                break missingId;
            }

            id = R.id.piece_can_edit_price;
            CheckBox pieceCanEditPrice = ViewBindings.findChildViewById(rootView, id);
            if (pieceCanEditPrice == null) {
                break missingId;
            }

            // An EditText is bound with no input type or text set here. Any password masking or
            // numeric restriction on this field comes only from the layout file or from the
            // caller.
            id = R.id.piece_change_price_password;
            EditText pieceChangePricePassword = ViewBindings.findChildViewById(rootView, id);
            if (pieceChangePricePassword == null) {
                break missingId;
            }

            id = R.id.piece_decimal_quantity_spinner;
            Spinner pieceDecimalQuantitySpinner = ViewBindings.findChildViewById(rootView, id);
            if (pieceDecimalQuantitySpinner == null) {
                break missingId;
            }

            id = R.id.piece_default_price;
            Spinner pieceDefaultPrice = ViewBindings.findChildViewById(rootView, id);
            if (pieceDefaultPrice == null) {
                break missingId;
            }

            id = R.id.piece_default_type;
            Spinner pieceDefaultType = ViewBindings.findChildViewById(rootView, id);
            if (pieceDefaultType == null) {
                break missingId;
            }

            id = R.id.piece_enable;
            CheckBox pieceEnable = ViewBindings.findChildViewById(rootView, id);
            if (pieceEnable == null) {
                break missingId;
            }

            id = R.id.piece_hide_stock_quantity;
            CheckBox pieceHideStockQuantity = ViewBindings.findChildViewById(rootView, id);
            if (pieceHideStockQuantity == null) {
                break missingId;
            }

            id = R.id.piece_hide_theoric_quantity_inventory;
            CheckBox pieceHideTheoricQuantityInventory = ViewBindings.findChildViewById(rootView, id);
            if (pieceHideTheoricQuantityInventory == null) {
                break missingId;
            }

            id = R.id.piece_inventory_code;
            EditText pieceInventoryCode = ViewBindings.findChildViewById(rootView, id);
            if (pieceInventoryCode == null) {
                break missingId;
            }

            id = R.id.piece_locked_types;
            EditText pieceLockedTypes = ViewBindings.findChildViewById(rootView, id);
            if (pieceLockedTypes == null) {
                break missingId;
            }

            // Start of the nine AutoCompleteTextView lookups, each for its own id. An error that
            // names one of these ids means that particular view is absent. It does not mean the
            // whole group is missing.
            id = R.id.piece_model_avoir;
            AutoCompleteTextView pieceModelAvoir = ViewBindings.findChildViewById(rootView, id);
            if (pieceModelAvoir == null) {
                break missingId;
            }

            id = R.id.piece_model_bon;
            AutoCompleteTextView pieceModelBon = ViewBindings.findChildViewById(rootView, id);
            if (pieceModelBon == null) {
                break missingId;
            }

            id = R.id.piece_model_caisse;
            AutoCompleteTextView pieceModelCaisse = ViewBindings.findChildViewById(rootView, id);
            if (pieceModelCaisse == null) {
                break missingId;
            }

            id = R.id.piece_model_com_client;
            AutoCompleteTextView pieceModelComClient = ViewBindings.findChildViewById(rootView, id);
            if (pieceModelComClient == null) {
                break missingId;
            }

            id = R.id.piece_model_com_fournisseur;
            AutoCompleteTextView pieceModelComFournisseur = ViewBindings.findChildViewById(rootView, id);
            if (pieceModelComFournisseur == null) {
                break missingId;
            }

            id = R.id.piece_model_devis;
            AutoCompleteTextView pieceModelDevis = ViewBindings.findChildViewById(rootView, id);
            if (pieceModelDevis == null) {
                break missingId;
            }

            id = R.id.piece_model_facture;
            AutoCompleteTextView pieceModelFacture = ViewBindings.findChildViewById(rootView, id);
            if (pieceModelFacture == null) {
                break missingId;
            }

            id = R.id.piece_model_inventaire;
            AutoCompleteTextView pieceModelInventaire = ViewBindings.findChildViewById(rootView, id);
            if (pieceModelInventaire == null) {
                break missingId;
            }

            id = R.id.piece_model_mouvement;
            AutoCompleteTextView pieceModelMouvement = ViewBindings.findChildViewById(rootView, id);
            if (pieceModelMouvement == null) {
                break missingId;
            }

            id = R.id.piece_modif_tarif;
            CheckBox pieceModifTarif = ViewBindings.findChildViewById(rootView, id);
            if (pieceModifTarif == null) {
                break missingId;
            }

            id = R.id.piece_price_send_piece;
            EditText piecePriceSendPiece = ViewBindings.findChildViewById(rootView, id);
            if (piecePriceSendPiece == null) {
                break missingId;
            }

            // piecePrintPiece and the five print-related views that follow are each required on
            // their own. Hiding them in the layout does not excuse them, because a view with
            // visibility gone is still found by id, whereas removing it from the file makes bind
            // fail.
            id = R.id.piece_print_piece;
            CheckBox piecePrintPiece = ViewBindings.findChildViewById(rootView, id);
            if (piecePrintPiece == null) {
                break missingId;
            }

            id = R.id.piece_print_piece_count;
            Spinner piecePrintPieceCount = ViewBindings.findChildViewById(rootView, id);
            if (piecePrintPieceCount == null) {
                break missingId;
            }

            id = R.id.piece_print_piece_layout;
            LinearLayout piecePrintPieceLayout = ViewBindings.findChildViewById(rootView, id);
            if (piecePrintPieceLayout == null) {
                break missingId;
            }

            id = R.id.piece_print_piece_mode;
            CheckBox piecePrintPieceMode = ViewBindings.findChildViewById(rootView, id);
            if (piecePrintPieceMode == null) {
                break missingId;
            }

            id = R.id.piece_print_piece_printers;
            Spinner piecePrintPiecePrinters = ViewBindings.findChildViewById(rootView, id);
            if (piecePrintPiecePrinters == null) {
                break missingId;
            }

            id = R.id.piece_print_piece_sublayout;
            LinearLayout piecePrintPieceSublayout = ViewBindings.findChildViewById(rootView, id);
            if (piecePrintPieceSublayout == null) {
                break missingId;
            }

            id = R.id.piece_show_location_inventory;
            CheckBox pieceShowLocationInventory = ViewBindings.findChildViewById(rootView, id);
            if (pieceShowLocationInventory == null) {
                break missingId;
            }

            id = R.id.piece_sort_supplier;
            CheckBox pieceSortSupplier = ViewBindings.findChildViewById(rootView, id);
            if (pieceSortSupplier == null) {
                break missingId;
            }

            id = R.id.piece_supplier_appro;
            CheckBox pieceSupplierAppro = ViewBindings.findChildViewById(rootView, id);
            if (pieceSupplierAppro == null) {
                break missingId;
            }

            id = R.id.piece_use_ht_price;
            CheckBox pieceUseHtPrice = ViewBindings.findChildViewById(rootView, id);
            if (pieceUseHtPrice == null) {
                break missingId;
            }

            id = R.id.piece_use_pa_mg;
            CheckBox pieceUsePaMg = ViewBindings.findChildViewById(rootView, id);
            if (pieceUsePaMg == null) {
                break missingId;
            }

            id = R.id.piece_use_pv_mg;
            CheckBox pieceUsePvMg = ViewBindings.findChildViewById(rootView, id);
            if (pieceUsePvMg == null) {
                break missingId;
            }

            id = R.id.piece_use_tarif_client;
            CheckBox pieceUseTarifClient = ViewBindings.findChildViewById(rootView, id);
            if (pieceUseTarifClient == null) {
                break missingId;
            }

            // The cast happens in field order between the CheckBox and TextView lookups. So a
            // non-ConstraintLayout root passes the earlier lookups and then throws
            // ClassCastException here, unless an earlier view is missing, in which case the
            // missing-view error comes first. The cast has no id, so it leaves id unchanged.
            ConstraintLayout preferencePiece = (ConstraintLayout) rootView;

            // From here on every lookup is a TextView. A subclass such as a Button or an EditText
            // under one of these ids would also satisfy the cast, because findChildViewById only
            // needs the result to be assignable to the declared type.
            id = R.id.preference_piece_acces_autre_prix;
            TextView preferencePieceAccesAutrePrix = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceAccesAutrePrix == null) {
                break missingId;
            }

            id = R.id.preference_piece_actives;
            TextView preferencePieceActives = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceActives == null) {
                break missingId;
            }

            id = R.id.preference_piece_affiche_articles_en_commande;
            TextView preferencePieceAfficheArticlesEnCommande = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceAfficheArticlesEnCommande == null) {
                break missingId;
            }

            id = R.id.preference_piece_affiche_prix_vente;
            TextView preferencePieceAffichePrixVente = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceAffichePrixVente == null) {
                break missingId;
            }

            id = R.id.preference_piece_affiche_qte_stock;
            TextView preferencePieceAfficheQteStock = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceAfficheQteStock == null) {
                break missingId;
            }

            id = R.id.preference_piece_autorisation;
            TextView preferencePieceAutorisation = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceAutorisation == null) {
                break missingId;
            }

            id = R.id.preference_piece_calcul_pa_synchro;
            TextView preferencePieceCalculPaSynchro = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceCalculPaSynchro == null) {
                break missingId;
            }

            id = R.id.preference_piece_calcul_pv_synchro;
            TextView preferencePieceCalculPvSynchro = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceCalculPvSynchro == null) {
                break missingId;
            }

            id = R.id.preference_piece_cb_inexistant;
            TextView preferencePieceCbInexistant = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceCbInexistant == null) {
                break missingId;
            }

            id = R.id.preference_piece_code_inventaire;
            TextView preferencePieceCodeInventaire = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceCodeInventaire == null) {
                break missingId;
            }

            id = R.id.preference_piece_editer_prix;
            TextView preferencePieceEditerPrix = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceEditerPrix == null) {
                break missingId;
            }

            id = R.id.preference_piece_emplacement_inventaire;
            TextView preferencePieceEmplacementInventaire = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceEmplacementInventaire == null) {
                break missingId;
            }

            // The TextView ids follow a shared preference_piece_ prefix. Renaming one in the
            // layout file regenerates its R.id constant, and this line must then use the new name
            // or the project will not compile.
            id = R.id.preference_piece_general;
            TextView preferencePieceGeneral = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceGeneral == null) {
                break missingId;
            }

            id = R.id.preference_piece_impressions;
            TextView preferencePieceImpressions = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceImpressions == null) {
                break missingId;
            }

            id = R.id.preference_piece_imprimantes;
            TextView preferencePieceImprimantes = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceImprimantes == null) {
                break missingId;
            }

            id = R.id.preference_piece_mode_impression;
            TextView preferencePieceModeImpression = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceModeImpression == null) {
                break missingId;
            }

            id = R.id.preference_piece_mode_ppvar;
            TextView preferencePieceModePpvar = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceModePpvar == null) {
                break missingId;
            }

            id = R.id.preference_piece_modele_avoir;
            TextView preferencePieceModeleAvoir = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceModeleAvoir == null) {
                break missingId;
            }

            id = R.id.preference_piece_modele_bl;
            TextView preferencePieceModeleBl = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceModeleBl == null) {
                break missingId;
            }

            id = R.id.preference_piece_modele_caisse;
            TextView preferencePieceModeleCaisse = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceModeleCaisse == null) {
                break missingId;
            }

            id = R.id.preference_piece_modele_com_client;
            TextView preferencePieceModeleComClient = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceModeleComClient == null) {
                break missingId;
            }

            id = R.id.preference_piece_modele_com_fou;
            TextView preferencePieceModeleComFou = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceModeleComFou == null) {
                break missingId;
            }

            id = R.id.preference_piece_modele_devis;
            TextView preferencePieceModeleDevis = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceModeleDevis == null) {
                break missingId;
            }

            id = R.id.preference_piece_modele_facture;
            TextView preferencePieceModeleFacture = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceModeleFacture == null) {
                break missingId;
            }

            id = R.id.preference_piece_modele_inventaire;
            TextView preferencePieceModeleInventaire = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceModeleInventaire == null) {
                break missingId;
            }

            id = R.id.preference_piece_modele_mouvement;
            TextView preferencePieceModeleMouvement = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceModeleMouvement == null) {
                break missingId;
            }

            id = R.id.preference_piece_nbre_dec_qte;
            TextView preferencePieceNbreDecQte = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceNbreDecQte == null) {
                break missingId;
            }

            id = R.id.preference_piece_nombre_impression;
            TextView preferencePieceNombreImpression = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceNombreImpression == null) {
                break missingId;
            }

            id = R.id.preference_piece_pass_modif_prix;
            TextView preferencePiecePassModifPrix = ViewBindings.findChildViewById(rootView, id);
            if (preferencePiecePassModifPrix == null) {
                break missingId;
            }

            id = R.id.preference_piece_piece_modif_prix;
            TextView preferencePiecePieceModifPrix = ViewBindings.findChildViewById(rootView, id);
            if (preferencePiecePieceModifPrix == null) {
                break missingId;
            }

            id = R.id.preference_piece_piece_par_defaut;
            TextView preferencePiecePieceParDefaut = ViewBindings.findChildViewById(rootView, id);
            if (preferencePiecePieceParDefaut == null) {
                break missingId;
            }

            id = R.id.preference_piece_prix_vente_defaut;
            TextView preferencePiecePrixVenteDefaut = ViewBindings.findChildViewById(rootView, id);
            if (preferencePiecePrixVenteDefaut == null) {
                break missingId;
            }

            id = R.id.preference_piece_qte_theo_inventaire;
            TextView preferencePieceQteTheoInventaire = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceQteTheoInventaire == null) {
                break missingId;
            }

            id = R.id.preference_piece_qte_theorique_inventaire;
            TextView preferencePieceQteTheoriqueInventaire = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceQteTheoriqueInventaire == null) {
                break missingId;
            }

            id = R.id.preference_piece_recouvre_article_inventaire;
            TextView preferencePieceRecouvreArticleInventaire = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceRecouvreArticleInventaire == null) {
                break missingId;
            }

            id = R.id.preference_piece_scan_com_fou;
            TextView preferencePieceScanComFou = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceScanComFou == null) {
                break missingId;
            }

            id = R.id.preference_piece_sound_cb_ko;
            TextView preferencePieceSoundCbKo = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceSoundCbKo == null) {
                break missingId;
            }

            id = R.id.preference_piece_tarif_client;
            TextView preferencePieceTarifClient = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceTarifClient == null) {
                break missingId;
            }

            id = R.id.preference_piece_une_commande_par_fournnisseur;
            TextView preferencePieceUneCommandeParFournnisseur = ViewBindings.findChildViewById(rootView, id);
            if (preferencePieceUneCommandeParFournnisseur == null) {
                break missingId;
            }

            id = R.id.preference_sound_cb_ok;
            TextView preferenceSoundCbOk = ViewBindings.findChildViewById(rootView, id);
            if (preferenceSoundCbOk == null) {
                break missingId;
            }

            // Last required lookup. Reaching the return below means every id from
            // ajout_article_invent through product_sort_by_supplier resolved to a view of a
            // compatible type.
            id = R.id.product_sort_by_supplier;
            CheckBox productSortBySupplier = ViewBindings.findChildViewById(rootView, id);
            if (productSortBySupplier == null) {
                break missingId;
            }

            // rootView is cast a second time for the root field, and the earlier cast for
            // preferencePiece has already shown it to be a ConstraintLayout, so this cast cannot
            // fail. The argument list must stay in constructor order. For example, exchanging
            // pieceModelBon and pieceModelCaisse would compile, because both are
            // AutoCompleteTextView, but each field would then control the other's view.
            return new ActivityPreferencesPieceBinding((ConstraintLayout) rootView,
                    ajoutArticleInvent, cumulppvarvente, generalLayout, importSuccessSpinner,
                    inventsansqtetheorique, pieceBarrecodeNoFound, pieceBarrecodeNoFoundMsg,
                    pieceCanCreateWithoutSession, pieceCanEditPrice, pieceChangePricePassword,
                    pieceDecimalQuantitySpinner, pieceDefaultPrice, pieceDefaultType, pieceEnable,
                    pieceHideStockQuantity, pieceHideTheoricQuantityInventory, pieceInventoryCode,
                    pieceLockedTypes, pieceModelAvoir, pieceModelBon, pieceModelCaisse,
                    pieceModelComClient, pieceModelComFournisseur, pieceModelDevis,
                    pieceModelFacture, pieceModelInventaire, pieceModelMouvement, pieceModifTarif,
                    piecePriceSendPiece, piecePrintPiece, piecePrintPieceCount, piecePrintPieceLayout,
                    piecePrintPieceMode, piecePrintPiecePrinters, piecePrintPieceSublayout,
                    pieceShowLocationInventory, pieceSortSupplier, pieceSupplierAppro,
                    pieceUseHtPrice, pieceUsePaMg, pieceUsePvMg, pieceUseTarifClient,
                    preferencePiece, preferencePieceAccesAutrePrix, preferencePieceActives,
                    preferencePieceAfficheArticlesEnCommande, preferencePieceAffichePrixVente,
                    preferencePieceAfficheQteStock, preferencePieceAutorisation,
                    preferencePieceCalculPaSynchro, preferencePieceCalculPvSynchro,
                    preferencePieceCbInexistant, preferencePieceCodeInventaire,
                    preferencePieceEditerPrix, preferencePieceEmplacementInventaire,
                    preferencePieceGeneral, preferencePieceImpressions, preferencePieceImprimantes,
                    preferencePieceModeImpression, preferencePieceModePpvar,
                    preferencePieceModeleAvoir, preferencePieceModeleBl, preferencePieceModeleCaisse,
                    preferencePieceModeleComClient, preferencePieceModeleComFou,
                    preferencePieceModeleDevis, preferencePieceModeleFacture,
                    preferencePieceModeleInventaire, preferencePieceModeleMouvement,
                    preferencePieceNbreDecQte, preferencePieceNombreImpression,
                    preferencePiecePassModifPrix, preferencePiecePieceModifPrix,
                    preferencePiecePieceParDefaut, preferencePiecePrixVenteDefaut,
                    preferencePieceQteTheoInventaire, preferencePieceQteTheoriqueInventaire,
                    preferencePieceRecouvreArticleInventaire, preferencePieceScanComFou,
                    preferencePieceSoundCbKo, preferencePieceTarifClient,
                    preferencePieceUneCommandeParFournnisseur, preferenceSoundCbOk,
                    productSortBySupplier);
        }
        // Reached only through a break, so id is the last value assigned before a failed lookup.
        // getResourceName turns the integer back into its package:type/entry form, which gives a
        // readable name instead of a raw hexadecimal id in the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Reports a missing view as a NullPointerException carrying that name. Callers that want
        // to survive a mismatched layout have to catch this exception around inflate or bind,
        // since no sentinel value is ever returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
