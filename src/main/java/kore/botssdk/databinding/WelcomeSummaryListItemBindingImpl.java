/*
 * Binds a welcome-summary list row: a root RelativeLayout, an icon and a text view whose text is
 * the summary string of the bound WelcomeChatSummaryModel. Setters store a variable, OR a bit into
 * mDirtyFlags and request a rebind. executeBindings later takes and clears the flags under the
 * lock and pushes the summary into widgetSummaryTv. Bit 0x2 marks a new summary model and 0x4
 * marks a full invalidation, so either one makes the text refresh.
 */
package kore.botssdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kore.botssdk.BR;
import kore.botssdk.R;

public class WelcomeSummaryListItemBindingImpl extends WelcomeSummaryListItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the icon is found by its id, at binding slot 2; slots 0 and 1 hold the root and the
        // summary text view, which mapBindings finds through their layout tags.
        sViewsWithIds.put(R.id.icon, 2);
    }

    public WelcomeSummaryListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private WelcomeSummaryListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (kore.botssdk.views.CustomTextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (kore.botssdk.views.CustomTextView) bindings[1]
            );
        // Clear the tags mapBindings used to locate these views, then call invalidateAll so the
        // first pass binds the text even though no model is set yet.
        this.summaryRootLayout.setTag(null);
        this.widgetSummaryTv.setTag(null);
        setRootTag(root);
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
        if (BR.viewBase == variableId) {
            setViewBase((kore.botssdk.view.WelcomeSummaryView) variable);
        }
        else if (BR.welcomeSummaryList == variableId) {
            setWelcomeSummaryList((kore.botssdk.models.WelcomeChatSummaryModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewBase(@Nullable kore.botssdk.view.WelcomeSummaryView ViewBase) {
        this.mViewBase = ViewBase;
    }
    
    @Override
    public void setWelcomeSummaryList(@Nullable kore.botssdk.models.WelcomeChatSummaryModel WelcomeSummaryList) {
        this.mWelcomeSummaryList = WelcomeSummaryList;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.welcomeSummaryList);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // welcomeSummaryList
        kore.botssdk.models.WelcomeChatSummaryModel welcomeSummaryList = mWelcomeSummaryList;
        // welcomeSummaryList.summary
        String welcomeSummaryListSummary = null;

        // Example: after invalidateAll the flags are 0x4, and 0x4 & 0x6 is nonzero, so the summary
        // is read; a null model leaves it null, so the text view gets null text.
        if ((dirtyFlags & 0x6L) != 0) {
                if (welcomeSummaryList != null) {
                    // read welcomeSummaryList.summary
                    welcomeSummaryListSummary = welcomeSummaryList.getSummary();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.widgetSummaryTv, welcomeSummaryListSummary);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
