/*
 * Shows the current customer's loyalty start and expiry dates as month/year text and handles
 * leaving the membership. start builds both date formats, reads the cached customer, parses the
 * ISO timestamps and pushes each parsed date to the view; a date that fails to parse is skipped.
 * start must run before parseDate, because the formats are null until then.
 */
package com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedenrolled;

import android.content.Context;

import app.customer.account2.LoyaltyInfo;
import app.customer.account.CustomerManager;

import com.jd.jdsports.analytics.TrackingUrlSender;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.util.log.Logger;
import com.privirio.meshcommercesdk.retrofit.model.customer.Customer;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class JDXUnlimitedEnrolledPresenter implements JDXUnlimitedEnrolledContract$Presenter {
   private DateFormat inputFormat;
   private DateFormat outputFormat;
   private JDXUnlimitedEnrolledContract$View view;
   private CustomerManager customerManager;
   private Customer customer;

   JDXUnlimitedEnrolledPresenter(JDXUnlimitedEnrolledContract$View view, CustomerManager service) {
      this.view = view;
      customerManager = service;
      view.setPresenter(this);
   }

   private DateFormat createIsoFormat() {
      // XXX accepts a zone offset such as +01:00 or Z.
      return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault());
   }

   private DateFormat createDisplayFormat() {
      // Two-digit month, a slash, then a four-digit year.
      return new SimpleDateFormat("MM/yyyy", Locale.getDefault());
   }

   private Date parseDate(String stringDate) {
      Date date = null;

      try {
         // A ParseException is reported and null is returned, which the show methods below skip.
         date = this.inputFormat.parse(stringDate);
      } catch (ParseException e) {
         Logger.reportException(e);
      }

      return date;
   }

   private void showStartDate(Date date) {
      if (date != null) {
         this.view.showStartDate(this.outputFormat.format(date));
      }

   }

   private void showEndDate(Date date) {
      if (date != null) {
         this.view.showEndDate(this.outputFormat.format(date));
      }

   }

   @Override
   public void start() {
      inputFormat = this.createIsoFormat();
      outputFormat = this.createDisplayFormat();
      customer = customerManager.getCustomer();
      // With no cached customer, nothing is pushed to the view.
      if (customer != null) {
         LoyaltyInfo info = customer.getLoyaltyInfo();
         Date startDate = this.parseDate(info.getStartDate());
         Date endDate = this.parseDate(info.getExpiryDate());
         this.showStartDate(startDate);
         this.showEndDate(endDate);
      }

   }

   @Override
   public void resetEnrollment(Context context) {
      // Logout comes first and the selected country is cleared next, before the view moves to the
      // home screen and the tracking email is cleared.
      customerManager.logout(context);
      FasciaConfig.getInstance().clearSelectedCountry(context);
      this.view.showDeactivated();
      this.view.showHomeScreen();
      TrackingUrlSender.INSTANCE.setEmail(null);
   }
}
