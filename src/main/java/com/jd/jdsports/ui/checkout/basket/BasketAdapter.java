/*
 * Shows basket line items in a RecyclerView from a JSONArray of item objects, optionally wrapped
 * by a header row with the summary's name and a footer row with its subtotal and previous price.
 * getItemCount and getItemViewType lay out the rows, onCreateViewHolder inflates a holder per type
 * and wires its buttons once, and onBindViewHolder fills it from items or basketSummary, shifting
 * item positions by one when hasHeaderFooter is set. Clicks on an item's image or title, its
 * quantity buttons and its learn-more button are passed out through ProductDetailsListener,
 * QuantityListener and ModalPageListener. The setters replace shared state without notifying the
 * RecyclerView, so rows change only when they are next bound.
 */
package com.jd.jdsports.ui.checkout.basket;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.tracking.SocialProofItem;
import app.config.ConfigApi;
import app.config.ConfigManager;
import app.config.UserSession;

import com.jd.ifa.R;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.ui.taggstar.TaggStarView;
import com.jd.jdsports.util.CustomButton;
import com.jd.jdsports.util.CustomTextView;
import com.jd.jdsports.util.format.PriceFormatter;
import com.jd.jdsports.util.image.ImageLoader;
import com.jd.jdsports.util.image.ImageUrlBuilder;
import com.jd.jdsports.util.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared by every ItemViewHolder; it turns the clicked adapter position into an item index and
     * reports that item's "SKU". With a header, adapter position 3 opens items[2]. A missing SKU
     * or an index outside items throws JSONException, which is reported instead of reaching the
     * click handler.
     */
    private CustomImageOnClickListener imageClickListener = new CustomImageOnClickListener() {
        @Override
        public void onImageClick(int position) {
            try {
                if (BasketAdapter.this.productDetailsListener != null) {
                    // adapter positions include the header row when there is one
                    int index = BasketAdapter.this.hasHeaderFooter ? position - 1 : position;
                    BasketAdapter.this.productDetailsListener.openProductDetails(BasketAdapter.this.items.getJSONObject(index).getString("SKU"));
                }
            } catch (JSONException e) {
                Logger.reportException(e);
            }
        }
    };

    /**
     * Forwards the raw adapter position without removing the header offset, unlike
     * imageClickListener, together with hasHeaderFooter and the current quantityLimit; true marks
     * an increase.
     */
    private CustomIncrementOnClickListener incrementListener = new CustomIncrementOnClickListener() {
        @Override
        public void onIncrement(int position) {
            BasketAdapter.this.quantityListener.onQuantityChanged(position, BasketAdapter.this.hasHeaderFooter, BasketAdapter.this.quantityLimit, true);
        }
    };

    /**
     * Same as incrementListener, but passes false to mark a decrease.
     */
    private CustomDecrementOnClickListener decrementListener = new CustomDecrementOnClickListener() {
        @Override
        public void onDecrement(int position) {
            BasketAdapter.this.quantityListener.onQuantityChanged(position, BasketAdapter.this.hasHeaderFooter, BasketAdapter.this
                    .quantityLimit, false);
        }
    };

    /**
     * Opens the page id that bindItem stored as the tag of the clicked row's button.
     */
    private View.OnClickListener infoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BasketAdapter.this.modalPageListener.openModalPage((String) v.getTag());
        }
    };

    /**
     * Receives the adapter position of the row whose increment button was clicked.
     */
    interface CustomIncrementOnClickListener {
        void onIncrement(int position);
    }

    /**
     * Holds the footer row's two price views, which bindFooter fills from basketSummary.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {

        CustomTextView previousPrice;
        CustomTextView subtotal;

        FooterViewHolder(View view) {
            super(view);
            this.previousPrice = view.findViewById(R.id.previous_price);
            this.subtotal = view.findViewById(R.id.subtotal);
        }
    }

    /**
     * Holds the header row's title, which bindHeader fills from the summary's "name".
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        CustomTextView title;

        HeaderViewHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.promo_group_title);
        }
    }

    /**
     * Caches every view of one item row so bindItem can refill it on each recycle without further
     * lookups.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        ItemViewHolder(View view) {
            super(view);

            this.container = view.findViewById(R.id.basket_list_item_layout);
            this.image = view.findViewById(R.id.basket_list_item_image);
            this.title = view.findViewById(R.id.basket_list_item_product_title);
            this.sizeLabel = view.findViewById(R.id.basket_list_item_size_label);
            this.size = view.findViewById(R.id.basket_list_item_size);
            this.subTotal = view.findViewById(R.id.basket_list_item_sub_total);
            this.previousTotal = view.findViewById(R.id.basket_list_item_previous_total);
            this.quantity = view.findViewById(R.id.basket_detail_list_item_quantity);
            this.personalisationContainer = view.findViewById(R.id.basket_list_item_personalisation_container);
            this.incrementButton = view.findViewById(R.id.basket_detail_list_item_increment_quantity_button);
            this.decrementButton = view.findViewById(R.id.basket_detail_list_item_decrement_quantity_button);
            this.learnMoreButton = view.findViewById(R.id.learnMoreBtn);
            this.fulfilment = view.findViewById(R.id.basket_list_item_fulfilment);
            this.messageImage = view.findViewById(R.id.basket_message_image);
            this.fulfilmentContainer = view.findViewById(R.id.fulfilment_container);
            this.personalisationName = view.findViewById(R.id.personalisation_set_name);
            this.personalisationPrice = view.findViewById(R.id.personalisation_set_price);
            this.learnMoreContainer = view.findViewById(R.id.learn_more_container);
            this.outOfStockStatus = view.findViewById(R.id.basket_item_oos_status);
            this.giftCardContainer = view.findViewById(R.id.basket_list_item_giftcard_personalisation_container);
            this.giftCardMethod = view.findViewById(R.id.giftcard_personalisation_method_text);
            this.giftCardTo = view.findViewById(R.id.giftcard_personalisation_to_text);
            this.giftCardFrom = view.findViewById(R.id.giftcard_personalisation_from_text);
            this.giftCardDate = view.findViewById(R.id.giftcard_personalisation_date_text);
            this.taggStarView = view.findViewById(R.id.tagg_view);
            // The listeners are attached once per holder; each click reads getAdapterPosition at
            // that moment, so a listener bound here still reports the right row after the holder
            // is reused or moved.
            bindImageClick(imageClickListener);
            bindIncrement(incrementListener);
            bindDecrement(decrementListener);
        }

        private void bindDecrement(final CustomDecrementOnClickListener listener) {
            this.decrementButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDecrement(ItemViewHolder.this.getAdapterPosition());
                }
            });
        }

        private void bindIncrement(final CustomIncrementOnClickListener listener) {
            this.incrementButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onIncrement(ItemViewHolder.this.getAdapterPosition());
                }
            });
        }

        /**
         * Both the title and the image open product details for the row.
         */
        private void bindImageClick(final CustomImageOnClickListener listener) {
            this.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick(ItemViewHolder.this.getAdapterPosition());
                }
            });
            this.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick(ItemViewHolder.this.getAdapterPosition());
                }
            });
        }

        private RelativeLayout learnMoreContainer;
        private CustomButton learnMoreButton;

        private LinearLayout container;
        private ImageView image;
        private CustomTextView title;
        private CustomTextView sizeLabel;
        private CustomTextView size;
        private CustomTextView subTotal;
        private CustomTextView previousTotal;
        private CustomTextView quantity;
        private RelativeLayout personalisationContainer;
        private CustomButton incrementButton;
        private CustomButton decrementButton;
        private CustomTextView fulfilment;
        private ImageView messageImage;
        private RelativeLayout fulfilmentContainer;
        private CustomTextView personalisationName;
        private CustomTextView personalisationPrice;
        private CustomTextView outOfStockStatus;

        // gift card personalisation views
        private LinearLayout giftCardContainer;
        private CustomTextView giftCardMethod;
        private CustomTextView giftCardTo;
        private CustomTextView giftCardFrom;
        private CustomTextView giftCardDate;

        private TaggStarView taggStarView;
    }

    /**
     * Source for the header's "name" and the footer's "subtotal" and "previousPrice" objects, each
     * with "amount" and "currency"; item rows never read it.
     */
    private JSONObject basketSummary;
    /**
     * One JSON object per item row; its length drives getItemCount and getItemViewType, and an
     * item's index is its adapter position minus the header offset.
     */
    private JSONArray items;
    private QuantityListener quantityListener;

    private ModalPageListener modalPageListener;
    private ProductDetailsListener productDetailsListener;

    /**
     * Not applied in this class; it is only handed to QuantityListener with each quantity click.
     */
    private int quantityLimit;
    private Context context;
    /**
     * When true, adds a header at position 0 and a footer after the last item, so the row count is
     * items.length() + 2 and every item row is shifted by one.
     */
    private boolean hasHeaderFooter;
    /**
     * Read once per holder in bindItemControls; true makes the quantity buttons visible, false
     * leaves them as the layout inflates them.
     */
    private boolean showControls;

    /**
     * Optional; while it is null, rows get no TaggStar tags.
     */
    private BasketAdapterTaggStarDataModel taggStarDataModel;

    public BasketAdapter(Context context, JSONArray items, JSONObject basketSummary, boolean hasHeaderFooter, boolean showControls, int quantityLimit,
                         QuantityListener quantityListener, ModalPageListener modalPageListener, ProductDetailsListener productDetailsListener) {
        this.context = context;
        this.items = items;
        this.basketSummary = basketSummary;
        this.hasHeaderFooter = hasHeaderFooter;
        this.showControls = showControls;
        this.quantityListener = quantityListener;
        this.quantityLimit = quantityLimit;
        this.modalPageListener = modalPageListener;
        this.productDetailsListener = productDetailsListener;
    }

    // Variant without a quantity listener.
    public BasketAdapter(Context context, JSONArray items, JSONObject basketSummary, boolean hasHeaderFooter, boolean showControls, int quantityLimit,
                         ModalPageListener modalPageListener, ProductDetailsListener productDetailsListener) {
        this.context = context;
        this.items = items;
        this.basketSummary = basketSummary;
        this.hasHeaderFooter = hasHeaderFooter;
        this.showControls = showControls;
        this.quantityLimit = quantityLimit;
        this.modalPageListener = modalPageListener;
        this.productDetailsListener = productDetailsListener;
    }

    /**
     * Replaces the data without notifying the RecyclerView, so visible rows change only after the
     * caller triggers a rebind; the other setters behave the same way.
     */
    public void setItems(JSONArray items) {
        this.items = items;
    }

    public void setQuantityLimit(int quantityLimit) {
        this.quantityLimit = quantityLimit;
    }

    /**
     * Sets the basket summary
     *
     * @param basketSummary JSONObject
     */
    public void setBasketSummary(JSONObject basketSummary) {
        this.basketSummary = basketSummary;
    }

    /**
     * Consulted in bindItem with each item's "parentSKU"; a model set later affects only rows
     * bound afterwards.
     */
    public void setTaggStarDataModel(BasketAdapterTaggStarDataModel taggStarDataModel) {
        this.taggStarDataModel = taggStarDataModel;
    }

    interface CustomImageOnClickListener {
        void onImageClick(int adapterPosition);
    }

    interface CustomDecrementOnClickListener {
        void onDecrement(int adapterPosition);
    }

    /**
     * Used by bindItem to disable the increment button. Returns true when the SKU equals the gift
     * card virtual PLU, ignoring case, or when the loyalty product string begins with the SKU. A
     * missing gift card or loyalty config counts as no match. For example, SKU "123" matches
     * loyalty product "123-01", but SKU "123-01" does not match loyalty product "123".
     */
    private boolean isRestricted(String sku) {

        // Config is fetched on every call, so each row reflects the config as it stands when that
        // row is bound.
        ConfigManager configManager = ConfigManager.getInstance(ConfigApi.getInstance());

        boolean isGiftCard = false;
        boolean isLoyalty = false;

        if (configManager.getGiftCardConfig() != null) {
            isGiftCard = sku.equalsIgnoreCase(configManager.getGiftCardConfig().getVirtualPLU());
        }

        if (configManager.getLoyaltyConfig() != null && configManager.getLoyaltyConfig().getLoyaltyProduct() != null) {
            isLoyalty = configManager.getLoyaltyConfig().getLoyaltyProduct().startsWith(sku);
        }

        return isGiftCard || isLoyalty;

    }

    /**
     * The subtotal is set before the previous price is read. If "previousPrice" is missing, the
     * subtotal still shows and the previous-price text is cleared.
     */
    private void bindFooter(FooterViewHolder holder) {
        try {
            JSONObject subTotal = this.basketSummary.getJSONObject("subtotal");
            String subTotalAmt = subTotal.getString("amount");
            String currencyCode = subTotal.getString("currency");

            holder.subtotal.setText(PriceFormatter.formatPrice(context, subTotalAmt, currencyCode, false, Locale.getDefault()));
            holder.previousPrice.setText("");

            JSONObject previousPrice = this.basketSummary.getJSONObject("previousPrice");
            String previousTotal = previousPrice.getString("amount");
            String previousPriceCurrencyCode = previousPrice.getString("currency");
            // The strikethrough flag is ORed in so the view's other paint flags are kept.
            holder.previousPrice.setPaintFlags(holder.previousPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.previousPrice.setText(PriceFormatter.formatPrice(context, previousTotal, previousPriceCurrencyCode, false, Locale.getDefault
                    ()));

        } catch (Exception e) {
            // missing summary values leave the footer as it is
        }
    }

    private void bindHeader(HeaderViewHolder holder) {
        try {
            // Reads only "name"; a missing key throws JSONException, which the catch swallows.
            String headerName = this.basketSummary.getString("name");
            holder.title.setText(headerName);
        } catch (Exception e) {
            // a missing name leaves the header as it is
        }
    }

    /**
     * Fills one recycled row from items[position], where position is already the item index. Views
     * that are written only when their key is present, such as the fulfilment message, its image
     * and the size, keep the previous item's value when that key is absent.
     */
    private void bindItem(ItemViewHolder holder, int position) {

        // Any exception stops binding at that step and is reported, leaving the views after it as
        // they were. This includes JSONException from a required key such as "name",
        // "optionValues", "unitPrice", "quantity", "customisationSets" or "parentSKU".
        try {

            JSONObject item = this.items.getJSONObject(position);
            // Tags are cleared first because the holder may still show tags from the item it was
            // last bound to.
            holder.taggStarView.clearTags();
            // Tags are added only when a guest token exists and a data model is set; the lookup
            // uses the item's "parentSKU".
            if (UserSession.getInstance()
                    .getGuestToken(FasciaConfig.getInstance().isTaggstarEnabled()) != null && taggStarDataModel != null) {
                SocialProofItem socialProofItem = taggStarDataModel.findTaggStarData(item.getString("parentSKU"));
                if (socialProofItem != null) {
                    holder.taggStarView.addTags(TaggStarView.TaggStarVisitType.BASKET_VISIT, socialProofItem.getMessages());
                }
            }

            // Stays empty when the item has no "image" or no "resizingService", and is still
            // passed to ImageLoader below.
            String imageUrl = "";
            if (!item.isNull("image")) {
                JSONObject imageObject = item.getJSONObject("image");
                if (!imageObject.isNull("resizingService")) {
                    JSONObject imageResizingService = imageObject.getJSONObject("resizingService");

                    JSONObject properties = imageResizingService.optJSONObject("properties");
                    String href = imageResizingService.optString("href");

                    String[] params = ImageUrlBuilder.parseSizeParams(properties, href);

                    // Screens at or below DENSITY_HIGH (240 dpi) get the low-res width and height;
                    // a 320 dpi screen gets the high-res ones.
                    if (context.getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH) {
                        imageUrl = ImageUrlBuilder.buildAmpersandUrl(href, params, FasciaConfig.getLowResImageWidth(),
                                FasciaConfig.getLowResImageHeight());
                    } else {
                        imageUrl = ImageUrlBuilder.buildAmpersandUrl(href, params, FasciaConfig.getHighResImageWidth(),
                                FasciaConfig.getHighResImageHeight());
                    }
                }
            }

            if (!item.isNull("fulfilment")) {

                JSONObject fulfilment = item.getJSONObject("fulfilment");

                if (!fulfilment.isNull("fulfilmentMessage")) {
                    String fulfilmentMessage = fulfilment.getString("fulfilmentMessage");
                    holder.fulfilment.setText(fulfilmentMessage);
                }

                if (!fulfilment.isNull("imageURL")) {
                    String imageURL = fulfilment.getString("imageURL");
                    ImageLoader.load(context, imageURL, holder.messageImage);
                }

                if (!fulfilment.isNull("isDefault")) {

                    boolean isDefault = fulfilment.getBoolean("isDefault");

                    // A default fulfilment hides learn-more. A non-default one shows it only when
                    // "informationPage" has an "ID"; otherwise its visibility is left unchanged.
                    if (isDefault) {
                        holder.learnMoreContainer.setVisibility(View.GONE);
                    } else {
                        if (!fulfilment.isNull("informationPage")) {
                            JSONObject productInformationPage = fulfilment.getJSONObject("informationPage");
                            if (!productInformationPage.isNull("ID")) {
                                // The row's button keeps its own page id for infoClickListener.
                                holder.learnMoreButton.setTag(productInformationPage.getString("ID"));
                                holder.learnMoreContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                holder.fulfilmentContainer.setVisibility(View.VISIBLE);
            } else {
                // Without fulfilment, the row gets the fragment background colour and both the
                // fulfilment and learn-more areas are hidden.
                holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.fragment_background_colour));
                holder.fulfilmentContainer.setVisibility(View.GONE);
                holder.learnMoreContainer.setVisibility(View.GONE);
            }

            ImageLoader.load(context, imageUrl, holder.image);

            holder.title.setText(item.getString("name"));

            // Each option key overwrites the same size views, so with several options the last key
            // from the iterator is shown; an empty object leaves them unchanged.
            JSONObject optionValuesObject = item.getJSONObject("optionValues");
            Iterator<String> iterator = optionValuesObject.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();
                String sizeValue = optionValuesObject.getString(key);
                holder.sizeLabel.setText(context.getString(R.string.customisation_size_text));
                holder.size.setText(sizeValue);
            }

            // Premium-only items get the jdx_price string and a space in front of the unit price.
            String membersOnly = item.getBoolean("onlyForPremiumMembers") && context != null ?
                    context.getResources().getString(R.string.jdx_price) + " " : "";
            // optJSONObject returns null when "previousUnitPrice" is absent or is not an object.
            // That selects the plain branch: no struck-through price and black subtotal text.
            if (item.optJSONObject("previousUnitPrice") != null) {
                holder.previousTotal.setText(PriceFormatter.formatPrice(context,
                        item.getJSONObject("previousUnitPrice").getString("amount"),
                        item.getJSONObject("previousUnitPrice").getString("currency"),
                        false,
                        Locale.getDefault()));
                holder.previousTotal.setPaintFlags(holder.previousTotal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                CustomTextView textView = holder.previousTotal;
                textView.setTypeface(null, Typeface.NORMAL);
                holder.previousTotal.setVisibility(View.VISIBLE);
                holder.subTotal.setTextColor(context.getResources().getColor(R.color.sale_text_colour));
            } else {
                holder.previousTotal.setVisibility(View.GONE);
                holder.subTotal.setTextColor(context.getResources().getColor(R.color.black_text_colour));
            }
            JSONObject unitPrice = item.getJSONObject("unitPrice");

            holder.subTotal.setText(
                    membersOnly + PriceFormatter.formatPrice(
                            context,
                            unitPrice.getString("amount"),
                            unitPrice.getString("currency"),
                            false,
                            Locale.getDefault()));

            holder.quantity.setText(String.valueOf(item.getInt("quantity")));

            // Stock status is set only when "isAvailable" is present; "status" must then be
            // present too, because getString throws on a missing key.
            if (!item.isNull("isAvailable")) {
                boolean isAvailable = item.getBoolean("isAvailable");
                String status = item.getString("status");
                if (isAvailable) {
                    holder.outOfStockStatus.setText(context.getResources().getString(R.string.item_in_stock));
                    holder.outOfStockStatus.setTextColor(ContextCompat.getColor(this.context, R.color.primaryCTA));
                }
                else {
                    // Only the exact status text "UNAVAILABLE FOR GIFT CARDS" picks the gift card
                    // message over the generic out-of-stock one.
                    if (status != null && status.equals("UNAVAILABLE FOR GIFT CARDS")) {
                        holder.outOfStockStatus.setText(context.getResources().getString(R.string.cantbuywithgiftcard));
                    } else {
                        holder.outOfStockStatus.setText(context.getResources().getString(R.string.item_out_of_stock));
                    }
                    holder.outOfStockStatus.setTextColor(ContextCompat.getColor(this.context, R.color.vco_color_true_red));
                    holder.outOfStockStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen
                            .basket_list_item_size_label_text_size));
                }
            }

            JSONArray customisationSets = item.getJSONArray("customisationSets");
            int customisationSetsLength = customisationSets.length();
            if (customisationSetsLength != 0) {
                String name = "";
                String amount = "";
                String currency = "";
                StringBuilder value = new StringBuilder();
                // name, amount and currency carry over from earlier sets when a later set lacks
                // them, and value keeps appending across sets. The same two views are rewritten on
                // every pass, so they end with the last set's name and price followed by every
                // non-boolean value collected. For example, sets "Name" with "SMITH" and "Number"
                // with "10" end as "Number: SMITH 10 ".
                for (int i = 0; i < customisationSetsLength; i++) {
                    JSONObject customisationSet = customisationSets.getJSONObject(i);
                    if (!customisationSet.isNull("name")) {
                        name = customisationSet.getString("name");
                    }
                    if (!customisationSet.isNull("price")) {
                        JSONObject price = customisationSet.getJSONObject("price");
                        if (!price.isNull("amount")) {
                            amount = price.getString("amount");
                        }
                        if (!price.isNull("currency")) {
                            currency = price.getString("currency");
                        }
                    }
                    JSONArray customisations = customisationSet.getJSONArray("customisations");
                    for (int j = 0; j < customisations.length(); j++) {
                        JSONObject customisation = customisations.getJSONObject(j);
                        JSONObject value1 = customisation.getJSONObject("customisation");
                        String type = "";
                        if (!value1.isNull("type")) {
                            type = value1.getString("type");
                        }
                        // do not show boolean value
                        if (!type.equals("boolean")) {
                            if (!customisation.isNull("value")) {
                                value.append(customisation.getString("value")).append(" ");
                            }
                        }
                    }

                    String unitPriceString = PriceFormatter.formatPrice(context,
                            amount, currency, false, Locale.getDefault());

                    holder.personalisationPrice.setText(unitPriceString);
                    String customisationText;
                    // With no collected values only the set name is shown; otherwise the text is
                    // "name: value".
                    if (value.toString().equals("")) {
                        customisationText = name;
                    } else {
                        customisationText = name + ": " + value;
                    }
                    holder.personalisationName.setText(customisationText);
                    holder.personalisationContainer.setVisibility(View.VISIBLE);
                }
            } else {
                holder.personalisationContainer.setVisibility(View.GONE);
            }

            // Gift card and loyalty items get a non-clickable grey increment button. Other items
            // are reset to a clickable white one, so the state does not carry over between
            // recycled rows.
            if (isRestricted(item.getString("parentSKU"))) {
                holder.incrementButton.setClickable(false);
                holder.incrementButton.setBackgroundColor(context.getResources().getColor(R.color.grey_disabled));
            } else {
                holder.incrementButton.setClickable(true);
                holder.incrementButton.setBackgroundColor(context.getResources().getColor(R.color.white));
            }


            // Present only when the item has "cartProductNotification"; its fields fill the gift
            // card block, which is hidden otherwise.
            if (!item.isNull("cartProductNotification")) {
                JSONObject giftCardPersonalisation = item.getJSONObject("cartProductNotification");
                holder.giftCardContainer.setVisibility(View.VISIBLE);
                String sendFrom = giftCardPersonalisation.getString("sendFrom");
                if (sendFrom != null) {
                    holder.giftCardFrom.setText(sendFrom);
                }
                String sendTo = giftCardPersonalisation.getString("sendTo");
                if (sendTo != null) {
                    holder.giftCardTo.setText(sendTo);
                }
                String deliveryType = giftCardPersonalisation.getString("deliveryType");
                if (deliveryType != null) {
                    holder.giftCardMethod.setText(deliveryType);
                }
                String scheduledDelivery = giftCardPersonalisation.getString("scheduledDelivery");
                if (scheduledDelivery != null) {
                    // The scheduled time is parsed as "yyyy-MM-dd HH:mm:ss" in the default locale
                    // and shown with UK day and month names as weekday, day, month name and time.
                    // A parse failure is reported through the catch below and leaves the date view
                    // as it was.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Date dateTime = format.parse(scheduledDelivery);
                    SimpleDateFormat formatDay = new SimpleDateFormat("EEEE dd MMMM HH:mm:ss", Locale.UK);
                    String dateTimeString = formatDay.format(dateTime);
                    holder.giftCardDate.setText(dateTimeString);
                }
            } else {
                holder.giftCardContainer.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Logger.reportException(e);
        }
    }

    /**
     * Runs once per holder at creation, not on each bind. The quantity buttons are shown only when
     * showControls is true, and the learn-more button gets the shared infoClickListener, which
     * reads the page id from the tag that bindItem writes.
     */
    private void bindItemControls(BasketAdapter.ItemViewHolder holder) {
        if (showControls) {
            holder.decrementButton.setVisibility(View.VISIBLE);
            holder.incrementButton.setVisibility(View.VISIBLE);
        }

        holder.learnMoreButton.setOnClickListener(infoClickListener);
    }

    /**
     * With a header and footer, 3 items give 5 rows; an empty items array still gives the 2 extra
     * rows.
     */
    @Override
    public int getItemCount() {

        if (this.hasHeaderFooter) {
            return (this.items.length() + 2);
        } else {
            return this.items.length();
        }
    }

    /**
     * Types are 0 for the header, 1 for the footer and 2 for an item. With 3 items and a header,
     * position 0 is the header, 1 to 3 are items and 4 (items.length() + 1) is the footer. Without
     * a header and footer, every position is an item.
     */
    @Override
    public int getItemViewType(int position) {

        if (this.hasHeaderFooter) {

            if (position == 0) {
                return 0;
            } else if (position == (items.length() + 1)) {
                return 1;
            } else {
                return 2;
            }

        } else {

            return 2;

        }

    }

    /**
     * Dispatches by holder class rather than by view type. Item positions lose one for the header,
     * so adapter position 1 binds items[0].
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HeaderViewHolder) {
            bindHeader((HeaderViewHolder) holder);
        } else if (holder instanceof FooterViewHolder) {
            bindFooter((FooterViewHolder) holder);
        } else {
            if (this.hasHeaderFooter) {
                bindItem((BasketAdapter.ItemViewHolder) holder, position - 1);
            } else {
                bindItem((BasketAdapter.ItemViewHolder) holder, position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0 or 1 gets an item row, exactly as type 2 does.
        switch (viewType) {
            case 0:
                View header = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.basket_list_promo_item_header, parent, false);
                return new HeaderViewHolder(header);
            case 1:
                View footer = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.basket_list_promo_item_footer, parent, false);
                return new FooterViewHolder(footer);
            case 2:
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.basket_list_item, parent, false);
                ItemViewHolder viewHolder = new ItemViewHolder(item);
                bindItemControls(viewHolder);
                return viewHolder;
            default:
                item = LayoutInflater.from(parent.getContext()).inflate(R.layout.basket_list_item, parent, false);
                viewHolder = new ItemViewHolder(item);
                bindItemControls(viewHolder);
                return viewHolder;
        }

    }

    /**
     * Receives the "informationPage" "ID" of a non-default fulfilment when its learn-more button
     * is clicked.
     */
    public interface ModalPageListener {
        void openModalPage(String modalPageId);
    }

    /**
     * Receives the item's "SKU", not its "parentSKU".
     */
    public interface ProductDetailsListener {
        void openProductDetails(String sku);
    }

    /**
     * position is the raw adapter position; when hasHeaderFooter is true it counts the header row,
     * so the item index is position - 1.
     */
    public interface QuantityListener {
        void onQuantityChanged(int position, boolean hasHeaderFooter, int quantityLimit, boolean increment);
    }
}
