/*
 * Exposes the views of the widget_task_view_layout_element layout as final fields, with a bold
 * title view, and holds one bindable WTaskTemplateModel. This layout is the one included inside
 * the files-selection dialog, whose binding passes its task on through setWidgetTask on every
 * rebind. The inflate and bind statics create or attach a binding for the layout, and the
 * overloads lacking a component pass DataBindingUtil's default component on.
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
import kore.botssdk.models.WTaskTemplateModel;
import kore.botssdk.views.CustomTextView;
import kore.botssdk.views.CustomTextViewBold;
import kore.botssdk.views.CustomTextViewMedium;

public abstract class WidgetTaskViewLayoutElementBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView assigneeView;

  @NonNull
  public final ImageView checkbox;

  @NonNull
  public final CustomTextView creatorView;

  @NonNull
  public final CustomTextViewMedium dateView;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final CustomTextViewBold titleView;

  /**
   * The task last set by setWidgetTask; getWidgetTask returns it unchanged, and it is null until
   * set.
   */
  @Bindable
  protected WTaskTemplateModel mWidgetTask;

  /**
   * Only stores the views found in the inflated layout; no values are written to them here.
   */
  protected WidgetTaskViewLayoutElementBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CustomTextView assigneeView, ImageView checkbox,
      CustomTextView creatorView, CustomTextViewMedium dateView, RelativeLayout rootLayout,
      CustomTextViewBold titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.assigneeView = assigneeView;
    this.checkbox = checkbox;
    this.creatorView = creatorView;
    this.dateView = dateView;
    this.rootLayout = rootLayout;
    this.titleView = titleView;
  }

  public abstract void setWidgetTask(@Nullable WTaskTemplateModel widgetTask);

  @Nullable
  public WTaskTemplateModel getWidgetTask() {
    return mWidgetTask;
  }

  @NonNull
  public static WidgetTaskViewLayoutElementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetTaskViewLayoutElementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the new view to root; false only takes layout parameters from root.
    return ViewDataBinding.<WidgetTaskViewLayoutElementBinding>inflateInternal(inflater, R.layout.widget_task_view_layout_element, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetTaskViewLayoutElementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetTaskViewLayoutElementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching, so the caller places the returned root view
    // itself.
    return ViewDataBinding.<WidgetTaskViewLayoutElementBinding>inflateInternal(inflater, R.layout.widget_task_view_layout_element, null, false, component);
  }

  public static WidgetTaskViewLayoutElementBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetTaskViewLayoutElementBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Passes this layout's id, so the binding returned matches the cast to this type.
    return (WidgetTaskViewLayoutElementBinding)bind(component, view, R.layout.widget_task_view_layout_element);
  }
}
