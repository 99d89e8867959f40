// Hand-written stand-in for the ActivitySessionBindingImpl that the data-binding compiler generates.
package melnora.mgpda.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import melnora.mgpda.R;

/**
 * Concrete binding of R.layout.activity_session. The layout has no variables and no binding
 * expressions, so there is nothing to execute; the class only finds the two views.
 */
public class ActivitySessionBindingImpl extends ActivitySessionBinding {
  private long mDirtyFlags = 0xffffffffffffffffL;

  public ActivitySessionBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    super(bindingComponent, root, 0,
        (TextView) root.findViewById(R.id.message),
        (Button) root.findViewById(R.id.try_again_button));
    // The "layout/activity_session_0" tag was only needed to pick this class.
    root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
