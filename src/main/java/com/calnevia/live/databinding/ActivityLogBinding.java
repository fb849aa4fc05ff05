/*
 * Binds the activity_log layout's two buttons, log text and scroll view to typed fields. inflate
 * creates the layout under an optional parent and passes its root to bind. bind looks up the four
 * children in order and either returns the binding or throws a NullPointerException naming the
 * first id it could not find.
 */
package com.calnevia.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calnevia.live.R;

public final class ActivityLogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button clearButton;

  @NonNull
  public final Button copyButton;

  @NonNull
  public final TextView logText;

  @NonNull
  public final ScrollView scrollView;

  private ActivityLogBinding(@NonNull LinearLayout rootView, @NonNull Button clearButton,
      @NonNull Button copyButton, @NonNull TextView logText, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.clearButton = clearButton;
    this.copyButton = copyButton;
    this.logText = logText;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater; a parent, when present, only supplies layout
    // parameters, and addView attaches afterwards.
    View root = inflater.inflate(R.layout.activity_log, parent, false);
    // A true flag with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Reaching the end of this block means a lookup failed, and id then names the view that was
    // missing.
    missingId: {
      id = R.id.clearButton;
      Button clearButton = rootView.findViewById(id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.copyButton;
      Button copyButton = rootView.findViewById(id);
      if (copyButton == null) {
        break missingId;
      }

      id = R.id.logText;
      TextView logText = rootView.findViewById(id);
      if (logText == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout or this cast throws ClassCastException.
      return new ActivityLogBinding((LinearLayout) rootView, clearButton, copyButton, logText,
          scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
