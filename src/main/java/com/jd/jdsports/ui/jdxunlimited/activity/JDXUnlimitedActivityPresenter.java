/*
 * Picks the membership screen for the current customer. checkMembership fetches the logged-in
 * customer and stores it in the customer field, and the private checks read that field, so they
 * only work inside the success callback. A guest goes straight to the enrollment home.
 */
package com.jd.jdsports.ui.jdxunlimited.activity;

import android.content.Context;

import app.customer.account2.LoyaltyInfo;
import app.tracking.core.ClientHeaders;
import app.callback.ResultCallback;
import app.customer.account.CustomerManager;

import com.privirio.meshcommercesdk.retrofit.model.customer.Customer;

import java.util.Calendar;
import java.util.Objects;

public class JDXUnlimitedActivityPresenter implements JDXUnlimitedActivityContract$Presenter {
   private final CustomerManager customerManager;
   private final JDXUnlimitedActivityContract$View view;
   /**
    * Set only by a successful fetch and null until then, so the private checks must not run
    * earlier.
    */
   private Customer customer;

   JDXUnlimitedActivityPresenter(JDXUnlimitedActivityContract$View view, CustomerManager service) {
      this.view = view;
      customerManager = service;
      view.setPresenter(this);
   }

   // Date of birth is expected as day-month-year separated by '-'.
   private boolean isBirthDateTooYoung(String birthDate) {
      // The literal text "null" is treated as too young, so such a date of birth never counts as
      // valid.
      if (Objects.equals(birthDate, "null")) {
         return true;
      } else {
         // Needs three '-' separated numeric parts; otherwise the array index or Integer.valueOf
         // throws.
         String[] birthDateSplit = birthDate.split("-");
         int year = Integer.valueOf(birthDateSplit[2]);
         int month = Integer.valueOf(birthDateSplit[1]);
         int day = Integer.valueOf(birthDateSplit[0]);
         Calendar dateOfBirth = Calendar.getInstance();
         // Calendar months are zero-based
         dateOfBirth.set(year, month - 1, day);
         Calendar today = Calendar.getInstance();
         // Field 1 is Calendar.YEAR. Born 15-06-2010, on 1 March 2013: 2013 minus 2010 is 3, but
         // March is before June, so age is 2 and too young.
         int age = today.get(1) - year;
         if (today.get(Calendar.MONTH) < dateOfBirth.get(Calendar.MONTH) || today.get(Calendar.MONTH) == dateOfBirth.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) < dateOfBirth.get(Calendar.DAY_OF_MONTH)) {
            --age;
         }

         // Younger than three years is too young; turning three on the birthday counts as old
         // enough.
         return !(age >= 3);
      }
   }

   private boolean hasActiveLoyalty() {
      LoyaltyInfo loyaltyInfo = customer.getLoyaltyInfo();
      return loyaltyInfo != null && loyaltyInfo.isActive();
   }

   private boolean isProfileIncomplete() {
      // Null contact details do not make the profile incomplete; only present contact details with
      // a null phone do.
      return customer.getFirstName() == null || Objects.equals(this.customer.getLastName(), null) || this.customer.getContactDetails() != null && Objects.equals(this.customer.getContactDetails().getPhone(), null);
   }

   private boolean hasValidDateOfBirth() {
      return this.customer.getDateOfBirth() != null && !this.isBirthDateTooYoung(this.customer.getDateOfBirth());
   }

   @Override
   public void checkMembership(Context context) {
      if (customerManager.isLoggedIn(context)) {
         String customerNumber = customerManager.getCustomerId(context);
         this.view.setLoading(true);
         customerManager.fetchCustomer(context, customerNumber, new ResultCallback<Customer>() {
            @Override
            public void onError(int status) {
               // On failure only the spinner is cleared, and no screen is chosen.
               view.setLoading(false);
            }

            @Override
            public void onSuccess(Customer item) {
               customer = item;
               view.setLoading(false);
               // Order matters: an incomplete profile wins even over an active loyalty membership,
               // and a valid birth date without active loyalty shows the expired screen.
               if (isProfileIncomplete()) {
                  view.showProfileIncomplete();
               } else if (hasActiveLoyalty()) {
                  view.showAlreadyEnrolled();
               } else if (hasValidDateOfBirth()) {
                  view.showExpiredMembership();
               } else {
                  view.showEnrollmentHome();
               }

            }
         }, new ClientHeaders(context));
      } else {
         this.view.showEnrollmentHome();
      }
   }

   @Override
   public void start() {
   }
}
