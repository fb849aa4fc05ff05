/*
 * Binds one WTaskTemplateModel to a task row: the title, the assignee and owner names, the
 * formatted due date (drawn red when overdue) and the task id kept as the checkbox tag. Setters
 * record change bits in mDirtyFlags under the instance lock and request a rebind. executeBindings
 * later takes a snapshot of the mask and clears it, reads the model with null guards and writes
 * every view in one pass. The constructor maps the six views and then invalidates everything, so
 * the first pass runs even before any task is set.
 */
package kore.botssdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import kore.botssdk.BR;
import kore.botssdk.R;
import kore.botssdk.models.TaskAssignee;
import kore.botssdk.models.TaskOwner;
import kore.botssdk.models.TaskTemplateData;
import kore.botssdk.models.WTaskTemplateModel;
import kore.botssdk.utils.DateUtils;
import kore.botssdk.views.CustomTextView;
import kore.botssdk.views.CustomTextViewBold;
import kore.botssdk.views.CustomTextViewMedium;

public class WidgetTaskViewLayoutElementBindingImpl extends WidgetTaskViewLayoutElementBinding  {

    /**
     * Both stay null, so mapBindings gets no included layouts and no extra views to look up by id.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * Bit 0x1 means the task changed and 0x2 means a full invalidation. Starting at -1 marks every
     * bit as pending.
     */
    private long mDirtyFlags = -1L;

    public WidgetTaskViewLayoutElementBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 6 is the number of view slots. The super call below reads indexes 0 to 5 as root
        // layout, checkbox, title, date, creator and assignee.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private WidgetTaskViewLayoutElementBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CustomTextView) bindings[5]
            , (ImageView) bindings[1]
            , (CustomTextView) bindings[4]
            , (CustomTextViewMedium) bindings[3]
            , (RelativeLayout) bindings[0]
            , (CustomTextViewBold) bindings[2]
            );
        // These tag strings replace the tags left on the views after mapping. Checkbox and root
        // get null until binding sets the checkbox tag.
        this.assigneeView.setTag("medium");
        this.checkbox.setTag(null);
        this.creatorView.setTag("medium");
        this.dateView.setTag("medium");
        this.rootLayout.setTag(null);
        this.titleView.setTag("bold");
        // invalidateAll runs after the views are assigned, because the rebind it requests writes
        // to them.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns 0x2 rather than OR-ing it in. Since 0x2 falls inside the 0x3 test,
                // every view is rewritten on the next pass.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only widgetTask is recognised. Any other id returns false and leaves the binding
        // unchanged.
        if (BR.widgetTask == variableId) {
            setWidgetTask((WTaskTemplateModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setWidgetTask(WTaskTemplateModel WidgetTask) {
        this.mWidgetTask = WidgetTask;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.widgetTask);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The copy and the clear happen under the lock. A setWidgetTask call that arrives
            // mid-pass sets its bit again and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String widgetTaskTitle = null;
        boolean widgetTaskOverDue = false;
        String widgetTaskId = null;
        WTaskTemplateModel widgetTask = mWidgetTask;
        TaskTemplateData widgetTaskData = null;
        String widgetTaskDataOwnerNameInFirstNameFormat = null;
        TaskOwner widgetTaskDataOwner = null;
        String widgetTaskDateWithTime = null;
        long widgetTaskDataDueDate = 0L;
        TaskAssignee widgetTaskDataAssignee = null;
        String widgetTaskDataAssigneeNameInFirstNameFormat = null;

        // This is true for either a task change (0x1) or an invalidation (0x2).
        if ((dirtyFlags & 0x3L) != 0) {

                if (widgetTask != null) {
                    // read widgetTask.id
                    widgetTaskId = widgetTask.getId();
                    // read widgetTask.data
                    widgetTaskData = widgetTask.getData();
                    // read widgetTask.title
                    widgetTaskTitle = widgetTask.getTitle();
                    // read widgetTask.overDue
                    widgetTaskOverDue = widgetTask.isOverDue();
                }

                // 0x8 or 0x4 is set only on the local copy, to record which overdue branch
                // applies. The field is not changed.
                if((dirtyFlags & 0x3L) != 0) {
                    if(widgetTaskOverDue) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }

                // If the task or its data is null, dueDate stays 0L, and getDateWithTime is still
                // called with 0.
                if (widgetTaskData != null) {
                    // read widgetTask.data.assignee
                    widgetTaskDataAssignee = widgetTaskData.getAssignee();
                    // read widgetTask.data.owner
                    widgetTaskDataOwner = widgetTaskData.getOwner();
                    // read widgetTask.data.dueDate
                    widgetTaskDataDueDate = widgetTaskData.getDueDate();
                }

                    // read DateUtils.getDateWithTime(widgetTask.data.dueDate)
                    widgetTaskDateWithTime = DateUtils.getDateWithTime(widgetTaskDataDueDate);

                    // read (widgetTask.data.owner) != null ? widgetTask.data.owner.getNameInFirstNameFormat() : null
                    widgetTaskDataOwnerNameInFirstNameFormat = ((widgetTaskDataOwner) != null) ? widgetTaskDataOwner.getNameInFirstNameFormat() : null;
                    // read (widgetTask.data.assignee) != null ? widgetTask.data.assignee.getNameInFirstNameFormat() : null
                    widgetTaskDataAssigneeNameInFirstNameFormat = ((widgetTaskDataAssignee) != null) ? widgetTaskDataAssignee.getNameInFirstNameFormat() : null;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.assigneeView, widgetTaskDataAssigneeNameInFirstNameFormat);
            // The checkbox tag holds the task id, or null when no task is bound.
            this.checkbox.setTag(widgetTaskId);
            TextViewBindingAdapter.setText(this.creatorView, widgetTaskDataOwnerNameInFirstNameFormat);
            TextViewBindingAdapter.setText(this.dateView, widgetTaskDateWithTime);
            // For a null task overDue stays false, so the date gets color_485260.
            this.dateView.setTextColor(widgetTaskOverDue ? getColorFromResource(dateView, R.color.color_red) : getColorFromResource(dateView, R.color.color_485260));
            TextViewBindingAdapter.setText(this.titleView, widgetTaskTitle);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields to watch, so a field change never needs a rebind.
        return false;
    }
}
