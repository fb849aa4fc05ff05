/*
 * Exposes the views of the widget_task_view_layout layout as final fields and holds one bindable
 * WTaskTemplateModel. The views include the checkbox image, the date and title texts and the
 * creator and assignee texts. The inflate and bind statics create or attach a binding for that
 * layout, and the overloads lacking a component pass DataBindingUtil's default component on.
 * setWidgetTask is left to the concrete binding, which stores the task, schedules a rebind and
 * writes the task's title, due date and id into the views.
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
import kore.botssdk.views.CustomTextViewMedium;

public abstract class WidgetTaskViewLayoutBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView assigneeView;

  @NonNull
  public final ImageView checkbox;

  @NonNull
  public final CustomTextView creatorView;

  @NonNull
  public final CustomTextViewMedium dateView;

  @NonNull
  public final ImageView iconDown;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final CustomTextViewMedium titleView;

  @NonNull
  public final RelativeLayout viewP;

  /**
   * The task last set; getWidgetTask returns it unchanged, and it is null until set.
   */
  @Bindable
  protected WTaskTemplateModel mWidgetTask;

  /**
   * Only stores the views handed in from the inflated layout, in parameter order; the concrete
   * binding supplies them from its binding slots.
   */
  protected WidgetTaskViewLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CustomTextView assigneeView, ImageView checkbox,
      CustomTextView creatorView, CustomTextViewMedium dateView, ImageView iconDown,
      RelativeLayout rootLayout, CustomTextViewMedium titleView, RelativeLayout viewP) {
    super(_bindingComponent, _root, _localFieldCount);
    this.assigneeView = assigneeView;
    this.checkbox = checkbox;
    this.creatorView = creatorView;
    this.dateView = dateView;
    this.iconDown = iconDown;
    this.rootLayout = rootLayout;
    this.titleView = titleView;
    this.viewP = viewP;
  }

  public abstract void setWidgetTask(@Nullable WTaskTemplateModel widgetTask);

  @Nullable
  public WTaskTemplateModel getWidgetTask() {
    return mWidgetTask;
  }

  @NonNull
  public static WidgetTaskViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetTaskViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the new view to root; false takes only layout parameters from it.
    return ViewDataBinding.<WidgetTaskViewLayoutBinding>inflateInternal(inflater, R.layout.widget_task_view_layout, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetTaskViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetTaskViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the caller must add the returned root view itself.
    return ViewDataBinding.<WidgetTaskViewLayoutBinding>inflateInternal(inflater, R.layout.widget_task_view_layout, null, false, component);
  }

  public static WidgetTaskViewLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetTaskViewLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Passes this layout's id, so the result matches the cast to this type.
    return (WidgetTaskViewLayoutBinding)bind(component, view, R.layout.widget_task_view_layout);
  }
}
