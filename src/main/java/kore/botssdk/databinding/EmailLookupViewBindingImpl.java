/*
 * Fills the email lookup row from an EmailModel. setEmailModel or setVariable marks the binding
 * dirty and requests a rebind, and executeBindings later copies the body, date, sender, subject
 * and attachment icon state onto the views. A long bit mask tracks pending work: 0x1 means a new
 * model and 0x2 means a full refresh. Every read and write of the mask is synchronized on this.
 * Missing text falls back to placeholder strings, and the sender is HTML-unescaped before display.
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
import kore.botssdk.models.EmailModel;
import kore.botssdk.views.CustomTextView;
import kore.botssdk.views.CustomTextViewBold;

import org.apache.commons.lang3.StringEscapeUtils;

public class EmailLookupViewBindingImpl extends EmailLookupViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Only the divider is registered by id, at index 6 of the seven-slot array that mapBindings
    // fills. The constructor casts the other slots by index.
    sViewsWithIds.put(R.id.divider, 6);
  }

  // Dirty Flag
  private  long mDirtyFlags = -1L;

  public EmailLookupViewBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Seven is the number of binding slots, indexes 0 through 6, matching the casts in the private
    // constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private EmailLookupViewBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (CustomTextView) bindings[5]
        , (CustomTextView) bindings[2]
        , (View) bindings[6]
        , (CustomTextView) bindings[3]
        , (ImageView) bindings[4]
        , (RelativeLayout) bindings[0]
        , (CustomTextViewBold) bindings[1]
        );
    this.body.setTag(null);
    this.dateView.setTag(null);
    this.from.setTag(null);
    this.image.setTag(null);
    this.rootLayout.setTag(null);
    this.title.setTag(null);
    setRootTag(root);
    // Forces a first pass over every view. invalidateAll sets the 0x2 bit, which falls inside the
    // 0x3 mask checked in executeBindings.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This is an assignment, not an OR, so a pending 0x1 bit is replaced; 0x2 alone still
        // passes the 0x3 mask.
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
    if (BR.emailModel == variableId) {
      setEmailModel((EmailModel) variable);
    }
    else {
      // Returning false tells the caller that this layout has no variable with that id, and
      // nothing is stored.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setEmailModel(@Nullable EmailModel EmailModel) {
    this.mEmailModel = EmailModel;
    synchronized(this) {
      // The flag is set under the lock before the rebind is requested, so the pass that runs later
      // sees it.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.emailModel);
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
      // The flags are copied and cleared together under the lock. A setter that runs during
      // binding sets fresh bits and gets its own pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    EmailModel emailModel = mEmailModel;
    String emailModelDesc = null;
    String emailModelDateFormat = null;
    String emailModelFrom = null;
    String emailModelSubject = null;
    String[] emailModelAttachments = null;
    String emailModelFromUnescaped = null;
    String bodyText = null;
    String titleText = null;
    int imageVisibility = View.VISIBLE;

    if ((dirtyFlags & 0x3L) != 0) {

        if (emailModel != null) {
            emailModelDesc = emailModel.getDesc();
            emailModelDateFormat = emailModel.getDateFormat();
            emailModelFrom = emailModel.getFrom();
            emailModelSubject = emailModel.getSubject();
            emailModelAttachments = emailModel.getAttachments();
        }

        // unescapeHtml4 turns entities such as &amp; into & and returns null for a null sender, so
        // a missing model leaves the from view empty.
        emailModelFromUnescaped = StringEscapeUtils.unescapeHtml4(emailModelFrom);

        boolean noBody = emailModelDesc == null || emailModelDesc.isEmpty();
        boolean noSubject = emailModelSubject == null || emailModelSubject.isEmpty();
        // the attachment icon is hidden when there are no attachments
        boolean noAttachments = emailModelAttachments == null || emailModelAttachments.length == 0;

        imageVisibility = noAttachments ? View.GONE : View.VISIBLE;
        // Example: desc "" and subject null give "(No Body)" and "(No Subject)", while a
        // two-element attachments array keeps the icon VISIBLE. With a null model, both
        // placeholders show and the icon is GONE.
        bodyText = noBody ? "(No Body)" : emailModelDesc;
        titleText = noSubject ? "(No Subject)" : emailModelSubject;
    }
    if ((dirtyFlags & 0x3L) != 0) {
        TextViewBindingAdapter.setText(this.body, bodyText);
        TextViewBindingAdapter.setText(this.dateView, emailModelDateFormat);
        TextViewBindingAdapter.setText(this.from, emailModelFromUnescaped);
        this.image.setVisibility(imageVisibility);
        TextViewBindingAdapter.setText(this.title, titleText);
    }
  }
}
