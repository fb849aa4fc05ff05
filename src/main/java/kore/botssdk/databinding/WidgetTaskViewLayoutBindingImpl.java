/*
 * Binds one task row: executeBindings reads the task's id, title, overdue state and due date. It
 * writes them into the checkbox tag, the title text, and the date text and its color.
 * setWidgetTask marks bit 0x1 and invalidateAll marks 0x2. Both bits are set under the lock, and
 * executeBindings clears them before it reads the task, so a change made during the pass is kept
 * for the next one.
 */
package kore.botssdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import kore.botssdk.BR;
import kore.botssdk.R;
import kore.botssdk.models.TaskTemplateData;
import kore.botssdk.models.WTaskTemplateModel;
import kore.botssdk.utils.DateUtils;

public class WidgetTaskViewLayoutBindingImpl extends WidgetTaskViewLayoutBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new android.util.SparseIntArray();
    // These four views are found by id at slots 4 to 7; slots 0 to 3, which hold the root,
    // checkbox, title and date, are found through their layout tags.
    sViewsWithIds.put(R.id.view_p, 4);
    sViewsWithIds.put(R.id.icon_down, 5);
    sViewsWithIds.put(R.id.creator_view, 6);
    sViewsWithIds.put(R.id.assignee_view, 7);
  }

  // dirty flag
  private  long mDirtyFlags = -1L;

  public WidgetTaskViewLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private WidgetTaskViewLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (kore.botssdk.views.CustomTextView) bindings[7], (android.widget.ImageView) bindings[1], (kore.botssdk.views.CustomTextView) bindings[6], (kore.botssdk.views.CustomTextViewMedium) bindings[3], (android.widget.ImageView) bindings[5], (android.widget.RelativeLayout) bindings[0], (kore.botssdk.views.CustomTextViewMedium) bindings[2], (android.widget.RelativeLayout) bindings[4]);
    this.checkbox.setTag(null);
    // Unlike the root and the checkbox, whose tags are cleared, the date and title views get fixed
    // tag strings.
    this.dateView.setTag("medium");
    this.rootLayout.setTag(null);
    this.titleView.setTag("bold");
    setRootTag(root);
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
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Returns false for any id other than widgetTask, leaving the variable unset.
    if (BR.widgetTask == variableId) {
      setWidgetTask((WTaskTemplateModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setWidgetTask(@Nullable WTaskTemplateModel WidgetTask) {
    this.mWidgetTask = WidgetTask;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.widgetTask);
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
    // widgetTask.isOverDue()
    boolean widgetTaskIsOverDue = false;
    // widgetTask.data.dueDate
    long widgetTaskDataDueDate = 0;
    // widgetTask.id
    String widgetTaskId = null;
    // widgetTask
    WTaskTemplateModel widgetTask = mWidgetTask;
    // widgetTask.title
    String widgetTaskTitle = null;
    // widgetTask.data
    TaskTemplateData widgetTaskData = null;
    // widgetTask.isOverDue() ? @color/color_red : @color/color_485260
    int dateViewTextColor = 0;
    String dateWidgetTaskDataDueDate = null;

    if ((dirtyFlags & 0x3L) != 0) {

        // With a null task the id and title stay null, overdue stays false and the due date stays
        // 0. The row then shows null texts, the color_485260 color and the date made from 0.
        if (widgetTask != null) {
            // read widgetTask.id
            widgetTaskId = widgetTask.getId();
            // read widgetTask.data
            widgetTaskData = widgetTask.getData();
            // read widgetTask.title
            widgetTaskTitle = widgetTask.getTitle();
            // read widgetTask.isOverDue()
            widgetTaskIsOverDue = widgetTask.isOverDue();
        }
        // Records in the local copy which color branch applies, 0x8 for overdue and 0x4 otherwise;
        // the later 0x3 test is unaffected.
        if((dirtyFlags & 0x3L) != 0) {
            if(widgetTaskIsOverDue) {
                    dirtyFlags |= 0x8L;
            }
            else {
                    dirtyFlags |= 0x4L;
            }
        }

        if (widgetTaskData != null) {
            // read widgetTask.data.dueDate
            widgetTaskDataDueDate = widgetTaskData.getDueDate();
        }

        // Example: an overdue task picks color_red and any other task picks color_485260, looked
        // up through the date view's resources.
        dateViewTextColor = getColorFromResource(dateView, widgetTaskIsOverDue ? R.color.color_red : R.color.color_485260);
        dateWidgetTaskDataDueDate = DateUtils.getDateWithTime(widgetTaskDataDueDate);
    }
    if ((dirtyFlags & 0x3L) != 0) {
        // The task id is stored as the checkbox's tag and is replaced on every rebind.
        this.checkbox.setTag(widgetTaskId);
        TextViewBindingAdapter.setText(this.dateView, dateWidgetTaskDataDueDate);
        this.dateView.setTextColor(dateViewTextColor);
        TextViewBindingAdapter.setText(this.titleView, widgetTaskTitle);
    }
  }
}
