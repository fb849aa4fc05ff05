/*
 * Fills contact_info_view: the card's initials, name, role and source from a ContactInfoModel, and its list of lines
 * from the ContactViewRecyclerAdapter. Dirty bit 0x1 is a new model, 0x2 a new adapter and 0x4 a full refresh;
 * viewBase is only kept. A null model clears the texts.
 */
package kore.botssdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import kore.botssdk.BR;
import kore.botssdk.R;
import kore.botssdk.models.ContactInfoModel;
import kore.botssdk.view.ContactInfoView;
import kore.botssdk.view.ContactViewRecyclerAdapter;
import kore.botssdk.views.CustomTextView;
import kore.botssdk.views.CustomTextViewBold;
import kore.botssdk.views.CustomTextViewSemiBold;

public class ContactInfoViewBindingImpl extends ContactInfoViewBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slots 6 to 9 of the bindings array are views with ids but no bound expression. Slots 0 to 5
    // are the root and the bound views, whose tags the constructor clears.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.contact_top, 6);
    sViewsWithIds.put(R.id.source_icon, 7);
    sViewsWithIds.put(R.id.view_more_contact, 8);
    sViewsWithIds.put(R.id.view_more_iv, 9);
  }
  /**
   * Every bit is set until the constructor's invalidateAll replaces the value with 0x4.
   */
  private long mDirtyFlags = -1L;

  public ContactInfoViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 10 is the size of the bindings array, slots 0 to 9.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private ContactInfoViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 is the number of observable fields this binding watches, which is why onFieldChange
    // can always return false.
    super(bindingComponent, root, 0
        , (RecyclerView) bindings[5]
        , (RelativeLayout) bindings[6]
        , (RelativeLayout) bindings[0]
        , (CustomTextViewBold) bindings[1]
        , (CustomTextView) bindings[2]
        , (CustomTextView) bindings[3]
        , (CustomTextViewBold) bindings[4]
        , (CustomTextViewBold) bindings[7]
        , (CustomTextViewSemiBold) bindings[8]
        , (CustomTextView) bindings[9]
        );
    this.contactListView.setTag(null);
    this.contactViewListRoot.setTag(null);
    this.initials.setTag(null);
    this.name.setTag(null);
    this.role.setTag(null);
    this.source.setTag(null);
    // Called after the tags are cleared, it ties this binding to the root view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x4 alone is enough: it lies in both of executeBindings' masks, 0x5 and 0x6, so the texts
      // and the adapter are all set again.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // An id that matches none of the three variables returns false, telling the caller that this
    // layout does not declare it.
    if (BR.contactInfo == variableId) {
      setContactInfo((ContactInfoModel) variable);
    } else if (BR.viewBase == variableId) {
      setViewBase((ContactInfoView) variable);
    } else if (BR.myAdapter == variableId) {
      setMyAdapter((ContactViewRecyclerAdapter) variable);
    } else {
      return false;
    }
    return true;
  }

  @Override
  public void setContactInfo(@Nullable ContactInfoModel ContactInfo) {
    this.mContactInfo = ContactInfo;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.contactInfo);
    super.requestRebind();
  }

  @Override
  public void setViewBase(@Nullable ContactInfoView ViewBase) {
    // This setter sets no dirty bit and requests no rebind, so a new viewBase alone changes
    // nothing on screen.
    this.mViewBase = ViewBase;
  }

  @Override
  public void setMyAdapter(@Nullable ContactViewRecyclerAdapter MyAdapter) {
    this.mMyAdapter = MyAdapter;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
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
    long dirtyFlags;
    // Flags are read and cleared under the lock, so a setter that runs during this pass sets its
    // bit again and gets a pass of its own.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ContactInfoModel contactInfo = mContactInfo;
    String contactInfoInitials = null;
    String contactInfoName = null;
    String contactInfoRole = null;
    String contactInfoSource = null;
    // 0x5 means a new model or a full refresh. For example, after only setMyAdapter the flags are
    // 0x2: 0x2 & 0x5 is 0, so the texts stay, while 0x2 & 0x6 is 2, so the adapter is set.
    if ((dirtyFlags & 0x5L) != 0) {
      if (contactInfo != null) {
        contactInfoInitials = contactInfo.getInitials();
        contactInfoName = contactInfo.getName();
        contactInfoRole = contactInfo.getRole();
        contactInfoSource = contactInfo.getSource();
      }
      TextViewBindingAdapter.setText(this.initials, contactInfoInitials);
      TextViewBindingAdapter.setText(this.name, contactInfoName);
      TextViewBindingAdapter.setText(this.role, contactInfoRole);
      TextViewBindingAdapter.setText(this.source, contactInfoSource);
    }
    if ((dirtyFlags & 0x6L) != 0) {
      this.contactListView.setAdapter(mMyAdapter);
    }
  }
}
