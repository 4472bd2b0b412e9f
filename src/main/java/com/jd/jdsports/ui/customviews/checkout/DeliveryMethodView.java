/*
 * Inflates the delivery-method checkout section and exposes its parts: a country spinner, a list
 * of delivery options with a checkbox in each row, a message recycler, a progress overlay and a
 * collapsed summary with an edit button. Callers supply the adapters and listeners. They also
 * switch between the open state (options list and spinner) and the closed state; setClosedSummary
 * moves to the closed state by filling the summary and hiding the open parts. The options list
 * gets an explicit height for each option instead of wrapping its content. Most views are looked
 * up once in initViews, so the layout must contain every id used there.
 */
package com.jd.jdsports.ui.customviews.checkout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.ifa.R;
import com.jd.jdsports.ui.checkout.CountrySelectorListAdapter;
import com.jd.jdsports.ui.checkout.DeliveryMessageAdapter;
import com.jd.jdsports.ui.checkout.DeliveryOptionsListAdapter;
import com.jd.jdsports.ui.list.RecyclerItemDecoration;
import com.jd.jdsports.util.CustomButton;
import com.jd.jdsports.util.CustomTextView;

public class DeliveryMethodView extends FrameLayout
{

    private FrameLayout progressContainer;
    private Spinner deliveryCountrySpinner;
    private ListView deliveryOptionsList;
    private LinearLayout closedContainer;
    private RecyclerView deliveryMessageRecycler;
    private LinearLayout countrySpinnerContainer;

    public DeliveryMethodView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initViews();
    }

    private void initViews()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated layout straight to this frame, so the findViewById calls below
        // search its children.
        inflater.inflate(R.layout.delivery_method_view, this);

        progressContainer = (FrameLayout) findViewById(R.id.delivery_chooser_progress_container);
        countrySpinnerContainer = (LinearLayout) findViewById(R.id.order_details_delivery_chooser_country_spinner_container);
        deliveryOptionsList = (ListView) findViewById(R.id.delivery_options_list);
        closedContainer = (LinearLayout) findViewById(R.id.order_details_delivery_method_closed_container);
        deliveryMessageRecycler = (RecyclerView) findViewById(R.id.delivery_message_recycler_view);
        deliveryCountrySpinner = (Spinner) findViewById(R.id.order_details_delivery_chooser_country_spinner);

        setupRecyclerView();
    }

    private void setupRecyclerView()
    {

        RecyclerItemDecoration itemDecorator = new RecyclerItemDecoration(getContext());
        deliveryMessageRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        deliveryMessageRecycler.setNestedScrollingEnabled(true);
        // Fixed size tells the recycler that adapter changes do not alter its own size, so it can
        // skip a full relayout.
        deliveryMessageRecycler.setHasFixedSize(true);
        deliveryMessageRecycler.addItemDecoration(itemDecorator);
    }

    /**
     * Gives each option 100 dp, converted with the caller's density: 3 options at density 2.0 give
     * 3 × 200 = 600 pixels, and zero options give a height of 0. The LinearLayout params assume
     * the list's parent is a LinearLayout.
     */
    public void setDeliveryOptionsListHeight(int numOptions, float density)
    {

        int height = 0;
        for (int i = 0; i < numOptions; i++)
        {
            height += (int) (100 * density);
        }

        deliveryOptionsList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

    }

    public void setCountrySpinnerContainerVisible( boolean show ) {
        if ( show ) {
            countrySpinnerContainer.setVisibility(VISIBLE);
        } else {
            countrySpinnerContainer.setVisibility(GONE);
        }
    }

    public void setDeliveryMessageAdapter(DeliveryMessageAdapter adapter)
    {
        deliveryMessageRecycler.setAdapter(adapter);
        // The message recycler becomes visible only once an adapter has been supplied.
        deliveryMessageRecycler.setVisibility(VISIBLE);
    }

    public void setClosedSummary(String name, String summ)
    {

        // These views are looked up on every call rather than cached in initViews.
        CustomTextView closedName = (CustomTextView) findViewById(R.id.order_details_delivery_method_closed_name);
        CustomTextView closedSummary = (CustomTextView) findViewById(R.id.order_details_delivery_method_closed_description);
        CustomTextView closedPrice = (CustomTextView) findViewById(R.id.order_details_delivery_method_closed_price);

        closedName.setText(name);
        closedSummary.setText(summ);
        // The closed summary never shows a price; it hides the price view whatever was set before.
        closedPrice.setVisibility(GONE);

        setClosedContainerVisible(true);
        setDeliveryOptionsListVisible(false);
        setCountrySpinnerContainerVisible(false);
    }

    public void setClosedContainerVisible(boolean show)
    {
        if (show)
        {
            closedContainer.setVisibility(VISIBLE);
        } else
        {
            closedContainer.setVisibility(GONE);
        }
    }

    public Spinner getDeliveryCountrySpinner()
    {
        return deliveryCountrySpinner;
    }

    public ListView getDeliveryOptionsList()
    {
        return deliveryOptionsList;
    }

    public void setDeliveryOptionsListVisible(boolean show)
    {
        if (show)
        {
            deliveryOptionsList.setVisibility(VISIBLE);
        } else
        {
            deliveryOptionsList.setVisibility(GONE);
        }
    }

    /**
     * Walks only the rows the ListView currently holds as children and compares each child index
     * with positionToSelect. Child indexes count from the first visible row, and rows outside the
     * visible set are not touched. A position with no matching child leaves every visited box
     * unchecked.
     */
    public void setCheckboxSelected(int positionToSelect)
    {

        // update list item views

        for (int i = 0; i < deliveryOptionsList.getChildCount(); i++)
        {

            View view = deliveryOptionsList.getChildAt(i);
            // Stops at the first missing child, leaving later rows as they were.
            if (view == null)
            {
                return;
            }

            // Every row layout must contain this checkbox id, or the setChecked calls below fail
            // on null.
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.delivery_option_selected);

            if (i == positionToSelect)
            {
                checkBox.setChecked(true);

            } else
            {
                checkBox.setChecked(false);
            }
        }
    }

    public void setDeliveryCountryAdapter(CountrySelectorListAdapter adapter)
    {
        deliveryCountrySpinner.setAdapter(adapter);
    }

    public void setDeliveryMethodProgressIndicator(boolean show)
    {
        if (show)
        {
            progressContainer.setVisibility(VISIBLE);
        } else
        {
            progressContainer.setVisibility(GONE);
        }
    }

    public void setDeliveryOptionsListAdapter(DeliveryOptionsListAdapter adapter)
    {
        deliveryOptionsList.setAdapter(adapter);
    }

    public void setEditButtonListener(OnClickListener listener)
    {
        // Looked up on each call; only the click listener is changed.
        Button btnEdit = (CustomButton) findViewById(R.id.order_details_delivery_method_closed_edit_button);
        btnEdit.setOnClickListener(listener);
    }

    public void setSeletedDeliveryCountry(int position)
    {
        // The position indexes into whichever adapter setDeliveryCountryAdapter installed, so the
        // adapter has to be set first.
        deliveryCountrySpinner.setSelection(position);
    }
}
