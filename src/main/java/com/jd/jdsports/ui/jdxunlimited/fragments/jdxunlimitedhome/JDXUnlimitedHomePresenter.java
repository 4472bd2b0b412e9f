/*
 * Routes the home screen by profile completeness. loadCustomer fetches the logged-in customer, and
 * on success stores it and calls showNextScreen, which checks the stored customer; guests get no
 * fetch and no screen change. Age checks measure against the injected Calendar's fields rather
 * than the system clock.
 */
package com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedhome;

import android.content.Context;

import app.tracking.core.ClientHeaders;
import app.callback.ResultCallback;
import app.customer.account.CustomerManager;

import com.privirio.meshcommercesdk.retrofit.model.customer.Customer;

import java.util.Calendar;
import java.util.Objects;

public class JDXUnlimitedHomePresenter implements JDXUnlimitedHomeContract$Presenter {
   private Customer customer;
   /**
    * Read as today, and cloned before any set call so the injected instance is not changed.
    */
   private Calendar calendar;
   private CustomerManager customerService;
   private JDXUnlimitedHomeContract$View view;

   public JDXUnlimitedHomePresenter(JDXUnlimitedHomeContract$View view, CustomerManager customerService, Calendar calendar) {
      this.view = view;
      this.customerService = customerService;
      this.calendar = calendar;
      view.setPresenter(this);
   }

   private boolean isProfileIncomplete() {
      String dob = customer.getDateOfBirth();
      // Incomplete if the date of birth is missing or under three years ago, either name is null
      // or one character or shorter, or the contact details or phone are null; a first name of "A"
      // counts as incomplete.
      return Objects.equals(dob, null) || dob != null && this.isBirthDateTooYoung(dob) || Objects.equals(customer.getFirstName(), null) || (customer.getFirstName()).length() <= 1 || Objects.equals(customer.getLastName(), null) || (customer.getLastName()).length() <= 1 || Objects.equals(customer.getContactDetails(), null) || Objects.equals(customer.getContactDetails().getPhone(), null);
   }

   // Date of birth is expected as day-month-year separated by '-'.
   private boolean isBirthDateTooYoung(String birthDate) {
      String[] birthDateSplit = birthDate.split("-");
      int year = Integer.valueOf(birthDateSplit[2]);
      int month = Integer.valueOf(birthDateSplit[1]);
      int day = Integer.valueOf(birthDateSplit[0]);
      Calendar dateOfBirth = (Calendar) calendar.clone();
      // Calendar months are zero-based
      dateOfBirth.set(year, month - 1, day);
      Calendar today = calendar;
      // Field 1 is Calendar.YEAR. Born three years before the calendar's year but in a later
      // month: 3 minus 1 gives 2, so too young.
      int age = today.get(1) - year;
      if (today.get(Calendar.MONTH) < dateOfBirth.get(Calendar.MONTH) || today.get(Calendar.MONTH) == dateOfBirth.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) < dateOfBirth.get(Calendar.DAY_OF_MONTH)) {
         --age;
      }

      return !(age >= 3);
   }

   @Override
   public void onContinueClicked() {
      // Loading is switched on here and is not cleared in this class.
      this.view.setLoading(true);
      this.view.showEnrolledView();
   }

   @Override
   public void loadCustomer(Context context) {
      if (customerService.isLoggedIn(context)) {
         this.view.setLoading(true);
         CustomerManager manager = customerService;
         String customerId = manager.getCustomerId(context);
         manager.fetchCustomer(context, customerId, new ResultCallback<Customer>() {
            @Override
            public void onError(int status) {
               view.setLoading(false);
            }

            @Override
            public void onSuccess(Customer item) {
               view.setLoading(false);
               customer = item;
               showNextScreen();
            }
         }, new ClientHeaders(context));
      }

   }

   public void showNextScreen() {
      // An incomplete profile leads to the enrolled view; a complete one leads to the enroll
      // prompt.
      if (this.isProfileIncomplete()) {
         this.view.showEnrolledView();
      } else {
         this.view.showEnrollPrompt();
      }

   }

   @Override
   public void onJoinClicked() {
      this.view.showJoinScreen();
   }

   @Override
   public void start() {
   }
}
