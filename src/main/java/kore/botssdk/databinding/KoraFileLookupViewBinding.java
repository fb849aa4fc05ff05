/*
 * Exposes the views of the kora_file_lookup_view layout as public final fields and holds the
 * KaFileLookupModel they display. All inflate and bind overloads delegate to ViewDataBinding with
 * that layout id. An implementing subclass provides setFileModel, and getFileModel reads
 * mFileModel directly.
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
import kore.botssdk.models.KaFileLookupModel;
import kore.botssdk.views.CustomTextViewMedium;

public abstract class KoraFileLookupViewBinding extends ViewDataBinding {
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
   * Bindable model for the row; getFileModel returns it exactly as stored.
   */
  @Bindable
  protected KaFileLookupModel mFileModel;

  /**
   * Stores the six views passed in by the subclass; no view is looked up here.
   */
  protected KoraFileLookupViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, ImageView image, CustomTextViewMedium lastEdited, RelativeLayout rootLayout,
      CustomTextViewMedium sharedBy, CustomTextViewMedium title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.image = image;
    this.lastEdited = lastEdited;
    this.rootLayout = rootLayout;
    this.sharedBy = sharedBy;
    this.title = title;
  }

  /**
   * Left to the implementing subclass; this class has no storage logic for the model beyond the
   * field.
   */
  public abstract void setFileModel(@Nullable KaFileLookupModel fileModel);

  @Nullable
  public KaFileLookupModel getFileModel() {
    return mFileModel;
  }

  @NonNull
  public static KoraFileLookupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static KoraFileLookupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated layout is added to root or only takes layout
    // parameters from root.
    return ViewDataBinding.<KoraFileLookupViewBinding>inflateInternal(inflater, R.layout.kora_file_lookup_view, root, attachToRoot, component);
  }

  @NonNull
  public static KoraFileLookupViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static KoraFileLookupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the caller must add the returned root view itself.
    return ViewDataBinding.<KoraFileLookupViewBinding>inflateInternal(inflater, R.layout.kora_file_lookup_view, null, false, component);
  }

  public static KoraFileLookupViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static KoraFileLookupViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view of kora_file_lookup_view instead of inflating one. The cast narrows
    // the inherited return type.
    return (KoraFileLookupViewBinding)bind(component, view, R.layout.kora_file_lookup_view);
  }
}
