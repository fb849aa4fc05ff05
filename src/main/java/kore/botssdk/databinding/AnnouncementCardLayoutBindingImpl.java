/*
 * Renders an AnnoucementResModel into the announcement card. Views with ids are found through a
 * static id-to-slot table and the rest through their layout tags, filling an eleven-slot array
 * that goes to the parent constructor. setAnnoucement sets dirty bit 0 and invalidateAll sets bit
 * 1, each requesting a rebind. executeBindings takes and clears the bits under the lock and, when
 * either is set, reads the model once and pushes text and visibility to six views. Time, profile
 * name, divider and action row are never written here.
 */
package kore.botssdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import kore.botssdk.BR;
import kore.botssdk.R;
import kore.botssdk.models.AnnoucementResModel;
import kore.botssdk.view.ProfileTextView;
import kore.botssdk.views.CustomTextView;
import kore.botssdk.views.CustomTextViewBold;

public class AnnouncementCardLayoutBindingImpl extends AnnouncementCardLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only views referenced by id appear here, in slots 7 to 10; the root LinearLayout is slot
        // 0 and the six bound text views are slots 1 to 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_action, 7);
        sViewsWithIds.put(R.id.user_profile_name, 8);
        sViewsWithIds.put(R.id.tv_time, 9);
        sViewsWithIds.put(R.id.divider, 10);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public AnnouncementCardLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots: the root, six bound text views and four id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private AnnouncementCardLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow the layout, not the parameter order; for example slot 1 is the owner name
        // view and slot 6 the upvotes view.
        super(bindingComponent, root, 0
            , (View) bindings[10]
            , (CustomTextView) bindings[5]
            , (CustomTextView) bindings[4]
            , (CustomTextView) bindings[2]
            , (CustomTextView) bindings[9]
            , (CustomTextView) bindings[3]
            , (CustomTextView) bindings[6]
            , (CustomTextViewBold) bindings[1]
            , (ProfileTextView) bindings[8]
            , (RelativeLayout) bindings[7]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Tags on the root and the six bound views are reset to null once they have been mapped.
        this.mboundView0.setTag(null);
        this.tvComments.setTag(null);
        this.tvDescription.setTag(null);
        this.tvShared.setTag(null);
        this.tvTitle.setTag(null);
        this.tvUpvotes.setTag(null);
        this.tvUserName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 means refresh everything; assigning it drops other pending bits, which is
                // harmless because executeBindings tests both with 0x3.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any id other than BR.annoucement, so the variable is left unset.
        if (BR.annoucement == variableId) {
            setAnnoucement((AnnoucementResModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAnnoucement(@Nullable AnnoucementResModel Annoucement) {
        this.mAnnoucement = Annoucement;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.annoucement);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags inside the lock keeps a change made during binding for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int annoucementDescriptionVisiblity = 0;
        AnnoucementResModel.Owner annoucementOwner = null;
        String annoucementSharedUserList = null;
        String javaLangStringNUpvotesJavaLangString = null;
        Long annoucementNComments = null;
        Long annoucementNUpVotes = null;
        AnnoucementResModel annoucement = mAnnoucement;
        String convertLongToStringAnnoucementNCommentsAnnoucementNCommentsJavaLangString = null;
        String annoucementOwnerFullName = null;
        String annoucementDesc = null;
        int annoucementSharedVisiblity = 0;
        int annoucementTitleVisiblity = 0;
        String annoucementTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model every local keeps its default: null strings and objects, and 0
                // for the visibilities, which equals View.VISIBLE, so title, description and
                // shared views stay shown with empty text.
                if (annoucement != null) {
                    // read annoucement.descriptionVisiblity
                    annoucementDescriptionVisiblity = annoucement.getDescriptionVisiblity();
                    // read annoucement.owner
                    annoucementOwner = annoucement.getOwner();
                    // read annoucement.sharedUserList
                    annoucementSharedUserList = annoucement.getSharedUserList();
                    // read annoucement.desc
                    annoucementDesc = annoucement.getDesc();
                    // read annoucement.sharedVisiblity
                    annoucementSharedVisiblity = annoucement.getSharedVisiblity();
                    // read annoucement.nUpVotes
                    annoucementNUpVotes = annoucement.getNUpVotes();
                    // read annoucement.titleVisiblity
                    annoucementTitleVisiblity = annoucement.getTitleVisiblity();
                    // read annoucement.title
                    annoucementTitle = annoucement.getTitle();
                    // read annoucement.nComments
                    annoucementNComments = annoucement.getNComments();
                }
                // Owner is checked separately because a non-null model can still lack one; the
                // user name view then gets null text.
                if (annoucementOwner != null) {
                    // read annoucement.owner.fullName
                    annoucementOwnerFullName = annoucementOwner.getFullName();
                }


                // null counts are shown as 0
                convertLongToStringAnnoucementNCommentsAnnoucementNCommentsJavaLangString = Long.toString(ViewDataBinding.safeUnbox(annoucementNComments));


                // A count of 12, for example, becomes the text 12.
                javaLangStringNUpvotesJavaLangString = Long.toString(ViewDataBinding.safeUnbox(annoucementNUpVotes));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.tvComments, convertLongToStringAnnoucementNCommentsAnnoucementNCommentsJavaLangString);
            TextViewBindingAdapter.setText(this.tvDescription, annoucementDesc);
            // Visibility values go straight to setVisibility, so the model has to supply View
            // constants such as VISIBLE or GONE.
            this.tvDescription.setVisibility(annoucementDescriptionVisiblity);
            TextViewBindingAdapter.setText(this.tvShared, annoucementSharedUserList);
            this.tvShared.setVisibility(annoucementSharedVisiblity);
            TextViewBindingAdapter.setText(this.tvTitle, annoucementTitle);
            this.tvTitle.setVisibility(annoucementTitleVisiblity);
            TextViewBindingAdapter.setText(this.tvUpvotes, javaLangStringNUpvotesJavaLangString);
            TextViewBindingAdapter.setText(this.tvUserName, annoucementOwnerFullName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): annoucement
        flag 1 (0x2L): null
    flag mapping end*/
}
