/*
 * Declares the views and the bindable task variable for the widget_files_item_selection_dialog
 * layout, plus the static ways to get a binding for it. The inflate overloads without a component
 * pass DataBindingUtil's default component on to the overloads that take one, which inflate the
 * layout through inflateInternal. bind attaches to a view already inflated from that layout.
 * setTaskData is left to the concrete binding, which also schedules the rebind.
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
import androidx.recyclerview.widget.RecyclerView;

import kore.botssdk.R;
import kore.botssdk.models.WTaskTemplateModel;

public abstract class WidgetFilesItemSelectionDialogBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgCancel;

  @NonNull
  public final RelativeLayout layoutDeails;

  @NonNull
  public final RecyclerView recyclerActions;

  /**
   * Holds the task last passed to setTaskData; getTaskData returns it as is, and it is null until
   * one is set.
   */
  @Bindable
  protected WTaskTemplateModel mTaskData;

  protected WidgetFilesItemSelectionDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imgCancel, RelativeLayout layoutDeails,
      RecyclerView recyclerActions) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgCancel = imgCancel;
    this.layoutDeails = layoutDeails;
    this.recyclerActions = recyclerActions;
  }

  public abstract void setTaskData(@Nullable WTaskTemplateModel taskData);

  @Nullable
  public WTaskTemplateModel getTaskData() {
    return mTaskData;
  }

  @NonNull
  public static WidgetFilesItemSelectionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetFilesItemSelectionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new view is added to root; with false, root only supplies layout
    // parameters.
    return ViewDataBinding.<WidgetFilesItemSelectionDialogBinding>inflateInternal(inflater, R.layout.widget_files_item_selection_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetFilesItemSelectionDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetFilesItemSelectionDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<WidgetFilesItemSelectionDialogBinding>inflateInternal(inflater, R.layout.widget_files_item_selection_dialog, null, false, component);
  }

  public static WidgetFilesItemSelectionDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetFilesItemSelectionDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Passes this layout's id so the binding returned is for this layout, which makes the cast
    // match.
    return (WidgetFilesItemSelectionDialogBinding)bind(component, view, R.layout.widget_files_item_selection_dialog);
  }
}
