/*
 * Shows a shop-the-look screen in a RecyclerView: a header image at adapter position 0, one row
 * per product, and a buy-all button at the last position. Each row has a size spinner whose first
 * entry is always a placeholder. Per-product state is kept in the ShopTheLookHelper singleton and
 * indexed by product index, so it survives rebinds: selected flags, spinner positions, chosen
 * sizes, pending-open flags and cached image URLs. A size change updates that state, then
 * recomputes buyAllEnabled and calls notifyDataSetChanged so the button is redrawn. When a row's
 * size options are not loaded yet, touching its spinner asks the listener to open the item, and
 * the spinner opens by itself on a later bind.
 */
package com.jd.jdsports.ui.list;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import c.i.a.i.f.catalog.Product;
import c.i.a.i.f.catalog.SortedOption;

import com.google.gson.Gson;
import com.jd.ifa.R;
import com.jd.jdsports.callbacks.NavigationEvents;
import com.jd.jdsports.ui.shopthelook.ShopTheLookHelper;
import com.jd.jdsports.util.CustomButton;
import com.jd.jdsports.util.CustomTextView;
import com.jd.jdsports.util.format.PriceFormatter;
import com.jd.jdsports.util.image.ImageLoadListener;
import com.jd.jdsports.util.image.ImageLoader;
import com.jd.jdsports.util.image.ImageUrlBuilder;
import com.jd.jdsports.util.log.Logger;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class ShopTheLookRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ImageLoadListener {

    private Context context;

    private NavigationEvents actionListener;

    /**
     * Header image URL; the header is only loaded when this is non-null and non-empty.
     */
    private String imageUrl;

    /**
     * Products shown between the header and the button; a row's product index is its adapter
     * position minus one, and the same index is used in every helper array.
     */
    private List<Product> items;

    /**
     * Starts true and is cleared in the constructor for screens of 240 dpi or less; it is passed
     * to ImageUrlBuilder when row image URLs are built.
     */
    private boolean lowDensity = true;

    /**
     * Read only by bindBuyAllButton; the spinner listener, updateBuyAllState and isAllInStock
     * recompute it, and each of them then triggers a rebind.
     */
    private boolean buyAllEnabled = false;

    /**
     * One-element array holding the placeholder text; populateSpinner puts it at spinner position
     * 0, so position n > 0 maps to sorted option n - 1.
     */
    private String[] spinnerDefaults;

    public ShopTheLookRecyclerAdapter(Context context, NavigationEvents listener, String imageUrl, List<Product> items) {
        this.context = context;
        this.actionListener = listener;
        this.imageUrl = imageUrl;
        this.items = items;

        if(context != null){
            spinnerDefaults = new String[]{context.getString(R.string.shop_the_look_spinner_default)};
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int density = metrics.densityDpi;
        // Example: a densityDpi of 240 sets lowDensity to false, while 320 leaves it true.
        if (density <= 240) {
            lowDensity = false;
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private ImageView headerImage;

        public HeaderViewHolder(View itemView, Context context) {
            super(itemView);

            headerImage = itemView.findViewById(R.id.header_image);
        }
    }

    public class ListItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        private CustomTextView nameView;

        private CustomTextView priceView;

        private ImageButton wishlistButton;

        private Spinner sizeSpinner;

        private CustomButton addToBasketButton;

        /**
         * bindListItem stores the row's image URL here through setSizeLabel, and the spinner touch
         * handler passes it on to onOpenItem.
         */
        private String sizeLabelUnused;

        public ListItemViewHolder(View itemView, Context context, ViewGroup parent) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image);
            nameView = itemView.findViewById(R.id.name);
            priceView = itemView.findViewById(R.id.price);
            wishlistButton = itemView.findViewById(R.id.wishlist_button);
            sizeSpinner = itemView.findViewById(R.id.size_spinner);
            addToBasketButton = itemView.findViewById(R.id.add_to_basket_button);
        }

        public void onSizeSelected(int pos) {
        }

        public ImageView getImageView() {
            return imageView;
        }

        public String getSizeLabel() {
            return sizeLabelUnused;
        }

        public Spinner getSizeSpinner() {
            return sizeSpinner;
        }

        public void setSizeLabel(String sizeLabel) {
            this.sizeLabelUnused = sizeLabel;
        }
    }

    public class BuyAllViewHolder extends RecyclerView.ViewHolder {
        public CustomButton buyAllButton;

        public BuyAllViewHolder(View itemView, Context context) {
            super(itemView);

            buyAllButton = itemView.findViewById(R.id.buy_all_button);
        }
    }

    /**
     * Passes this adapter as the load callback, so onLoadStatusChanged receives the header image's
     * result.
     */
    private void bindHeader(HeaderViewHolder holder) {
        if (imageUrl != null && !imageUrl.isEmpty()) {
            ImageLoader.loadWithCallback(context, imageUrl, holder.headerImage, this);
        }
    }

    /**
     * Colour, clickability and enabled state all follow buyAllEnabled; the click listener is
     * attached on every bind, but a disabled Android view does not deliver clicks.
     */
    private void bindBuyAllButton(BuyAllViewHolder holder) {
        int bgColor;
        if(buyAllEnabled){
            bgColor = ContextCompat.getColor(context, R.color.primaryCTA);
            holder.buyAllButton.setClickable(true);
            holder.buyAllButton.setEnabled(true);
        } else {
            bgColor = ContextCompat.getColor(context, R.color.grey_disabled);
            holder.buyAllButton.setClickable(false);
            holder.buyAllButton.setEnabled(false);
        }
        holder.buyAllButton.setBackgroundColor(bgColor);
        holder.buyAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuyAllClicked();
            }
        });
    }

    /**
     * Attaches the selection listener first, then fills the spinner, then restores any saved
     * selection, and finally opens the spinner if an open is pending for this product.
     */
    private void bindSizeSpinner(final ListItemViewHolder holder, final Product product, final int position) {

        holder.sizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int spinnerPosition, long l) {

                // A position above 0 is a real size; because of the placeholder, spinner position
                // 2 records sortedOptions.get(1)'s name as the selected size.
                if(spinnerPosition > 0){
                    // Mark selected
                    markSelected(position);
                    // Set the size selected for this item
                    saveSpinnerPosition(position, spinnerPosition);
                    saveSelectedSize(position, items.get(position).getSortedOptions().get(spinnerPosition - 1).getName());
                    // Update the buy all button
                    holder.onSizeSelected(spinnerPosition);
                    updateBuyAllState(holder.sizeSpinner);
                } else {
                    // Choosing the placeholder clears this product's flag and stored position and
                    // disables buy-all; notifyDataSetChanged rebinds every row, including the
                    // button.
                    ShopTheLookHelper.getInstance().getSelectedFlags()[position] = false;
                    saveSpinnerPosition(position, 0);
                    buyAllEnabled = false;
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Use the category string for availability; and processed sizes for the list.
        List<SortedOption> customSortedOptions = items.get(position).getSortedOptions();

        // Null options mean the sizes are not loaded yet. On ACTION_DOWN the handler checks again
        // that they are still null, marks an open as pending, and asks the listener to open the
        // item. Returning false lets the spinner handle the touch as usual.
        if (items.get(position).getSortedOptions() == null) {
            holder.sizeSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        // Check you've not loaded it before ...
                        if (items.get(position).getSortedOptions() == null) {
                            ShopTheLookHelper.getInstance().getPendingOpenFlags()[position] = true;
                            actionListener.onOpenItem(position, product.getSKU(), holder.getSizeLabel());
                            holder.getSizeSpinner().setFocusable(true);
                            holder.getSizeSpinner().setFocusableInTouchMode(true);
                            holder.getSizeSpinner().clearFocus();
                        }
                    }
                    return false;
                }
            });

            // Set default
            if (holder.sizeSpinner.getAdapter() == null) {
                populateSpinner(holder, spinnerDefaults);
            } else if (holder.sizeSpinner.getAdapter().getCount() < 1) {
                populateSpinner(holder, spinnerDefaults);
            }
        } else {
            // For each option it collects the name, variant SKU and a case-insensitive "IN STOCK"
            // check; only the names reach the spinner.
            int productCount = customSortedOptions.size();

            if (!customSortedOptions.isEmpty()) {
                String[] customSizes = new String[productCount];
                String[] customVariants = new String[productCount];
                boolean[] customAvailability = new boolean[productCount];

                for (int i = 0; i < productCount; i++) {
                    customSizes[i] = customSortedOptions.get(i).getName();
                    customVariants[i] = customSortedOptions.get(i).getProduct().getSKU();

                    customAvailability[i] = customSortedOptions.get(i).getProduct()
                            .getStockStatus().equalsIgnoreCase("IN STOCK");
                }

                populateSpinner(holder, customSizes);
            }

        }

        // Position 0 is skipped because a freshly built adapter already selects the placeholder.
        if(getSavedSelection(position) > 0){
            holder.sizeSpinner.setSelection(getSavedSelection(position));
        }

        // The pending flag was set by the touch handler; once the row is rebound, the spinner is
        // opened after a delay and the flag is cleared, so this happens once per touch.
        if(hasPendingSelection(position)){
            scheduleSpinnerClick(holder);
            ShopTheLookHelper.getInstance().getPendingOpenFlags()[position] = false;
        }
    }

    private boolean hasPendingSelection ( int position){
        return ShopTheLookHelper.getInstance().getPendingOpenFlags()[position];
    }

    /**
     * Placeholder selected disables buy-all; otherwise buy-all is enabled only if every selected
     * flag is true, so flags [true, false, true] keep it disabled, and an empty array enables it.
     */
    private void updateBuyAllState ( final Spinner spinner){
        if (spinner.getSelectedItemPosition() == 0) {
            buyAllEnabled = false;
            notifyDataSetChanged();
        } else {
            // Are all sizes selected?
            boolean[] states = ShopTheLookHelper.getInstance().getSelectedFlags();
            for (int i = 0; i < states.length; i++) {
                if (states[i] == false) {
                    buyAllEnabled = false;
                    notifyDataSetChanged();
                    return;
                }
            }
            // Refresh the button view.
            buyAllEnabled = true;
            notifyDataSetChanged();
        }
    }

    /**
     * The position here is already the product index, since onBindViewHolder subtracted the header
     * row.
     */
    private void bindListItem ( ListItemViewHolder holder, final int position){

        final Product product = items.get(position);

        String imgUrl = extractImageUrl(product);

        // A URL cached in the helper for this product wins over the freshly extracted one;
        // otherwise the extracted one is stored there for later binds.
        String[] storedSpinnerVals = getCachedLabels();

        if (storedSpinnerVals != null && storedSpinnerVals[position] != null) {
            imgUrl = storedSpinnerVals[position];
        } else {
            storedSpinnerVals[position] = imgUrl;
        }

        // The same URL is kept on the holder as its label before the image loads.
        if (imgUrl != null && !imgUrl.isEmpty()) {
            holder.setSizeLabel(imgUrl);
            ImageLoader.load(context, imgUrl, holder.imageView);
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An image tap opens by product SKU; the wishlist button below reports the product
                // index and SKU through onOpenResult.
                actionListener.onOpenCategory(product.getSKU());
            }
        });

        holder.nameView.setText(product.getName());

        String formattedPrice = PriceFormatter.formatPrice(context, product.getPrice().getAmount(), product.getPrice().getCurrency(), false, Locale.getDefault());
        holder.priceView.setText(formattedPrice);

        bindSizeSpinner(holder, items.get(position), position);

        // A final copy is made so the anonymous click listener can capture the holder, since the
        // parameter is not final.
        final ListItemViewHolder lIVH = holder;

        holder.addToBasketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToBasket(lIVH, position);
            }
        });

        holder.wishlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onOpenResult(position, product.getSKU());
            }
        });
    }

    /**
     * Spinner position 3 means sorted option 2. When the options are null, the user is asked to
     * pick a size. An in-stock option sends its variant SKU to onAddToBasket, and an out-of-stock
     * one shows a message. The placeholder or an empty option list does nothing.
     */
    public void addToBasket(ListItemViewHolder holder, int position) {
        int selectedItemPosition = holder.sizeSpinner.getSelectedItemPosition();
        if (selectedItemPosition > 0) {
            // Skip the default "select size" entry
            selectedItemPosition--;
            List<SortedOption> sortedOptions = items.get(position).getSortedOptions();
            if (sortedOptions == null) {
                actionListener.onShowMessage(context.getString(R.string.shop_the_look_please_select_size));
            } else {
                int optionCount = sortedOptions.size();
                if (!sortedOptions.isEmpty()) {
                    String[] sizes = new String[optionCount];
                    String[] variants = new String[optionCount];
                    boolean[] availability = new boolean[optionCount];

                    for (int i = 0; i < optionCount; i++) {
                        sizes[i] = sortedOptions.get(i).getName();
                        variants[i] = sortedOptions.get(i).getProduct().getSKU();
                        availability[i] = sortedOptions.get(i).getProduct()
                                .getStockStatus().equalsIgnoreCase("IN STOCK");
                    }

                    if (availability[selectedItemPosition]) {
                        String variant = variants[selectedItemPosition];
                        actionListener.onAddToBasket(variant);
                    } else {
                        actionListener.onShowMessage(context.getString(R.string.item_out_of_stock));
                    }
                }
            }
        }
    }

    // ----------------
    // Internal helpers
    // ----------------

    private String[] getCachedLabels() {
        return ShopTheLookHelper.getInstance().getCachedImageUrls();
    }

    private int getSavedSelection(int position) {
        return ShopTheLookHelper.getInstance().getSpinnerPosition(position);
    }

    /**
     * The Handler is bound to the calling thread, which is the bind thread; the extra thread only
     * posts, so performClick runs on the Handler's thread after 650 ms and opens the dropdown.
     */
    private void scheduleSpinnerClick(final ListItemViewHolder holder){
        final Handler handler = new Handler();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (holder != null) {
                            holder.getSizeSpinner().performClick();
                        }
                    }
                }, 650);
            }
        });
        thread.start();
    }

    private void populateSpinner(final ListItemViewHolder holder, String[] customSizes){

        // -1 when there is no adapter, so the reuse check below fails and a new list is built.
        int count = holder.getSizeSpinner().getAdapter() != null ? holder.getSizeSpinner().getAdapter().getCount() : -1;
        // This skips rebuilding when the adapter already holds the placeholder plus exactly one
        // entry per size, with the same names. Then the current selection is kept.
        if(count > 1 && count - 1 == customSizes.length){
            boolean same = true;
            for (int i = 0; i < customSizes.length; i++) {
                if (!customSizes[i].equals(holder.getSizeSpinner().getAdapter().getItem(i + 1))) {
                    same = false;
                    break;
                }
            }
            if (same) {
                return;
            }
        }

        // The list always starts with the placeholder; sizes are appended unless the first one
        // equals the placeholder, so passing spinnerDefaults yields a one-entry list. Example:
        // ["S", "M"] becomes [placeholder, "S", "M"].
        List<String> list = new ArrayList<>();
        list.add(spinnerDefaults[0]);
        if(!customSizes[0].equals(spinnerDefaults[0])){
            for (int i = 0; i < customSizes.length; i++) {
                list.add(customSizes[i]);
            }
        }

        // A new adapter resets the selection to position 0, which is why bindSizeSpinner restores
        // the saved position after this call.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, R.layout.shop_the_look_spinner_list_item, list);
        dataAdapter.setDropDownViewResource(R.layout.shop_the_look_spinner_list_item_drop_down);
        holder.sizeSpinner.setAdapter(dataAdapter);

    }

    /**
     * onClose is called only when isAllInStock reports every product as selected.
     */
    private void onBuyAllClicked(){
        if(isAllInStock()){
            actionListener.onClose();
        }
    }

    /**
     * Checks the helper's selected flags rather than stock status: it returns false for an empty
     * array or any unset flag, and true when all are set. Each non-empty call also sets
     * buyAllEnabled and rebinds.
     */
    boolean isAllInStock() {
        boolean[] states = ShopTheLookHelper.getInstance().getSelectedFlags();
        if (states.length == 0) {
            return false;
        }
        for (int i = 0; i < states.length; i++) {
            if (states[i] == false) {
                buyAllEnabled = false;
                notifyDataSetChanged();
                return false;
            }
        }
        // Refresh the button view.
        buyAllEnabled = true;
        notifyDataSetChanged();
        return true;
    }

    private void markSelected(int position){
        ShopTheLookHelper.getInstance().getSelectedFlags()[position] = true;
    }

    /**
     * The first argument is the product index and the second is the spinner position stored for
     * it.
     */
    private void saveSpinnerPosition(int spinnerPosition, int val){
        ShopTheLookHelper.getInstance().setSpinnerPosition(spinnerPosition, val);
    }

    private void saveSelectedSize(int position, String val) {
        ShopTheLookHelper.getInstance().setSelectedSize(position, val);
    }

    @Override
    public void onLoadStatusChanged ( boolean isLoaded){
        // A failed header image load makes the listener navigate back.
        if (!isLoaded) {
            actionListener.onBack();
        }
    }

    @Override
    public int getItemCount () {
        //+1 for header +1 for buy all button
        return items.size() + 2;
    }

    /**
     * Type 0 is the header, 1 a product row and 2 the button; onCreateViewHolder's switch must use
     * the same numbers. With 3 products, position 4 is the button.
     */
    @Override
    public int getItemViewType ( int position){
        if (position == 0) {
            // header
            return 0;
        } else if(position == items.size() + 1) {
            // buy all button
            return 2;
        }
        // list item
        return 1;
    }

    @Override
    public void onBindViewHolder (RecyclerView.ViewHolder holder,int position){
        // The casts hold only while these position checks match getItemViewType.
        if (position == 0) {
            bindHeader((HeaderViewHolder) holder);
        } else if(position == items.size() + 1){
            bindBuyAllButton((BuyAllViewHolder) holder);
        } else {
            bindListItem((ListItemViewHolder) holder, position - 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent,int viewType){

        RecyclerView.ViewHolder vh = null;

        switch (viewType) {
            case 0:
                vh = createHeaderViewHolder(parent);
                break;
            case 1:
                vh = createListItemViewHolder(parent);
                break;
            case 2:
                vh = createBuyAllViewHolder(parent);
                break;
            // An unknown view type returns a null holder.
            default:
                break;
        }
        return vh;
    }

    private RecyclerView.ViewHolder createHeaderViewHolder (ViewGroup parent){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_the_look_header, parent, false);
        return new HeaderViewHolder(view, context);
    }

    private RecyclerView.ViewHolder createListItemViewHolder (ViewGroup parent){

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_the_look_list_item, parent, false);
        ListItemViewHolder holder = new ListItemViewHolder(view, context, parent);

        // Mark the image as not yet populated
        holder.getImageView().setTag(R.id.image, "unpopulated");

        return holder;
    }

    private RecyclerView.ViewHolder createBuyAllViewHolder (ViewGroup parent){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_the_look_buy_all_button, parent, false);
        return new BuyAllViewHolder(view, context);
    }

    /**
     * Serialises the resized main image with Gson, parses it back as a JSONObject and builds the
     * URL for the current density. A JSONException is reported and gives "", which bindListItem
     * does not load.
     */
    private String extractImageUrl(Product product){

        String imgUrl = "";
        try {
            Gson gson = new Gson();

            // Serialise the image bean so the URL builder can read it
            JSONObject json = new JSONObject(
                    GsonInstrumentation.toJson(gson, product.getResizedMainImage()));

            imgUrl = new ImageUrlBuilder(json, lowDensity).getUrl();

        } catch (JSONException e) {
            Logger.reportException(e);
        }

        return imgUrl;
    }
}
