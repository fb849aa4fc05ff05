/* Stand-in for the data-binding runtime (not served): inflates a layout and builds its binding through the mapper
   chain, which starts at the generated androidx.databinding.DataBinderMapperImpl. */
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
  private static final DataBinderMapper MAPPER = new DataBinderMapperImpl();

  private DataBindingUtil() {
  }

  /** Nothing in this app sets an app-wide component, so the bindings get none. */
  public static DataBindingComponent getDefaultComponent() {
    return null;
  }

  @SuppressWarnings("unchecked")
  static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
    return (T) MAPPER.getDataBinder(bindingComponent, root, layoutId);
  }

  /** The layouts here have a single root view (no merge), so the binding is made on that view. */
  static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
      boolean attachToParent, DataBindingComponent bindingComponent) {
    View view = inflater.inflate(layoutId, parent, false);
    if (parent != null && attachToParent) {
      parent.addView(view);
    }
    return bind(bindingComponent, view, layoutId);
  }
}
