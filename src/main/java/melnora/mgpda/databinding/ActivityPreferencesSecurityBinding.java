/*
 * Connects the views of the activity_preferences_security layout to typed, final fields, so
 * calling code can reach each spinner, text box, check box, button and label without doing its own
 * lookups. Both inflate methods load the layout and hand its root to bind. bind can also be called
 * directly on a root view that was inflated elsewhere. bind looks up each required child by
 * resource ID in a fixed order and calls the private constructor only when every one is found. If
 * any lookup comes back empty, no object is built and a NullPointerException naming the absent ID
 * is thrown instead.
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
 * Implements ViewBinding, so generic code can ask any binding for its root through getRoot. Every
 * public field is final and set once, which keeps a binding tied to the one view tree it was built
 * from.
 */
public final class ActivityPreferencesSecurityBinding implements ViewBinding {
  /**
   * Kept private and returned only through getRoot. It is the same object as activitySecurity,
   * because bind passes the cast root view for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the root layout itself rather than to a child. bind does not search for it; it casts
   * the root view it was given.
   */
  @NonNull
  public final ConstraintLayout activitySecurity;

  /**
   * commonTimeoutSpinner and importTimeoutSpinner are separate Spinner fields, each bound to its
   * own ID. This class attaches no adapter or listener to either one.
   */
  @NonNull
  public final Spinner commonTimeoutSpinner;

  @NonNull
  public final Spinner delaiInterCar;

  @NonNull
  public final TextView delaiInterCarLib;

  @NonNull
  public final Spinner importTimeoutSpinner;

  @NonNull
  public final EditText paramExportCsvApplicationOpen;

  @NonNull
  public final TextView paramExportCsvClipboardLib;

  @NonNull
  public final EditText paramExportCsvEndFileLigne;

  @NonNull
  public final TextView paramExportCsvOpenLib;

  @NonNull
  public final EditText paramExportCsvPersoLigne;

  /**
   * This is a Spinner, while the other paramExportCsvSep inputs are EditText, so callers read a
   * selection from it and text from them.
   */
  @NonNull
  public final Spinner paramExportCsvSep;

  @NonNull
  public final EditText paramExportCsvSepChamp;

  @NonNull
  public final TextView paramExportCsvSepChampLib;

  @NonNull
  public final EditText paramExportCsvSepClipboard;

  @NonNull
  public final TextView paramExportCsvSepEndFileLib;

  @NonNull
  public final TextView paramExportCsvSepLib;

  @NonNull
  public final EditText paramExportCsvSepLigne;

  @NonNull
  public final TextView paramExportCsvSepLigneLib;

  @NonNull
  public final TextView paramExportCsvSepPersoLib;

  @NonNull
  public final EditText paramExportCsvSepStartFile;

  @NonNull
  public final TextView paramExportCsvSepStartFileLib;

  @NonNull
  public final EditText paramExportCsvSepStartLine;

  @NonNull
  public final TextView paramExportCsvSepStartLineLib;

  /**
   * Like the other EditText fields, this only holds the reference. The binding neither reads nor
   * changes the text it contains.
   */
  @NonNull
  public final EditText preferencesPassword;

  @NonNull
  public final LinearLayout preferencesPasswordLayout;

  /**
   * The CheckBox fields get no listeners or initial state from this class. Their checked state
   * comes from the layout and from the code that holds the binding.
   */
  @NonNull
  public final CheckBox securityDebugCheckbox;

  @NonNull
  public final CheckBox securityDeleteLogs;

  /**
   * Buttons are only referenced here. Click handling has to be set by the code that holds the
   * binding.
   */
  @NonNull
  public final Button securityExportLogs;

  @NonNull
  public final Button securityExportParams;

  @NonNull
  public final Button securityImportParams;

  @NonNull
  public final Spinner securityMaxLogsSpinner;

  @NonNull
  public final CheckBox securityModeMonochrome;

  @NonNull
  public final Button securityResetParams;

  @NonNull
  public final TextView sessionFermee;

  @NonNull
  public final TextView timeoutGeneral;

  @NonNull
  public final TextView titreModeMonochrome;

  @NonNull
  public final TextView titreTimeout;

  /**
   * view through view6 are typed only as View, so callers get no widget-specific methods from
   * them. bind still requires each one to exist.
   */
  @NonNull
  public final View view;

  @NonNull
  public final View view2;

  @NonNull
  public final View view3;

  @NonNull
  public final View view4;

  @NonNull
  public final View view5;

  @NonNull
  public final View view6;

  @NonNull
  public final CheckBox visuelExportCsv;

  /**
   * Typed as plain View, unlike the CheckBox visuelExportCsv, and it needs its own ID in the
   * layout.
   */
  @NonNull
  public final View visuelExportCsvL;

  @NonNull
  public final TextView visuelExportCsvLibelle;

  @NonNull
  public final CheckBox visuelExportPdf;

  @NonNull
  public final TextView visuelExportPdfLibelle;

  /**
   * Containers such as this one and preferencesPasswordLayout are bound as well as the widgets
   * inside them, so callers can act on a whole group through one reference.
   */
  @NonNull
  public final LinearLayout visuelParamExportCsv;

  /**
   * Private, so bind is the only place in this class that creates an instance, and it does so only
   * after every lookup has returned a non-null view. The parameter order must match the argument
   * order in bind exactly. Many neighbouring parameters share a type, such as several EditText in
   * a row, so a swap would still compile yet wire the wrong widget to a field.
   */
  private ActivityPreferencesSecurityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout activitySecurity, @NonNull Spinner commonTimeoutSpinner,
      @NonNull Spinner delaiInterCar, @NonNull TextView delaiInterCarLib,
      @NonNull Spinner importTimeoutSpinner, @NonNull EditText paramExportCsvApplicationOpen,
      @NonNull TextView paramExportCsvClipboardLib, @NonNull EditText paramExportCsvEndFileLigne,
      @NonNull TextView paramExportCsvOpenLib, @NonNull EditText paramExportCsvPersoLigne,
      @NonNull Spinner paramExportCsvSep, @NonNull EditText paramExportCsvSepChamp,
      @NonNull TextView paramExportCsvSepChampLib, @NonNull EditText paramExportCsvSepClipboard,
      @NonNull TextView paramExportCsvSepEndFileLib, @NonNull TextView paramExportCsvSepLib,
      @NonNull EditText paramExportCsvSepLigne, @NonNull TextView paramExportCsvSepLigneLib,
      @NonNull TextView paramExportCsvSepPersoLib, @NonNull EditText paramExportCsvSepStartFile,
      @NonNull TextView paramExportCsvSepStartFileLib, @NonNull EditText paramExportCsvSepStartLine,
      @NonNull TextView paramExportCsvSepStartLineLib, @NonNull EditText preferencesPassword,
      @NonNull LinearLayout preferencesPasswordLayout, @NonNull CheckBox securityDebugCheckbox,
      @NonNull CheckBox securityDeleteLogs, @NonNull Button securityExportLogs,
      @NonNull Button securityExportParams, @NonNull Button securityImportParams,
      @NonNull Spinner securityMaxLogsSpinner, @NonNull CheckBox securityModeMonochrome,
      @NonNull Button securityResetParams, @NonNull TextView sessionFermee,
      @NonNull TextView timeoutGeneral, @NonNull TextView titreModeMonochrome,
      @NonNull TextView titreTimeout, @NonNull View view, @NonNull View view2, @NonNull View view3,
      @NonNull View view4, @NonNull View view5, @NonNull View view6,
      @NonNull CheckBox visuelExportCsv, @NonNull View visuelExportCsvL,
      @NonNull TextView visuelExportCsvLibelle, @NonNull CheckBox visuelExportPdf,
      @NonNull TextView visuelExportPdfLibelle, @NonNull LinearLayout visuelParamExportCsv) {
    // Plain assignments with no checks. The non-null guarantee comes from bind, not from this
    // constructor.
    this.rootView = rootView;
    this.activitySecurity = activitySecurity;
    this.commonTimeoutSpinner = commonTimeoutSpinner;
    this.delaiInterCar = delaiInterCar;
    this.delaiInterCarLib = delaiInterCarLib;
    this.importTimeoutSpinner = importTimeoutSpinner;
    this.paramExportCsvApplicationOpen = paramExportCsvApplicationOpen;
    this.paramExportCsvClipboardLib = paramExportCsvClipboardLib;
    this.paramExportCsvEndFileLigne = paramExportCsvEndFileLigne;
    this.paramExportCsvOpenLib = paramExportCsvOpenLib;
    this.paramExportCsvPersoLigne = paramExportCsvPersoLigne;
    this.paramExportCsvSep = paramExportCsvSep;
    this.paramExportCsvSepChamp = paramExportCsvSepChamp;
    this.paramExportCsvSepChampLib = paramExportCsvSepChampLib;
    this.paramExportCsvSepClipboard = paramExportCsvSepClipboard;
    this.paramExportCsvSepEndFileLib = paramExportCsvSepEndFileLib;
    this.paramExportCsvSepLib = paramExportCsvSepLib;
    this.paramExportCsvSepLigne = paramExportCsvSepLigne;
    this.paramExportCsvSepLigneLib = paramExportCsvSepLigneLib;
    this.paramExportCsvSepPersoLib = paramExportCsvSepPersoLib;
    this.paramExportCsvSepStartFile = paramExportCsvSepStartFile;
    this.paramExportCsvSepStartFileLib = paramExportCsvSepStartFileLib;
    this.paramExportCsvSepStartLine = paramExportCsvSepStartLine;
    this.paramExportCsvSepStartLineLib = paramExportCsvSepStartLineLib;
    this.preferencesPassword = preferencesPassword;
    this.preferencesPasswordLayout = preferencesPasswordLayout;
    this.securityDebugCheckbox = securityDebugCheckbox;
    this.securityDeleteLogs = securityDeleteLogs;
    this.securityExportLogs = securityExportLogs;
    this.securityExportParams = securityExportParams;
    this.securityImportParams = securityImportParams;
    this.securityMaxLogsSpinner = securityMaxLogsSpinner;
    this.securityModeMonochrome = securityModeMonochrome;
    this.securityResetParams = securityResetParams;
    this.sessionFermee = sessionFermee;
    this.timeoutGeneral = timeoutGeneral;
    this.titreModeMonochrome = titreModeMonochrome;
    this.titreTimeout = titreTimeout;
    this.view = view;
    this.view2 = view2;
    this.view3 = view3;
    this.view4 = view4;
    this.view5 = view5;
    this.view6 = view6;
    this.visuelExportCsv = visuelExportCsv;
    this.visuelExportCsvL = visuelExportCsvL;
    this.visuelExportCsvLibelle = visuelExportCsvLibelle;
    this.visuelExportPdf = visuelExportPdf;
    this.visuelExportPdfLibelle = visuelExportPdfLibelle;
    this.visuelParamExportCsv = visuelParamExportCsv;
  }

  /**
   * Satisfies ViewBinding.getRoot with the narrower return type ConstraintLayout, which Java
   * allows for an overriding method.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and never attaches. As usual for LayoutInflater with a null parent,
   * layout_ attributes on the root element are not turned into layout parameters.
   */
  @NonNull
  public static ActivityPreferencesSecurityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes null and false, the only pairing that is always valid here. A true flag would call
    // addView on the null parent.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent so the root gets layout parameters suited to that container, but
   * always passes false to the inflater and does the attaching itself. This keeps the value
   * returned by inflater.inflate equal to the layout root, which bind needs, rather than the
   * parent.
   */
  @NonNull
  public static ActivityPreferencesSecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_preferences_security, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly. With false, parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is attached before bind runs. If bind throws for an absent view, the root has
    // already been added to parent.
    return bind(root);
  }

  /**
   * Works on any root view of this layout, whether it was inflated here or elsewhere. rootView
   * must be a ConstraintLayout, or the cast below throws ClassCastException before any lookup
   * happens.
   */
  @NonNull
  public static ActivityPreferencesSecurityBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. After a break it still names the view that was not
    // found, which is why it is declared outside the labeled block.
    int id;
    // Labeled block used as a single exit for failure. Every null check breaks out of it, skips
    // the return and lands on the error path below.
    missingId: {
      ConstraintLayout activitySecurity = (ConstraintLayout) rootView;

      // Each step sets id before searching so the failure path can report it. findChildViewById
      // returns null when no view under rootView has this ID. The result is assigned to the
      // declared type, so a view with the right ID but a different class fails with
      // ClassCastException rather than the missing-ID error.
      id = R.id.common_timeout_spinner;
      Spinner commonTimeoutSpinner = ViewBindings.findChildViewById(rootView, id);
      if (commonTimeoutSpinner == null) {
        break missingId;
      }

      // Lookups run in the order written, and the first one that comes back null stops the search.
      // Later views are not checked, so the error names only that first absent ID.
      id = R.id.delai_inter_car;
      Spinner delaiInterCar = ViewBindings.findChildViewById(rootView, id);
      if (delaiInterCar == null) {
        break missingId;
      }

      id = R.id.delai_inter_car_lib;
      TextView delaiInterCarLib = ViewBindings.findChildViewById(rootView, id);
      if (delaiInterCarLib == null) {
        break missingId;
      }

      id = R.id.import_timeout_spinner;
      Spinner importTimeoutSpinner = ViewBindings.findChildViewById(rootView, id);
      if (importTimeoutSpinner == null) {
        break missingId;
      }

      id = R.id.param_export_csv_application_open;
      EditText paramExportCsvApplicationOpen = ViewBindings.findChildViewById(rootView, id);
      if (paramExportCsvApplicationOpen == null) {
        break missingId;
      }

      id = R.id.param_export_csv_clipboard_lib;
      TextView paramExportCsvClipboardLib = ViewBindings.findChildViewById(rootView, id);
      if (paramExportCsvClipboardLib == null) {
        break missingId;
      }

      id = R.id.param_export_csv_end_file_ligne;
      EditText paramExportCsvEndFileLigne = ViewBindings.findChildViewById(rootView, id);
      if (paramExportCsvEndFileLigne == null) {
        break missingId;
      }

      id = R.id.param_export_csv_open_lib;
      TextView paramExportCsvOpenLib = ViewBindings.findChildViewById(rootView, id);
      if (paramExportCsvOpenLib == null) {
        break missingId;
      }

      id = R.id.param_export_csv_perso_ligne;
      EditText paramExportCsvPersoLigne = ViewBindings.findChildViewById(rootView, id);
      if (paramExportCsvPersoLigne == null) {
        break missingId;
      }

      id = R.id.param_export_csv_sep;
      Spinner paramExportCsvSep = ViewBindings.findChildViewById(rootView, id);
      if (paramExportCsvSep == null) {
        break missingId;
      }

      id = R.id.param_export_csv_sep_champ;
      EditText paramExportCsvSepChamp = ViewBindings.findChildViewById(rootView, id);
      if (paramExportCsvSepChamp == null) {
        break missingId;
      }

      id = R.id.param_export_csv_sep_champ_lib;
      TextView paramExportCsvSepChampLib = ViewBindings.findChildViewById(rootView, id);
      if (paramExportCsvSepChampLib == null) {
        break missingId;
      }

      id = R.id.param_export_csv_sep_clipboard;
      EditText paramExportCsvSepClipboard = ViewBindings.findChildViewById(rootView, id);
      if (paramExportCsvSepClipboard == null) {
        break missingId;
      }

      id = R.id.param_export_csv_sep_end_file_lib;
      TextView paramExportCsvSepEndFileLib = ViewBindings.findChildViewById(rootView, id);
      if (paramExportCsvSepEndFileLib == null) {
        break missingId;
      }

      id = R.id.param_export_csv_sep_lib;
      TextView paramExportCsvSepLib = ViewBindings.findChildViewById(rootView, id);
      if (paramExportCsvSepLib == null) {
        break missingId;
      }

      id = R.id.param_export_csv_sep_ligne;
      EditText paramExportCsvSepLigne = ViewBindings.findChildViewById(rootView, id);
      if (paramExportCsvSepLigne == null) {
        break missingId;
      }

      id = R.id.param_export_csv_sep_ligne_lib;
      TextView paramExportCsvSepLigneLib = ViewBindings.findChildViewById(rootView, id);
      if (paramExportCsvSepLigneLib == null) {
        break missingId;
      }

      id = R.id.param_export_csv_sep_perso_lib;
      TextView paramExportCsvSepPersoLib = ViewBindings.findChildViewById(rootView, id);
      if (paramExportCsvSepPersoLib == null) {
        break missingId;
      }

      id = R.id.param_export_csv_sep_start_file;
      EditText paramExportCsvSepStartFile = ViewBindings.findChildViewById(rootView, id);
      if (paramExportCsvSepStartFile == null) {
        break missingId;
      }

      id = R.id.param_export_csv_sep_start_file_lib;
      TextView paramExportCsvSepStartFileLib = ViewBindings.findChildViewById(rootView, id);
      if (paramExportCsvSepStartFileLib == null) {
        break missingId;
      }

      id = R.id.param_export_csv_sep_start_line;
      EditText paramExportCsvSepStartLine = ViewBindings.findChildViewById(rootView, id);
      if (paramExportCsvSepStartLine == null) {
        break missingId;
      }

      id = R.id.param_export_csv_sep_start_line_lib;
      TextView paramExportCsvSepStartLineLib = ViewBindings.findChildViewById(rootView, id);
      if (paramExportCsvSepStartLineLib == null) {
        break missingId;
      }

      id = R.id.preferences_password;
      EditText preferencesPassword = ViewBindings.findChildViewById(rootView, id);
      if (preferencesPassword == null) {
        break missingId;
      }

      id = R.id.preferences_password_layout;
      LinearLayout preferencesPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (preferencesPasswordLayout == null) {
        break missingId;
      }

      id = R.id.security_debug_checkbox;
      CheckBox securityDebugCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (securityDebugCheckbox == null) {
        break missingId;
      }

      id = R.id.security_delete_logs;
      CheckBox securityDeleteLogs = ViewBindings.findChildViewById(rootView, id);
      if (securityDeleteLogs == null) {
        break missingId;
      }

      id = R.id.security_export_logs;
      Button securityExportLogs = ViewBindings.findChildViewById(rootView, id);
      if (securityExportLogs == null) {
        break missingId;
      }

      id = R.id.security_export_params;
      Button securityExportParams = ViewBindings.findChildViewById(rootView, id);
      if (securityExportParams == null) {
        break missingId;
      }

      id = R.id.security_import_params;
      Button securityImportParams = ViewBindings.findChildViewById(rootView, id);
      if (securityImportParams == null) {
        break missingId;
      }

      id = R.id.security_max_logs_spinner;
      Spinner securityMaxLogsSpinner = ViewBindings.findChildViewById(rootView, id);
      if (securityMaxLogsSpinner == null) {
        break missingId;
      }

      id = R.id.security_mode_monochrome;
      CheckBox securityModeMonochrome = ViewBindings.findChildViewById(rootView, id);
      if (securityModeMonochrome == null) {
        break missingId;
      }

      id = R.id.security_reset_params;
      Button securityResetParams = ViewBindings.findChildViewById(rootView, id);
      if (securityResetParams == null) {
        break missingId;
      }

      id = R.id.session_fermee;
      TextView sessionFermee = ViewBindings.findChildViewById(rootView, id);
      if (sessionFermee == null) {
        break missingId;
      }

      id = R.id.timeout_general;
      TextView timeoutGeneral = ViewBindings.findChildViewById(rootView, id);
      if (timeoutGeneral == null) {
        break missingId;
      }

      id = R.id.titre_mode_monochrome;
      TextView titreModeMonochrome = ViewBindings.findChildViewById(rootView, id);
      if (titreModeMonochrome == null) {
        break missingId;
      }

      id = R.id.titre_timeout;
      TextView titreTimeout = ViewBindings.findChildViewById(rootView, id);
      if (titreTimeout == null) {
        break missingId;
      }

      // view to view6 are looked up as plain View, so only their presence is checked, not their
      // class.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.view3;
      View view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      id = R.id.view4;
      View view4 = ViewBindings.findChildViewById(rootView, id);
      if (view4 == null) {
        break missingId;
      }

      id = R.id.view5;
      View view5 = ViewBindings.findChildViewById(rootView, id);
      if (view5 == null) {
        break missingId;
      }

      id = R.id.view6;
      View view6 = ViewBindings.findChildViewById(rootView, id);
      if (view6 == null) {
        break missingId;
      }

      id = R.id.visuel_export_csv;
      CheckBox visuelExportCsv = ViewBindings.findChildViewById(rootView, id);
      if (visuelExportCsv == null) {
        break missingId;
      }

      id = R.id.visuel_export_csvL;
      View visuelExportCsvL = ViewBindings.findChildViewById(rootView, id);
      if (visuelExportCsvL == null) {
        break missingId;
      }

      id = R.id.visuel_export_csv_libelle;
      TextView visuelExportCsvLibelle = ViewBindings.findChildViewById(rootView, id);
      if (visuelExportCsvLibelle == null) {
        break missingId;
      }

      id = R.id.visuel_export_pdf;
      CheckBox visuelExportPdf = ViewBindings.findChildViewById(rootView, id);
      if (visuelExportPdf == null) {
        break missingId;
      }

      id = R.id.visuel_export_pdf_libelle;
      TextView visuelExportPdfLibelle = ViewBindings.findChildViewById(rootView, id);
      if (visuelExportPdfLibelle == null) {
        break missingId;
      }

      id = R.id.visuel_param_export_csv;
      LinearLayout visuelParamExportCsv = ViewBindings.findChildViewById(rootView, id);
      if (visuelParamExportCsv == null) {
        break missingId;
      }

      // Reached only when every lookup above has succeeded. The root is cast again and passed as
      // both rootView and activitySecurity, so those two fields hold one object. Arguments are
      // positional and must line up with the constructor's parameter list.
      return new ActivityPreferencesSecurityBinding((ConstraintLayout) rootView, activitySecurity,
          commonTimeoutSpinner, delaiInterCar, delaiInterCarLib, importTimeoutSpinner,
          paramExportCsvApplicationOpen, paramExportCsvClipboardLib, paramExportCsvEndFileLigne,
          paramExportCsvOpenLib, paramExportCsvPersoLigne, paramExportCsvSep,
          paramExportCsvSepChamp, paramExportCsvSepChampLib, paramExportCsvSepClipboard,
          paramExportCsvSepEndFileLib, paramExportCsvSepLib, paramExportCsvSepLigne,
          paramExportCsvSepLigneLib, paramExportCsvSepPersoLib, paramExportCsvSepStartFile,
          paramExportCsvSepStartFileLib, paramExportCsvSepStartLine, paramExportCsvSepStartLineLib,
          preferencesPassword, preferencesPasswordLayout, securityDebugCheckbox, securityDeleteLogs,
          securityExportLogs, securityExportParams, securityImportParams, securityMaxLogsSpinner,
          securityModeMonochrome, securityResetParams, sessionFermee, timeoutGeneral,
          titreModeMonochrome, titreTimeout, view, view2, view3, view4, view5, view6,
          visuelExportCsv, visuelExportCsvL, visuelExportCsvLibelle, visuelExportPdf,
          visuelExportPdfLibelle, visuelParamExportCsv);
    }
    // Example: if the layout has no delai_inter_car view, the second lookup breaks out with id set
    // to R.id.delai_inter_car. getResourceName turns that into the full name in package:type/entry
    // form, here melnora.mgpda:id/delai_inter_car, and that string is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and of both inflate methods never
    // receive a partly wired binding. They either get every field set or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
