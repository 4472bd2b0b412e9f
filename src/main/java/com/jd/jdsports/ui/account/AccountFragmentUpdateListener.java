package com.jd.jdsports.ui.account;

/**
 * Implemented by the account tab's holder. The account screens call it to move between each
 * other: onEmailChanged and onPhoneChanged take a navigation key ("AddressBook", "AddressEdit",
 * "CustomerDetails", "StoreCards", "AddressLookUp", "AddressEditBasket", "CountrySelector") and the
 * customer id; onAccountAction and onCancel show the account screen, onSaveComplete the login
 * screen (after sign out).
 */
public interface AccountFragmentUpdateListener {
    void onEmailChanged(String text, String customerId);

    void onPhoneChanged(String text, String customerId);

    void onAccountAction(String text);

    void onCancel();

    void onSaveComplete();

    void setLoading(boolean isLoading);

    void onUserUpdated(boolean isPhoneChanged, String phoneText, String selectedPhoneCode, boolean isEmailChanged, boolean isPasswordChanged, String confirmEmailText, String newEmailText, String oldEmailText);

    void onNameChanged(String phoneText, String emailText);

    void onPasswordChanged(String phoneText, String emailText);

    void onToggleOne(boolean isChecked);

    void onToggleTwo(boolean isChecked);

    void onToggleThree(boolean isChecked);
}
