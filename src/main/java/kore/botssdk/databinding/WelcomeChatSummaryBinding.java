/*
 * Declares the binding for R.layout.welcome_chat_summary: eight public view references and three
 * bindable variables, the summary model, a WelcomeSummaryView and the recycler adapter. Subclasses
 * implement the setters that store the variables and decide what to rebind; the getters just
 * return the stored fields. Static inflate and bind methods reach the layout through
 * ViewDataBinding, with the shorter overloads filling in DataBindingUtil's default component.
 */
package kore.botssdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import kore.botssdk.R;
import kore.botssdk.models.WelcomeSummaryModel;
import kore.botssdk.view.WelcomeSummaryRecyclerAdapter;
import kore.botssdk.view.WelcomeSummaryView;
import kore.botssdk.views.CustomTextView;

public abstract class WelcomeChatSummaryBinding extends ViewDataBinding {

  /**
   * An implementing class must pass its cast views in this parameter order; the three
   * CustomTextView parameters share a type, so swapping two still compiles but wires the wrong
   * view.
   */
  protected WelcomeChatSummaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardLayout, ImageView imgWetherIcon, CustomTextView tvWetherDescription,
      CustomTextView tvWetherTitle, CustomTextView tvWetherType, RecyclerView weatherChatLV,
      LinearLayout wetherChatIconLayout, LinearLayout wetherChatInfoLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardLayout = cardLayout;
    this.imgWetherIcon = imgWetherIcon;
    this.tvWetherDescription = tvWetherDescription;
    this.tvWetherTitle = tvWetherTitle;
    this.tvWetherType = tvWetherType;
    this.weatherChatLV = weatherChatLV;
    this.wetherChatIconLayout = wetherChatIconLayout;
    this.wetherChatInfoLayout = wetherChatInfoLayout;
  }

  /**
   * The variables are protected so implementing setters assign them directly.
   */
  @Bindable
  protected WelcomeSummaryModel mWelcomeSummaryInfo;

  @Bindable
  protected WelcomeSummaryView mViewBase;

  @Bindable
  protected WelcomeSummaryRecyclerAdapter mMyAdapter;

  public abstract void setWelcomeSummaryInfo(@Nullable WelcomeSummaryModel model);

  public abstract void setViewBase(@Nullable WelcomeSummaryView viewBase);
  public abstract void setMyAdapter(@Nullable WelcomeSummaryRecyclerAdapter myAdapter);

  public WelcomeSummaryModel getWelcomeSummaryInfo() {
    return mWelcomeSummaryInfo;
  }

  public WelcomeSummaryView getViewBase() {
    return mViewBase;
  }

  public WelcomeSummaryRecyclerAdapter getMyAdapter() {
    return mMyAdapter;
  }

  /**
   * The view references are set once in the constructor and never replaced.
   */
  public final CardView cardLayout;
  public final ImageView imgWetherIcon;
  public final CustomTextView tvWetherDescription;
  public final CustomTextView tvWetherTitle;
  public final CustomTextView tvWetherType;
  public final RecyclerView weatherChatLV;
  public final LinearLayout wetherChatIconLayout;
  public final LinearLayout wetherChatInfoLayout;

  public static WelcomeChatSummaryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WelcomeChatSummaryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object bindingComponent) {
    return ViewDataBinding.<WelcomeChatSummaryBinding>inflateInternal(inflater, R.layout.welcome_chat_summary, root, attachToRoot, bindingComponent);
  }

  public static WelcomeChatSummaryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WelcomeChatSummaryBinding inflate(LayoutInflater inflater, Object bindingComponent) {
    // A null parent with attachToRoot false returns the view unattached.
    return ViewDataBinding.<WelcomeChatSummaryBinding>inflateInternal(inflater, R.layout.welcome_chat_summary, null, false, bindingComponent);
  }

  public static WelcomeChatSummaryBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WelcomeChatSummaryBinding bind(View view, Object bindingComponent) {
    // Casts whatever ViewDataBinding.bind returns for this layout id to this type.
    return (WelcomeChatSummaryBinding) bind(bindingComponent, view, R.layout.welcome_chat_summary);
  }
}
