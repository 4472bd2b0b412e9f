/*
 * Shows snackbars on behalf of a screen and keeps one current Snackbar in a field. Every show
 * method first dismisses a bar that is still shown, so this helper keeps at most one of its bars
 * visible. Named Snippet texts are collected through addMessage, and showMessageFor finds one by
 * name and displays it through showWithDismissAction. showError sets this object as the action
 * listener, so its button runs onClick, which opens the app's system settings page.
 */
package com.jd.jdsports.util.snackbar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.config2.Snippet;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.jd.ifa.R;
import com.jd.jdsports.util.ResultRegistry;

import java.util.ArrayList;
import java.util.List;

public class SnackbarHelper implements View.OnClickListener {

  private final Context context;
  /**
   * Searched in insertion order by findMessage, so if two snippets share a name, the one added
   * first wins.
   */
  private List<Snippet> messages = new ArrayList<>();
  private Snackbar snackbar = null;

  public SnackbarHelper(final Context context) {
    this.context = context;
  }

  /**
   * Besides keeping the snippet for lookup, this passes it to the ResultRegistry singleton.
   */
  public void addMessage(Snippet message) {
    this.messages.add(message);
    ResultRegistry.getInstance().register(message);
  }

  public void dismiss() {
    if (snackbar != null && snackbar.isShown()) {
      snackbar.dismiss();
    }
  }

  public Snackbar getSnackbar() {
    return snackbar;
  }

  /**
   * Returns the first snippet whose name equals the argument, or null when none matches, including
   * when the list is empty.
   */
  public Snippet findMessage(String name) {
    Snippet message = null;

    for (Snippet _message : messages) {
      if (_message.getName().equals(name)) {
        message = _message;
        break;
      }
    }

    return message;
  }

  public void showError(
      View view,
      String message,
      int length
  ) {
    if (snackbar != null &&
        snackbar.isShown()) {
      snackbar.dismiss();
    }

    // The action label comes from a resource and the listener is this object, so tapping the
    // button opens the settings screen through onClick.
    snackbar = Snackbar.make(view, message, length);
    snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.snackbar_error_background_colour));
    snackbar.setAction(
        context.getResources().getString(R.string.permission_settings_button),
        this
    );
    snackbar.show();
  }

  /**
   * Here lines caps how many lines the message text may wrap to, and error picks white action text
   * on the error background instead of the standard colours.
   */
  public void showMessage(
      String message,
      View view,
      int length,
      boolean error,
      int lines,
      String actionButtonText,
      View.OnClickListener actionButtonCallback
  ) {
    if (snackbar != null &&
        snackbar.isShown()) {
      snackbar.dismiss();
    }

    // A null or detached view ends the call with nothing shown. Any earlier bar has already been
    // dismissed by then, and the field still points at it.
    if (view != null &&
        view.getParent() != null) {
      snackbar = Snackbar.make(view, message, length);
      snackbar.setAction(actionButtonText, actionButtonCallback);
    } else {
      return;
    }

    snackbar
        .getView()
        .<TextView>findViewById(R.id.snackbar_text)
        .setMaxLines(lines);

    if (error) {
      snackbar.setActionTextColor(Color.WHITE);
      snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.snackbar_error_background_colour));
    } else {
      snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.white_text_colour));
      snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.snackbar_background_standard));
    }

    snackbar.show();
  }

  public void showWithCloseAction(
      String text,
      View view,
      boolean hasAction,
      int length
  ) {
    if (snackbar != null &&
        snackbar.isShown()) {
      snackbar.dismiss();
    }

    if (view != null &&
        view.getParent() != null) {
      snackbar = Snackbar.make(view, text, length);

      if (hasAction) {
        // The Material Snackbar dismisses itself after any action click, so an empty listener is
        // enough to make "CLOSE" a working close button.
        snackbar.setAction("CLOSE", new View.OnClickListener() {
          @Override
          public void onClick(View view) {}
        });
      }

      snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.white_text_colour));
      snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.snackbar_background_standard));
      snackbar.show();

    }
  }

  public void showWithDismissAction(
      String text,
      View view,
      boolean hasAction,
      int length,
      boolean error
  ) {
    if (snackbar != null &&
        snackbar.isShown()) {
      snackbar.dismiss();
    }


    // Both branches add an action button; hasAction only picks its label. The true branch uses the
    // close-text resource with an empty listener, and the false branch uses the dismiss-text
    // resource, which also calls dismiss.
    if (view != null &&
        view.getParent() != null) {
      snackbar = Snackbar.make(view, text, length);

      if (hasAction) {
        snackbar.setAction(
            context.getResources().getString(R.string.dialog_close_button_text),
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {}
            }
        );
      } else {
        snackbar.setAction(
            context.getResources().getString(R.string.checkout_snackbar_dismiss_button_text),
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                // This reads the field when tapped, so it acts on whichever bar is current at that
                // moment.
                snackbar.dismiss();
              }
            }
        );
      }

      snackbar
          .getView()
          .<TextView>findViewById(R.id.snackbar_text)
          .setMaxLines(5);

      if (error) {
        snackbar.setActionTextColor(Color.WHITE);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.snackbar_error_background_colour));
      } else {
        snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.white_text_colour));
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.snackbar_background_standard));
      }

      snackbar.show();
    }
  }

  public void showWithCustomAction(
      String text,
      View view,
      boolean hasAction,
      String label,
      int length
  ) {
    if (snackbar != null &&
        snackbar.isShown()) {
      snackbar.dismiss();
    }


    if (view != null &&
        view.getParent() != null) {
      snackbar = Snackbar.make(view, text, length);

      // Without hasAction the bar has no button and only goes away on its own timeout or another
      // dismissal.
      if (hasAction) {
        snackbar.setAction(label, new View.OnClickListener() {
          @Override
          public void onClick(View view) {}
        });

      }

      snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.white_text_colour));
      snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.snackbar_background_standard));
      snackbar.show();
    }
  }

  /**
   * Nothing is shown when context, messageName or view is null, or when no snippet has that name.
   * Uppercasing uses toUpperCase with the default locale.
   */
  public void showMessageFor(
      String messageName,
      View view,
      boolean uppercase,
      boolean timed
  ) {
    if (context != null &&
        messageName != null &&
        view != null) {
      Snippet message = findMessage(messageName);
      if (message != null) {
        String messageResult = message.getContent();

        if (uppercase) {
          messageResult = messageResult.toUpperCase();
        }

        // A timed message lasts LENGTH_LONG with a dismiss-labelled button. An untimed one stays
        // indefinitely but gets the close-labelled button, so the user can always remove it.
        if (timed) {
          showWithDismissAction(
              messageResult,
              view,
              false,
              BaseTransientBottomBar.LENGTH_LONG,
              false
          );
        } else {
          showWithDismissAction(
              messageResult,
              view,
              true,
              BaseTransientBottomBar.LENGTH_INDEFINITE,
              false
          );
        }
      }
    }
  }

  @Override
  public void onClick(View view) {
    // This builds an intent for the app-details settings page of this package, with a data URI of
    // the form "package:" plus the package name.
    Intent intent = new Intent();
    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
    intent.setData(uri);
    // Starting an activity from a Context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK
    // on Android.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    this.context.startActivity(intent);
  }

}
