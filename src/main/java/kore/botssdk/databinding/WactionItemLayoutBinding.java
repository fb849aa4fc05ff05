/*
 * Declares the binding for R.layout.waction_item_layout: one text view and a bindable MultiAction,
 * with static factories that inflate the layout or attach to an existing view. Each overload
 * without a component fills in DataBindingUtil's default component and delegates to the variant
 * that takes one.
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
import kore.botssdk.models.MultiAction;
import kore.botssdk.views.CustomTextView;

public abstract class WactionItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView textView;

  @Bindable
  protected MultiAction mAction;

  protected WactionItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
  }

  /**
   * Implementations store the action and schedule a rebind; getAction just returns the stored
   * field.
   */
  public abstract void setAction(@Nullable MultiAction action);

  @Nullable
  public MultiAction getAction() {
    return mAction;
  }

  @NonNull
  public static WactionItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WactionItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WactionItemLayoutBinding>inflateInternal(inflater, R.layout.waction_item_layout, root, attachToRoot, component);
  }

  @NonNull
  public static WactionItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WactionItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the inflated view is returned detached.
    return ViewDataBinding.<WactionItemLayoutBinding>inflateInternal(inflater, R.layout.waction_item_layout, null, false, component);
  }

  public static WactionItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WactionItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Delegates to ViewDataBinding.bind with this layout id and casts the result to this type.
    return (WactionItemLayoutBinding)bind(component, view, R.layout.waction_item_layout);
  }
}
