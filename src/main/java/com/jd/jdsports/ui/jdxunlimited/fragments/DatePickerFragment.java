/*
 * Dialog for picking a date of birth and handing it to a listener as formatted text.
 * onCreateDialog builds a picker that opens on the first day of the first month, eighteen years
 * before the current year, and blocks future dates. onDateSet pads day and month to two digits and
 * fills a string resource with day, month and year before calling the listener.
 */
package com.jd.jdsports.ui.jdxunlimited.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.jd.ifa.R;
import com.jd.jdsports.util.log.Logger;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Objects;

@Instrumented
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener, TraceFieldInterface {
   /**
    * May be null after clearListener or if it was never set.
    */
   private DatePickerListener listener;

   public void setListener(DatePickerListener listener) {
      this.listener = listener;
   }

   public void clearListener() {
      listener = null;
   }

   @Override
   public void _nr_setTrace(Trace trace) {
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      super.onCreateDialog(savedInstanceState);
      Calendar c = Calendar.getInstance();
      // Field 1 is Calendar.YEAR.
      int year = c.get(1);
      year -= 18;
      // Month 0 is January, since picker months are zero-based.
      DatePickerDialog d = new DatePickerDialog(this.getActivity(), android.R.style.Theme_Holo_Light_Dialog, this, year, 0, 1);
      // Colour 0 is fully transparent, clearing the window background behind the dialog.
      Objects.requireNonNull(d.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
      d.getDatePicker().setMaxDate(System.currentTimeMillis());
      return d;
   }

   @Override
   public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
      DecimalFormat formatter = new DecimalFormat("00");
      String result = formatter.format(dayOfMonth);
      // The picker's month is zero-based, so 0 becomes "01"; a day of 5 becomes "05".
      String month = formatter.format(monthOfYear + 1);
      String formatDob = this.getResources().getString(R.string.jdx_unlimited_format_date_of_birth);
      String numDob = String.format(formatDob, result, month, year);

      // A null listener throws here, and the exception is reported rather than rethrown.
      try {
         this.listener.onDateSelected(numDob);
      } catch (RuntimeException e) {
         Logger.reportException(e);
      }

   }

   @Override
   public void onStart() {
      super.onStart();
   }

   @Override
   public void onStop() {
      super.onStop();
   }

   public interface DatePickerListener {
      void onDateSelected(String dateOfBirth);
   }
}
