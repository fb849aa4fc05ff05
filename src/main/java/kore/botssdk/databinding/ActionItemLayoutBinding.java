/*
 * Abstract data-binding class for action_item_layout: it exposes the layout's single text view and
 * holds the bindable BotButtonModel, while the concrete subclass implements setAction and pushes
 * the title to the view. The static inflate overloads inflate that layout through
 * DataBindingUtil's default component, and bind attaches to a view already inflated from it.
 */
package kore.botssdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kore.botssdk.R;
import kore.botssdk.models.BotButtonModel;
import kore.botssdk.views.CustomTextView;

public abstract class ActionItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView textView;

  /**
   * Read by getAction and written only by the subclass's setAction, which also schedules a rebind.
   */
  @Bindable
  protected BotButtonModel mAction;

  protected ActionItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
  }

  public abstract void setAction(@Nullable BotButtonModel action);

  @Nullable
  public BotButtonModel getAction() {
    return mAction;
  }

  /**
   * With attachToRoot true the inflated view is added to root; with a null root it is inflated
   * unattached.
   */
  @NonNull
  public static ActionItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActionItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActionItemLayoutBinding>inflateInternal(inflater, R.layout.action_item_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ActionItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActionItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActionItemLayoutBinding>inflateInternal(inflater, R.layout.action_item_layout, null, false, component);
  }

  /**
   * The view must come from action_item_layout, since that layout id selects the binding class.
   */
  public static ActionItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActionItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActionItemLayoutBinding)bind(component, view, R.layout.action_item_layout);
  }
}
