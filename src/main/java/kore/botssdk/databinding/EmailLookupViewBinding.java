/*
 * Exposes the views of the email_lookup_view layout as public final fields and holds the
 * EmailModel that fills them. Callers get an instance through the static inflate or bind methods,
 * which all route into ViewDataBinding with that layout id. The concrete subclass does the view
 * lookup. The abstract setEmailModel is implemented there to store mEmailModel and schedule a
 * rebind, and getEmailModel only reads the field back.
 */
package kore.botssdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kore.botssdk.R;
import kore.botssdk.models.EmailModel;
import kore.botssdk.views.CustomTextView;
import kore.botssdk.views.CustomTextViewBold;

public abstract class EmailLookupViewBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView body;

  @NonNull
  public final CustomTextView dateView;

  @NonNull
  public final View divider;

  @NonNull
  public final CustomTextView from;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final CustomTextViewBold title;

  /**
   * Read by getEmailModel and written by the subclass setter; marked bindable so that setting it
   * can notify observers of the emailModel property.
   */
  @Bindable
  protected EmailModel mEmailModel;

  /**
   * Every view argument is stored as it is, in the order the subclass extracted the views from the
   * inflated hierarchy.
   */
  protected EmailLookupViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView body, CustomTextView dateView, View divider, CustomTextView from,
      ImageView image, RelativeLayout rootLayout, CustomTextViewBold title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.body = body;
    this.dateView = dateView;
    this.divider = divider;
    this.from = from;
    this.image = image;
    this.rootLayout = rootLayout;
    this.title = title;
  }

  public abstract void setEmailModel(@Nullable EmailModel emailModel);

  @Nullable
  public EmailModel getEmailModel() {
    return mEmailModel;
  }

  @NonNull
  public static EmailLookupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflate overloads that take a parent end here. When attachToRoot is true the layout is added
   * to root; when it is false, root only supplies layout parameters.
   */
  @NonNull
  @Deprecated
  public static EmailLookupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EmailLookupViewBinding>inflateInternal(inflater, R.layout.email_lookup_view, root, attachToRoot, component);
  }

  @NonNull
  public static EmailLookupViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root view
   * itself.
   */
  @NonNull
  @Deprecated
  public static EmailLookupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<EmailLookupViewBinding>inflateInternal(inflater, R.layout.email_lookup_view, null, false, component);
  }

  public static EmailLookupViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EmailLookupViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from this layout instead of inflating a new one. The cast
    // narrows the base type that the inherited bind returns.
    return (EmailLookupViewBinding)bind(component, view, R.layout.email_lookup_view);
  }
}
