/*
 * Binds the views of the activity_action layout to typed fields so callers reach them without
 * repeated lookups. The inflate overloads inflate the layout, optionally attach it to a parent,
 * and pass the root to bind. bind finds each required child by id and either builds the binding or
 * throws, naming the first id it could not find. The root must be a RelativeLayout and every child
 * must have its declared type, or bind fails.
 */
package com.calnevia.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calnevia.live.R;
import com.calnevia.live.widgets.PLAutoFitTextureView;
import com.calnevia.live.widgets.PLOvalView;

public final class ActivityActionBinding implements ViewBinding {
  /**
   * Root returned by getRoot; held privately and typed RelativeLayout because bind casts the
   * inflated root to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView centerHint;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final TextView hint;

  @NonNull
  public final TextView logText;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final PLOvalView ozOval;

  @NonNull
  public final PLAutoFitTextureView preview;

  @NonNull
  public final TextView scanHint;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final Button viewLog;

  private ActivityActionBinding(@NonNull RelativeLayout rootView, @NonNull TextView centerHint,
      @NonNull ImageButton close, @NonNull TextView hint, @NonNull TextView logText,
      @NonNull ImageView logo, @NonNull PLOvalView ozOval, @NonNull PLAutoFitTextureView preview,
      @NonNull TextView scanHint, @NonNull TextView versionText, @NonNull Button viewLog) {
    this.rootView = rootView;
    this.centerHint = centerHint;
    this.close = close;
    this.hint = hint;
    this.logText = logText;
    this.logo = logo;
    this.ozOval = ozOval;
    this.preview = preview;
    this.scanHint = scanHint;
    this.versionText = versionText;
    this.viewLog = viewLog;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityActionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when a parent is given; the parent only
    // supplies layout parameters, and addView below does the attaching so bind sees the same root
    // either way.
    View root = inflater.inflate(R.layout.activity_action, parent, false);
    // Calling with attachToParent true and a null parent reaches parent.addView and throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityActionBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id just tried;
    // success returns from inside the block, so the code after it runs only on failure.
    missingId: {
      id = R.id.centerHint;
      TextView centerHint = rootView.findViewById(id);
      if (centerHint == null) {
        break missingId;
      }

      id = R.id.close;
      ImageButton close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = rootView.findViewById(id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.logText;
      TextView logText = rootView.findViewById(id);
      if (logText == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.ozOval;
      PLOvalView ozOval = rootView.findViewById(id);
      if (ozOval == null) {
        break missingId;
      }

      id = R.id.preview;
      PLAutoFitTextureView preview = rootView.findViewById(id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.scanHint;
      TextView scanHint = rootView.findViewById(id);
      if (scanHint == null) {
        break missingId;
      }

      id = R.id.versionText;
      TextView versionText = rootView.findViewById(id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.viewLog;
      Button viewLog = rootView.findViewById(id);
      if (viewLog == null) {
        break missingId;
      }

      // Casting the given root throws ClassCastException if the view passed to bind is not a
      // RelativeLayout, for example one of the child views.
      return new ActivityActionBinding((RelativeLayout) rootView, centerHint, close, hint, logText,
          logo, ozOval, preview, scanHint, versionText, viewLog);
    }
    // getResourceName turns the numeric id into its readable package:type/name form for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
