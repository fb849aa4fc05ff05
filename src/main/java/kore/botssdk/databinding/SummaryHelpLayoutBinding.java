/*
 * Declares the typed handle for summary_help_layout: a bold title view, a RecyclerView for the
 * summary items, and three bindable values for a subclass to apply. The values are a summary
 * model, a view base and a recycler adapter. Creation works as for the other layout handles.
 * inflate builds the view tree and bind wraps a view already inflated from the layout, with the
 * short overloads filling in the default binding component.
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
import androidx.recyclerview.widget.RecyclerView;

import kore.botssdk.R;
import kore.botssdk.models.KoraSummaryHelpModel;
import kore.botssdk.view.KoraSummaryHelpRecyclerAdapter;
import kore.botssdk.view.KoraSummaryHelpView;
import kore.botssdk.views.CustomTextViewBold;

public abstract class SummaryHelpLayoutBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView summaryItemsList;

  @NonNull
  public final CustomTextViewBold summaryTitle;

  /**
   * Source for the title text; it may be null, and a subclass then writes null text.
   */
  @Bindable
  protected KoraSummaryHelpModel mSummaryInfo;

  /**
   * Kept only so getViewBase can return it; nothing in this class reads it.
   */
  @Bindable
  protected KoraSummaryHelpView mViewBase;

  /**
   * Adapter meant for summaryItemsList; the field itself is only a holder, and the subclass
   * installs it on the list.
   */
  @Bindable
  protected KoraSummaryHelpRecyclerAdapter mMyAdapter;

  protected SummaryHelpLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView summaryItemsList, CustomTextViewBold summaryTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.summaryItemsList = summaryItemsList;
    this.summaryTitle = summaryTitle;
  }

  /**
   * Setting the model should schedule a rebind rather than write the title at once, so the text
   * shows on the next pass.
   */
  public abstract void setSummaryInfo(@Nullable KoraSummaryHelpModel summaryInfo);

  @Nullable
  public KoraSummaryHelpModel getSummaryInfo() {
    return mSummaryInfo;
  }

  public abstract void setViewBase(@Nullable KoraSummaryHelpView viewBase);

  @Nullable
  public KoraSummaryHelpView getViewBase() {
    return mViewBase;
  }

  /**
   * Passing null is allowed; once bound, that null is installed on the RecyclerView as its
   * adapter.
   */
  public abstract void setMyAdapter(@Nullable KoraSummaryHelpRecyclerAdapter myAdapter);

  @Nullable
  public KoraSummaryHelpRecyclerAdapter getMyAdapter() {
    return mMyAdapter;
  }

  @NonNull
  public static SummaryHelpLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static SummaryHelpLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The deprecated form lets a caller pass a specific binding component instead of the process
    // default.
    return ViewDataBinding.<SummaryHelpLayoutBinding>inflateInternal(inflater, R.layout.summary_help_layout, root, attachToRoot, component);
  }

  @NonNull
  public static SummaryHelpLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static SummaryHelpLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SummaryHelpLayoutBinding>inflateInternal(inflater, R.layout.summary_help_layout, null, false, component);
  }

  /**
   * The view must be the root of a summary_help_layout tree, since the library maps that layout's
   * views out of it.
   */
  public static SummaryHelpLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static SummaryHelpLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (SummaryHelpLayoutBinding)bind(component, view, R.layout.summary_help_layout);
  }
}
