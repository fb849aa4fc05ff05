/*
 * Concrete binding for the files-selection dialog: its LinearLayout at slot 1 holds an included
 * task-element layout whose own binding is kept in mboundView11. Setting the task marks bit 0x1
 * and invalidateAll marks 0x2. Whenever either bit is set, executeBindings hands the task to the
 * child through setWidgetTask and then runs the child's pending bindings. invalidateAll,
 * hasPendingBindings and setLifecycleOwner each also reach the child, so parent and child stay in
 * step.
 */
package kore.botssdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

import kore.botssdk.BR;
import kore.botssdk.R;
import kore.botssdk.models.WTaskTemplateModel;

public class WidgetFilesItemSelectionDialogBindingImpl extends WidgetFilesItemSelectionDialogBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
    // The include inside slot 1 takes binding slot 2; the cancel image and the action list are
    // found by id at slots 3 and 4, and slot 0 is the root.
    sIncludes.setIncludes(1, 
        new String[] {"widget_task_view_layout_element"},
        new int[] {2},
        new int[] {kore.botssdk.R.layout.widget_task_view_layout_element});
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.img_cancel, 3);
    sViewsWithIds.put(R.id.recycler_actions, 4);
  }

  // views
  @NonNull
  private final android.widget.LinearLayout mboundView1;

  @Nullable
  private final kore.botssdk.databinding.WidgetTaskViewLayoutElementBinding mboundView11;

  // dirty flag
  private  long mDirtyFlags = -1L;

  public WidgetFilesItemSelectionDialogBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private WidgetFilesItemSelectionDialogBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 0, (android.widget.ImageView) bindings[3], (android.widget.RelativeLayout) bindings[0], (androidx.recyclerview.widget.RecyclerView) bindings[4]);
    this.layoutDeails.setTag(null);
    this.mboundView1 = (android.widget.LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView11 = (kore.botssdk.databinding.WidgetTaskViewLayoutElementBinding) bindings[2];
    // Registering the child as contained routes its rebind requests through this binding, so it
    // updates in the same pass.
    setContainedBinding(this.mboundView11);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x2L;
    }
    mboundView11.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // The parent reports pending work even when only the included child still has unbound changes.
    if (mboundView11.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.task_data == variableId) {
      setTaskData((WTaskTemplateModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setTaskData(@Nullable WTaskTemplateModel TaskData) {
    this.mTaskData = TaskData;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.task_data);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    mboundView11.setLifecycleOwner(lifecycleOwner);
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
    // taskData
    WTaskTemplateModel taskData = mTaskData;

    // Example: a new task sets 0x1, and 0x1 & 0x3 is nonzero, so the child gets it; a null task is
    // passed on as null.
    if ((dirtyFlags & 0x3L) != 0) {
      this.mboundView11.setWidgetTask(taskData);
    }
    // Runs outside the flag test so the child's own pending changes are applied even when this
    // binding had none.
    executeBindingsOn(mboundView11);
  }
}
