/*
 * Exposes the views of contact_info_view: a header area with initials, name, role and source
 * labels, a RecyclerView of contact rows, and view-more controls. It also has three bindable
 * variables: a ContactInfoModel, a ContactInfoView and a ContactViewRecyclerAdapter. Each variable
 * pairs an abstract setter, left to a concrete subclass, with a getter that returns the stored
 * field as is. Static inflate and bind factories route through ViewDataBinding with
 * R.layout.contact_info_view, so callers receive the subclass the library builds for that layout.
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
import androidx.recyclerview.widget.RecyclerView;

import kore.botssdk.R;
import kore.botssdk.models.ContactInfoModel;
import kore.botssdk.view.ContactInfoView;
import kore.botssdk.view.ContactViewRecyclerAdapter;
import kore.botssdk.views.CustomTextView;
import kore.botssdk.views.CustomTextViewBold;
import kore.botssdk.views.CustomTextViewSemiBold;

@SuppressWarnings("unchecked")
public abstract class ContactInfoViewBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView contactListView;

  @NonNull
  public final RelativeLayout contactTop;

  @NonNull
  public final RelativeLayout contactViewListRoot;

  @NonNull
  public final CustomTextViewBold initials;

  @NonNull
  public final CustomTextView name;

  @NonNull
  public final CustomTextView role;

  @NonNull
  public final CustomTextViewBold source;

  @NonNull
  public final CustomTextViewBold sourceIcon;

  @NonNull
  public final CustomTextViewSemiBold viewMoreContact;

  @NonNull
  public final CustomTextView viewMoreIV;

  /**
   * Backing field for the contactInfo variable; it is null until a model is set, and the getter
   * returns it as is.
   */
  @Bindable
  protected ContactInfoModel mContactInfo;

  /**
   * Backing field for the viewBase variable; it is read only through getViewBase here.
   */
  @Bindable
  protected ContactInfoView mViewBase;

  /**
   * Backing field for the myAdapter variable; it holds whatever adapter was last passed to
   * setMyAdapter, or null.
   */
  @Bindable
  protected ContactViewRecyclerAdapter mMyAdapter;

  /**
   * Only stores the ten views a subclass passes in; _localFieldCount goes straight to
   * ViewDataBinding.
   */
  protected ContactInfoViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView contactListView, RelativeLayout contactTop,
      RelativeLayout contactViewListRoot, CustomTextViewBold initials, CustomTextView name,
      CustomTextView role, CustomTextViewBold source, CustomTextViewBold sourceIcon,
      CustomTextViewSemiBold viewMoreContact, CustomTextView viewMoreIV) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contactListView = contactListView;
    this.contactTop = contactTop;
    this.contactViewListRoot = contactViewListRoot;
    this.initials = initials;
    this.name = name;
    this.role = role;
    this.source = source;
    this.sourceIcon = sourceIcon;
    this.viewMoreContact = viewMoreContact;
    this.viewMoreIV = viewMoreIV;
  }

  /**
   * Left abstract so that the concrete binding decides how a new model is flagged and rebound.
   */
  public abstract void setContactInfo(@Nullable ContactInfoModel contactInfo);

  @Nullable
  public ContactInfoModel getContactInfo() {
    return mContactInfo;
  }

  /**
   * Same contract as setContactInfo, for the ContactInfoView variable.
   */
  public abstract void setViewBase(@Nullable ContactInfoView viewBase);

  @Nullable
  public ContactInfoView getViewBase() {
    return mViewBase;
  }

  /**
   * Same contract as setContactInfo, for the adapter variable.
   */
  public abstract void setMyAdapter(@Nullable ContactViewRecyclerAdapter myAdapter);

  @Nullable
  public ContactViewRecyclerAdapter getMyAdapter() {
    return mMyAdapter;
  }

  @NonNull
  public static ContactInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated.
   * Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static ContactInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ContactInfoViewBinding>inflateInternal(inflater, R.layout.contact_info_view, root, attachToRoot, component);
  }

  @NonNull
  public static ContactInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated.
   * Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static ContactInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and attachToRoot false: the caller must attach the returned root view itself.
    return ViewDataBinding.<ContactInfoViewBinding>inflateInternal(inflater, R.layout.contact_info_view, null, false, component);
  }

  public static ContactInfoViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated.
   * Use {@link #bind(View)}
   */
  @Deprecated
  public static ContactInfoViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from contact_info_view.
    return (ContactInfoViewBinding)bind(component, view, R.layout.contact_info_view);
  }
}
