/*
 * Collects the e-gift card form and hands it to a presenter. Field errors come back through the
 * set*Error methods, the picked date and time come back through showDate and showTime, and a built
 * delivery comes back through onGiftCardReady. The presenter is created in onCreate and must have
 * reached setPresenter before onCreateView calls start. The two dialogs are shown with this
 * fragment as their listener. Their picks go to the presenter first, and only the show callbacks
 * update the stored date, time, hour and minute that addToBasket sends.
 */
package com.jd.jdsports.ui.giftcards.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.model.giftcard.GiftCardDelivery;

import com.jd.ifa.R;
import com.jd.jdsports.ui.giftcards.activity.GiftCardActivity;

/**
 * The e-gift card form: recipient, email or SMS delivery with its message, sender, and the
 * delivery date and time picked in GiftCardDateDialog and GiftCardTimeDialog. A valid form becomes
 * a GiftCardDelivery that the activity puts into the basket.
 */
public class GiftCardCustomisationFragment extends Fragment implements GiftCardCustomisationContract$View,
        GiftCardDateDialog.DateListener, GiftCardTimeDialog.TimeListener {

    /**
     * Key for the product id. It is set only by newInstance and read without a null check in
     * addToBasket and onGiftCardReady, so the fragment must be built through newInstance.
     */
    private static final String ARG_PRODUCT_ID = "productId";

    private GiftCardCustomisationContract$Presenter presenter;
    private EditText recipient;
    private EditText email;
    private EditText mobile;
    private EditText sender;
    private EditText emailMessage;
    private EditText mobileMessage;
    private RadioButton emailOption;
    private TextView dateText;
    private TextView timeText;
    private View emailGroup;
    private View mobileGroup;
    /**
     * Day-month-year text from showDate, null until a date is shown; it is sent as-is to
     * submitGiftCard, as is time.
     */
    private String date;
    private String time;
    /**
     * The picked time as numbers, 0 until showTime runs, so the first time dialog opens at 00:00;
     * after that each new time dialog reopens at the last shown time.
     */
    private int hour;
    private int minute;

    public static GiftCardCustomisationFragment newInstance(String productId) {
        GiftCardCustomisationFragment fragment = new GiftCardCustomisationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PRODUCT_ID, productId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is not kept here; the presenter field is filled only through setPresenter.
        new GiftCardCustomisationPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift_card_customisation, container, false);
        recipient = view.findViewById(R.id.gift_card_recipient);
        email = view.findViewById(R.id.gift_card_email);
        mobile = view.findViewById(R.id.gift_card_mobile);
        sender = view.findViewById(R.id.gift_card_sender);
        emailMessage = view.findViewById(R.id.gift_card_email_message);
        mobileMessage = view.findViewById(R.id.gift_card_mobile_message);
        emailOption = view.findViewById(R.id.gift_card_email_option);
        dateText = view.findViewById(R.id.gift_card_date);
        timeText = view.findViewById(R.id.gift_card_time);
        emailGroup = view.findViewById(R.id.gift_card_email_group);
        mobileGroup = view.findViewById(R.id.gift_card_mobile_group);

        recipient.setOnTouchListener(new GiftCardCustomisationFragment$2(this));
        email.setOnTouchListener(new GiftCardCustomisationFragment$3(this));
        mobile.addTextChangedListener(new GiftCardCustomisationFragment$4(this));
        sender.setOnTouchListener(new GiftCardCustomisationFragment$5(this));
        emailMessage.setOnTouchListener(new GiftCardCustomisationFragment$6(this));
        mobileMessage.setOnTouchListener(new GiftCardCustomisationFragment$7(this));

        emailOption.setOnCheckedChangeListener((button, checked) -> showDeliveryType());
        // Shown on the child fragment manager, so if the dialog is recreated without its listener,
        // its getParentFragment fallback resolves to this fragment.
        dateText.setOnClickListener(v -> GiftCardDateDialog.newInstance(this).show(getChildFragmentManager(), "date"));
        timeText.setOnClickListener(v -> GiftCardTimeDialog.newInstance(this, hour, minute).show(getChildFragmentManager(), "time"));
        view.findViewById(R.id.gift_card_add_button).setOnClickListener(v -> addToBasket());

        presenter.start();
        // Also called once here because the checked-change listener fires only on a change, and
        // the groups must match the option's initial state.
        showDeliveryType();
        return view;
    }

    /**
     * Exactly one delivery group is visible: email when the option is checked, mobile otherwise.
     */
    private void showDeliveryType() {
        emailGroup.setVisibility(emailOption.isChecked() ? View.VISIBLE : View.GONE);
        mobileGroup.setVisibility(emailOption.isChecked() ? View.GONE : View.VISIBLE);
    }

    /**
     * Validation sees only the message of the chosen delivery type, but submitGiftCard receives
     * both messages and both contact fields along with isEmail. Nothing is submitted when
     * validateForm returns false.
     */
    private void addToBasket() {
        boolean isEmail = emailOption.isChecked();
        String message = isEmail ? text(emailMessage) : text(mobileMessage);
        if (presenter.validateForm(text(recipient), text(email), text(mobile), text(sender), message, isEmail)) {
            presenter.submitGiftCard(getArguments().getString(ARG_PRODUCT_ID), isEmail, text(email), text(mobile),
                    text(sender), text(recipient), date, text(emailMessage), text(mobileMessage), time);
        }
    }

    /**
     * Trims surrounding whitespace, so input of only spaces is passed on as empty.
     */
    private static String text(EditText field) {
        return field.getText().toString().trim();
    }

    /**
     * A false isError passes null, which clears any error shown on the field; true shows the given
     * string resource.
     */
    private void setError(EditText field, boolean isError, int message) {
        field.setError(isError ? getString(message) : null);
    }

    @Override
    public void setPresenter(GiftCardCustomisationContract$Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setRecipientError(boolean isError) {
        setError(recipient, isError, R.string.gift_card_recipient_error);
    }

    @Override
    public void setEmailError(boolean isError) {
        setError(email, isError, R.string.gift_card_email_error);
    }

    @Override
    public void setPhoneError(boolean isError) {
        setError(mobile, isError, R.string.gift_card_mobile_error);
    }

    @Override
    public void setNameError(boolean isError) {
        setError(sender, isError, R.string.gift_card_sender_error);
    }

    @Override
    public void setMessageError(boolean isEmail, boolean isError) {
        // The error goes on whichever message field matches the delivery type named by isEmail.
        setError(isEmail ? emailMessage : mobileMessage, isError, R.string.gift_card_message_error);
    }

    /**
     * Kept as day-month-year, the form submitGiftCard reads.
     */
    @Override
    public void showDate(String year, String month, String day) {
        date = day + "-" + month + "-" + year;
        dateText.setText(day + "/" + month + "/" + year);
    }

    @Override
    public void showTime(String hour, String minute) {
        // Strings are parsed back to ints for the next time dialog. showTime("9", "05") gives hour
        // 9, minute 5 and time "9:05", because time keeps the strings exactly as given.
        // Non-numeric text throws NumberFormatException.
        this.hour = Integer.parseInt(hour);
        this.minute = Integer.parseInt(minute);
        time = hour + ":" + minute;
        timeText.setText(time);
    }

    /**
     * Casts the host to GiftCardActivity, so this only works when hosted by that activity; the
     * product id comes from the same arguments as in addToBasket.
     */
    @Override
    public void onGiftCardReady(GiftCardDelivery cardDelivery) {
        ((GiftCardActivity) requireActivity()).addGiftCardToBasket(getArguments().getString(ARG_PRODUCT_ID), cardDelivery);
    }

    @Override
    public void onDateSelected(int year, int month, int day) {
        // Only forwards the raw pick; the form's date changes only when showDate is called.
        presenter.setDate(year, month, day);
    }

    @Override
    public void onTimeSelected(int hour, int minute) {
        // Only forwards the raw pick; the stored time and the next dialog's start change only when
        // showTime is called.
        presenter.setTime(hour, minute);
    }
}
