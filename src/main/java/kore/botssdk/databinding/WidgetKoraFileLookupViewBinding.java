/*
 * Exposes the views of the widget_kora_file_lookup_view layout as final fields and holds one
 * bindable WFileLookUpModel. The inflate and bind statics create or attach a binding for that
 * layout, and the overloads lacking a component pass DataBindingUtil's default component on.
 * setFileModel is left to the concrete binding, which decides how the model reaches the views.
 */
package kore.botssdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kore.botssdk.R;
import kore.botssdk.models.WFileLookUpModel;
import kore.botssdk.views.CustomTextViewMedium;

public abstract class WidgetKoraFileLookupViewBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView image;

  @NonNull
  public final CustomTextViewMedium lastEdited;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final CustomTextViewMedium sharedBy;

  @NonNull
  public final CustomTextViewMedium title;

  /**
   * Set through setFileModel and read back unchanged by getFileModel; it stays null until a model
   * is given.
   */
  @Bindable
  protected WFileLookUpModel mFileModel;

  /**
   * Receives the views already located in the inflated layout and only stores them; nothing is
   * bound here yet.
   */
  protected WidgetKoraFileLookupViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View divider, ImageView image, CustomTextViewMedium lastEdited,
      RelativeLayout rootLayout, CustomTextViewMedium sharedBy, CustomTextViewMedium title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.image = image;
    this.lastEdited = lastEdited;
    this.rootLayout = rootLayout;
    this.sharedBy = sharedBy;
    this.title = title;
  }

  public abstract void setFileModel(@Nullable WFileLookUpModel fileModel);

  @Nullable
  public WFileLookUpModel getFileModel() {
    return mFileModel;
  }

  @NonNull
  public static WidgetKoraFileLookupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetKoraFileLookupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the new view to root; false uses root only for layout parameters.
    return ViewDataBinding.<WidgetKoraFileLookupViewBinding>inflateInternal(inflater, R.layout.widget_kora_file_lookup_view, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetKoraFileLookupViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetKoraFileLookupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the caller adds the returned root view to a hierarchy.
    return ViewDataBinding.<WidgetKoraFileLookupViewBinding>inflateInternal(inflater, R.layout.widget_kora_file_lookup_view, null, false, component);
  }

  public static WidgetKoraFileLookupViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetKoraFileLookupViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Passes this layout's id, so the returned binding matches the cast to this type.
    return (WidgetKoraFileLookupViewBinding)bind(component, view, R.layout.widget_kora_file_lookup_view);
  }
}
