/*
 * Concrete binding for contact_card_list_item. It maps five view slots and keeps a dirty mask: 0x1
 * for contactListInfo, 0x2 for viewBase and 0x4 for a full invalidation. In executeBindings it
 * turns the two variables into text and a visibility value. Texts are written only when the row
 * model or a full invalidation is dirty (mask 0x5). The icon visibility is recomputed on any
 * change (mask 0x7), since it depends on both variables. No observable fields are watched, so
 * changes made inside the model show only after a setter call or invalidateAll.
 */
package kore.botssdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kore.botssdk.BR;
import kore.botssdk.R;

public class ContactCardListItemBindingImpl extends ContactCardListItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the divider has an id without an expression; the views with expressions get their
        // slots from the layout itself.
        sViewsWithIds.put(R.id.contact_divider, 4);
    }

    public ContactCardListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ContactCardListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order: 0 row root, 1 header, 2 value, 3 icon label, 4 divider; the casts below
        // depend on that order.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[0]
            , (android.view.View) bindings[4]
            , (kore.botssdk.views.CustomTextView) bindings[3]
            , (kore.botssdk.views.CustomTextView) bindings[1]
            , (kore.botssdk.views.CustomTextViewMedium) bindings[2]
            );
        // Clears the tags left on the bound views after mapping; setRootTag then stores this
        // binding on the root so bind can find it again.
        this.contactCardRL.setTag(null);
        this.contactListItemIV.setTag(null);
        this.headerTV.setTag(null);
        this.valueTV.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting mask with 0x4 so the first pass writes every text and the
        // visibility.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        // Ids other than the two variables set nothing and return false.
        if (BR.contactListInfo == variableId) {
            setContactListInfo((kore.botssdk.models.ContactViewListModel) variable);
        }
        else if (BR.viewBase == variableId) {
            setViewBase((kore.botssdk.view.ContactInfoView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setContactListInfo(@Nullable kore.botssdk.models.ContactViewListModel ContactListInfo) {
        this.mContactListInfo = ContactListInfo;
        synchronized(this) {
            // Bit 0x1 makes the next pass refresh both the texts and the visibility.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.contactListInfo);
        super.requestRebind();
    }
    @Override
    public void setViewBase(@Nullable kore.botssdk.view.ContactInfoView ViewBase) {
        this.mViewBase = ViewBase;
        synchronized(this) {
            // Bit 0x2 alone refreshes only the visibility, because 0x2 & 0x5 == 0.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewBase);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing under the lock keeps a concurrent setter's bit for the following
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        kore.botssdk.models.ContactViewListModel contactListInfo = mContactListInfo;
        // Stays 0 (View.VISIBLE) whenever viewBase is null.
        int viewBaseContactListItemImageVisibillityMtdInt0x0 = 0;
        kore.botssdk.view.ContactInfoView viewBase = mViewBase;
        java.lang.String viewBaseContactListItemImageVisibillityMtdString = null;
        java.lang.String contactListInfoHeader = null;
        java.lang.String contactListInfoValue = null;

        if ((dirtyFlags & 0x7L) != 0) {



                // A null row model leaves all three strings null, so the views receive null text.
                if ((dirtyFlags & 0x5L) != 0 && contactListInfo != null) {
                    // read contactListInfo.header
                    contactListInfoHeader = contactListInfo.getHeader();
                    // read contactListInfo.image
                    viewBaseContactListItemImageVisibillityMtdString = contactListInfo.getImage();
                    // read contactListInfo.value
                    contactListInfoValue = contactListInfo.getValue();
                }


                // Called with the current model even when only viewBase changed; the model passed
                // may be null.
                if (viewBase != null) {
                    // read viewBase.contactListItemImageVisibillity(contactListInfo)
                    viewBaseContactListItemImageVisibillityMtdInt0x0 = viewBase.contactListItemImageVisibillity(contactListInfo);
                }
        }
        // Example: after setViewBase only, the mask is 0x2 and 0x2 & 0x5 == 0, so the texts stay
        // as they are, while the visibility below is still rewritten because 0x2 & 0x7 != 0.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.contactListItemIV, viewBaseContactListItemImageVisibillityMtdString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.headerTV, contactListInfoHeader);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueTV, contactListInfoValue);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Written on any change; with a null viewBase this sets the icon to 0, visible.
            this.contactListItemIV.setVisibility(viewBaseContactListItemImageVisibillityMtdInt0x0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): contactListInfo
        flag 1 (0x2L): viewBase
        flag 2 (0x4L): null
    flag mapping end*/
}
