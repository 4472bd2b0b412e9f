/*
 * Inflates the store-collection section: a postcode lookup, a list of stores read from the
 * CartManager singleton, a view-more button, a progress overlay and a closed summary of a saved
 * address with an edit button. setStoresList builds a new store adapter, showing at most four
 * stores until view-more asks for all of them. It sizes the list from the item count using the
 * density passed to setDisplayMetrics, so that call must come first. setSavedAddress collapses the
 * section to the address summary, and its edit button reopens the postcode lookup. Callers attach
 * the location-button and store-click listeners and read the typed postcode back.
 */
package com.jd.jdsports.ui.customviews.checkout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.cart2.CartManager;
import app.cart2.PaymentDetails;
import app.customer.account2.CustomerAddress;

import com.jd.ifa.R;
import com.jd.jdsports.ui.list.StoreSelectionListAdapter;
import com.jd.jdsports.util.CustomButton;
import com.jd.jdsports.util.CustomEditText;
import com.jd.jdsports.util.CustomTextView;

public class StoreDeliveryView extends FrameLayout
{

    /**
     * Source of the density used for the store list height; null until setDisplayMetrics has been
     * called.
     */
    private DisplayMetrics displayMetrics;
    private LinearLayout storesListContainer;
    private RelativeLayout postcodeLookupContainer;
    private ListView storesList;
    /**
     * Replaced with a new adapter each time setStoresList runs; null before the first run.
     */
    private StoreSelectionListAdapter storesAdapter;
    private FrameLayout progressContainer;
    private CustomButton locationButton;
    private CustomButton viewMoreStoresButton;
    private LinearLayout closedContainer;

    public StoreDeliveryView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initViews();
    }

    private void initViews()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.store_delivery_view, this);
        storesListContainer = (LinearLayout) findViewById(R.id.store_delivery_stores_list_container);
        locationButton = (CustomButton) findViewById(R.id.store_delivery_store_location_button);
        storesList = (ListView) findViewById(R.id.store_delivery_stores_list);
        progressContainer = (FrameLayout) findViewById(R.id.order_details_store_delivery_progress_container);
        postcodeLookupContainer = (RelativeLayout) findViewById(R.id.store_delivery_postcode_lookup_container);

        viewMoreStoresButton = (CustomButton) findViewById(R.id.store_delivery_view_more_stores_button);
        // Rebuilds the list with every store and then hides the button, since nothing more is left
        // to show.
        viewMoreStoresButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                storesAdapter.notifyDataSetChanged();
                // set list
                setStoresList(true);

                setViewMoreStoresVisible(false);
            }
        });

        closedContainer = (LinearLayout) findViewById(R.id.order_details_store_delivery_closed_container);
    }

    /**
     * Items are cast to PaymentDetails, so the adapter must hold that type. The position indexes
     * the adapter installed by setStoresList.
     */
    public PaymentDetails getStoreAt(int position) {
        return (PaymentDetails)storesList.getAdapter().getItem(position);
    }

    public void setSavedAddress(CustomerAddress address)
    {

        setClosedContainerVisible(true);

        CustomTextView line1 = (CustomTextView)findViewById(R.id.order_details_store_delivery_address_1_saved);
        CustomTextView line2 = (CustomTextView)findViewById(R.id.order_details_store_delivery_address_2_saved);
        CustomTextView town = (CustomTextView)findViewById(R.id.order_details_store_delivery_address_town_saved);
        CustomTextView county = (CustomTextView)findViewById(R.id.order_details_store_delivery_address_county_saved);
        CustomTextView postcode = (CustomTextView)findViewById(R.id.order_details_store_delivery_address_postcode_saved);
        CustomTextView country= (CustomTextView)findViewById(R.id.order_details_store_delivery_address_country_saved);

        CustomButton edit = (CustomButton)findViewById(R.id.order_details_store_delivery_closed_edit_button);
        // Each call installs a new listener that replaces the last one. Editing shows the lookup
        // and hides the summary but leaves the stores list hidden.
        edit.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                setPostcodeLookupVisible(true);
                setClosedContainerVisible(false);
            }
        });

        line1.setText(address.getAddress1());

        // Both an empty value and the literal text "null" count as absent, so the row is hidden.
        // equals is called on the getter's result, so it must not return null. County and postcode
        // below follow the same rule.
        if (address.getAddress2().equals("") || address.getAddress2().equals("null"))
        {
            line2.setVisibility(GONE);
        } else
        {
            line2.setVisibility(VISIBLE);
            line2.setText(address.getAddress2());
        }

        town.setText(address.getTown());

        if (address.getCounty().equals("") || address.getCounty().equals("null"))
        {
            county.setVisibility(GONE);
        } else
        {
            county.setVisibility(VISIBLE);
            county.setText(address.getCounty());
        }

        if (address.getPostcode().equals("") || address.getPostcode().equals("null"))
        {
            postcode.setVisibility(GONE);
        } else
        {
            postcode.setVisibility(VISIBLE);
            postcode.setText(address.getPostcode());
        }

        country.setText(address.getCountry());

        // hide postcode lookup section and store list
        setStoresListContainerVisible(false);
        setPostcodeLookupVisible(false);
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

    public void setPostcodeLookupVisible(boolean show)
    {
        if (storesListContainer != null)
        {
            if (show)
            {
                postcodeLookupContainer.setVisibility(VISIBLE);
            } else
            {
                postcodeLookupContainer.setVisibility(GONE);
            }
        }
    }

    public void setStoresListContainerVisible(boolean show)
    {
        if (storesListContainer != null)
        {
            if (show)
            {
                storesListContainer.setVisibility(VISIBLE);
            } else
            {
                storesListContainer.setVisibility(GONE);
            }
        }
    }

    public String getStoreDeliveryLocationInputText()
    {
        // Looked up on each call, so it returns whatever the user has typed at that moment.
        return ((CustomEditText) findViewById(R.id.store_delivery_store_lookup_postcode)).getText().toString();
    }

    public void setViewMoreStoresVisible(boolean show)
    {
        if (show)
        {
            viewMoreStoresButton.setVisibility(VISIBLE);
        } else
        {
            viewMoreStoresButton.setVisibility(GONE);
        }
    }

    public void setDisplayMetrics(DisplayMetrics displayMetrics)
    {
        this.displayMetrics = displayMetrics;
    }

    public void setStoreDeliveryLocationButtonListener(OnClickListener listener)
    {
        locationButton.setOnClickListener(listener);
    }

    public void setStoreDeliveryProgressIndicator(boolean show)
    {

        if (show)
        {
            progressContainer.setVisibility(VISIBLE);
        } else
        {
            progressContainer.setVisibility(GONE);
        }
    }

    public void setStoresForCollectionClickListener(AdapterView.OnItemClickListener listener)
    {
        storesList.setOnItemClickListener(listener);
    }

    /**
     * Fewer than five stores always shows all of them. Five or more shows the first four plus the
     * view-more button, unless showAll is set. With 7 stores and showAll false there are four rows
     * and a visible button; with showAll true there are seven rows, and this method leaves the
     * button as it was.
     */
    public void setStoresList(boolean showAll)
    {

        CartManager cartManager = CartManager.getInstance();

        if (cartManager.getStores().size() < 5)
        {

            storesAdapter = new StoreSelectionListAdapter(getContext(), R.layout.store_selection_list_item, cartManager.getStores());

        } else
        {

            if (showAll)
            {

                storesAdapter = new StoreSelectionListAdapter(getContext(), R.layout.store_selection_list_item, cartManager.getStores());

            } else
            {

                storesAdapter = new StoreSelectionListAdapter(getContext(), R.layout.store_selection_list_item, cartManager.getFirstFourStores());

                setViewMoreStoresVisible(true);

            }
        }

        storesList.setAdapter(storesAdapter);

        // set the ListView height to fit all its items
        int height = 0;

        for (int i = 0; i < storesAdapter.getCount(); i++)
        {
            // Each row gets 61 dp scaled by density: four rows at density 3.0 give 4 × 183 = 732
            // pixels. displayMetrics must already be set here.
            height += (int) (61 * displayMetrics.density);
        }

        // The LinearLayout params assume the list's parent is a LinearLayout.
        storesList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

}
