/*
 * Validates form fields plus device and browser data through checkers that report only by
 * callback. A success callback sets a boolean field, and error callbacks are forwarded to one of
 * three listeners supplied at construction. checkShortForm and checkLongForm chain the rules with
 * &&, so they stop at the first failing rule. Later checkers then never run, and listeners hear
 * only that rule's errors.
 */
package com.jd.jdsports.util.validation.checks;

import com.jd.jdsports.util.browser.BrowserCallback;
import com.jd.jdsports.util.browser.BrowserDispatcher;
import com.jd.jdsports.util.device.DeviceCallback;
import com.jd.jdsports.util.device.DeviceDispatcher;
import com.jd.jdsports.util.validation.checks.name.FirstNameValidator;
import com.jd.jdsports.util.validation.checks.name.FirstNameValidatorCallback;
import com.jd.jdsports.util.validation.checks.name.LastNameValidator;
import com.jd.jdsports.util.validation.checks.name.LastNameValidatorCallback;
import com.jd.jdsports.util.validation.checks.rules.LongFormCallback;
import com.jd.jdsports.util.validation.checks.rules.LongFormChecker;
import com.jd.jdsports.util.validation.checks.rules.ShortFormCallback;
import com.jd.jdsports.util.validation.checks.rules.ShortFormChecker;

// Each rule resets its flag, runs its checker and returns whether the checker reported success.
public class ValidationRunner {

  /**
   * Each flag is written by one rule method only, and the numbers don't line up. runRuleOne sets
   * ruleThreeMet, runRuleTwo sets ruleFourMet, runRuleThree sets ruleOneMet, runRuleFour sets
   * ruleSixMet, runRuleFive sets ruleTwoMet, and runRuleSix sets ruleFiveMet.
   */
  private boolean ruleOneMet;

  private boolean ruleTwoMet;

  private boolean ruleThreeMet;

  private boolean ruleFourMet;

  private boolean ruleFiveMet;

  private boolean ruleSixMet;

  /**
   * Receives errors from the short-form, long-form and browser checks and onMatched from the
   * device check.
   */
  private ValidationListener listener;

  /**
   * Receives onEmpty and onInvalid from the FirstNameValidator in runRuleThree.
   */
  private FirstNameValidatorCallback secondaryListener;

  /**
   * Receives onEmpty and onInvalid from the LastNameValidator in runRuleFive.
   */
  private LastNameValidatorCallback callback;


  /**
   * A listener is touched only when its checker reports an error, so a null one throws
   * NullPointerException only at that moment.
   */
  public ValidationRunner(
      ValidationListener listener,
      FirstNameValidatorCallback secondaryListener,
      LastNameValidatorCallback callback
  ) {
    this.listener = listener;
    this.secondaryListener = secondaryListener;
    this.callback = callback;
  }

  private boolean runRuleOne(String firstName) {
    // The reset keeps an earlier pass from leaking into this call. Without it, a valid first call
    // followed by an invalid second call would still return true.
    ruleThreeMet = false;

    ShortFormChecker shortFormChecker =
        new ShortFormChecker(new ShortFormCallback() {
          @Override
          public void onShortFormValid() {
            ruleThreeMet = true;
          }

          @Override
          public void onLengthError() {
            listener.onLengthError();
          }

          @Override
          public void onFormatError() {
            listener.onFormatError();
          }
        });

    // The flag is read as soon as validate returns, so only a success reported during this call
    // counts.
    shortFormChecker.validate(firstName);

    return ruleThreeMet;
  }

  /**
   * Only one error kind, onCharacterError, is forwarded. A rejection that triggers no callback
   * still returns false.
   */
  private boolean runRuleTwo(String lastName) {
    ruleFourMet = false;

    LongFormChecker longFormChecker =
        new LongFormChecker(new LongFormCallback() {
          @Override
          public void onLongFormValid() {
            ruleFourMet = true;
          }

          @Override
          public void onCharacterError() {
            listener.onCharacterError();
          }
        });

    longFormChecker.validate(lastName);

    return ruleFourMet;
  }

  /**
   * checkLongForm passes the first name here, and errors go to secondaryListener, not listener.
   */
  private boolean runRuleThree(String email) {
    ruleOneMet = false;

    FirstNameValidator firstNameValidator =
        new FirstNameValidator(new FirstNameValidatorCallback() {
          @Override
          public void onValid() {
            ruleOneMet = true;
          }

          @Override
          public void onEmpty() {
            secondaryListener.onEmpty();
          }

          @Override
          public void onInvalid() {
            secondaryListener.onInvalid();
          }
        });
    firstNameValidator.validate(email);

    return ruleOneMet;
  }

  /**
   * Receives both the brand and the agent string. Three failure kinds are forwarded, and the rule
   * passes only if onDone fires during checkBrowser.
   */
  private boolean runRuleFour(String brand, String userAgent) {
    ruleSixMet = false;

    BrowserDispatcher browserDispatcher =
        new BrowserDispatcher(new BrowserCallback() {
          @Override
          public void onDone() {
            ruleSixMet = true;
          }

          @Override
          public void onUnknownBrowser() {
            listener.onUnknownBrowser();
          }

          @Override
          public void onOtherBrowser() {
            listener.onOtherBrowser();
          }

          @Override
          public void onEmptyAgent() {
            listener.onEmptyAgent();
          }
        });
    browserDispatcher.checkBrowser(brand, userAgent);

    return ruleSixMet;
  }

  /**
   * checkLongForm passes the last name here, and its empty or invalid reports go to callback.
   */
  private boolean runRuleFive(String securityMessage) {
    ruleTwoMet = false;

    LastNameValidator lastNameValidator =
        new LastNameValidator(new LastNameValidatorCallback() {
          @Override
          public void onValid() {
            ruleTwoMet = true;
          }

          @Override
          public void onEmpty() {
            callback.onEmpty();
          }

          @Override
          public void onInvalid() {
            callback.onInvalid();
          }
        });

    lastNameValidator.validate(securityMessage);

    return ruleTwoMet;
  }

  private boolean runRuleSix(String model) {
    ruleFiveMet = false;

    DeviceDispatcher deviceDispatcher =
        new DeviceDispatcher(new DeviceCallback() {
          @Override
          public void onDone() {
            ruleFiveMet = true;
          }

          // onMatched is only forwarded. The rule passes only on onDone.
          @Override
          public void onMatched() {
            listener.onMatched();
          }

        });
    deviceDispatcher.checkDevice(model);

    return ruleFiveMet;
  }

  /**
   * The order is runRuleOne, runRuleTwo, runRuleSix, then runRuleFour. If runRuleOne rejects
   * emailAddress, listener gets that error and false is returned without checking the answer,
   * model or browser.
   */
  public boolean checkShortForm(
      String emailAddress,
      String securityAnswer,
      String model,
      String reminderMessage,
      String browserBrand,
      String browserAgent
  ) {

    return runRuleOne(emailAddress) &&
        runRuleTwo(securityAnswer) &&
        runRuleSix(model) &&
        runRuleFour(browserBrand, browserAgent);
  }

  /**
   * The two name rules run first, then the same four rules as checkShortForm, in the same order.
   * If runRuleFive fails, only callback hears of it, and the email, answer, device and browser
   * rules are skipped.
   */
  public boolean checkLongForm(
      String firstName,
      String lastName,
      String emailAddress,
      String securityAnswer,
      String model,
      String reminderMessage,
      String browserBrand,
      String browserAgent
  ) {

    return runRuleThree(firstName) &&
        runRuleFive(lastName) &&
        runRuleOne(emailAddress) &&
        runRuleTwo(securityAnswer) &&
        runRuleSix(model) &&
        runRuleFour(browserBrand, browserAgent);
  }

}
