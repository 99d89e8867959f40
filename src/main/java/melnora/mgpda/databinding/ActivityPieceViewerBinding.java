/*
 * Binds the activity_piece_viewer layout to typed fields: six Buttons, three TextViews and a
 * LinearLayout found by id, and the ConstraintLayout root, which is exposed twice, through getRoot
 * and as pieceVisuExport. inflate creates the tree and hands it to bind. bind checks each lookup
 * in turn and calls the private constructor only when all ten have succeeded. A missing view ends
 * bind with a NullPointerException whose message holds that view's resource name.
 */
package melnora.mgpda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melnora.mgpda.R;

public final class ActivityPieceViewerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView csvExport;

  @NonNull
  public final Button csvExportCancel;

  @NonNull
  public final Button csvExportClipboard;

  @NonNull
  public final Button csvExportKeyboard;

  @NonNull
  public final Button csvExportOpen;

  @NonNull
  public final Button csvExportSetup;

  @NonNull
  public final TextView csvExportTitre;

  @NonNull
  public final TextView csvStatusKeyboard;

  @NonNull
  public final Button csvVisuPdf;

  /**
   * Refers to the same object as rootView, since bind fills it by casting the root rather than
   * searching for a child.
   */
  @NonNull
  public final ConstraintLayout pieceVisuExport;

  @NonNull
  public final LinearLayout pieceVisuExportCsv;

  /**
   * Reached only from bind, after every lookup has succeeded.
   */
  private ActivityPieceViewerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView csvExport,
      @NonNull Button csvExportCancel, @NonNull Button csvExportClipboard,
      @NonNull Button csvExportKeyboard, @NonNull Button csvExportOpen,
      @NonNull Button csvExportSetup, @NonNull TextView csvExportTitre,
      @NonNull TextView csvStatusKeyboard, @NonNull Button csvVisuPdf,
      @NonNull ConstraintLayout pieceVisuExport, @NonNull LinearLayout pieceVisuExportCsv) {
    this.rootView = rootView;
    this.csvExport = csvExport;
    this.csvExportCancel = csvExportCancel;
    this.csvExportClipboard = csvExportClipboard;
    this.csvExportKeyboard = csvExportKeyboard;
    this.csvExportOpen = csvExportOpen;
    this.csvExportSetup = csvExportSetup;
    this.csvExportTitre = csvExportTitre;
    this.csvStatusKeyboard = csvStatusKeyboard;
    this.csvVisuPdf = csvVisuPdf;
    this.pieceVisuExport = pieceVisuExport;
    this.pieceVisuExportCsv = pieceVisuExportCsv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPieceViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a root that has no parent and no layout params taken from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPieceViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root; the parent is passed only
    // for layout params.
    View root = inflater.inflate(R.layout.activity_piece_viewer, parent, false);
    // parent is dereferenced without a check, so a true flag with a null parent throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPieceViewerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Breaking out of this block skips the constructor call; the code after it reports the id held
    // in id.
    missingId: {
      id = R.id.csv_export;
      TextView csvExport = ViewBindings.findChildViewById(rootView, id);
      if (csvExport == null) {
        break missingId;
      }

      id = R.id.csv_export_cancel;
      Button csvExportCancel = ViewBindings.findChildViewById(rootView, id);
      if (csvExportCancel == null) {
        break missingId;
      }

      id = R.id.csv_export_clipboard;
      Button csvExportClipboard = ViewBindings.findChildViewById(rootView, id);
      if (csvExportClipboard == null) {
        break missingId;
      }

      id = R.id.csv_export_keyboard;
      Button csvExportKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (csvExportKeyboard == null) {
        break missingId;
      }

      id = R.id.csv_export_open;
      Button csvExportOpen = ViewBindings.findChildViewById(rootView, id);
      if (csvExportOpen == null) {
        break missingId;
      }

      id = R.id.csv_export_setup;
      Button csvExportSetup = ViewBindings.findChildViewById(rootView, id);
      if (csvExportSetup == null) {
        break missingId;
      }

      id = R.id.csv_export_titre;
      TextView csvExportTitre = ViewBindings.findChildViewById(rootView, id);
      if (csvExportTitre == null) {
        break missingId;
      }

      id = R.id.csv_status_keyboard;
      TextView csvStatusKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (csvStatusKeyboard == null) {
        break missingId;
      }

      id = R.id.csv_visu_pdf;
      Button csvVisuPdf = ViewBindings.findChildViewById(rootView, id);
      if (csvVisuPdf == null) {
        break missingId;
      }

      // The root itself fills this field, so no lookup happens, id keeps its previous value and
      // this step cannot fail.
      ConstraintLayout pieceVisuExport = (ConstraintLayout) rootView;

      // Example: if piece_visu_export_csv is absent, id was last set here, not by the cast above,
      // so the error names piece_visu_export_csv.
      id = R.id.piece_visu_export_csv;
      LinearLayout pieceVisuExportCsv = ViewBindings.findChildViewById(rootView, id);
      if (pieceVisuExportCsv == null) {
        break missingId;
      }

      // The root is cast twice, for rootView and, earlier, for pieceVisuExport; both yield the
      // same object and both require a ConstraintLayout root.
      return new ActivityPieceViewerBinding((ConstraintLayout) rootView, csvExport, csvExportCancel,
          csvExportClipboard, csvExportKeyboard, csvExportOpen, csvExportSetup, csvExportTitre,
          csvStatusKeyboard, csvVisuPdf, pieceVisuExport, pieceVisuExportCsv);
    }
    // Converts the int id into its package:type/entry name so the exception identifies the view
    // readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
