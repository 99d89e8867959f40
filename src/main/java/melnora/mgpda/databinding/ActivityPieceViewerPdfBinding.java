/*
 * Binds the activity_piece_viewer_pdf layout: a cancel Button, a TextView, a PDFView from the
 * barteksc pdfviewer library and a LinearLayout found by id, plus the ConstraintLayout root.
 * Either inflate overload passes the new tree to bind, which resolves the children in order and
 * builds the binding only when all four are present. The root is reachable both through getRoot
 * and as the pieceVisuExport field. A missing child makes bind throw a NullPointerException naming
 * its id.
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

import com.github.barteksc.pdfviewer.PDFView;

import melnora.mgpda.R;

public final class ActivityPieceViewerPdfBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button pdfExportCancel;

  @NonNull
  public final TextView pdfStatusKeyboard;

  @NonNull
  public final PDFView pdfView;

  /**
   * The same object as the root; bind assigns it by cast, not by lookup.
   */
  @NonNull
  public final ConstraintLayout pieceVisuExport;

  @NonNull
  public final LinearLayout pieceVisuExportPdf;

  private ActivityPieceViewerPdfBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button pdfExportCancel, @NonNull TextView pdfStatusKeyboard, @NonNull PDFView pdfView,
      @NonNull ConstraintLayout pieceVisuExport, @NonNull LinearLayout pieceVisuExportPdf) {
    this.rootView = rootView;
    this.pdfExportCancel = pdfExportCancel;
    this.pdfStatusKeyboard = pdfStatusKeyboard;
    this.pdfView = pdfView;
    this.pieceVisuExport = pieceVisuExport;
    this.pieceVisuExportPdf = pieceVisuExportPdf;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPieceViewerPdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPieceViewerPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to shape the root's layout params; attaching, if wanted, is done by
    // the next step.
    View root = inflater.inflate(R.layout.activity_piece_viewer_pdf, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPieceViewerPdfBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.pdf_export_cancel;
      Button pdfExportCancel = ViewBindings.findChildViewById(rootView, id);
      if (pdfExportCancel == null) {
        break missingId;
      }

      id = R.id.pdf_status_keyboard;
      TextView pdfStatusKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (pdfStatusKeyboard == null) {
        break missingId;
      }

      id = R.id.pdfView;
      // Typed as PDFView, so the layout must declare that library view under this id; loading a
      // document into it is up to the caller.
      PDFView pdfView = ViewBindings.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      // No search is needed for the root, so id is not reassigned and this step has no failure
      // path.
      ConstraintLayout pieceVisuExport = (ConstraintLayout) rootView;

      id = R.id.piece_visu_export_pdf;
      LinearLayout pieceVisuExportPdf = ViewBindings.findChildViewById(rootView, id);
      if (pieceVisuExportPdf == null) {
        break missingId;
      }

      return new ActivityPieceViewerPdfBinding((ConstraintLayout) rootView, pdfExportCancel,
          pdfStatusKeyboard, pdfView, pieceVisuExport, pieceVisuExportPdf);
    }
    // If, say, the PDFView is absent, id holds R.id.pdfView and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
