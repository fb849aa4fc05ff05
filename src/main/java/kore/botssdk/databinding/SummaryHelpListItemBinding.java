/*
 * Declares the typed handle for one row of summary_help_list_item: a RelativeLayout that is the
 * row's root and a text view for the summary line. It holds two bindable values, a
 * WelcomeChatSummaryModel and a KoraSummaryHelpView. A subclass decides which of them reach the
 * views. The static factories inflate a fresh row or wrap an existing one. The short overloads
 * pass the default binding component to the deprecated ones.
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
import kore.botssdk.view.KoraSummaryHelpView;
import kore.botssdk.views.CustomTextView;

public abstract class SummaryHelpListItemBinding extends ViewDataBinding {
  /**
   * This field is the layout's root view itself, unlike the other layouts, where the root stays
   * private to the subclass.
   */
  @NonNull
  public final RelativeLayout summaryRootLayout;

  @NonNull
  public final CustomTextView summaryTV;

  /**
   * One summary entry per row; a subclass reads its summary string into summaryTV.
   */
  @Bindable
  protected WelcomeChatSummaryModel mSummaryList;

  /**
   * Stored for callers through getViewBase; nothing in this class reads it.
   */
  @Bindable
  protected KoraSummaryHelpView mViewBase;

  protected SummaryHelpListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout summaryRootLayout, CustomTextView summaryTV) {
    super(_bindingComponent, _root, _localFieldCount);
    this.summaryRootLayout = summaryRootLayout;
    this.summaryTV = summaryTV;
  }

  public abstract void setSummaryList(@Nullable WelcomeChatSummaryModel summaryList);

  @Nullable
  public WelcomeChatSummaryModel getSummaryList() {
    return mSummaryList;
  }

  public abstract void setViewBase(@Nullable KoraSummaryHelpView viewBase);

  @Nullable
  public KoraSummaryHelpView getViewBase() {
    return mViewBase;
  }

  @NonNull
  public static SummaryHelpListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflating with a parent and attachToRoot false gives the row the parent's layout parameters
    // without adding it to that parent, which suits lists that attach rows themselves.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static SummaryHelpListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SummaryHelpListItemBinding>inflateInternal(inflater, R.layout.summary_help_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static SummaryHelpListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static SummaryHelpListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the row's root keeps no parent layout parameters until it is added to a
    // container.
    return ViewDataBinding.<SummaryHelpListItemBinding>inflateInternal(inflater, R.layout.summary_help_list_item, null, false, component);
  }

  public static SummaryHelpListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static SummaryHelpListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding the library builds for this layout id is of this type.
    return (SummaryHelpListItemBinding)bind(component, view, R.layout.summary_help_list_item);
  }
}
