/*
 * Fills a knowledge list row from a KnowledgeDetailModel. setKnowledge stores the model, sets
 * dirty bit 0x1 and requests a rebind. executeBindings later writes the title, time, description,
 * vote, comment and view counts, and the link image. invalidateAll sets bit 0x4, and
 * executeBindings acts only when the 0x5 mask of those two bits is set. setAdapter only stores the
 * adapter, so changing it alone never triggers a rebind.
 */
package kore.botssdk.databinding;

import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import kore.botssdk.BR;
import kore.botssdk.R;
import kore.botssdk.adapter.KnowledgeRecyclerAdapter;
import kore.botssdk.models.KnowledgeDetailModel;
import kore.botssdk.utils.StringUtils;
import kore.botssdk.views.CustomTextView;
import kore.botssdk.views.CustomTextViewMedium;

public class KnowledgeItemViewBindingImpl extends KnowledgeItemViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // The divider goes to index 9 of the ten slots that mapBindings fills. The root LinearLayout
    // sits at index 0 and is kept privately as mboundView0 rather than exposed.
    sViewsWithIds.put(R.id.divider, 9);
  }

  // views
  @NonNull
  private final LinearLayout mboundView0;

  // Dirty Flag
  private  long mDirtyFlags = 0xffffffffffffffffL;

  public KnowledgeItemViewBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Ten slots, indexes 0 through 9, matching the highest index cast in the private constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private KnowledgeItemViewBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (CustomTextView) bindings[6]
        , (CustomTextView) bindings[4]
        , (View) bindings[9]
        , (CustomTextView) bindings[8]
        , (CustomTextView) bindings[5]
        , (CustomTextView) bindings[7]
        , (ImageView) bindings[1]
        , (CustomTextView) bindings[3]
        , (CustomTextViewMedium) bindings[2]
        );
    this.chatCount.setTag(null);
    this.description.setTag(null);
    this.downvoteCount.setTag(null);
    this.eyeCount.setTag(null);
    this.likeCount.setTag(null);
    this.linkImage.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.time.setTag(null);
    this.title.setTag(null);
    setRootTag(root);
    // Starts with bit 0x4, so the first executeBindings pass writes every view even before a model
    // is set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The assignment replaces any pending bits; 0x4 alone is enough to pass the 0x5 mask.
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
    if (BR.knowledge == variableId) {
      setKnowledge((KnowledgeDetailModel) variable);
    }
    else if (BR.adapter == variableId) {
      setAdapter((KnowledgeRecyclerAdapter) variable);
    }
    else {
      // Returns false for ids other than knowledge and adapter, so the caller knows nothing was
      // stored.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setKnowledge(@Nullable KnowledgeDetailModel Knowledge) {
    this.mKnowledge = Knowledge;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.knowledge);
    super.requestRebind();
  }
  @Override
  public void setAdapter(@Nullable KnowledgeRecyclerAdapter Adapter) {
    // executeBindings never reads mAdapter, so this only keeps the value for getAdapter. No dirty
    // bit is set and no rebind is requested.
    this.mAdapter = Adapter;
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
      // The flags are read and cleared in one locked step, so a setKnowledge call during binding
      // leaves its own bit for the next pass.
      mDirtyFlags = 0;
    }
    KnowledgeDetailModel knowledge = mKnowledge;
    Spanned knowledgeSpannedString = null;
    String knowledgeImageUrl = null;
    String knowledgeTitle = null;
    String knowledgeLastModifiedDate = null;
    String knowledgeDesc = null;
    int knowledgeNUpVotes = 0;
    int knowledgeNDownVotes = 0;
    int knowledgeNShares = 0;
    int knowledgeNComments = 0;
    long knowledgeNViews = 0;
    String upVotesText = null;
    String downVotesText = null;
    String commentsText = null;
    String viewsText = null;
    int countsVisibility = View.VISIBLE;
    int viewsVisibility = View.VISIBLE;
    int descriptionVisibility = View.VISIBLE;

    if ((dirtyFlags & 0x5L) != 0) {

        if (knowledge != null) {
            knowledgeNUpVotes = knowledge.getNUpVotes();
            knowledgeNDownVotes = knowledge.getNDownVotes();
            knowledgeNShares = knowledge.getNShares();
            knowledgeImageUrl = knowledge.getImageUrl();
            knowledgeNComments = knowledge.getNComments();
            knowledgeDesc = knowledge.getDesc();
            knowledgeTitle = knowledge.getTitle();
            knowledgeSpannedString = knowledge.getSpannedString();
            knowledgeNViews = knowledge.getNViews();
            knowledgeLastModifiedDate = knowledge.getLastModifiedDate();
        }

        // With a null model all counts stay 0, so the views get "0", but the visibility rules
        // below hide the count and view fields.
        upVotesText = Integer.toString(knowledgeNUpVotes);
        downVotesText = Integer.toString(knowledgeNDownVotes);
        commentsText = String.valueOf(knowledgeNComments);
        viewsText = String.valueOf(knowledgeNViews);
        boolean descEmpty = StringUtils.isNullOrEmptyWithTrim(knowledgeDesc);

        // like, dislike and comment counts are shown only when the item has shares
        countsVisibility = knowledgeNShares > 0 ? View.VISIBLE : View.GONE;
        // Example: nShares 0 and nViews 12 hide the like, dislike and comment counts but show "12"
        // in eyeCount.
        viewsVisibility = knowledgeNViews > 0L ? View.VISIBLE : View.GONE;
        // Visibility depends on getDesc through StringUtils.isNullOrEmptyWithTrim, while the text
        // shown comes from getSpannedString.
        descriptionVisibility = descEmpty ? View.GONE : View.VISIBLE;
    }
    if ((dirtyFlags & 0x5L) != 0) {
        TextViewBindingAdapter.setText(this.chatCount, commentsText);
        this.chatCount.setVisibility(countsVisibility);
        TextViewBindingAdapter.setText(this.description, knowledgeSpannedString);
        this.description.setVisibility(descriptionVisibility);
        TextViewBindingAdapter.setText(this.downvoteCount, downVotesText);
        this.downvoteCount.setVisibility(countsVisibility);
        TextViewBindingAdapter.setText(this.eyeCount, viewsText);
        this.eyeCount.setVisibility(viewsVisibility);
        TextViewBindingAdapter.setText(this.likeCount, upVotesText);
        this.likeCount.setVisibility(countsVisibility);
        // The URL is passed to the adapter's static loader, which receives null when no model is
        // set.
        KnowledgeRecyclerAdapter.loadImage(this.linkImage, knowledgeImageUrl);
        TextViewBindingAdapter.setText(this.time, knowledgeLastModifiedDate);
        TextViewBindingAdapter.setText(this.title, knowledgeTitle);
    }
  }
}
