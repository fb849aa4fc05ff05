/*
 * Exposes the views of attendee_slot_selection_view: an actions row with confirm and decline
 * labels, a meeting layout and a slot RecyclerView. It also exposes the binding of an included
 * meeting info layout and one bindable variable, a MeetingConfirmationModel. Setting the model
 * goes through the abstract setMeetingModel; its implementation marks the model dirty and passes
 * it to meetingInfoBar on the next binding pass. The static inflate and bind factories all resolve
 * through ViewDataBinding with R.layout.attendee_slot_selection_view, so callers get the concrete
 * subclass without naming it.
 */
package kore.botssdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import kore.botssdk.R;
import kore.botssdk.models.MeetingConfirmationModel;
import kore.botssdk.views.CustomTextView;
import kore.botssdk.views.CustomTextViewMedium;

@SuppressWarnings("unchecked")
public abstract class AttendeeSlotSelectionViewBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout actions;

  @NonNull
  public final CustomTextView confirm;

  @NonNull
  public final CustomTextViewMedium decline;

  /**
   * Holds the binding of an included layout, not a view, so its own views are reached through it;
   * it is invalidated and rebound together with this binding.
   */
  @NonNull
  public final MeetingInfoViewBinding meetingInfoBar;

  @NonNull
  public final RelativeLayout meetingLayout;

  @NonNull
  public final RecyclerView slotsList;

  /**
   * Backing field for the meetingModel variable. Write it through setMeetingModel, because
   * assigning the field alone sets no dirty flag and queues no rebind.
   */
  @Bindable
  protected MeetingConfirmationModel mMeetingModel;

  protected AttendeeSlotSelectionViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout actions, CustomTextView confirm,
      CustomTextViewMedium decline, MeetingInfoViewBinding meetingInfoBar,
      RelativeLayout meetingLayout, RecyclerView slotsList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actions = actions;
    this.confirm = confirm;
    this.decline = decline;
    this.meetingInfoBar = meetingInfoBar;
    this.meetingLayout = meetingLayout;
    this.slotsList = slotsList;
  }

  /**
   * Implementations store the model, flag it dirty and request a rebind; the views show it only
   * after the next binding pass.
   */
  public abstract void setMeetingModel(@Nullable MeetingConfirmationModel meetingModel);

  @Nullable
  public MeetingConfirmationModel getMeetingModel() {
    // Returns the last model set, or null before any set; while a rebind is pending, the views may
    // still show the previous model.
    return mMeetingModel;
  }

  @NonNull
  public static AttendeeSlotSelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated.
   * Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static AttendeeSlotSelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component argument is passed on to the library together with the selection layout id.
    return ViewDataBinding.<AttendeeSlotSelectionViewBinding>inflateInternal(inflater, R.layout.attendee_slot_selection_view, root, attachToRoot, component);
  }

  @NonNull
  public static AttendeeSlotSelectionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated.
   * Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static AttendeeSlotSelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and attachToRoot false: the caller must attach the returned root view itself.
    return ViewDataBinding.<AttendeeSlotSelectionViewBinding>inflateInternal(inflater, R.layout.attendee_slot_selection_view, null, false, component);
  }

  public static AttendeeSlotSelectionViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated.
   * Use {@link #bind(View)}
   */
  @Deprecated
  public static AttendeeSlotSelectionViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from attendee_slot_selection_view.
    return (AttendeeSlotSelectionViewBinding)bind(component, view, R.layout.attendee_slot_selection_view);
  }
}
