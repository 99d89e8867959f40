/*
 * Wraps the inflated preferences layout and keeps a typed reference to each of its child widgets,
 * so calling code can reach any widget without repeating id lookups or casts. Callers either use
 * one of the two inflate overloads, which load R.layout.activity_preferences_datas and pass the
 * result to bind, or call bind on a view tree they already have. bind looks up every expected
 * child id in a fixed order. It builds the instance only when all of them are found, and throws as
 * soon as one is absent, so a constructed binding never holds a null widget. The root view is
 * exposed both through getRoot and through the public preferenceDatas field.
 */
package melnora.mgpda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
 * Instances never change after construction: every field is final and is set once by the private
 * constructor, which only bind calls. The references therefore always point into the exact view
 * tree that was passed to bind, and they stop matching the screen only if that tree is replaced by
 * another inflation.
 */
public final class ActivityPreferencesDatasBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot, as the ViewBinding interface requires; bind passes the
   * same object as preferenceDatas, so both fields always refer to one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox ajoutArticleInconnu;

  @NonNull
  public final TextView articleInvisisble;

  @NonNull
  public final CheckBox articleengrille;

  /**
   * Declared as plain View, so without a cast only View methods such as visibility, enabled state
   * or click listeners can be used. The same holds for every other field whose name ends in L.
   */
  @NonNull
  public final View articleengrilleL;

  @NonNull
  public final TextView champCodeBarre;

  @NonNull
  public final TextView clavierCodeBarre;

  @NonNull
  public final CheckBox codBarCameraLocked;

  @NonNull
  public final TextView codBarCameraLockedInfo;

  /**
   * Only the Spinner reference is stored; no adapter or selection listener is attached in this
   * class, so whatever items the spinner shows come from the layout or from the calling code.
   */
  @NonNull
  public final Spinner codeBarreSpinner;

  @NonNull
  public final TextView codeDepot;

  @NonNull
  public final Spinner codeDepotSpinner;

  @NonNull
  public final TextView codeExecutant;

  @NonNull
  public final Spinner codeExecutantSpinner;

  @NonNull
  public final TextView codeSite;

  @NonNull
  public final Spinner codeSiteSpinner;

  @NonNull
  public final TextView codeSociete;

  @NonNull
  public final Spinner codeSocieteSpinner;

  @NonNull
  public final TextView coefAchatVente;

  @NonNull
  public final TextView convertMajuscule;

  @NonNull
  public final CheckBox creationArticle;

  @NonNull
  public final Spinner customProductSearch;

  @NonNull
  public final TextView customProductSearchTitre;

  @NonNull
  public final CheckBox customerOrderPriceRemplace;

  @NonNull
  public final CheckBox desactiveParamAuto;

  @NonNull
  public final View desactiveParamAutoL;

  @NonNull
  public final TextView detailGrille;

  @NonNull
  public final CheckBox doubleqtereaachat;

  @NonNull
  public final TextView emplacement2;

  @NonNull
  public final Spinner emplacement2Spinner;

  /**
   * Typed EditText, so its text can be edited by the user and read back through getText(). If the
   * layout declared a plain TextView under this id, the typed lookup in bind would fail with a
   * ClassCastException.
   */
  @NonNull
  public final EditText emplacementLabel;

  @NonNull
  public final Spinner emplacementSpinner;

  @NonNull
  public final TextView emplacment;

  @NonNull
  public final TextView executant;

  /**
   * A LinearLayout container, so changing its visibility or enabled state affects the whole group
   * of views it holds, not just a single widget.
   */
  @NonNull
  public final LinearLayout executantLayout;

  @NonNull
  public final TextView filtrageArticle;

  @NonNull
  public final TextView filtrageBase;

  @NonNull
  public final TextView filtrageClient;

  @NonNull
  public final CheckBox filtrearticleinvisible;

  @NonNull
  public final View filtrearticleinvisibleL;

  @NonNull
  public final CheckBox filtrearticlereserve;

  @NonNull
  public final View filtrearticlereserveL;

  @NonNull
  public final CheckBox filtregrille;

  @NonNull
  public final View filtregrilleL;

  @NonNull
  public final EditText filtresclientsimport;

  @NonNull
  public final CheckBox forceExecutant;

  @NonNull
  public final View forceExecutantL;

  @NonNull
  public final TextView formuleArticleComcli;

  @NonNull
  public final TextView formuleArticleComfou;

  @NonNull
  public final CheckBox grillevide;

  @NonNull
  public final View grillevideL;

  @NonNull
  public final Spinner keyboardCodeBarreSpinner;

  @NonNull
  public final Spinner keyboardModeSpinner;

  @NonNull
  public final TextView libelleEmplacement;

  @NonNull
  public final TextView lotAuto;

  @NonNull
  public final CheckBox lotautocomcli;

  @NonNull
  public final View lotautocomcliL;

  @NonNull
  public final CheckBox majStkAutoOff;

  @NonNull
  public final TextView majStkAutoOffLib;

  @NonNull
  public final CheckBox orderReliquatRemplaceOff;

  @NonNull
  public final TextView paramMgpda;

  /**
   * This class attaches no click listener to any of the three buttons; the code that owns the
   * binding has to set them after bind returns.
   */
  @NonNull
  public final Button pieceCustomersButton;

  @NonNull
  public final Button pieceProductsButton;

  @NonNull
  public final Button pieceSuppliersButton;

  @NonNull
  public final CheckBox piecevoiremplacement;

  /**
   * Points to the root ConstraintLayout itself rather than to a child. bind obtains it by casting
   * the root view instead of looking up an id, so it can never trigger the missing-view error.
   */
  @NonNull
  public final ConstraintLayout preferenceDatas;

  @NonNull
  public final TextView qteReassort;

  @NonNull
  public final TextView reliquatRemplace;

  @NonNull
  public final TextView remplacementArticleAchat;

  @NonNull
  public final TextView remplacementArticleVentes;

  @NonNull
  public final EditText saisieFiltresarticlescommcli;

  @NonNull
  public final EditText saisieFiltresarticlescommfou;

  @NonNull
  public final Spinner saisieNbmoisacvearticle;

  @NonNull
  public final Spinner saisieNbmoisventeclient;

  @NonNull
  public final CheckBox supplierOrderPriceRemplace;

  /**
   * The four textViewN fields keep the layout's numbered ids as field names. Like the other
   * fields, they are TextView references that only come from the lookups in bind.
   */
  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView textView9;

  @NonNull
  public final CheckBox usecoefacve;

  @NonNull
  public final TextView visuelEmplacament;

  @NonNull
  public final TextView visuelGrille;

  /**
   * Takes every widget as a positional argument in the same order as the fields. Many parameters
   * share a type, such as TextView or CheckBox, so two swapped arguments of the same type would
   * still compile while wiring the wrong widgets. Only bind calls this constructor, and its
   * argument list must be kept in step with this parameter list.
   */
  private ActivityPreferencesDatasBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox ajoutArticleInconnu, @NonNull TextView articleInvisisble,
      @NonNull CheckBox articleengrille, @NonNull View articleengrilleL,
      @NonNull TextView champCodeBarre, @NonNull TextView clavierCodeBarre,
      @NonNull CheckBox codBarCameraLocked, @NonNull TextView codBarCameraLockedInfo,
      @NonNull Spinner codeBarreSpinner, @NonNull TextView codeDepot,
      @NonNull Spinner codeDepotSpinner, @NonNull TextView codeExecutant,
      @NonNull Spinner codeExecutantSpinner, @NonNull TextView codeSite,
      @NonNull Spinner codeSiteSpinner, @NonNull TextView codeSociete,
      @NonNull Spinner codeSocieteSpinner, @NonNull TextView coefAchatVente,
      @NonNull TextView convertMajuscule, @NonNull CheckBox creationArticle,
      @NonNull Spinner customProductSearch, @NonNull TextView customProductSearchTitre,
      @NonNull CheckBox customerOrderPriceRemplace, @NonNull CheckBox desactiveParamAuto,
      @NonNull View desactiveParamAutoL, @NonNull TextView detailGrille,
      @NonNull CheckBox doubleqtereaachat, @NonNull TextView emplacement2,
      @NonNull Spinner emplacement2Spinner, @NonNull EditText emplacementLabel,
      @NonNull Spinner emplacementSpinner, @NonNull TextView emplacment,
      @NonNull TextView executant, @NonNull LinearLayout executantLayout,
      @NonNull TextView filtrageArticle, @NonNull TextView filtrageBase,
      @NonNull TextView filtrageClient, @NonNull CheckBox filtrearticleinvisible,
      @NonNull View filtrearticleinvisibleL, @NonNull CheckBox filtrearticlereserve,
      @NonNull View filtrearticlereserveL, @NonNull CheckBox filtregrille,
      @NonNull View filtregrilleL, @NonNull EditText filtresclientsimport,
      @NonNull CheckBox forceExecutant, @NonNull View forceExecutantL,
      @NonNull TextView formuleArticleComcli, @NonNull TextView formuleArticleComfou,
      @NonNull CheckBox grillevide, @NonNull View grillevideL,
      @NonNull Spinner keyboardCodeBarreSpinner, @NonNull Spinner keyboardModeSpinner,
      @NonNull TextView libelleEmplacement, @NonNull TextView lotAuto,
      @NonNull CheckBox lotautocomcli, @NonNull View lotautocomcliL,
      @NonNull CheckBox majStkAutoOff, @NonNull TextView majStkAutoOffLib,
      @NonNull CheckBox orderReliquatRemplaceOff, @NonNull TextView paramMgpda,
      @NonNull Button pieceCustomersButton, @NonNull Button pieceProductsButton,
      @NonNull Button pieceSuppliersButton, @NonNull CheckBox piecevoiremplacement,
      @NonNull ConstraintLayout preferenceDatas, @NonNull TextView qteReassort,
      @NonNull TextView reliquatRemplace, @NonNull TextView remplacementArticleAchat,
      @NonNull TextView remplacementArticleVentes,
      @NonNull EditText saisieFiltresarticlescommcli,
      @NonNull EditText saisieFiltresarticlescommfou,
      @NonNull Spinner saisieNbmoisacvearticle, @NonNull Spinner saisieNbmoisventeclient,
      @NonNull CheckBox supplierOrderPriceRemplace, @NonNull TextView textView5,
      @NonNull TextView textView6, @NonNull TextView textView8, @NonNull TextView textView9,
      @NonNull CheckBox usecoefacve, @NonNull TextView visuelEmplacament,
      @NonNull TextView visuelGrille) {
    // rootView is assigned separately from preferenceDatas, even though bind passes the same
    // object for both arguments.
    this.rootView = rootView;
    this.ajoutArticleInconnu = ajoutArticleInconnu;
    this.articleInvisisble = articleInvisisble;
    this.articleengrille = articleengrille;
    this.articleengrilleL = articleengrilleL;
    this.champCodeBarre = champCodeBarre;
    this.clavierCodeBarre = clavierCodeBarre;
    this.codBarCameraLocked = codBarCameraLocked;
    this.codBarCameraLockedInfo = codBarCameraLockedInfo;
    this.codeBarreSpinner = codeBarreSpinner;
    this.codeDepot = codeDepot;
    this.codeDepotSpinner = codeDepotSpinner;
    this.codeExecutant = codeExecutant;
    this.codeExecutantSpinner = codeExecutantSpinner;
    this.codeSite = codeSite;
    this.codeSiteSpinner = codeSiteSpinner;
    this.codeSociete = codeSociete;
    this.codeSocieteSpinner = codeSocieteSpinner;
    this.coefAchatVente = coefAchatVente;
    this.convertMajuscule = convertMajuscule;
    this.creationArticle = creationArticle;
    this.customProductSearch = customProductSearch;
    this.customProductSearchTitre = customProductSearchTitre;
    this.customerOrderPriceRemplace = customerOrderPriceRemplace;
    this.desactiveParamAuto = desactiveParamAuto;
    this.desactiveParamAutoL = desactiveParamAutoL;
    this.detailGrille = detailGrille;
    this.doubleqtereaachat = doubleqtereaachat;
    this.emplacement2 = emplacement2;
    this.emplacement2Spinner = emplacement2Spinner;
    this.emplacementLabel = emplacementLabel;
    this.emplacementSpinner = emplacementSpinner;
    this.emplacment = emplacment;
    this.executant = executant;
    this.executantLayout = executantLayout;
    this.filtrageArticle = filtrageArticle;
    this.filtrageBase = filtrageBase;
    this.filtrageClient = filtrageClient;
    this.filtrearticleinvisible = filtrearticleinvisible;
    this.filtrearticleinvisibleL = filtrearticleinvisibleL;
    this.filtrearticlereserve = filtrearticlereserve;
    this.filtrearticlereserveL = filtrearticlereserveL;
    this.filtregrille = filtregrille;
    this.filtregrilleL = filtregrilleL;
    this.filtresclientsimport = filtresclientsimport;
    this.forceExecutant = forceExecutant;
    this.forceExecutantL = forceExecutantL;
    this.formuleArticleComcli = formuleArticleComcli;
    this.formuleArticleComfou = formuleArticleComfou;
    this.grillevide = grillevide;
    this.grillevideL = grillevideL;
    this.keyboardCodeBarreSpinner = keyboardCodeBarreSpinner;
    this.keyboardModeSpinner = keyboardModeSpinner;
    this.libelleEmplacement = libelleEmplacement;
    this.lotAuto = lotAuto;
    this.lotautocomcli = lotautocomcli;
    this.lotautocomcliL = lotautocomcliL;
    this.majStkAutoOff = majStkAutoOff;
    this.majStkAutoOffLib = majStkAutoOffLib;
    this.orderReliquatRemplaceOff = orderReliquatRemplaceOff;
    this.paramMgpda = paramMgpda;
    this.pieceCustomersButton = pieceCustomersButton;
    this.pieceProductsButton = pieceProductsButton;
    this.pieceSuppliersButton = pieceSuppliersButton;
    this.piecevoiremplacement = piecevoiremplacement;
    this.preferenceDatas = preferenceDatas;
    this.qteReassort = qteReassort;
    this.reliquatRemplace = reliquatRemplace;
    this.remplacementArticleAchat = remplacementArticleAchat;
    this.remplacementArticleVentes = remplacementArticleVentes;
    this.saisieFiltresarticlescommcli = saisieFiltresarticlescommcli;
    this.saisieFiltresarticlescommfou = saisieFiltresarticlescommfou;
    this.saisieNbmoisacvearticle = saisieNbmoisacvearticle;
    this.saisieNbmoisventeclient = saisieNbmoisventeclient;
    this.supplierOrderPriceRemplace = supplierOrderPriceRemplace;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.textView8 = textView8;
    this.textView9 = textView9;
    this.usecoefacve = usecoefacve;
    this.visuelEmplacament = visuelEmplacament;
    this.visuelGrille = visuelGrille;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root that was given to bind; after an inflate call with attachToParent set, this
    // root is the child that was added to the parent, not the parent.
    return rootView;
  }

  /**
   * Convenience overload: delegates with a null parent and attachToParent false. Because there is
   * no parent, LayoutInflater builds no parent-specific layout params for the root, and the root
   * stays detached until the caller adds it to a window or container.
   */
  @NonNull
  public static ActivityPreferencesDatasBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing false makes the null parent harmless, because the addView branch in the other
    // overload only runs when attachToParent is true.
    return inflate(inflater, null, false);
  }

  /**
   * Lets the caller supply a parent so that the root's layout attributes are turned into params
   * suited to that parent. attachToParent decides only whether the root is then added as a child
   * of that parent.
   */
  @NonNull
  public static ActivityPreferencesDatasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the returned value is the inflated root itself
    // rather than the parent; when attachment is wanted, it is done explicitly through addView
    // below.
    View root = inflater.inflate(R.layout.activity_preferences_datas, parent, false);
    // When attachToParent is true, parent must be non-null. A null parent here reaches
    // parent.addView and throws a NullPointerException before any binding is made.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so the binding refers to the same view objects that
    // were placed under the parent.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree contains every required id. It returns a fully populated
   * binding, or throws a NullPointerException naming the first id that is missing. A
   * ClassCastException occurs if the root is not a ConstraintLayout, or if a view is found with
   * the right id but the wrong class.
   */
  @NonNull
  public static ActivityPreferencesDatasBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one leaves the
    // block with its id, which is reported by the exception below.
    int id;
    // The block ends with a return, so control reaches the code after it only through a break.
    // This makes the throw below run only when a lookup has failed.
    missingId: {
      // findChildViewById is generic in its return type, so assigning the result to a CheckBox
      // casts it. A view with this id but of another class throws a ClassCastException at this
      // assignment rather than taking the break.
      id = R.id.ajout_article_inconnu;
      CheckBox ajoutArticleInconnu = ViewBindings.findChildViewById(rootView, id);
      if (ajoutArticleInconnu == null) {
        break missingId;
      }

      // The R.id constant is checked at compile time. If the id is renamed or removed in the
      // layout resource, this line stops compiling, so the XML and this lookup must change
      // together.
      id = R.id.article_invisisble;
      TextView articleInvisisble = ViewBindings.findChildViewById(rootView, id);
      if (articleInvisisble == null) {
        break missingId;
      }

      id = R.id.articleengrille;
      CheckBox articleengrille = ViewBindings.findChildViewById(rootView, id);
      if (articleengrille == null) {
        break missingId;
      }

      // Looked up as plain View, so any widget class declared under this id is accepted here. The
      // same is true of every lookup for the fields whose names end in L.
      id = R.id.articleengrilleL;
      View articleengrilleL = ViewBindings.findChildViewById(rootView, id);
      if (articleengrilleL == null) {
        break missingId;
      }

      id = R.id.champ_code_barre;
      TextView champCodeBarre = ViewBindings.findChildViewById(rootView, id);
      if (champCodeBarre == null) {
        break missingId;
      }

      id = R.id.clavier_code_barre;
      TextView clavierCodeBarre = ViewBindings.findChildViewById(rootView, id);
      if (clavierCodeBarre == null) {
        break missingId;
      }

      id = R.id.codBarCameraLocked;
      CheckBox codBarCameraLocked = ViewBindings.findChildViewById(rootView, id);
      if (codBarCameraLocked == null) {
        break missingId;
      }

      id = R.id.codBarCameraLockedInfo;
      TextView codBarCameraLockedInfo = ViewBindings.findChildViewById(rootView, id);
      if (codBarCameraLockedInfo == null) {
        break missingId;
      }

      // From here on, each lookup of a spinner is typed Spinner. A layout that declares a
      // different widget under one of these ids fails here with a ClassCastException, not with the
      // missing-id error.
      id = R.id.code_barre_spinner;
      Spinner codeBarreSpinner = ViewBindings.findChildViewById(rootView, id);
      if (codeBarreSpinner == null) {
        break missingId;
      }

      id = R.id.code_depot;
      TextView codeDepot = ViewBindings.findChildViewById(rootView, id);
      if (codeDepot == null) {
        break missingId;
      }

      id = R.id.code_depot_spinner;
      Spinner codeDepotSpinner = ViewBindings.findChildViewById(rootView, id);
      if (codeDepotSpinner == null) {
        break missingId;
      }

      id = R.id.code_executant;
      TextView codeExecutant = ViewBindings.findChildViewById(rootView, id);
      if (codeExecutant == null) {
        break missingId;
      }

      id = R.id.code_executant_spinner;
      Spinner codeExecutantSpinner = ViewBindings.findChildViewById(rootView, id);
      if (codeExecutantSpinner == null) {
        break missingId;
      }

      id = R.id.code_site;
      TextView codeSite = ViewBindings.findChildViewById(rootView, id);
      if (codeSite == null) {
        break missingId;
      }

      id = R.id.code_site_spinner;
      Spinner codeSiteSpinner = ViewBindings.findChildViewById(rootView, id);
      if (codeSiteSpinner == null) {
        break missingId;
      }

      id = R.id.code_societe;
      TextView codeSociete = ViewBindings.findChildViewById(rootView, id);
      if (codeSociete == null) {
        break missingId;
      }

      id = R.id.code_societe_spinner;
      Spinner codeSocieteSpinner = ViewBindings.findChildViewById(rootView, id);
      if (codeSocieteSpinner == null) {
        break missingId;
      }

      id = R.id.coef_achat_vente;
      TextView coefAchatVente = ViewBindings.findChildViewById(rootView, id);
      if (coefAchatVente == null) {
        break missingId;
      }

      id = R.id.convert_majuscule;
      TextView convertMajuscule = ViewBindings.findChildViewById(rootView, id);
      if (convertMajuscule == null) {
        break missingId;
      }

      id = R.id.creation_article;
      CheckBox creationArticle = ViewBindings.findChildViewById(rootView, id);
      if (creationArticle == null) {
        break missingId;
      }

      id = R.id.customProductSearch;
      Spinner customProductSearch = ViewBindings.findChildViewById(rootView, id);
      if (customProductSearch == null) {
        break missingId;
      }

      id = R.id.customProductSearch_titre;
      TextView customProductSearchTitre = ViewBindings.findChildViewById(rootView, id);
      if (customProductSearchTitre == null) {
        break missingId;
      }

      id = R.id.customer_order_price_remplace;
      CheckBox customerOrderPriceRemplace = ViewBindings.findChildViewById(rootView, id);
      if (customerOrderPriceRemplace == null) {
        break missingId;
      }

      id = R.id.desactiveParamAuto;
      CheckBox desactiveParamAuto = ViewBindings.findChildViewById(rootView, id);
      if (desactiveParamAuto == null) {
        break missingId;
      }

      id = R.id.desactiveParamAutoL;
      View desactiveParamAutoL = ViewBindings.findChildViewById(rootView, id);
      if (desactiveParamAutoL == null) {
        break missingId;
      }

      id = R.id.detail_grille;
      TextView detailGrille = ViewBindings.findChildViewById(rootView, id);
      if (detailGrille == null) {
        break missingId;
      }

      id = R.id.doubleqtereaachat;
      CheckBox doubleqtereaachat = ViewBindings.findChildViewById(rootView, id);
      if (doubleqtereaachat == null) {
        break missingId;
      }

      id = R.id.emplacement2;
      TextView emplacement2 = ViewBindings.findChildViewById(rootView, id);
      if (emplacement2 == null) {
        break missingId;
      }

      id = R.id.emplacement2_spinner;
      Spinner emplacement2Spinner = ViewBindings.findChildViewById(rootView, id);
      if (emplacement2Spinner == null) {
        break missingId;
      }

      // Must be an EditText in the layout. If it is a TextView, the lookup returns it and the
      // implicit cast at this assignment throws a ClassCastException.
      id = R.id.emplacement_label;
      EditText emplacementLabel = ViewBindings.findChildViewById(rootView, id);
      if (emplacementLabel == null) {
        break missingId;
      }

      id = R.id.emplacement_spinner;
      Spinner emplacementSpinner = ViewBindings.findChildViewById(rootView, id);
      if (emplacementSpinner == null) {
        break missingId;
      }

      id = R.id.emplacment;
      TextView emplacment = ViewBindings.findChildViewById(rootView, id);
      if (emplacment == null) {
        break missingId;
      }

      id = R.id.executant;
      TextView executant = ViewBindings.findChildViewById(rootView, id);
      if (executant == null) {
        break missingId;
      }

      // The container must be a LinearLayout. Changing the layout to another ViewGroup type makes
      // this assignment throw a ClassCastException.
      id = R.id.executant_layout;
      LinearLayout executantLayout = ViewBindings.findChildViewById(rootView, id);
      if (executantLayout == null) {
        break missingId;
      }

      id = R.id.filtrage_article;
      TextView filtrageArticle = ViewBindings.findChildViewById(rootView, id);
      if (filtrageArticle == null) {
        break missingId;
      }

      id = R.id.filtrage_base;
      TextView filtrageBase = ViewBindings.findChildViewById(rootView, id);
      if (filtrageBase == null) {
        break missingId;
      }

      id = R.id.filtrage_client;
      TextView filtrageClient = ViewBindings.findChildViewById(rootView, id);
      if (filtrageClient == null) {
        break missingId;
      }

      id = R.id.filtrearticleinvisible;
      CheckBox filtrearticleinvisible = ViewBindings.findChildViewById(rootView, id);
      if (filtrearticleinvisible == null) {
        break missingId;
      }

      id = R.id.filtrearticleinvisibleL;
      View filtrearticleinvisibleL = ViewBindings.findChildViewById(rootView, id);
      if (filtrearticleinvisibleL == null) {
        break missingId;
      }

      id = R.id.filtrearticlereserve;
      CheckBox filtrearticlereserve = ViewBindings.findChildViewById(rootView, id);
      if (filtrearticlereserve == null) {
        break missingId;
      }

      id = R.id.filtrearticlereserveL;
      View filtrearticlereserveL = ViewBindings.findChildViewById(rootView, id);
      if (filtrearticlereserveL == null) {
        break missingId;
      }

      id = R.id.filtregrille;
      CheckBox filtregrille = ViewBindings.findChildViewById(rootView, id);
      if (filtregrille == null) {
        break missingId;
      }

      id = R.id.filtregrilleL;
      View filtregrilleL = ViewBindings.findChildViewById(rootView, id);
      if (filtregrilleL == null) {
        break missingId;
      }

      id = R.id.filtresclientsimport;
      EditText filtresclientsimport = ViewBindings.findChildViewById(rootView, id);
      if (filtresclientsimport == null) {
        break missingId;
      }

      id = R.id.force_executant;
      CheckBox forceExecutant = ViewBindings.findChildViewById(rootView, id);
      if (forceExecutant == null) {
        break missingId;
      }

      id = R.id.force_executantL;
      View forceExecutantL = ViewBindings.findChildViewById(rootView, id);
      if (forceExecutantL == null) {
        break missingId;
      }

      id = R.id.formule_article_comcli;
      TextView formuleArticleComcli = ViewBindings.findChildViewById(rootView, id);
      if (formuleArticleComcli == null) {
        break missingId;
      }

      id = R.id.formule_article_comfou;
      TextView formuleArticleComfou = ViewBindings.findChildViewById(rootView, id);
      if (formuleArticleComfou == null) {
        break missingId;
      }

      id = R.id.grillevide;
      CheckBox grillevide = ViewBindings.findChildViewById(rootView, id);
      if (grillevide == null) {
        break missingId;
      }

      id = R.id.grillevideL;
      View grillevideL = ViewBindings.findChildViewById(rootView, id);
      if (grillevideL == null) {
        break missingId;
      }

      id = R.id.keyboard_code_barre_spinner;
      Spinner keyboardCodeBarreSpinner = ViewBindings.findChildViewById(rootView, id);
      if (keyboardCodeBarreSpinner == null) {
        break missingId;
      }

      id = R.id.keyboard_mode_spinner;
      Spinner keyboardModeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (keyboardModeSpinner == null) {
        break missingId;
      }

      id = R.id.libelle_emplacement;
      TextView libelleEmplacement = ViewBindings.findChildViewById(rootView, id);
      if (libelleEmplacement == null) {
        break missingId;
      }

      id = R.id.lot_auto;
      TextView lotAuto = ViewBindings.findChildViewById(rootView, id);
      if (lotAuto == null) {
        break missingId;
      }

      id = R.id.lotautocomcli;
      CheckBox lotautocomcli = ViewBindings.findChildViewById(rootView, id);
      if (lotautocomcli == null) {
        break missingId;
      }

      id = R.id.lotautocomcliL;
      View lotautocomcliL = ViewBindings.findChildViewById(rootView, id);
      if (lotautocomcliL == null) {
        break missingId;
      }

      id = R.id.maj_stk_auto_off;
      CheckBox majStkAutoOff = ViewBindings.findChildViewById(rootView, id);
      if (majStkAutoOff == null) {
        break missingId;
      }

      id = R.id.maj_stk_auto_off_lib;
      TextView majStkAutoOffLib = ViewBindings.findChildViewById(rootView, id);
      if (majStkAutoOffLib == null) {
        break missingId;
      }

      id = R.id.order_reliquat_remplace_off;
      CheckBox orderReliquatRemplaceOff = ViewBindings.findChildViewById(rootView, id);
      if (orderReliquatRemplaceOff == null) {
        break missingId;
      }

      id = R.id.param_mgpda;
      TextView paramMgpda = ViewBindings.findChildViewById(rootView, id);
      if (paramMgpda == null) {
        break missingId;
      }

      // The three button lookups follow the same rule: each id must exist and must resolve to a
      // Button or a subclass of it.
      id = R.id.piece_customers_button;
      Button pieceCustomersButton = ViewBindings.findChildViewById(rootView, id);
      if (pieceCustomersButton == null) {
        break missingId;
      }

      id = R.id.piece_products_button;
      Button pieceProductsButton = ViewBindings.findChildViewById(rootView, id);
      if (pieceProductsButton == null) {
        break missingId;
      }

      id = R.id.piece_suppliers_button;
      Button pieceSuppliersButton = ViewBindings.findChildViewById(rootView, id);
      if (pieceSuppliersButton == null) {
        break missingId;
      }

      id = R.id.piecevoiremplacement;
      CheckBox piecevoiremplacement = ViewBindings.findChildViewById(rootView, id);
      if (piecevoiremplacement == null) {
        break missingId;
      }

      // The root is taken as is instead of being looked up, so this step sits between the lookups
      // without changing id. If the root is not a ConstraintLayout, the cast throws a
      // ClassCastException here, partway through the checks.
      ConstraintLayout preferenceDatas = (ConstraintLayout) rootView;

      // Lookups resume after the root cast. id is overwritten again, so a failure from this point
      // on still reports the id of the view that was actually missing.
      id = R.id.qte_reassort;
      TextView qteReassort = ViewBindings.findChildViewById(rootView, id);
      if (qteReassort == null) {
        break missingId;
      }

      id = R.id.reliquat_remplace;
      TextView reliquatRemplace = ViewBindings.findChildViewById(rootView, id);
      if (reliquatRemplace == null) {
        break missingId;
      }

      id = R.id.remplacement_article_achat;
      TextView remplacementArticleAchat = ViewBindings.findChildViewById(rootView, id);
      if (remplacementArticleAchat == null) {
        break missingId;
      }

      id = R.id.remplacement_article_ventes;
      TextView remplacementArticleVentes = ViewBindings.findChildViewById(rootView, id);
      if (remplacementArticleVentes == null) {
        break missingId;
      }

      id = R.id.saisie_filtresarticlescommcli;
      EditText saisieFiltresarticlescommcli = ViewBindings.findChildViewById(rootView, id);
      if (saisieFiltresarticlescommcli == null) {
        break missingId;
      }

      id = R.id.saisie_filtresarticlescommfou;
      EditText saisieFiltresarticlescommfou = ViewBindings.findChildViewById(rootView, id);
      if (saisieFiltresarticlescommfou == null) {
        break missingId;
      }

      id = R.id.saisie_nbmoisacvearticle;
      Spinner saisieNbmoisacvearticle = ViewBindings.findChildViewById(rootView, id);
      if (saisieNbmoisacvearticle == null) {
        break missingId;
      }

      id = R.id.saisie_nbmoisventeclient;
      Spinner saisieNbmoisventeclient = ViewBindings.findChildViewById(rootView, id);
      if (saisieNbmoisventeclient == null) {
        break missingId;
      }

      id = R.id.supplier_order_price_remplace;
      CheckBox supplierOrderPriceRemplace = ViewBindings.findChildViewById(rootView, id);
      if (supplierOrderPriceRemplace == null) {
        break missingId;
      }

      // The numbered ids are looked up the same way as the named ones. Each must be present under
      // the root, or bind reports its full resource name.
      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      id = R.id.usecoefacve;
      CheckBox usecoefacve = ViewBindings.findChildViewById(rootView, id);
      if (usecoefacve == null) {
        break missingId;
      }

      id = R.id.visuel_emplacament;
      TextView visuelEmplacament = ViewBindings.findChildViewById(rootView, id);
      if (visuelEmplacament == null) {
        break missingId;
      }

      // This is the last required lookup; if it succeeds, every field has a non-null value and
      // construction can no longer fail.
      id = R.id.visuel_grille;
      TextView visuelGrille = ViewBindings.findChildViewById(rootView, id);
      if (visuelGrille == null) {
        break missingId;
      }

      // The arguments must appear in exactly the constructor's parameter order. rootView is cast
      // again for the private root field, and preferenceDatas is passed as the same object.
      return new ActivityPreferencesDatasBinding((ConstraintLayout) rootView, ajoutArticleInconnu,
          articleInvisisble, articleengrille, articleengrilleL, champCodeBarre, clavierCodeBarre,
          codBarCameraLocked, codBarCameraLockedInfo, codeBarreSpinner, codeDepot,
          codeDepotSpinner, codeExecutant, codeExecutantSpinner, codeSite, codeSiteSpinner,
          codeSociete, codeSocieteSpinner, coefAchatVente, convertMajuscule, creationArticle,
          customProductSearch, customProductSearchTitre, customerOrderPriceRemplace,
          desactiveParamAuto, desactiveParamAutoL, detailGrille, doubleqtereaachat, emplacement2,
          emplacement2Spinner, emplacementLabel, emplacementSpinner, emplacment, executant,
          executantLayout, filtrageArticle, filtrageBase, filtrageClient, filtrearticleinvisible,
          filtrearticleinvisibleL, filtrearticlereserve, filtrearticlereserveL, filtregrille,
          filtregrilleL, filtresclientsimport, forceExecutant, forceExecutantL,
          formuleArticleComcli, formuleArticleComfou, grillevide, grillevideL,
          keyboardCodeBarreSpinner, keyboardModeSpinner, libelleEmplacement, lotAuto,
          lotautocomcli, lotautocomcliL, majStkAutoOff, majStkAutoOffLib, orderReliquatRemplaceOff,
          paramMgpda, pieceCustomersButton, pieceProductsButton, pieceSuppliersButton,
          piecevoiremplacement, preferenceDatas, qteReassort, reliquatRemplace,
          remplacementArticleAchat, remplacementArticleVentes, saisieFiltresarticlescommcli,
          saisieFiltresarticlescommfou, saisieNbmoisacvearticle, saisieNbmoisventeclient,
          supplierOrderPriceRemplace, textView5, textView6, textView8, textView9, usecoefacve,
          visuelEmplacament, visuelGrille);
    }
    // Reached only through a break, when id holds the failing lookup's constant. getResourceName
    // turns that integer into its full package:type/name form; for example, a missing
    // visuel_grille reports a name that ends in id/visuel_grille.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is unchecked, so callers do not have to catch it. The message names
    // the resource that the layout lacks, so it points straight to the XML entry to restore or to
    // the lookup to remove.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
