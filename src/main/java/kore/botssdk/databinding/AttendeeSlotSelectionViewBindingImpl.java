/*
 * Concrete binding for attendee_slot_selection_view. The constructor maps seven slots, including
 * the included meeting_info_view binding, and registers that child as contained so its changes
 * reach this binding. A 3-bit dirty mask records what changed: 0x1 the child binding, 0x2 the
 * meeting model, and 0x4 a full invalidation. executeBindings pushes the model into the child only
 * when 0x2 or 0x4 is set, then always runs the child's pending work. Invalidation, pending checks
 * and the lifecycle owner all pass from parent to child.
 */
package kore.botssdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kore.botssdk.BR;

public class AttendeeSlotSelectionViewBindingImpl extends AttendeeSlotSelectionViewBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Seven slots in total. The include sits inside slot 1, the meeting layout, and its
        // binding lands in slot 2 under the layout name meeting_info_view.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(1, 
            new String[] {"meeting_info_view"},
            new int[] {2},
            new int[] {kore.botssdk.R.layout.meeting_info_view});
        // Slots 3 to 6 hold views with an id but no expression. Slot 0 is the root CardView, which
        // is not passed to the parent and is kept in mboundView0.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(kore.botssdk.R.id.slots_list, 3);
        sViewsWithIds.put(kore.botssdk.R.id.actions, 4);
        sViewsWithIds.put(kore.botssdk.R.id.confirm, 5);
        sViewsWithIds.put(kore.botssdk.R.id.decline, 6);
    }
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;

    public AttendeeSlotSelectionViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private AttendeeSlotSelectionViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the contained meetingInfoBar, observed as field id 0 in onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[4]
            , (kore.botssdk.views.CustomTextView) bindings[5]
            , (kore.botssdk.views.CustomTextViewMedium) bindings[6]
            , (kore.botssdk.databinding.MeetingInfoViewBinding) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            );
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        // Registers the child so its change notifications come back through onFieldChange and set
        // bit 0x1.
        setContainedBinding(this.meetingInfoBar);
        this.meetingLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting mask with 0x4, which the 0x6 test in executeBindings
        // treats as a reason to push the model.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // The child is invalidated too, so a full rebind also refreshes the included layout.
        meetingInfoBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending here, since executeBindings runs it.
        if (meetingInfoBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id leaves the model untouched and returns false, so the caller can tell the
        // variable is not part of this layout.
        if (BR.meetingModel == variableId) {
            setMeetingModel((kore.botssdk.models.MeetingConfirmationModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMeetingModel(@Nullable kore.botssdk.models.MeetingConfirmationModel MeetingModel) {
        // The field is written before the flag is set, so a pass that sees bit 0x2 reads the new
        // model; observers are notified before the rebind is queued.
        this.mMeetingModel = MeetingModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.meetingModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Listen for meetingInfoBar's lifecycle
        this.meetingInfoBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMeetingInfoBar((kore.botssdk.databinding.MeetingInfoViewBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMeetingInfoBar(kore.botssdk.databinding.MeetingInfoViewBinding MeetingInfoBar, int fieldId) {
        // Only a whole-object change (_all) sets bit 0x1; any single property change of the child
        // returns false and sets nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are read and cleared together under the lock, so a setter running at the same
            // time sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        kore.botssdk.models.MeetingConfirmationModel meetingModel = mMeetingModel;
        // Example: after setMeetingModel the mask is 0x2, and 0x2 & 0x6 != 0, so the model is
        // pushed. After only a child change the mask is 0x1, and 0x1 & 0x6 == 0, so nothing is
        // pushed. A null model is pushed as null.
        if ((dirtyFlags & 0x6L) != 0) {

            this.meetingInfoBar.setMeetingModel(meetingModel);
        }
        // Runs every pass; the child's own flags decide whether it writes anything.
        executeBindingsOn(meetingInfoBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): meetingInfoBar
        flag 1 (0x2L): meetingModel
        flag 2 (0x4L): null
    flag mapping end*/
}
