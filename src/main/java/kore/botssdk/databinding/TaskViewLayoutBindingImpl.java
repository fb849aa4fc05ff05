/*
 * Fills a task row from a TaskTemplateModel. The constructor gathers seven views into a bindings
 * array, passes them to the base class, sets their tags and schedules a first bind. setTask stores
 * the model, sets dirty bit 0x1 and requests a rebind. executeBindings later takes and clears the
 * bits under the lock on this instance, reads the task once, and writes the checkbox tag, the due
 * date text and its color, and the title.
 */
package kore.botssdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kore.botssdk.BR;
import kore.botssdk.R;

public class TaskViewLayoutBindingImpl extends TaskViewLayoutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views with no binding expression get slots 4 to 6 by id; slots 0 to 3 are the root and
        // the three views written in executeBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.creator_view, 4);
        sViewsWithIds.put(R.id.assignee_view, 5);
        sViewsWithIds.put(R.id.divider, 6);
    }

    public TaskViewLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private TaskViewLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast takes a slot by index, in the base constructor's parameter order; a mismatch
        // fails with ClassCastException or wires the wrong view.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (kore.botssdk.views.CustomTextViewMedium) bindings[3]
            , (android.view.View) bindings[6]
            , (android.widget.RelativeLayout) bindings[0]
            , (kore.botssdk.views.CustomTextViewBold) bindings[2]
            );
        this.checkbox.setTag(null);
        // The date and title views keep fixed text tags, while the checkbox tag is cleared here
        // and later set to the task id.
        this.dateView.setTag("medium");
        this.rootLayout.setTag(null);
        this.titleView.setTag("bold");
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment replaces the all-ones starting value; 0x2 lies inside the 0x3 mask
                // that executeBindings tests, so every view is rewritten.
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
        if (BR.task == variableId) {
            setTask((kore.botssdk.models.TaskTemplateModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTask(@Nullable kore.botssdk.models.TaskTemplateModel Task) {
        this.mTask = Task;
        synchronized(this) {
            // OR keeps an invalidate bit that may still be pending.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.task);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so this never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear happen under one lock, so a setTask during this pass sets fresh
            // bits and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // task
        kore.botssdk.models.TaskTemplateModel task = mTask;
        // task.id
        java.lang.String taskId = null;
        // task.title
        java.lang.String taskTitle = null;
        // task.dueDate
        long taskDueDate = 0L;
        // task.overDue
        boolean taskOverDue = false;
        // DateUtils.getDateWithTime(task.dueDate)
        java.lang.String dateUtilsGetDateWithTimeTaskDueDate = null;

        int dateViewAndroidColorColor_485260 = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null task the defaults stay: id and title null, due date 0, not overdue.
                if (task != null) {
                    // read task.id
                    taskId = task.getId();
                    // read task.title
                    taskTitle = task.getTitle();
                    // read task.dueDate
                    taskDueDate = task.getDueDate();
                    // read task.overDue
                    taskOverDue = task.isOverDue();
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(taskOverDue) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }
                    // read DateUtils.getDateWithTime(task.dueDate)
                    dateUtilsGetDateWithTimeTaskDueDate = kore.botssdk.utils.DateUtils.getDateWithTime(taskDueDate);

                    // Example: isOverDue true picks color_red; false, or no task, picks
                    // color_485260, resolved through dateView.
                    dateViewAndroidColorColor_485260 = getColorFromResource(dateView, taskOverDue ? R.color.color_red : R.color.color_485260);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.checkbox.setTag(taskId);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateView, dateUtilsGetDateWithTimeTaskDueDate);
            this.dateView.setTextColor(dateViewAndroidColorColor_485260);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, taskTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): task
        flag 1 (0x2L): null
        flag 2 (0x4L): task.overDue ? @color/color_red : @color/color_485260
        flag 3 (0x8L): task.overDue ? @color/color_red : @color/color_485260
    flag mapping end*/
}
