/*
 * Exposes the views of the knowledge_item_view layout as public final fields and holds two
 * bindable variables: the KnowledgeDetailModel shown in the row and a KnowledgeRecyclerAdapter.
 * The static inflate and bind overloads all resolve to ViewDataBinding with that layout id. The
 * concrete subclass implements the abstract setters, which store the variables and decide whether
 * a rebind follows.
 */
package kore.botssdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kore.botssdk.R;
import kore.botssdk.adapter.KnowledgeRecyclerAdapter;
import kore.botssdk.models.KnowledgeDetailModel;
import kore.botssdk.views.CustomTextView;
import kore.botssdk.views.CustomTextViewMedium;

public abstract class KnowledgeItemViewBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView chatCount;

  @NonNull
  public final CustomTextView description;

  @NonNull
  public final View divider;

  @NonNull
  public final CustomTextView downvoteCount;

  @NonNull
  public final CustomTextView eyeCount;

  @NonNull
  public final CustomTextView likeCount;

  @NonNull
  public final ImageView linkImage;

  @NonNull
  public final CustomTextView time;

  @NonNull
  public final CustomTextViewMedium title;

  /**
   * Source of every text, count and image URL the row shows. Null is allowed and makes the
   * subclass bind default values.
   */
  @Bindable
  protected KnowledgeDetailModel mKnowledge;

  /**
   * Kept so callers can read it back through getAdapter. The subclass setter does not schedule a
   * rebind for it.
   */
  @Bindable
  protected KnowledgeRecyclerAdapter mAdapter;

  /**
   * Views are assigned in the order the subclass extracts them from the inflated hierarchy, and
   * each must be non-null.
   */
  protected KnowledgeItemViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView chatCount, CustomTextView description, View divider,
      CustomTextView downvoteCount, CustomTextView eyeCount, CustomTextView likeCount,
      ImageView linkImage, CustomTextView time, CustomTextViewMedium title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chatCount = chatCount;
    this.description = description;
    this.divider = divider;
    this.downvoteCount = downvoteCount;
    this.eyeCount = eyeCount;
    this.likeCount = likeCount;
    this.linkImage = linkImage;
    this.time = time;
    this.title = title;
  }

  public abstract void setKnowledge(@Nullable KnowledgeDetailModel knowledge);

  @Nullable
  public KnowledgeDetailModel getKnowledge() {
    return mKnowledge;
  }

  public abstract void setAdapter(@Nullable KnowledgeRecyclerAdapter adapter);

  @Nullable
  public KnowledgeRecyclerAdapter getAdapter() {
    return mAdapter;
  }

  @NonNull
  public static KnowledgeItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static KnowledgeItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot follow LayoutInflater rules: the row is added to root only when
    // attachToRoot is true.
    return ViewDataBinding.<KnowledgeItemViewBinding>inflateInternal(inflater, R.layout.knowledge_item_view, root, attachToRoot, component);
  }

  @NonNull
  public static KnowledgeItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static KnowledgeItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached from any parent, so no parent layout parameters apply until the caller
    // adds the view.
    return ViewDataBinding.<KnowledgeItemViewBinding>inflateInternal(inflater, R.layout.knowledge_item_view, null, false, component);
  }

  public static KnowledgeItemViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static KnowledgeItemViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from knowledge_item_view. The cast narrows the base-type
    // result of the inherited bind.
    return (KnowledgeItemViewBinding)bind(component, view, R.layout.knowledge_item_view);
  }
}
