/*
 * Holds the ConstraintLayout root of main_about_layout and seventeen TextViews, which bind
 * requires to be present under that root. Either inflate overload creates the layout and forwards
 * its root to bind, or a caller can pass an existing view to bind directly. bind checks the ids
 * one by one and throws a NullPointerException with the resource name of the first one it cannot
 * find. Only a complete set reaches the private constructor. The instance keeps those references
 * in final fields and returns the root from getRoot.
 */
package melnora.mgpda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melnora.mgpda.R;

public final class MainAboutLayoutBinding implements ViewBinding {
  /**
   * The root is typed as ConstraintLayout because bind casts the passed view to it. A root of any
   * other type makes that cast throw ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public TextView field is non-null once construction succeeds, because bind refuses to
   * build the object if any lookup returned null.
   */
  @NonNull
  public final TextView aboutMail;

  @NonNull
  public final TextView aboutWebsite;

  @NonNull
  public final TextView aboutWebsite2;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView27;

  @NonNull
  public final TextView textView29;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView30;

  @NonNull
  public final TextView textView31;

  @NonNull
  public final TextView textView32;

  @NonNull
  public final TextView textView33;

  @NonNull
  public final TextView textView34;

  @NonNull
  public final TextView textView36;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView8;

  /**
   * Private, so instances come only from bind, which guarantees that every argument was found in
   * the hierarchy before it is stored.
   */
  private MainAboutLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView aboutMail,
      @NonNull TextView aboutWebsite, @NonNull TextView aboutWebsite2, @NonNull TextView textView,
      @NonNull TextView textView2, @NonNull TextView textView27, @NonNull TextView textView29,
      @NonNull TextView textView3, @NonNull TextView textView30, @NonNull TextView textView31,
      @NonNull TextView textView32, @NonNull TextView textView33, @NonNull TextView textView34,
      @NonNull TextView textView36, @NonNull TextView textView4, @NonNull TextView textView5,
      @NonNull TextView textView8) {
    this.rootView = rootView;
    this.aboutMail = aboutMail;
    this.aboutWebsite = aboutWebsite;
    this.aboutWebsite2 = aboutWebsite2;
    this.textView = textView;
    this.textView2 = textView2;
    this.textView27 = textView27;
    this.textView29 = textView29;
    this.textView3 = textView3;
    this.textView30 = textView30;
    this.textView31 = textView31;
    this.textView32 = textView32;
    this.textView33 = textView33;
    this.textView34 = textView34;
    this.textView36 = textView36;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView8 = textView8;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and no attachment, which leaves the new root detached and free of parent
   * layout params.
   */
  @NonNull
  public static MainAboutLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches directly; addView runs afterwards only when attachToParent is true.
   * In that case parent must be non-null, or the call throws NullPointerException.
   */
  @NonNull
  public static MainAboutLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.main_about_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainAboutLayoutBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so that after a break it names the view that was not
    // found.
    int id;
    // The lookups follow the string order of the field names, so textView27 and textView29 come
    // before textView3. If textView3 and textView30 were both absent, the check for textView3
    // breaks first and only its id is reported.
    missingId: {
      id = R.id.about_mail;
      TextView aboutMail = ViewBindings.findChildViewById(rootView, id);
      if (aboutMail == null) {
        break missingId;
      }

      id = R.id.about_website;
      TextView aboutWebsite = ViewBindings.findChildViewById(rootView, id);
      if (aboutWebsite == null) {
        break missingId;
      }

      id = R.id.about_website2;
      TextView aboutWebsite2 = ViewBindings.findChildViewById(rootView, id);
      if (aboutWebsite2 == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView27;
      TextView textView27 = ViewBindings.findChildViewById(rootView, id);
      if (textView27 == null) {
        break missingId;
      }

      id = R.id.textView29;
      TextView textView29 = ViewBindings.findChildViewById(rootView, id);
      if (textView29 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView30;
      TextView textView30 = ViewBindings.findChildViewById(rootView, id);
      if (textView30 == null) {
        break missingId;
      }

      id = R.id.textView31;
      TextView textView31 = ViewBindings.findChildViewById(rootView, id);
      if (textView31 == null) {
        break missingId;
      }

      id = R.id.textView32;
      TextView textView32 = ViewBindings.findChildViewById(rootView, id);
      if (textView32 == null) {
        break missingId;
      }

      id = R.id.textView33;
      TextView textView33 = ViewBindings.findChildViewById(rootView, id);
      if (textView33 == null) {
        break missingId;
      }

      id = R.id.textView34;
      TextView textView34 = ViewBindings.findChildViewById(rootView, id);
      if (textView34 == null) {
        break missingId;
      }

      id = R.id.textView36;
      TextView textView36 = ViewBindings.findChildViewById(rootView, id);
      if (textView36 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only here, after all seventeen lookups have succeeded. A
      // wrong root type is therefore detected after the missing-id checks.
      return new MainAboutLayoutBinding((ConstraintLayout) rootView, aboutMail, aboutWebsite,
          aboutWebsite2, textView, textView2, textView27, textView29, textView3, textView30,
          textView31, textView32, textView33, textView34, textView36, textView4, textView5,
          textView8);
    }
    // Only a break reaches this point, and id then holds the failing lookup. getResourceName turns
    // it into the resource's full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
