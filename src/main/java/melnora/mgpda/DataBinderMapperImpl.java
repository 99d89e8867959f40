// Hand-written stand-in for the melnora.mgpda.DataBinderMapperImpl that the data-binding compiler generates.
package melnora.mgpda;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import melnora.mgpda.databinding.ActivitySessionBindingImpl;

/**
 * Maps R.layout.activity_session, the app's only data-binding layout, to its binding. The layout's
 * root carries the tag "layout/activity_session_0", which is how a view is matched to the layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final String TAG_ACTIVITY_SESSION = "layout/activity_session_0";

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutId == R.layout.activity_session) {
      Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      if (TAG_ACTIVITY_SESSION.equals(tag)) {
        return new ActivitySessionBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for activity_session is invalid. Received: " + tag);
    }
    return null;
  }

  /** No layout of this app has a merge root, so there is never a binding for several views. */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (TAG_ACTIVITY_SESSION.equals(tag)) {
      return R.layout.activity_session;
    }
    return 0;
  }

  /** The layout declares no variables; id 0 is the "_all" id of every BR class. */
  @Override
  public String convertBrIdToString(int localId) {
    return localId == 0 ? "_all" : null;
  }
}
