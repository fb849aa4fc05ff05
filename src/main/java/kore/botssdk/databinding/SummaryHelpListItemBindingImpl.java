/*
 * Feeds one WelcomeChatSummaryModel into the row's summary text view using a three-bit dirty mask.
 * setSummaryList sets 0x2 and requests a rebind, and invalidateAll sets 0x4. setViewBase only
 * stores its value. executeBindings copies and clears the mask under the lock, then writes the
 * model's summary string to summaryTV when either bit is set.
 */
package kore.botssdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import kore.botssdk.BR;

public class SummaryHelpListItemBindingImpl extends SummaryHelpListItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public SummaryHelpListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 2 slots: index 0 is the root RelativeLayout and index 1 the summary text
        // view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private SummaryHelpListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[0]
            , (kore.botssdk.views.CustomTextView) bindings[1]
            );
        // Clearing the tags drops the markers that mapBindings used to locate these views.
        this.summaryRootLayout.setTag(null);
        this.summaryTV.setTag(null);
        setRootTag(root);
        // This leaves only 0x4, so the first pass writes the text, which is null until a model is
        // set.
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
        // Returns false for any other id, and throws ClassCastException if the value does not
        // match the type for its id.
        if (BR.viewBase == variableId) {
            setViewBase((kore.botssdk.view.KoraSummaryHelpView) variable);
        }
        else if (BR.summaryList == variableId) {
            setSummaryList((kore.botssdk.models.WelcomeChatSummaryModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewBase(@Nullable kore.botssdk.view.KoraSummaryHelpView ViewBase) {
        // No dirty bit and no rebind request here, so this setter never changes what the row
        // shows.
        this.mViewBase = ViewBase;
    }
    @Override
    public void setSummaryList(@Nullable kore.botssdk.models.WelcomeChatSummaryModel SummaryList) {
        this.mSummaryList = SummaryList;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.summaryList);
        // The pass is deferred by the library, so setting a new model on a recycled row refreshes
        // the text on a later frame and not at once.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since the local field count passed in the
        // constructor is zero, so there is never a change to act on.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Zeroing the mask inside the same lock keeps a concurrent setSummaryList from having
            // its bit wiped before it is seen.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String svSummary = null;
        kore.botssdk.models.WelcomeChatSummaryModel summaryList = mSummaryList;

        // 0x6 is summaryList 0x2 plus full refresh 0x4; for example, setSummaryList(null) gives a
        // mask of 0x2, 0x2 & 0x6 is nonzero, and the text becomes null.
        if ((dirtyFlags & 0x6L) != 0) {



                if (summaryList != null) {
                    // read summaryList.summary
                    svSummary = summaryList.getSummary();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.summaryTV, svSummary);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
        flag 1 (0x2L): summaryList
        flag 2 (0x4L): null
    flag mapping end*/
}
