/*
 * Turns the layout resource R.layout.activity_preferences_order into one object whose public final
 * fields point at its widgets, so callers reach each widget by name instead of calling
 * findViewById. Both inflate overloads build the view tree and hand its root to bind. bind looks
 * up each required child by id, stops at the first one that is absent and throws, and otherwise
 * passes all the views to the private constructor. The only state is this set of view references,
 * fixed at construction. The root is held twice, as the private rootView returned by getRoot and
 * as the public preferenceOrder field, and a binding never exists with a view missing.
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
 * Implements ViewBinding, so getRoot is the method other code relies on to get the view to attach
 * or display. An instance holds references to live widgets and never copies their state, so
 * reading a field always shows what the widget holds at that moment.
 */
public final class ActivityPreferencesOrderBinding implements ViewBinding {
    /**
     * Root of the inflated tree, kept private and exposed through getRoot. bind casts the root to
     * ConstraintLayout, so a layout whose root has another class cannot produce a binding.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Spinner looked up by R.id.Order_ColSupp_Emplacement. The field name removes each underscore
     * and capitalises the letter after it. The id already begins with a capital O, so this field
     * starts in upper case, unlike the others.
     */
    @NonNull
    public final Spinner OrderColSuppEmplacement;

    /**
     * TextView paired with R.id.Order_ColSupp_Emplacement_titre, named by the same rule, so the
     * trailing _titre becomes Titre.
     */
    @NonNull
    public final TextView OrderColSuppEmplacementTitre;

    /**
     * Spinner for R.id.autoload_delay_spinner. Like every Spinner here, its entries come from an
     * adapter that other code sets. Until an adapter is set, getSelectedItem returns null and
     * getSelectedItemPosition returns AdapterView.INVALID_POSITION, which is -1.
     */
    @NonNull
    public final Spinner autoloadDelaySpinner;

    /**
     * Container looked up by R.id.autoload_layout. Because the field is typed LinearLayout, the
     * view with this id must be a LinearLayout or a subclass of it, or the assignment in bind
     * throws ClassCastException.
     */
    @NonNull
    public final LinearLayout autoloadLayout;

    /**
     * EditText for R.id.estimate_filter. getText returns the widget's live Editable, so code that
     * needs a value that will not change as the user types must copy it with toString.
     */
    @NonNull
    public final EditText estimateFilter;

    /**
     * CheckBox for R.id.force_anomalie. On any CheckBox field, calling setChecked fires a
     * registered OnCheckedChangeListener just as a user tap does, so restoring a stored value
     * after a listener is attached runs that listener.
     */
    @NonNull
    public final CheckBox forceAnomalie;

    /**
     * LinearLayout for R.id.force_anomalie_layout, held apart from forceAnomalie. Setting this
     * container's visibility shows or hides whatever children it has in the layout, while each
     * child's own visibility flag stays as it was.
     */
    @NonNull
    public final LinearLayout forceAnomalieLayout;

    /**
     * Container for R.id.general_layout. The field is only a reference, so views added to it at
     * runtime get no field of their own in this binding.
     */
    @NonNull
    public final LinearLayout generalLayout;

    /**
     * CheckBox for R.id.modiforder. The id has no underscores, so the field name equals the id
     * unchanged.
     */
    @NonNull
    public final CheckBox modiforder;

    /**
     * Spinner for R.id.order_add_value, with the usual mapping: order_add_value becomes
     * orderAddValue.
     */
    @NonNull
    public final Spinner orderAddValue;

    /**
     * Spinner for R.id.order_anomalies. It is a separate view from the CheckBox forceAnomalie and
     * its container forceAnomalieLayout, and each of the three has its own id and its own lookup
     * in bind.
     */
    @NonNull
    public final Spinner orderAnomalies;

    @NonNull
    public final CheckBox orderCanAddProduct;

    /**
     * CheckBox for R.id.order_cli_efface_art_sans_qte. It is a different view from
     * orderclieffacepiece, whose id is written without underscores.
     */
    @NonNull
    public final CheckBox orderCliEffaceArtSansQte;

    /**
     * EditText for R.id.order_customer_filter. orderSupplierFilter and estimateFilter are separate
     * EditText fields, so text typed in one filter never appears in the others.
     */
    @NonNull
    public final EditText orderCustomerFilter;

    @NonNull
    public final Spinner orderDecimalQuantitySpinner;

    /**
     * CheckBox for R.id.order_enable. The binding records no link between this box and any other
     * widget, so enabling or hiding related views when it changes has to be done by listeners in
     * the calling code.
     */
    @NonNull
    public final CheckBox orderEnable;

    @NonNull
    public final CheckBox orderFouEffaceArtSansQte;

    @NonNull
    public final CheckBox orderInvalidBarrecodeMessage;

    /**
     * Spinner for R.id.order_invalid_barrecode_sound, bound next to the CheckBox
     * orderInvalidBarrecodeMessage, which has its own id and its own lookup.
     */
    @NonNull
    public final Spinner orderInvalidBarrecodeSound;

    /**
     * Spinner for R.id.order_list_tri. orderListTri and orderListType are distinct Spinners, and
     * the same pairing appears later with orderSortOrder and orderSortType.
     */
    @NonNull
    public final Spinner orderListTri;

    @NonNull
    public final Spinner orderListType;

    /**
     * AutoCompleteTextView for R.id.order_model_bon. AutoCompleteTextView extends EditText, so all
     * six orderModel fields can be passed wherever an EditText is expected. Their suggestion lists
     * come only from an adapter that other code sets with setAdapter.
     */
    @NonNull
    public final AutoCompleteTextView orderModelBon;

    @NonNull
    public final AutoCompleteTextView orderModelCaisse;

    @NonNull
    public final AutoCompleteTextView orderModelCdeCustomer;

    @NonNull
    public final AutoCompleteTextView orderModelCdeSupplier;

    @NonNull
    public final AutoCompleteTextView orderModelFacture;

    @NonNull
    public final AutoCompleteTextView orderModelMouvement;

    /**
     * Spinner for R.id.order_mounth_count_spinner. The field name keeps the id's spelling exactly,
     * so searches must use that spelling.
     */
    @NonNull
    public final Spinner orderMounthCountSpinner;

    @NonNull
    public final Spinner orderNbrDayAfter;

    @NonNull
    public final Spinner orderNewReliquatSpinner;

    @NonNull
    public final Spinner orderNewSpinner;

    /**
     * CheckBox for R.id.order_print_piece. The printing views orderPrintPieceCount,
     * orderPrintPieceMode, orderPrintPiecePrinters, orderPrintPieceLayout and
     * orderPrintPieceSublayout are each looked up on their own in bind, so the layout must keep
     * every one of them.
     */
    @NonNull
    public final CheckBox orderPrintPiece;

    @NonNull
    public final Spinner orderPrintPieceCount;

    /**
     * Container for R.id.order_print_piece_layout. bind searches the whole tree below the root, so
     * the view is found however deeply it is nested.
     */
    @NonNull
    public final LinearLayout orderPrintPieceLayout;

    @NonNull
    public final CheckBox orderPrintPieceMode;

    @NonNull
    public final Spinner orderPrintPiecePrinters;

    /**
     * Container for R.id.order_print_piece_sublayout. This field and orderPrintPieceLayout hold
     * separate references, so setting the visibility of one never changes the other's visibility
     * flag, even when one container holds the other.
     */
    @NonNull
    public final LinearLayout orderPrintPieceSublayout;

    @NonNull
    public final Spinner orderProductCodeShow;

    @NonNull
    public final Spinner orderProductSupplierCodeShow;

    @NonNull
    public final CheckBox orderQteReassort;

    /**
     * CheckBox for R.id.order_reli_com_cli. It is followed in bind by orderReliComFou and
     * orderReliNeg, and each maps its id the same way, for example order_reli_neg to orderReliNeg.
     */
    @NonNull
    public final CheckBox orderReliComCli;

    @NonNull
    public final CheckBox orderReliComFou;

    @NonNull
    public final CheckBox orderReliNeg;

    @NonNull
    public final CheckBox orderScanOnly;

    @NonNull
    public final CheckBox orderShowProductWithoutQuantity;

    @NonNull
    public final CheckBox orderShowReliquat;

    /**
     * Spinner for R.id.order_sort_order, distinct from orderSortType below it. Both are looked up
     * one after the other in bind, in this same order.
     */
    @NonNull
    public final Spinner orderSortOrder;

    @NonNull
    public final Spinner orderSortType;

    /**
     * EditText for R.id.order_supplier_filter, the third filter field next to orderCustomerFilter
     * and estimateFilter.
     */
    @NonNull
    public final EditText orderSupplierFilter;

    @NonNull
    public final Spinner orderTransformType;

    @NonNull
    public final Spinner orderVerifyInfoSpinner;

    /**
     * CheckBox for R.id.orderclieffacepiece. Like orderfoueffacepiece, the id has no underscores,
     * so the field name is the id itself.
     */
    @NonNull
    public final CheckBox orderclieffacepiece;

    @NonNull
    public final CheckBox orderfoueffacepiece;

    /**
     * LinearLayout for R.id.play_reliquat_sound_layout. It is a separate view from the title
     * TextView preferenceOrderReliquatsSound.
     */
    @NonNull
    public final LinearLayout playReliquatSoundLayout;

    /**
     * TextView for R.id.preference_listes. From here on most fields are TextView titles, and each
     * one is read or changed through getText and setText on the live widget.
     */
    @NonNull
    public final TextView preferenceListes;

    @NonNull
    public final TextView preferenceOrdeTriListes;

    /**
     * Same object as rootView. bind assigns it by casting the root itself instead of doing a child
     * lookup, so rootView == preferenceOrder holds for every instance.
     */
    @NonNull
    public final ConstraintLayout preferenceOrder;

    @NonNull
    public final TextView preferenceOrderAjoutArticle;

    @NonNull
    public final TextView preferenceOrderArtSansQteComCli;

    @NonNull
    public final TextView preferenceOrderArticlesSansQte;

    @NonNull
    public final TextView preferenceOrderArticlesSansQteComFou;

    @NonNull
    public final TextView preferenceOrderDelaiChangement;

    @NonNull
    public final TextView preferenceOrderFiltresComCli;

    @NonNull
    public final TextView preferenceOrderFiltresComFou;

    @NonNull
    public final TextView preferenceOrderFiltresDevis;

    /**
     * Title text for R.id.preference_order_general. It is a different view from the container
     * generalLayout, so hiding one does not hide the other unless the layout nests them.
     */
    @NonNull
    public final TextView preferenceOrderGeneral;

    @NonNull
    public final TextView preferenceOrderImpression;

    @NonNull
    public final TextView preferenceOrderImprimantes;

    @NonNull
    public final TextView preferenceOrderInfoVerif;

    @NonNull
    public final TextView preferenceOrderIntegreComCliCompare;

    @NonNull
    public final TextView preferenceOrderIntegreCompare;

    @NonNull
    public final TextView preferenceOrderModeImpression;

    @NonNull
    public final TextView preferenceOrderModeleBl;

    @NonNull
    public final TextView preferenceOrderModeleCaisse;

    @NonNull
    public final TextView preferenceOrderModeleComCli;

    @NonNull
    public final TextView preferenceOrderModeleComFou;

    @NonNull
    public final TextView preferenceOrderModeleFacture;

    @NonNull
    public final TextView preferenceOrderModeleMouvement;

    @NonNull
    public final TextView preferenceOrderModification;

    @NonNull
    public final TextView preferenceOrderNbrDecQte;

    @NonNull
    public final TextView preferenceOrderNombreImpression;

    @NonNull
    public final TextView preferenceOrderNombreJours;

    @NonNull
    public final TextView preferenceOrderNombreMois;

    @NonNull
    public final TextView preferenceOrderNonPresent;

    @NonNull
    public final TextView preferenceOrderQteScan;

    @NonNull
    public final TextView preferenceOrderRefComCli;

    @NonNull
    public final TextView preferenceOrderRefComFou;

    @NonNull
    public final TextView preferenceOrderReliquats;

    @NonNull
    public final TextView preferenceOrderReliquatsComCli;

    @NonNull
    public final TextView preferenceOrderReliquatsComFou;

    @NonNull
    public final TextView preferenceOrderReliquatsNegatif;

    /**
     * Title for R.id.preference_order_reliquats_sound, held apart from the container
     * playReliquatSoundLayout.
     */
    @NonNull
    public final TextView preferenceOrderReliquatsSound;

    @NonNull
    public final TextView preferenceOrderRnTete;

    @NonNull
    public final TextView preferenceOrderSaisieScan;

    @NonNull
    public final TextView preferenceOrderSensTri;

    @NonNull
    public final TextView preferenceOrderSonChangement;

    @NonNull
    public final TextView preferenceOrderSonNonPresent;

    @NonNull
    public final TextView preferenceOrderTagAnomalie;

    @NonNull
    public final TextView preferenceOrderTriArticles;

    /**
     * Last field, also the last constructor parameter and the last lookup in bind. Adding a view
     * means adding a field, a parameter, an assignment, a lookup and an argument in matching
     * positions.
     */
    @NonNull
    public final TextView preferenceOrderTrnsformationComCli;

    /**
     * Private, so bind is the only code that creates an instance, and both inflate methods go
     * through it. The parameters are positional and dozens share the type TextView, so reordering
     * them without reordering the call in bind would still compile but would silently swap which
     * widget each field holds.
     */
    private ActivityPreferencesOrderBinding(@NonNull ConstraintLayout rootView,
            @NonNull Spinner OrderColSuppEmplacement,
            @NonNull TextView OrderColSuppEmplacementTitre, @NonNull Spinner autoloadDelaySpinner,
            @NonNull LinearLayout autoloadLayout, @NonNull EditText estimateFilter,
            @NonNull CheckBox forceAnomalie, @NonNull LinearLayout forceAnomalieLayout,
            @NonNull LinearLayout generalLayout, @NonNull CheckBox modiforder,
            @NonNull Spinner orderAddValue, @NonNull Spinner orderAnomalies,
            @NonNull CheckBox orderCanAddProduct, @NonNull CheckBox orderCliEffaceArtSansQte,
            @NonNull EditText orderCustomerFilter, @NonNull Spinner orderDecimalQuantitySpinner,
            @NonNull CheckBox orderEnable, @NonNull CheckBox orderFouEffaceArtSansQte,
            @NonNull CheckBox orderInvalidBarrecodeMessage,
            @NonNull Spinner orderInvalidBarrecodeSound, @NonNull Spinner orderListTri,
            @NonNull Spinner orderListType, @NonNull AutoCompleteTextView orderModelBon,
            @NonNull AutoCompleteTextView orderModelCaisse,
            @NonNull AutoCompleteTextView orderModelCdeCustomer,
            @NonNull AutoCompleteTextView orderModelCdeSupplier,
            @NonNull AutoCompleteTextView orderModelFacture,
            @NonNull AutoCompleteTextView orderModelMouvement,
            @NonNull Spinner orderMounthCountSpinner, @NonNull Spinner orderNbrDayAfter,
            @NonNull Spinner orderNewReliquatSpinner, @NonNull Spinner orderNewSpinner,
            @NonNull CheckBox orderPrintPiece, @NonNull Spinner orderPrintPieceCount,
            @NonNull LinearLayout orderPrintPieceLayout, @NonNull CheckBox orderPrintPieceMode,
            @NonNull Spinner orderPrintPiecePrinters,
            @NonNull LinearLayout orderPrintPieceSublayout,
            @NonNull Spinner orderProductCodeShow, @NonNull Spinner orderProductSupplierCodeShow,
            @NonNull CheckBox orderQteReassort, @NonNull CheckBox orderReliComCli,
            @NonNull CheckBox orderReliComFou, @NonNull CheckBox orderReliNeg,
            @NonNull CheckBox orderScanOnly, @NonNull CheckBox orderShowProductWithoutQuantity,
            @NonNull CheckBox orderShowReliquat, @NonNull Spinner orderSortOrder,
            @NonNull Spinner orderSortType, @NonNull EditText orderSupplierFilter,
            @NonNull Spinner orderTransformType, @NonNull Spinner orderVerifyInfoSpinner,
            @NonNull CheckBox orderclieffacepiece, @NonNull CheckBox orderfoueffacepiece,
            @NonNull LinearLayout playReliquatSoundLayout,
            @NonNull TextView preferenceListes, @NonNull TextView preferenceOrdeTriListes,
            @NonNull ConstraintLayout preferenceOrder,
            @NonNull TextView preferenceOrderAjoutArticle,
            @NonNull TextView preferenceOrderArtSansQteComCli,
            @NonNull TextView preferenceOrderArticlesSansQte,
            @NonNull TextView preferenceOrderArticlesSansQteComFou,
            @NonNull TextView preferenceOrderDelaiChangement,
            @NonNull TextView preferenceOrderFiltresComCli,
            @NonNull TextView preferenceOrderFiltresComFou,
            @NonNull TextView preferenceOrderFiltresDevis,
            @NonNull TextView preferenceOrderGeneral,
            @NonNull TextView preferenceOrderImpression,
            @NonNull TextView preferenceOrderImprimantes,
            @NonNull TextView preferenceOrderInfoVerif,
            @NonNull TextView preferenceOrderIntegreComCliCompare,
            @NonNull TextView preferenceOrderIntegreCompare,
            @NonNull TextView preferenceOrderModeImpression,
            @NonNull TextView preferenceOrderModeleBl,
            @NonNull TextView preferenceOrderModeleCaisse,
            @NonNull TextView preferenceOrderModeleComCli,
            @NonNull TextView preferenceOrderModeleComFou,
            @NonNull TextView preferenceOrderModeleFacture,
            @NonNull TextView preferenceOrderModeleMouvement,
            @NonNull TextView preferenceOrderModification,
            @NonNull TextView preferenceOrderNbrDecQte,
            @NonNull TextView preferenceOrderNombreImpression,
            @NonNull TextView preferenceOrderNombreJours,
            @NonNull TextView preferenceOrderNombreMois,
            @NonNull TextView preferenceOrderNonPresent,
            @NonNull TextView preferenceOrderQteScan,
            @NonNull TextView preferenceOrderRefComCli,
            @NonNull TextView preferenceOrderRefComFou,
            @NonNull TextView preferenceOrderReliquats,
            @NonNull TextView preferenceOrderReliquatsComCli,
            @NonNull TextView preferenceOrderReliquatsComFou,
            @NonNull TextView preferenceOrderReliquatsNegatif,
            @NonNull TextView preferenceOrderReliquatsSound,
            @NonNull TextView preferenceOrderRnTete,
            @NonNull TextView preferenceOrderSaisieScan,
            @NonNull TextView preferenceOrderSensTri,
            @NonNull TextView preferenceOrderSonChangement,
            @NonNull TextView preferenceOrderSonNonPresent,
            @NonNull TextView preferenceOrderTagAnomalie,
            @NonNull TextView preferenceOrderTriArticles,
            @NonNull TextView preferenceOrderTrnsformationComCli) {
        // Assignments only. No view is inspected or changed here, because every check has already
        // run in bind before this call.
        this.rootView = rootView;
        this.OrderColSuppEmplacement = OrderColSuppEmplacement;
        this.OrderColSuppEmplacementTitre = OrderColSuppEmplacementTitre;
        this.autoloadDelaySpinner = autoloadDelaySpinner;
        this.autoloadLayout = autoloadLayout;
        this.estimateFilter = estimateFilter;
        this.forceAnomalie = forceAnomalie;
        this.forceAnomalieLayout = forceAnomalieLayout;
        this.generalLayout = generalLayout;
        this.modiforder = modiforder;
        this.orderAddValue = orderAddValue;
        this.orderAnomalies = orderAnomalies;
        this.orderCanAddProduct = orderCanAddProduct;
        this.orderCliEffaceArtSansQte = orderCliEffaceArtSansQte;
        this.orderCustomerFilter = orderCustomerFilter;
        this.orderDecimalQuantitySpinner = orderDecimalQuantitySpinner;
        this.orderEnable = orderEnable;
        this.orderFouEffaceArtSansQte = orderFouEffaceArtSansQte;
        this.orderInvalidBarrecodeMessage = orderInvalidBarrecodeMessage;
        this.orderInvalidBarrecodeSound = orderInvalidBarrecodeSound;
        this.orderListTri = orderListTri;
        this.orderListType = orderListType;
        this.orderModelBon = orderModelBon;
        this.orderModelCaisse = orderModelCaisse;
        this.orderModelCdeCustomer = orderModelCdeCustomer;
        this.orderModelCdeSupplier = orderModelCdeSupplier;
        this.orderModelFacture = orderModelFacture;
        this.orderModelMouvement = orderModelMouvement;
        this.orderMounthCountSpinner = orderMounthCountSpinner;
        this.orderNbrDayAfter = orderNbrDayAfter;
        this.orderNewReliquatSpinner = orderNewReliquatSpinner;
        this.orderNewSpinner = orderNewSpinner;
        this.orderPrintPiece = orderPrintPiece;
        this.orderPrintPieceCount = orderPrintPieceCount;
        this.orderPrintPieceLayout = orderPrintPieceLayout;
        this.orderPrintPieceMode = orderPrintPieceMode;
        this.orderPrintPiecePrinters = orderPrintPiecePrinters;
        this.orderPrintPieceSublayout = orderPrintPieceSublayout;
        this.orderProductCodeShow = orderProductCodeShow;
        this.orderProductSupplierCodeShow = orderProductSupplierCodeShow;
        this.orderQteReassort = orderQteReassort;
        this.orderReliComCli = orderReliComCli;
        this.orderReliComFou = orderReliComFou;
        this.orderReliNeg = orderReliNeg;
        this.orderScanOnly = orderScanOnly;
        this.orderShowProductWithoutQuantity = orderShowProductWithoutQuantity;
        this.orderShowReliquat = orderShowReliquat;
        this.orderSortOrder = orderSortOrder;
        this.orderSortType = orderSortType;
        this.orderSupplierFilter = orderSupplierFilter;
        this.orderTransformType = orderTransformType;
        this.orderVerifyInfoSpinner = orderVerifyInfoSpinner;
        this.orderclieffacepiece = orderclieffacepiece;
        this.orderfoueffacepiece = orderfoueffacepiece;
        this.playReliquatSoundLayout = playReliquatSoundLayout;
        this.preferenceListes = preferenceListes;
        this.preferenceOrdeTriListes = preferenceOrdeTriListes;
        // preferenceOrder receives the same reference already stored in rootView.
        this.preferenceOrder = preferenceOrder;
        this.preferenceOrderAjoutArticle = preferenceOrderAjoutArticle;
        this.preferenceOrderArtSansQteComCli = preferenceOrderArtSansQteComCli;
        this.preferenceOrderArticlesSansQte = preferenceOrderArticlesSansQte;
        this.preferenceOrderArticlesSansQteComFou = preferenceOrderArticlesSansQteComFou;
        this.preferenceOrderDelaiChangement = preferenceOrderDelaiChangement;
        this.preferenceOrderFiltresComCli = preferenceOrderFiltresComCli;
        this.preferenceOrderFiltresComFou = preferenceOrderFiltresComFou;
        this.preferenceOrderFiltresDevis = preferenceOrderFiltresDevis;
        this.preferenceOrderGeneral = preferenceOrderGeneral;
        this.preferenceOrderImpression = preferenceOrderImpression;
        this.preferenceOrderImprimantes = preferenceOrderImprimantes;
        this.preferenceOrderInfoVerif = preferenceOrderInfoVerif;
        this.preferenceOrderIntegreComCliCompare = preferenceOrderIntegreComCliCompare;
        this.preferenceOrderIntegreCompare = preferenceOrderIntegreCompare;
        this.preferenceOrderModeImpression = preferenceOrderModeImpression;
        this.preferenceOrderModeleBl = preferenceOrderModeleBl;
        this.preferenceOrderModeleCaisse = preferenceOrderModeleCaisse;
        this.preferenceOrderModeleComCli = preferenceOrderModeleComCli;
        this.preferenceOrderModeleComFou = preferenceOrderModeleComFou;
        this.preferenceOrderModeleFacture = preferenceOrderModeleFacture;
        this.preferenceOrderModeleMouvement = preferenceOrderModeleMouvement;
        this.preferenceOrderModification = preferenceOrderModification;
        this.preferenceOrderNbrDecQte = preferenceOrderNbrDecQte;
        this.preferenceOrderNombreImpression = preferenceOrderNombreImpression;
        this.preferenceOrderNombreJours = preferenceOrderNombreJours;
        this.preferenceOrderNombreMois = preferenceOrderNombreMois;
        this.preferenceOrderNonPresent = preferenceOrderNonPresent;
        this.preferenceOrderQteScan = preferenceOrderQteScan;
        this.preferenceOrderRefComCli = preferenceOrderRefComCli;
        this.preferenceOrderRefComFou = preferenceOrderRefComFou;
        this.preferenceOrderReliquats = preferenceOrderReliquats;
        this.preferenceOrderReliquatsComCli = preferenceOrderReliquatsComCli;
        this.preferenceOrderReliquatsComFou = preferenceOrderReliquatsComFou;
        this.preferenceOrderReliquatsNegatif = preferenceOrderReliquatsNegatif;
        this.preferenceOrderReliquatsSound = preferenceOrderReliquatsSound;
        this.preferenceOrderRnTete = preferenceOrderRnTete;
        this.preferenceOrderSaisieScan = preferenceOrderSaisieScan;
        this.preferenceOrderSensTri = preferenceOrderSensTri;
        this.preferenceOrderSonChangement = preferenceOrderSonChangement;
        this.preferenceOrderSonNonPresent = preferenceOrderSonNonPresent;
        this.preferenceOrderTagAnomalie = preferenceOrderTagAnomalie;
        this.preferenceOrderTriArticles = preferenceOrderTriArticles;
        this.preferenceOrderTrnsformationComCli = preferenceOrderTrnsformationComCli;
    }

    /**
     * Returns the root captured at construction. Every call returns the same ConstraintLayout, so
     * calling it repeatedly never inflates again or creates a new view.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Short form with no parent and no attaching. With no parent, the inflater has nothing to
     * build LayoutParams from, so layout_ attributes on the root element are not applied until the
     * caller attaches the root somewhere.
     */
    @NonNull
    public static ActivityPreferencesOrderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout and, if asked, adds it to parent. The caller must pass a non-null parent
     * whenever attachToParent is true, because addView is then called on parent directly.
     */
    @NonNull
    public static ActivityPreferencesOrderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here even when attachToParent is true. parent is still passed so
        // the inflater can build LayoutParams that fit it, and the explicit addView below does the
        // attaching. inflate therefore returns the layout's own root and not parent.
        View root = inflater.inflate(R.layout.activity_preferences_order, parent, false);
        // If attachToParent is true and parent is null, the next line throws NullPointerException
        // before any binding is created.
        if (attachToParent) {
            // The root is attached before bind runs, so if bind then throws for a missing id, the
            // root remains inside parent.
            parent.addView(root);
        }
        // bind both checks the tree and builds the binding. The inflate methods add nothing beyond
        // creating the tree and optionally attaching it.
        return bind(root);
    }

    /**
     * Also accepts a view inflated by other means. Its root must be a ConstraintLayout containing
     * each required id with the declared widget class; otherwise bind throws ClassCastException
     * for a wrong class or NullPointerException for a missing id.
     */
    @NonNull
    public static ActivityPreferencesOrderBinding bind(@NonNull View rootView) {
        // Each required child view is looked up in turn; the first missing one
        // leaves the block and is reported by its resource name.
        int id;
        // The labelled block lets any failed lookup jump past the constructor call to the error
        // code after the block. A full pass returns from inside the block, so the code after it
        // runs only when a view is missing.
        missingId: {
            // id is set before each lookup so that after a break it still holds the id that
            // failed. Moving an assignment below its lookup would make the message name the
            // previous id. For example, if R.id.autoload_layout is absent, id equals
            // R.id.autoload_layout at the break and the message ends with autoload_layout.
            id = R.id.Order_ColSupp_Emplacement;
            // findChildViewById is generic, so its result is cast to the declared type at this
            // assignment. A view with this id but of another class throws ClassCastException here
            // instead of yielding null.
            Spinner OrderColSuppEmplacement = ViewBindings.findChildViewById(rootView, id);
            // Lookups run in field order, so when several views are missing only the first in this
            // sequence is reported. After that one is restored, the next call reports the next
            // missing view.
            if (OrderColSuppEmplacement == null) {
                break missingId;
            }

            id = R.id.Order_ColSupp_Emplacement_titre;
            TextView OrderColSuppEmplacementTitre = ViewBindings.findChildViewById(rootView, id);
            if (OrderColSuppEmplacementTitre == null) {
                break missingId;
            }

            id = R.id.autoload_delay_spinner;
            Spinner autoloadDelaySpinner = ViewBindings.findChildViewById(rootView, id);
            if (autoloadDelaySpinner == null) {
                break missingId;
            }

            id = R.id.autoload_layout;
            LinearLayout autoloadLayout = ViewBindings.findChildViewById(rootView, id);
            if (autoloadLayout == null) {
                break missingId;
            }

            id = R.id.estimate_filter;
            EditText estimateFilter = ViewBindings.findChildViewById(rootView, id);
            if (estimateFilter == null) {
                break missingId;
            }

            id = R.id.force_anomalie;
            CheckBox forceAnomalie = ViewBindings.findChildViewById(rootView, id);
            if (forceAnomalie == null) {
                break missingId;
            }

            id = R.id.force_anomalie_layout;
            LinearLayout forceAnomalieLayout = ViewBindings.findChildViewById(rootView, id);
            if (forceAnomalieLayout == null) {
                break missingId;
            }

            id = R.id.general_layout;
            LinearLayout generalLayout = ViewBindings.findChildViewById(rootView, id);
            if (generalLayout == null) {
                break missingId;
            }

            // Resource ids keep their layout names on the R side, so R.id.modiforder matches only
            // a layout entry written exactly as modiforder.
            id = R.id.modiforder;
            CheckBox modiforder = ViewBindings.findChildViewById(rootView, id);
            if (modiforder == null) {
                break missingId;
            }

            id = R.id.order_add_value;
            Spinner orderAddValue = ViewBindings.findChildViewById(rootView, id);
            if (orderAddValue == null) {
                break missingId;
            }

            id = R.id.order_anomalies;
            Spinner orderAnomalies = ViewBindings.findChildViewById(rootView, id);
            if (orderAnomalies == null) {
                break missingId;
            }

            id = R.id.order_can_add_product;
            CheckBox orderCanAddProduct = ViewBindings.findChildViewById(rootView, id);
            if (orderCanAddProduct == null) {
                break missingId;
            }

            id = R.id.order_cli_efface_art_sans_qte;
            CheckBox orderCliEffaceArtSansQte = ViewBindings.findChildViewById(rootView, id);
            if (orderCliEffaceArtSansQte == null) {
                break missingId;
            }

            id = R.id.order_customer_filter;
            EditText orderCustomerFilter = ViewBindings.findChildViewById(rootView, id);
            if (orderCustomerFilter == null) {
                break missingId;
            }

            id = R.id.order_decimal_quantity_spinner;
            Spinner orderDecimalQuantitySpinner = ViewBindings.findChildViewById(rootView, id);
            if (orderDecimalQuantitySpinner == null) {
                break missingId;
            }

            id = R.id.order_enable;
            CheckBox orderEnable = ViewBindings.findChildViewById(rootView, id);
            if (orderEnable == null) {
                break missingId;
            }

            id = R.id.order_fou_efface_art_sans_qte;
            CheckBox orderFouEffaceArtSansQte = ViewBindings.findChildViewById(rootView, id);
            if (orderFouEffaceArtSansQte == null) {
                break missingId;
            }

            id = R.id.order_invalid_barrecode_message;
            CheckBox orderInvalidBarrecodeMessage = ViewBindings.findChildViewById(rootView, id);
            if (orderInvalidBarrecodeMessage == null) {
                break missingId;
            }

            id = R.id.order_invalid_barrecode_sound;
            Spinner orderInvalidBarrecodeSound = ViewBindings.findChildViewById(rootView, id);
            if (orderInvalidBarrecodeSound == null) {
                break missingId;
            }

            id = R.id.order_list_tri;
            Spinner orderListTri = ViewBindings.findChildViewById(rootView, id);
            if (orderListTri == null) {
                break missingId;
            }

            id = R.id.order_list_type;
            Spinner orderListType = ViewBindings.findChildViewById(rootView, id);
            if (orderListType == null) {
                break missingId;
            }

            // The first of six AutoCompleteTextView lookups. Because the target type is
            // AutoCompleteTextView, a plain EditText with this id in the layout fails the cast
            // even though it is a related class.
            id = R.id.order_model_bon;
            AutoCompleteTextView orderModelBon = ViewBindings.findChildViewById(rootView, id);
            if (orderModelBon == null) {
                break missingId;
            }

            id = R.id.order_model_caisse;
            AutoCompleteTextView orderModelCaisse = ViewBindings.findChildViewById(rootView, id);
            if (orderModelCaisse == null) {
                break missingId;
            }

            id = R.id.order_model_cde_customer;
            AutoCompleteTextView orderModelCdeCustomer = ViewBindings.findChildViewById(rootView, id);
            if (orderModelCdeCustomer == null) {
                break missingId;
            }

            id = R.id.order_model_cde_supplier;
            AutoCompleteTextView orderModelCdeSupplier = ViewBindings.findChildViewById(rootView, id);
            if (orderModelCdeSupplier == null) {
                break missingId;
            }

            id = R.id.order_model_facture;
            AutoCompleteTextView orderModelFacture = ViewBindings.findChildViewById(rootView, id);
            if (orderModelFacture == null) {
                break missingId;
            }

            id = R.id.order_model_mouvement;
            AutoCompleteTextView orderModelMouvement = ViewBindings.findChildViewById(rootView, id);
            if (orderModelMouvement == null) {
                break missingId;
            }

            id = R.id.order_mounth_count_spinner;
            Spinner orderMounthCountSpinner = ViewBindings.findChildViewById(rootView, id);
            if (orderMounthCountSpinner == null) {
                break missingId;
            }

            id = R.id.order_nbr_day_after;
            Spinner orderNbrDayAfter = ViewBindings.findChildViewById(rootView, id);
            if (orderNbrDayAfter == null) {
                break missingId;
            }

            id = R.id.order_new_reliquat_spinner;
            Spinner orderNewReliquatSpinner = ViewBindings.findChildViewById(rootView, id);
            if (orderNewReliquatSpinner == null) {
                break missingId;
            }

            id = R.id.order_new_spinner;
            Spinner orderNewSpinner = ViewBindings.findChildViewById(rootView, id);
            if (orderNewSpinner == null) {
                break missingId;
            }

            // Each printing view is required on its own, so a layout that drops only the printers
            // spinner still makes the whole bind fail.
            id = R.id.order_print_piece;
            CheckBox orderPrintPiece = ViewBindings.findChildViewById(rootView, id);
            if (orderPrintPiece == null) {
                break missingId;
            }

            id = R.id.order_print_piece_count;
            Spinner orderPrintPieceCount = ViewBindings.findChildViewById(rootView, id);
            if (orderPrintPieceCount == null) {
                break missingId;
            }

            id = R.id.order_print_piece_layout;
            LinearLayout orderPrintPieceLayout = ViewBindings.findChildViewById(rootView, id);
            if (orderPrintPieceLayout == null) {
                break missingId;
            }

            id = R.id.order_print_piece_mode;
            CheckBox orderPrintPieceMode = ViewBindings.findChildViewById(rootView, id);
            if (orderPrintPieceMode == null) {
                break missingId;
            }

            id = R.id.order_print_piece_printers;
            Spinner orderPrintPiecePrinters = ViewBindings.findChildViewById(rootView, id);
            if (orderPrintPiecePrinters == null) {
                break missingId;
            }

            id = R.id.order_print_piece_sublayout;
            LinearLayout orderPrintPieceSublayout = ViewBindings.findChildViewById(rootView, id);
            if (orderPrintPieceSublayout == null) {
                break missingId;
            }

            id = R.id.order_product_code_show;
            Spinner orderProductCodeShow = ViewBindings.findChildViewById(rootView, id);
            if (orderProductCodeShow == null) {
                break missingId;
            }

            id = R.id.order_product_supplier_code_show;
            Spinner orderProductSupplierCodeShow = ViewBindings.findChildViewById(rootView, id);
            if (orderProductSupplierCodeShow == null) {
                break missingId;
            }

            id = R.id.order_qte_reassort;
            CheckBox orderQteReassort = ViewBindings.findChildViewById(rootView, id);
            if (orderQteReassort == null) {
                break missingId;
            }

            id = R.id.order_reli_com_cli;
            CheckBox orderReliComCli = ViewBindings.findChildViewById(rootView, id);
            if (orderReliComCli == null) {
                break missingId;
            }

            id = R.id.order_reli_com_fou;
            CheckBox orderReliComFou = ViewBindings.findChildViewById(rootView, id);
            if (orderReliComFou == null) {
                break missingId;
            }

            id = R.id.order_reli_neg;
            CheckBox orderReliNeg = ViewBindings.findChildViewById(rootView, id);
            if (orderReliNeg == null) {
                break missingId;
            }

            id = R.id.order_scan_only;
            CheckBox orderScanOnly = ViewBindings.findChildViewById(rootView, id);
            if (orderScanOnly == null) {
                break missingId;
            }

            id = R.id.order_show_product_without_quantity;
            CheckBox orderShowProductWithoutQuantity = ViewBindings.findChildViewById(rootView, id);
            if (orderShowProductWithoutQuantity == null) {
                break missingId;
            }

            id = R.id.order_show_reliquat;
            CheckBox orderShowReliquat = ViewBindings.findChildViewById(rootView, id);
            if (orderShowReliquat == null) {
                break missingId;
            }

            id = R.id.order_sort_order;
            Spinner orderSortOrder = ViewBindings.findChildViewById(rootView, id);
            if (orderSortOrder == null) {
                break missingId;
            }

            id = R.id.order_sort_type;
            Spinner orderSortType = ViewBindings.findChildViewById(rootView, id);
            if (orderSortType == null) {
                break missingId;
            }

            id = R.id.order_supplier_filter;
            EditText orderSupplierFilter = ViewBindings.findChildViewById(rootView, id);
            if (orderSupplierFilter == null) {
                break missingId;
            }

            id = R.id.order_transform_type;
            Spinner orderTransformType = ViewBindings.findChildViewById(rootView, id);
            if (orderTransformType == null) {
                break missingId;
            }

            id = R.id.order_verify_info_spinner;
            Spinner orderVerifyInfoSpinner = ViewBindings.findChildViewById(rootView, id);
            if (orderVerifyInfoSpinner == null) {
                break missingId;
            }

            // This id and orderfoueffacepiece have no underscores, so both field names are
            // identical to their ids.
            id = R.id.orderclieffacepiece;
            CheckBox orderclieffacepiece = ViewBindings.findChildViewById(rootView, id);
            if (orderclieffacepiece == null) {
                break missingId;
            }

            id = R.id.orderfoueffacepiece;
            CheckBox orderfoueffacepiece = ViewBindings.findChildViewById(rootView, id);
            if (orderfoueffacepiece == null) {
                break missingId;
            }

            id = R.id.play_reliquat_sound_layout;
            LinearLayout playReliquatSoundLayout = ViewBindings.findChildViewById(rootView, id);
            if (playReliquatSoundLayout == null) {
                break missingId;
            }

            id = R.id.preference_listes;
            TextView preferenceListes = ViewBindings.findChildViewById(rootView, id);
            if (preferenceListes == null) {
                break missingId;
            }

            id = R.id.preference_orde_tri_listes;
            TextView preferenceOrdeTriListes = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrdeTriListes == null) {
                break missingId;
            }

            // The root is taken directly because findChildViewById searches only below rootView.
            // The cast checks the root's class at this point. A root of another class throws
            // ClassCastException here only if every earlier lookup succeeded; if an earlier one
            // failed, the break skips this line and a NullPointerException is thrown instead.
            ConstraintLayout preferenceOrder = (ConstraintLayout) rootView;

            // The remaining lookups are for TextView titles. A missing title fails the bind
            // exactly as a missing input widget does.
            id = R.id.preference_order_ajout_article;
            TextView preferenceOrderAjoutArticle = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderAjoutArticle == null) {
                break missingId;
            }

            id = R.id.preference_order_art_sans_qte_com_cli;
            TextView preferenceOrderArtSansQteComCli = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderArtSansQteComCli == null) {
                break missingId;
            }

            id = R.id.preference_order_articles_sans_qte;
            TextView preferenceOrderArticlesSansQte = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderArticlesSansQte == null) {
                break missingId;
            }

            id = R.id.preference_order_articles_sans_qte_com_fou;
            TextView preferenceOrderArticlesSansQteComFou = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderArticlesSansQteComFou == null) {
                break missingId;
            }

            id = R.id.preference_order_delai_changement;
            TextView preferenceOrderDelaiChangement = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderDelaiChangement == null) {
                break missingId;
            }

            id = R.id.preference_order_filtres_com_cli;
            TextView preferenceOrderFiltresComCli = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderFiltresComCli == null) {
                break missingId;
            }

            id = R.id.preference_order_filtres_com_fou;
            TextView preferenceOrderFiltresComFou = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderFiltresComFou == null) {
                break missingId;
            }

            id = R.id.preference_order_filtres_devis;
            TextView preferenceOrderFiltresDevis = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderFiltresDevis == null) {
                break missingId;
            }

            id = R.id.preference_order_general;
            TextView preferenceOrderGeneral = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderGeneral == null) {
                break missingId;
            }

            id = R.id.preference_order_impression;
            TextView preferenceOrderImpression = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderImpression == null) {
                break missingId;
            }

            id = R.id.preference_order_imprimantes;
            TextView preferenceOrderImprimantes = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderImprimantes == null) {
                break missingId;
            }

            id = R.id.preference_order_info_verif;
            TextView preferenceOrderInfoVerif = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderInfoVerif == null) {
                break missingId;
            }

            id = R.id.preference_order_integre_com_cli_compare;
            TextView preferenceOrderIntegreComCliCompare = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderIntegreComCliCompare == null) {
                break missingId;
            }

            id = R.id.preference_order_integre_compare;
            TextView preferenceOrderIntegreCompare = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderIntegreCompare == null) {
                break missingId;
            }

            id = R.id.preference_order_mode_impression;
            TextView preferenceOrderModeImpression = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderModeImpression == null) {
                break missingId;
            }

            id = R.id.preference_order_modele_bl;
            TextView preferenceOrderModeleBl = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderModeleBl == null) {
                break missingId;
            }

            id = R.id.preference_order_modele_caisse;
            TextView preferenceOrderModeleCaisse = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderModeleCaisse == null) {
                break missingId;
            }

            id = R.id.preference_order_modele_com_cli;
            TextView preferenceOrderModeleComCli = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderModeleComCli == null) {
                break missingId;
            }

            id = R.id.preference_order_modele_com_fou;
            TextView preferenceOrderModeleComFou = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderModeleComFou == null) {
                break missingId;
            }

            id = R.id.preference_order_modele_facture;
            TextView preferenceOrderModeleFacture = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderModeleFacture == null) {
                break missingId;
            }

            id = R.id.preference_order_modele_mouvement;
            TextView preferenceOrderModeleMouvement = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderModeleMouvement == null) {
                break missingId;
            }

            id = R.id.preference_order_modification;
            TextView preferenceOrderModification = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderModification == null) {
                break missingId;
            }

            id = R.id.preference_order_nbr_dec_qte;
            TextView preferenceOrderNbrDecQte = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderNbrDecQte == null) {
                break missingId;
            }

            id = R.id.preference_order_nombre_impression;
            TextView preferenceOrderNombreImpression = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderNombreImpression == null) {
                break missingId;
            }

            id = R.id.preference_order_nombre_jours;
            TextView preferenceOrderNombreJours = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderNombreJours == null) {
                break missingId;
            }

            id = R.id.preference_order_nombre_mois;
            TextView preferenceOrderNombreMois = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderNombreMois == null) {
                break missingId;
            }

            id = R.id.preference_order_non_present;
            TextView preferenceOrderNonPresent = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderNonPresent == null) {
                break missingId;
            }

            id = R.id.preference_order_qte_scan;
            TextView preferenceOrderQteScan = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderQteScan == null) {
                break missingId;
            }

            id = R.id.preference_order_ref_com_cli;
            TextView preferenceOrderRefComCli = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderRefComCli == null) {
                break missingId;
            }

            id = R.id.preference_order_ref_com_fou;
            TextView preferenceOrderRefComFou = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderRefComFou == null) {
                break missingId;
            }

            id = R.id.preference_order_reliquats;
            TextView preferenceOrderReliquats = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderReliquats == null) {
                break missingId;
            }

            id = R.id.preference_order_reliquats_com_cli;
            TextView preferenceOrderReliquatsComCli = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderReliquatsComCli == null) {
                break missingId;
            }

            id = R.id.preference_order_reliquats_com_fou;
            TextView preferenceOrderReliquatsComFou = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderReliquatsComFou == null) {
                break missingId;
            }

            id = R.id.preference_order_reliquats_negatif;
            TextView preferenceOrderReliquatsNegatif = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderReliquatsNegatif == null) {
                break missingId;
            }

            id = R.id.preference_order_reliquats_sound;
            TextView preferenceOrderReliquatsSound = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderReliquatsSound == null) {
                break missingId;
            }

            id = R.id.preference_order_rn_tete;
            TextView preferenceOrderRnTete = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderRnTete == null) {
                break missingId;
            }

            id = R.id.preference_order_saisie_scan;
            TextView preferenceOrderSaisieScan = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderSaisieScan == null) {
                break missingId;
            }

            id = R.id.preference_order_sens_tri;
            TextView preferenceOrderSensTri = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderSensTri == null) {
                break missingId;
            }

            id = R.id.preference_order_son_changement;
            TextView preferenceOrderSonChangement = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderSonChangement == null) {
                break missingId;
            }

            id = R.id.preference_order_son_non_present;
            TextView preferenceOrderSonNonPresent = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderSonNonPresent == null) {
                break missingId;
            }

            id = R.id.preference_order_tag_anomalie;
            TextView preferenceOrderTagAnomalie = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderTagAnomalie == null) {
                break missingId;
            }

            id = R.id.preference_order_tri_articles;
            TextView preferenceOrderTriArticles = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderTriArticles == null) {
                break missingId;
            }

            // Last lookup. The constructor is called only after it succeeds, so a binding never
            // holds a partial set of views.
            id = R.id.preference_order_trnsformation_com_cli;
            TextView preferenceOrderTrnsformationComCli = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOrderTrnsformationComCli == null) {
                break missingId;
            }

            // Arguments must match the constructor's parameter order one for one. rootView is cast
            // here as the first argument, and preferenceOrder, the same object, is passed again as
            // a separate argument.
            return new ActivityPreferencesOrderBinding((ConstraintLayout) rootView,
                    OrderColSuppEmplacement, OrderColSuppEmplacementTitre, autoloadDelaySpinner,
                    autoloadLayout, estimateFilter, forceAnomalie, forceAnomalieLayout, generalLayout,
                    modiforder, orderAddValue, orderAnomalies, orderCanAddProduct,
                    orderCliEffaceArtSansQte, orderCustomerFilter, orderDecimalQuantitySpinner,
                    orderEnable, orderFouEffaceArtSansQte, orderInvalidBarrecodeMessage,
                    orderInvalidBarrecodeSound, orderListTri, orderListType, orderModelBon,
                    orderModelCaisse, orderModelCdeCustomer, orderModelCdeSupplier,
                    orderModelFacture, orderModelMouvement, orderMounthCountSpinner,
                    orderNbrDayAfter, orderNewReliquatSpinner, orderNewSpinner, orderPrintPiece,
                    orderPrintPieceCount, orderPrintPieceLayout, orderPrintPieceMode,
                    orderPrintPiecePrinters, orderPrintPieceSublayout, orderProductCodeShow,
                    orderProductSupplierCodeShow, orderQteReassort, orderReliComCli, orderReliComFou,
                    orderReliNeg, orderScanOnly, orderShowProductWithoutQuantity, orderShowReliquat,
                    orderSortOrder, orderSortType, orderSupplierFilter, orderTransformType,
                    orderVerifyInfoSpinner, orderclieffacepiece, orderfoueffacepiece,
                    playReliquatSoundLayout, preferenceListes, preferenceOrdeTriListes,
                    preferenceOrder, preferenceOrderAjoutArticle, preferenceOrderArtSansQteComCli,
                    preferenceOrderArticlesSansQte, preferenceOrderArticlesSansQteComFou,
                    preferenceOrderDelaiChangement, preferenceOrderFiltresComCli,
                    preferenceOrderFiltresComFou, preferenceOrderFiltresDevis,
                    preferenceOrderGeneral, preferenceOrderImpression, preferenceOrderImprimantes,
                    preferenceOrderInfoVerif, preferenceOrderIntegreComCliCompare,
                    preferenceOrderIntegreCompare, preferenceOrderModeImpression,
                    preferenceOrderModeleBl, preferenceOrderModeleCaisse, preferenceOrderModeleComCli,
                    preferenceOrderModeleComFou, preferenceOrderModeleFacture,
                    preferenceOrderModeleMouvement, preferenceOrderModification,
                    preferenceOrderNbrDecQte, preferenceOrderNombreImpression,
                    preferenceOrderNombreJours, preferenceOrderNombreMois, preferenceOrderNonPresent,
                    preferenceOrderQteScan, preferenceOrderRefComCli, preferenceOrderRefComFou,
                    preferenceOrderReliquats, preferenceOrderReliquatsComCli,
                    preferenceOrderReliquatsComFou, preferenceOrderReliquatsNegatif,
                    preferenceOrderReliquatsSound, preferenceOrderRnTete, preferenceOrderSaisieScan,
                    preferenceOrderSensTri, preferenceOrderSonChangement,
                    preferenceOrderSonNonPresent, preferenceOrderTagAnomalie,
                    preferenceOrderTriArticles, preferenceOrderTrnsformationComCli);
        }
        // getResourceName returns the fully qualified name as package:type/entry, for example
        // melnora.mgpda:id/order_new_spinner. The message therefore names the id as written in
        // the layout instead of its int value. The name is resolved through the resources of the
        // root view's context.
        String missingId = rootView.getResources().getResourceName(id);
        // The concat joins the fixed prefix with the resolved name, so the message carries the
        // layout name of the first missing view. The caller receives no binding and can observe no
        // partly filled object.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
