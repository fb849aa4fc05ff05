/*
 * Holds direct references to the three views of the attendee_slot_item layout: the root
 * RelativeLayout, a check ImageView and a time label. Static factories create a binding either by
 * inflating that layout or by wrapping a view that is already inflated. Every factory ends in
 * ViewDataBinding's inflateInternal or bind with R.layout.attendee_slot_item, so the library picks
 * the concrete subclass. The layout has no bindable variables, so callers fill the views
 * themselves after creation.
 */
package kore.botssdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kore.botssdk.R;
import kore.botssdk.views.CustomTextViewMedium;

@SuppressWarnings("unchecked")
public abstract class AttendeeSlotItemBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ImageView slotCheck;

  @NonNull
  public final CustomTextViewMedium slotTime;

  /**
   * Only stores the views a subclass passes in. _localFieldCount goes straight to ViewDataBinding;
   * the subclass shown passes 0 because it observes nothing.
   */
  protected AttendeeSlotItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rootLayout, ImageView slotCheck, CustomTextViewMedium slotTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.slotCheck = slotCheck;
    this.slotTime = slotTime;
  }

  @NonNull
  public static AttendeeSlotItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the app-wide default component from
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated.
   * Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static AttendeeSlotItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AttendeeSlotItemBinding>inflateInternal(inflater, R.layout.attendee_slot_item, root, attachToRoot, component);
  }

  @NonNull
  public static AttendeeSlotItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated.
   * Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static AttendeeSlotItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root gets no parent layout params, and the
    // caller must add it to a container.
    return ViewDataBinding.<AttendeeSlotItemBinding>inflateInternal(inflater, R.layout.attendee_slot_item, null, false, component);
  }

  public static AttendeeSlotItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated.
   * Use {@link #bind(View)}
   */
  @Deprecated
  public static AttendeeSlotItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only holds for a view inflated from attendee_slot_item; the layout id tells the
    // library which binding class to build.
    return (AttendeeSlotItemBinding)bind(component, view, R.layout.attendee_slot_item);
  }
}
