/*
 * Connects a MeetingConfirmationModel to the three text views of meeting_info_view through a bit
 * mask of dirty flags. A setter stores the model, sets bit 0x1 and requests a rebind.
 * invalidateAll sets bit 0x2, which forces every view to refresh. When the library runs
 * executeBindings, that method takes the mask under the object's lock and clears it. It then reads
 * title, location, location visibility and participants from the model and writes them to the
 * views. All access to the mask goes through synchronized(this), because setters can run on any
 * thread while executeBindings runs on the UI thread.
 */
package kore.botssdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import kore.botssdk.BR;

public class MeetingInfoViewBindingImpl extends MeetingInfoViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public MeetingInfoViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 4 sizes the array that mapBindings fills by walking root: index 0 is the
        // RelativeLayout, 1 the title, 2 the location view and 3 the persons view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private MeetingInfoViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The zero local field count means no observable fields are tracked, so onFieldChange
        // never gets anything to handle.
        super(bindingComponent, root, 0
            , (kore.botssdk.views.CustomTextViewMedium) bindings[2]
            , (kore.botssdk.views.CustomTextViewMedium) bindings[3]
            , (kore.botssdk.views.CustomTextViewMedium) bindings[1]
            );
        // Clearing the tags drops the markers that mapBindings used to find each view, so they no
        // longer look like unbound binding targets.
        this.locationView.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.persons.setTag(null);
        this.title.setTag(null);
        // Storing the binding on the root view lets later lookups of the binding from that view
        // find this instance.
        setRootTag(root);
        // This replaces the field's all-ones start value with just the 0x2 bit, so the first pass
        // writes every view even when no model has been set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether a model change or a full invalidation, counts as pending until
            // executeBindings clears the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any other id so callers can tell that the variable does not belong to
        // this layout; a value of the wrong type throws ClassCastException at the cast.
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
        this.mMeetingModel = MeetingModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.meetingModel);
        // The rebind is deferred by the library, so several setters called in a row are merged
        // into one pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and then zeroing the mask under the lock means a setter that runs during this
        // pass sets a fresh bit and causes another pass, and nothing is lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String titleModelString = null;
        java.lang.String modelPersonsString = null;
        java.lang.String modelWhereString = null;
        kore.botssdk.models.MeetingConfirmationModel MeetingModel = mMeetingModel;
        // Zero is View.VISIBLE, so a null model leaves the location view shown with null text.
        int modelLocVisibility = 0;

        // 0x3 joins the model bit 0x1 and the full-refresh bit 0x2; for example, after
        // setMeetingModel(m) the mask is 0x1, and 0x1 & 0x3 is nonzero, so m's values are read.
        if ((dirtyFlags & 0x3L) != 0) {



                if (MeetingModel != null) {
                    // read MeetingModel.locVisibility
                    modelLocVisibility = MeetingModel.getLocVisibility();
                    // read MeetingModel.where
                    modelWhereString = MeetingModel.getWhere();
                    // read MeetingModel.title
                    titleModelString = MeetingModel.getTitle();
                    // read MeetingModel.participantsAsString
                    modelPersonsString = MeetingModel.getparticipantsAsString();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.locationView, modelWhereString);
            // The visibility int comes straight from the model, so it must be one of the View
            // visibility constants.
            this.locationView.setVisibility(modelLocVisibility);
            TextViewBindingAdapter.setText(this.persons, modelPersonsString);
            TextViewBindingAdapter.setText(this.title, titleModelString);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): meetingModel
        flag 1 (0x2L): null
    flag mapping end*/
}
