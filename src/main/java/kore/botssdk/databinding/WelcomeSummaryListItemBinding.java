/*
 * Declares the binding for R.layout.welcome_summary_list_item: three public views (an icon text
 * view, the root RelativeLayout and a summary text view) plus two bindable variables, a
 * WelcomeChatSummaryModel and a WelcomeSummaryView. Implementing classes supply the setters; the
 * getters return the stored fields. Static factories inflate the layout or bind an existing view
 * through ViewDataBinding, with the shorter overloads using DataBindingUtil's default component.
 */
package kore.botssdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kore.botssdk.R;
import kore.botssdk.models.WelcomeChatSummaryModel;
import kore.botssdk.view.WelcomeSummaryView;
import kore.botssdk.views.CustomTextView;

public abstract class WelcomeSummaryListItemBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView icon;

  @NonNull
  public final RelativeLayout summaryRootLayout;

  @NonNull
  public final CustomTextView widgetSummaryTv;

  /**
   * Protected so an implementing setter can assign it directly.
   */
  @Bindable
  protected WelcomeChatSummaryModel mWelcomeSummaryList;

  @Bindable
  protected WelcomeSummaryView mViewBase;

  /**
   * Implementations pass views in this order; icon and widgetSummaryTv share a type, so swapping
   * them still compiles.
   */
  protected WelcomeSummaryListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CustomTextView icon, RelativeLayout summaryRootLayout,
      CustomTextView widgetSummaryTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.summaryRootLayout = summaryRootLayout;
    this.widgetSummaryTv = widgetSummaryTv;
  }

  public abstract void setWelcomeSummaryList(@Nullable WelcomeChatSummaryModel welcomeSummaryList);

  @Nullable
  public WelcomeChatSummaryModel getWelcomeSummaryList() {
    return mWelcomeSummaryList;
  }

  public abstract void setViewBase(@Nullable WelcomeSummaryView viewBase);

  @Nullable
  public WelcomeSummaryView getViewBase() {
    return mViewBase;
  }

  @NonNull
  public static WelcomeSummaryListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WelcomeSummaryListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout id under root and returns its binding.
    return ViewDataBinding.<WelcomeSummaryListItemBinding>inflateInternal(inflater, R.layout.welcome_summary_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static WelcomeSummaryListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WelcomeSummaryListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns the view detached from any parent.
    return ViewDataBinding.<WelcomeSummaryListItemBinding>inflateInternal(inflater, R.layout.welcome_summary_list_item, null, false, component);
  }

  public static WelcomeSummaryListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WelcomeSummaryListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Delegates to ViewDataBinding.bind with this layout id and casts the result.
    return (WelcomeSummaryListItemBinding)bind(component, view, R.layout.welcome_summary_list_item);
  }
}
