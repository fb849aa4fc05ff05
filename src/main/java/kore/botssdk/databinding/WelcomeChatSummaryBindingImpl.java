/*
 * Writes the summary model's title and message into two text views and installs the recycler
 * adapter on the list. setMyAdapter and setWelcomeSummaryInfo each store their value, set their
 * own dirty bit and request a rebind; setViewBase only stores the field. executeBindings snapshots
 * and clears mDirtyFlags under the lock, then uses separate masks so a change to one variable
 * rewrites only the views that depend on it.
 */
package kore.botssdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kore.botssdk.BR;
import kore.botssdk.R;

public class WelcomeChatSummaryBindingImpl extends WelcomeChatSummaryBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views without binding expressions get slots 4 to 8 by id; slots 0 to 3 are the root, the
        // title, the description and the recycler list.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.card_layout, 4);
        sViewsWithIds.put(R.id.wether_chat_info_layout, 5);
        sViewsWithIds.put(R.id.wether_chat_icon_layout, 6);
        sViewsWithIds.put(R.id.img_wether_icon, 7);
        sViewsWithIds.put(R.id.tv_wether_type, 8);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public WelcomeChatSummaryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the array length for slots 0 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private WelcomeChatSummaryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (kore.botssdk.views.CustomTextView) bindings[2]
            , (kore.botssdk.views.CustomTextView) bindings[1]
            , (kore.botssdk.views.CustomTextView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            );
        // The root RelativeLayout is held only here, not in the base class.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvWetherDescription.setTag(null);
        this.tvWetherTitle.setTag(null);
        this.weatherChatLV.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the invalidate bit, included in both masks 0xa and 0x9, so the first pass
                // writes the texts and the adapter.
                mDirtyFlags = 0x8L;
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
        if (BR.myAdapter == variableId) {
            setMyAdapter((kore.botssdk.view.WelcomeSummaryRecyclerAdapter) variable);
        }
        else if (BR.welcomeSummaryInfo == variableId) {
            setWelcomeSummaryInfo((kore.botssdk.models.WelcomeSummaryModel) variable);
        }
        else if (BR.viewBase == variableId) {
            setViewBase((kore.botssdk.view.WelcomeSummaryView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMyAdapter(@Nullable kore.botssdk.view.WelcomeSummaryRecyclerAdapter MyAdapter) {
        this.mMyAdapter = MyAdapter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.myAdapter);
        super.requestRebind();
    }
    @Override
    public void setWelcomeSummaryInfo(@Nullable kore.botssdk.models.WelcomeSummaryModel WelcomeSummaryInfo) {
        this.mWelcomeSummaryInfo = WelcomeSummaryInfo;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.welcomeSummaryInfo);
        super.requestRebind();
    }
    @Override
    public void setViewBase(@Nullable kore.botssdk.view.WelcomeSummaryView ViewBase) {
        // No dirty bit, notification or rebind follows, and executeBindings never reads mViewBase,
        // so changing it alters no view.
        this.mViewBase = ViewBase;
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
            // Clearing under the lock means setters that run during this pass schedule another
            // one.
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // myAdapter
        kore.botssdk.view.WelcomeSummaryRecyclerAdapter myAdapter = mMyAdapter;
        // welcomeSummaryInfo
        kore.botssdk.models.WelcomeSummaryModel welcomeSummaryInfo = mWelcomeSummaryInfo;
        // welcomeSummaryInfo.message
        java.lang.String welcomeSummaryInfoMessage = null;
        // welcomeSummaryInfo.title
        java.lang.String welcomeSummaryInfoTitle = null;

        // 0xa is 0x2 | 0x8, a model change or full invalidate. Example: after only setMyAdapter
        // the snapshot is 0x1, 0x1 & 0xa is 0, so the texts are left alone.
        if ((dirtyFlags & 0xaL) != 0) {



                // A null model leaves both strings null, and null is then written to both text
                // views.
                if (welcomeSummaryInfo != null) {
                    // read welcomeSummaryInfo.message
                    welcomeSummaryInfoMessage = welcomeSummaryInfo.getMessage();
                    // read welcomeSummaryInfo.title
                    welcomeSummaryInfoTitle = welcomeSummaryInfo.getTitle();
                }
        }
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvWetherDescription, welcomeSummaryInfoMessage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvWetherTitle, welcomeSummaryInfoTitle);
        }
        // 0x9 is 0x1 | 0x8, an adapter change or full invalidate; a null adapter is passed to
        // setAdapter as is.
        if ((dirtyFlags & 0x9L) != 0) {

            this.weatherChatLV.setAdapter(myAdapter);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): myAdapter
        flag 1 (0x2L): welcomeSummaryInfo
        flag 3 (0x8L): null
    flag mapping end*/
}
