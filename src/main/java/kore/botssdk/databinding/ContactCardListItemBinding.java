/*
 * Exposes the views of contact_card_list_item: a row layout, a divider, an icon label, a header
 * and a value label. It also has two bindable variables: the ContactViewListModel shown in the
 * row, and a ContactInfoView whose method decides the icon's visibility. Each variable pairs an
 * abstract setter with a getter that returns the stored field; the setter is meant to mark the
 * variable dirty and schedule a rebind. Static factories inflate or wrap the
 * contact_card_list_item layout through ViewDataBinding, so the concrete subclass comes from the
 * library.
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
import kore.botssdk.models.ContactViewListModel;
import kore.botssdk.view.ContactInfoView;
import kore.botssdk.views.CustomTextView;
import kore.botssdk.views.CustomTextViewMedium;

@SuppressWarnings("unchecked")
public abstract class ContactCardListItemBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout contactCardRL;

  @NonNull
  public final View contactDivider;

  /**
   * Despite its suffix this is a text view; the implementation writes the model's image string
   * into it as text.
   */
  @NonNull
  public final CustomTextView contactListItemIV;

  @NonNull
  public final CustomTextView headerTV;

  @NonNull
  public final CustomTextViewMedium valueTV;

  /**
   * Source of the header, value and icon texts; when null, those three texts are set to null on
   * the next pass.
   */
  @Bindable
  protected ContactViewListModel mContactListInfo;

  /**
   * Supplies the icon visibility, computed from the current row model; when null, the
   * implementation falls back to 0, which is View.VISIBLE.
   */
  @Bindable
  protected ContactInfoView mViewBase;

  protected ContactCardListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout contactCardRL, View contactDivider,
      CustomTextView contactListItemIV, CustomTextView headerTV,
      CustomTextViewMedium valueTV) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contactCardRL = contactCardRL;
    this.contactDivider = contactDivider;
    this.contactListItemIV = contactListItemIV;
    this.headerTV = headerTV;
    this.valueTV = valueTV;
  }

  /**
   * Implementations flag the row model dirty, which refreshes the three texts and the icon
   * visibility on the next pass.
   */
  public abstract void setContactListInfo(@Nullable ContactViewListModel contactListInfo);

  @Nullable
  public ContactViewListModel getContactListInfo() {
    return mContactListInfo;
  }

  /**
   * Implementations flag viewBase dirty, which recomputes only the icon visibility, not the texts.
   */
  public abstract void setViewBase(@Nullable ContactInfoView viewBase);

  @Nullable
  public ContactInfoView getViewBase() {
    return mViewBase;
  }

  @NonNull
  public static ContactCardListItemBinding inflate(@NonNull LayoutInflater inflater,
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
  public static ContactCardListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ContactCardListItemBinding>inflateInternal(inflater, R.layout.contact_card_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static ContactCardListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated.
   * Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static ContactCardListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and attachToRoot false: the returned root still has to be attached, for example
    // by a list adapter.
    return ViewDataBinding.<ContactCardListItemBinding>inflateInternal(inflater, R.layout.contact_card_list_item, null, false, component);
  }

  public static ContactCardListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated.
   * Use {@link #bind(View)}
   */
  @Deprecated
  public static ContactCardListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from contact_card_list_item.
    return (ContactCardListItemBinding)bind(component, view, R.layout.contact_card_list_item);
  }
}
