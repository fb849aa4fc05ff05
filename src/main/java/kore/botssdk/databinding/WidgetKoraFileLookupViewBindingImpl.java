/*
 * Fills widget_kora_file_lookup_view from a WFileLookUpModel: the file's title, who shared it and when it was last edited. Dirty bit 0x1 is a new
 * model and 0x2 a full refresh; a null model clears the three texts.
 */
package kore.botssdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import kore.botssdk.BR;
import kore.botssdk.R;
import kore.botssdk.models.WFileLookUpModel;
import kore.botssdk.views.CustomTextViewMedium;

public class WidgetKoraFileLookupViewBindingImpl extends WidgetKoraFileLookupViewBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Two views are found only by id: image at slot 4 and divider at slot 5. The root and the
    // three texts fill slots 0 to 3.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.image, 4);
    sViewsWithIds.put(R.id.divider, 5);
  }
  private long mDirtyFlags = -1L;

  public WidgetKoraFileLookupViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the view tree into a 6-slot array, indexes 0 to 5.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private WidgetKoraFileLookupViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts follow the superclass constructor's parameter order: divider (slot 5), image (4),
    // lastEdited (3), root (0), sharedBy (2), title (1).
    super(bindingComponent, root, 0
        , (View) bindings[5]
        , (ImageView) bindings[4]
        , (CustomTextViewMedium) bindings[3]
        , (RelativeLayout) bindings[0]
        , (CustomTextViewMedium) bindings[2]
        , (CustomTextViewMedium) bindings[1]
        );
    this.lastEdited.setTag(null);
    this.rootLayout.setTag(null);
    this.sharedBy.setTag(null);
    this.title.setTag(null);
    setRootTag(root);
    // This runs last, after the tags are cleared and the root is tagged, so the first pass binds
    // every text.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // The value is assigned, not ORed, because a full refresh already covers whatever the 0x1
      // bit would do.
      mDirtyFlags = 0x2L;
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
    // The cast expects a WFileLookUpModel; fileModel is the only variable id this binding accepts.
    if (BR.fileModel == variableId) {
      setFileModel((WFileLookUpModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setFileModel(@Nullable WFileLookUpModel FileModel) {
    this.mFileModel = FileModel;
    synchronized(this) {
      // This marks only the model bit; notifyPropertyChanged then tells property listeners that
      // fileModel changed.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.fileModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    // The snapshot is taken and cleared under the lock, so setters on other threads cannot lose a
    // bit.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    WFileLookUpModel fileModel = mFileModel;
    String fileModelTitle = null;
    String fileModelSharedBy = null;
    String fileModelLastEdited = null;
    // 0x3 covers both bits. For example, a full refresh gives 0x2 & 0x3 = 2, so the texts are
    // rewritten from whatever model is held, or from null.
    if ((dirtyFlags & 0x3L) != 0) {
      if (fileModel != null) {
        fileModelTitle = fileModel.getTitle();
        fileModelSharedBy = fileModel.getSharedBy();
        fileModelLastEdited = fileModel.getLastEdited();
      }
      TextViewBindingAdapter.setText(this.title, fileModelTitle);
      TextViewBindingAdapter.setText(this.sharedBy, fileModelSharedBy);
      TextViewBindingAdapter.setText(this.lastEdited, fileModelLastEdited);
    }
  }
}
