/*
 * Keeps summary_help_layout in step with a summary model and a recycler adapter using a four-bit
 * dirty mask. setSummaryInfo sets 0x2, setMyAdapter sets 0x4 and invalidateAll sets 0x8, and each
 * of them requests a rebind. setViewBase only stores its value and sets no bit. executeBindings
 * takes the mask under the lock and clears it. It then updates only the views whose inputs
 * changed: the title from the model's text, and the list's adapter from the adapter value.
 */
package kore.botssdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import kore.botssdk.BR;

public class SummaryHelpLayoutBindingImpl extends SummaryHelpLayoutBinding {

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

    public SummaryHelpLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 3 slots: 0 is the root RelativeLayout, 1 the title and 2 the RecyclerView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SummaryHelpLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (kore.botssdk.views.CustomTextViewBold) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.summaryItemsList.setTag(null);
        this.summaryTitle.setTag(null);
        setRootTag(root);
        // This leaves only 0x8 in the mask, which both masks in executeBindings contain, so the
        // first pass sets the title and the adapter even if both are still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true as long as any of the three bits that are used is still set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The ids are checked one at a time; only one can match, and an id that matches none
        // returns false.
        if (BR.viewBase == variableId) {
            setViewBase((kore.botssdk.view.KoraSummaryHelpView) variable);
        }
        else if (BR.summaryInfo == variableId) {
            setSummaryInfo((kore.botssdk.models.KoraSummaryHelpModel) variable);
        }
        else if (BR.myAdapter == variableId) {
            setMyAdapter((kore.botssdk.view.KoraSummaryHelpRecyclerAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewBase(@Nullable kore.botssdk.view.KoraSummaryHelpView ViewBase) {
        // No bit is set and no rebind is requested, so setting this value alone never triggers a
        // pass.
        this.mViewBase = ViewBase;
    }
    @Override
    public void setSummaryInfo(@Nullable kore.botssdk.models.KoraSummaryHelpModel SummaryInfo) {
        this.mSummaryInfo = SummaryInfo;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.summaryInfo);
        // The rebind goes through the superclass method, which queues one pass for all pending
        // bits.
        super.requestRebind();
    }
    @Override
    public void setMyAdapter(@Nullable kore.botssdk.view.KoraSummaryHelpRecyclerAdapter MyAdapter) {
        this.mMyAdapter = MyAdapter;
        synchronized(this) {
            // Bit 0x4 falls inside the list mask 0xc but not the title mask 0xa, so changing the
            // adapter leaves the title alone.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.myAdapter);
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
            // Reading and zeroing under one lock makes a setter that races with this pass set a
            // new bit and request another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String sText = null;
        kore.botssdk.models.KoraSummaryHelpModel summaryInfo = mSummaryInfo;
        kore.botssdk.view.KoraSummaryHelpRecyclerAdapter myAdapter = mMyAdapter;

        // 0xa is summaryInfo 0x2 plus full refresh 0x8; for example, a mask of 0x4 gives 0x4 & 0xa
        // = 0, so the model is not read.
        if ((dirtyFlags & 0xaL) != 0) {



                if (summaryInfo != null) {
                    // read summaryInfo.text
                    sText = summaryInfo.getText();
                }
        }
        // 0xc is myAdapter 0x4 plus full refresh 0x8; for example, after only setSummaryInfo the
        // mask is 0x2, 0x2 & 0xc is 0, and the adapter is not set again.
        if ((dirtyFlags & 0xcL) != 0) {

            this.summaryItemsList.setAdapter(myAdapter);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // A null model leaves sText null, so the title is given null text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.summaryTitle, sText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
        flag 1 (0x2L): summaryInfo
        flag 2 (0x4L): myAdapter
        flag 3 (0x8L): null
    flag mapping end*/
}
