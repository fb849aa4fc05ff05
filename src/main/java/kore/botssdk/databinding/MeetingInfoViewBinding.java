/*
 * Declares the typed handle for the meeting_info_view layout: three text views for title, location
 * and participants, plus one bindable meeting model that a subclass copies onto those views.
 * Callers get an instance either from inflate, which builds the view tree from the layout, or from
 * bind, which wraps a view already inflated from it. The short overloads pass the process-wide
 * default binding component, and every overload ends in the same library routine. After that the
 * caller sets the model, and the library copies its values onto the views on a later pass.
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
import kore.botssdk.models.MeetingConfirmationModel;
import kore.botssdk.views.CustomTextViewMedium;

public abstract class MeetingInfoViewBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextViewMedium locationView;

  @NonNull
  public final CustomTextViewMedium persons;

  @NonNull
  public final CustomTextViewMedium title;

  /**
   * Holds whatever was last passed to setMeetingModel, including null; the getter hands it back
   * unchanged.
   */
  @Bindable
  protected MeetingConfirmationModel mMeetingModel;

  protected MeetingInfoViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextViewMedium locationView, CustomTextViewMedium persons, CustomTextViewMedium title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.locationView = locationView;
    this.persons = persons;
    this.title = title;
  }

  /**
   * Implementations store the model, mark it dirty and schedule a rebind, so the views change on a
   * later pass and not inside this call.
   */
  public abstract void setMeetingModel(@Nullable MeetingConfirmationModel meetingModel);

  @Nullable
  public MeetingConfirmationModel getMeetingModel() {
    return mMeetingModel;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters, and the returned binding's root
   * view is not added to it.
   */
  @NonNull
  public static MeetingInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static MeetingInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MeetingInfoViewBinding>inflateInternal(inflater, R.layout.meeting_info_view, root, attachToRoot, component);
  }

  @NonNull
  public static MeetingInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static MeetingInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent with no attachment means the layout's root keeps no parent layout
    // parameters until the caller adds it somewhere.
    return ViewDataBinding.<MeetingInfoViewBinding>inflateInternal(inflater, R.layout.meeting_info_view, null, false, component);
  }

  public static MeetingInfoViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static MeetingInfoViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding class to build for this view.
    return (MeetingInfoViewBinding)bind(component, view, R.layout.meeting_info_view);
  }
}
