/*
 * Declares the abstract base for a form layout's binding: a subclass maps the inflated views and
 * hands them to this constructor, which forwards the binding component, root view and
 * observed-field count to ViewDataBinding and keeps the card view as a public field for callers.
 */
package com.jd.jdsports.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.jd.jdsports.util.CustomAutoCompleteTextView;
import com.jd.jdsports.util.CustomButton;
import com.jd.jdsports.util.CustomEditText;
import com.jd.jdsports.util.CustomTextView;

/**
 * Has no variables or bind logic of its own; executeBindings and the rest of the ViewDataBinding
 * contract are left to the concrete subclass.
 */
public abstract class AbstractFormBinding extends ViewDataBinding {

    /**
     * The view arguments arrive in the fixed order the subclass passes them, so reordering these
     * parameters would bind the wrong views wherever the types still match, such as the many
     * CustomButton and CustomEditText slots.
     */
    protected AbstractFormBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout headerLayout
        , Spinner countrySpinner
        , LinearLayout nameLayout
        , CustomButton nextButton
        , CustomEditText firstNameField
        , CustomButton backButton
        , RelativeLayout dateLayout
        , CustomButton clearButton
        , RelativeLayout addressLayout
        , LinearLayout phoneLayout
        , CustomAutoCompleteTextView emailField
        , CustomButton lookupButton
        , Spinner titleSpinner
        , LinearLayout contentLayout
        , LinearLayout footerLayout
        , CustomTextView noticeText
        , RelativeLayout firstPanel
        , RelativeLayout secondPanel
        , RelativeLayout thirdPanel
        , CustomEditText postcodeField
        , CustomTextView postcodeHint
        , CustomEditText cityField
        , CustomTextView cityHint
        , CustomTextView countyHint
        , CustomTextView streetHint
        , CustomEditText streetField
        , CustomTextView houseHint
        , CustomTextView houseNumberHint
        , CustomButton submitButton
        , LinearLayout buttonsLayout
        , CustomButton cancelButton
        , CardView cardView
        , CustomButton resetButton
        , CustomEditText mobileField
        , LinearLayout mobileLayout
        , CustomEditText phoneField
        , CustomTextView phoneHint
        , CustomEditText notesField
        , FrameLayout overlayLayout
        , CustomEditText commentField
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
    }

    public final CardView cardView;


}
