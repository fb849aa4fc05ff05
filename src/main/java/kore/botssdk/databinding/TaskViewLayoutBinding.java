/*
 * Declares the typed handle for task_view_layout, a task row with a checkbox image, a bold title,
 * a date, creator and assignee text views, a divider and a root RelativeLayout. It has one
 * bindable TaskTemplateModel that a subclass applies to those views. The constructor just stores
 * the views that a subclass's mapping passes in, in parameter order. As with the other handles,
 * inflate builds a new tree and bind wraps an existing one, with the short overloads filling in
 * the default binding component.
 */
package kore.botssdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kore.botssdk.R;
import kore.botssdk.models.TaskTemplateModel;
import kore.botssdk.views.CustomTextViewBold;
import kore.botssdk.views.CustomTextViewMedium;

public abstract class TaskViewLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView assigneeView;

  /**
   * An ImageView and not a CheckBox, so any checked look comes from the image it shows rather than
   * from built-in check state.
   */
  @NonNull
  public final ImageView checkbox;

  @NonNull
  public final TextView creatorView;

  @NonNull
  public final CustomTextViewMedium dateView;

  /**
   * A plain View, so only its layout attributes and visibility matter.
   */
  @NonNull
  public final View divider;

  /**
   * Exposed as a public field, so callers can reach the row container directly.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final CustomTextViewBold titleView;

  /**
   * Last task given to setTask, possibly null; getTask returns it unchanged.
   */
  @Bindable
  protected TaskTemplateModel mTask;

  /**
   * The parameters are in alphabetical order by field name, so a subclass must pass the views in
   * that order for each field to receive the right view.
   */
  protected TaskViewLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView assigneeView, ImageView checkbox, TextView creatorView,
      CustomTextViewMedium dateView, View divider, RelativeLayout rootLayout,
      CustomTextViewBold titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.assigneeView = assigneeView;
    this.checkbox = checkbox;
    this.creatorView = creatorView;
    this.dateView = dateView;
    this.divider = divider;
    this.rootLayout = rootLayout;
    this.titleView = titleView;
  }

  /**
   * Implementations are expected to store the task and schedule a rebind rather than update the
   * views at once.
   */
  public abstract void setTask(@Nullable TaskTemplateModel task);

  @Nullable
  public TaskTemplateModel getTask() {
    return mTask;
  }

  @NonNull
  public static TaskViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static TaskViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All four inflate overloads end here with the same layout id, so they differ only in the
    // parent, attachment and component they pass.
    return ViewDataBinding.<TaskViewLayoutBinding>inflateInternal(inflater, R.layout.task_view_layout, root, attachToRoot, component);
  }

  @NonNull
  public static TaskViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static TaskViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TaskViewLayoutBinding>inflateInternal(inflater, R.layout.task_view_layout, null, false, component);
  }

  public static TaskViewLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static TaskViewLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view has to come from task_view_layout for the library to find the seven views this
    // handle exposes.
    return (TaskViewLayoutBinding)bind(component, view, R.layout.task_view_layout);
  }
}
