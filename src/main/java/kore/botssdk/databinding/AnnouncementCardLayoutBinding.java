/*
 * Abstract binding for announcement_card_layout: it exposes the card's views as final fields and
 * holds the bindable AnnoucementResModel that the concrete subclass renders. The static inflate
 * and bind methods create the binding or attach it to an existing view through DataBindingUtil's
 * default component. Callers then pass a model to setAnnoucement, and the views are filled on the
 * next binding pass.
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
import kore.botssdk.models.AnnoucementResModel;
import kore.botssdk.view.ProfileTextView;
import kore.botssdk.views.CustomTextView;
import kore.botssdk.views.CustomTextViewBold;

public abstract class AnnouncementCardLayoutBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final CustomTextView tvComments;

  @NonNull
  public final CustomTextView tvDescription;

  @NonNull
  public final CustomTextView tvShared;

  @NonNull
  public final CustomTextView tvTime;

  @NonNull
  public final CustomTextView tvTitle;

  @NonNull
  public final CustomTextView tvUpvotes;

  @NonNull
  public final CustomTextViewBold tvUserName;

  @NonNull
  public final ProfileTextView userProfileName;

  @NonNull
  public final RelativeLayout viewAction;

  /**
   * Null until setAnnoucement is called; the subclass then shows empty text and zero counts.
   */
  @Bindable
  protected AnnoucementResModel mAnnoucement;

  /**
   * Views are supplied by the subclass from its mapped bindings array and assigned once; the
   * subclass passes zero for _localFieldCount because no observable fields are watched.
   */
  protected AnnouncementCardLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View divider, CustomTextView tvComments, CustomTextView tvDescription,
      CustomTextView tvShared, CustomTextView tvTime, CustomTextView tvTitle,
      CustomTextView tvUpvotes, CustomTextViewBold tvUserName, ProfileTextView userProfileName,
      RelativeLayout viewAction) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.tvComments = tvComments;
    this.tvDescription = tvDescription;
    this.tvShared = tvShared;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.tvUpvotes = tvUpvotes;
    this.tvUserName = tvUserName;
    this.userProfileName = userProfileName;
    this.viewAction = viewAction;
  }

  public abstract void setAnnoucement(@Nullable AnnoucementResModel annoucement);

  @Nullable
  public AnnoucementResModel getAnnoucement() {
    return mAnnoucement;
  }

  /**
   * Inflates announcement_card_layout, adding the view to root only when attachToRoot is true.
   */
  @NonNull
  public static AnnouncementCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AnnouncementCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AnnouncementCardLayoutBinding>inflateInternal(inflater, R.layout.announcement_card_layout, root, attachToRoot, component);
  }

  @NonNull
  public static AnnouncementCardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AnnouncementCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AnnouncementCardLayoutBinding>inflateInternal(inflater, R.layout.announcement_card_layout, null, false, component);
  }

  /**
   * The view must come from announcement_card_layout, since that layout id selects the binding
   * class.
   */
  public static AnnouncementCardLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AnnouncementCardLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (AnnouncementCardLayoutBinding)bind(component, view, R.layout.announcement_card_layout);
  }
}
