/*
 * Binds a list of catalog products into RecyclerView rows. Each row shows an image, a name and a
 * price, with the previous price struck through and a sale price added when the product is
 * discounted. Each row also has a size spinner, a basket button and a wish-list button. Basket
 * clicks and image taps go to the caller's ResultListener, with the SKU resolved from the chosen
 * size name by getSkuForSize. The wish-list button opens a MaterialSizeDialog stored in the shared
 * sizeDialog field, and its callback runs addToWishList, which saves to the on-device list or
 * sends the whole updated list to the remote service before closing that dialog.
 */
package com.jd.jdsports.ui.list;

import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.config.AppEnvironment;
import app.wishlist.MessageCallback;
import app.wishlist.WishListCache;
import app.wishlist.WishListRemote;
import app.wishlist.WishListRepository;
import app.product.ProductInfo;
import c.i.a.i.f.catalog.Product;
import c.i.a.i.f.catalog.SortedOption;
import app.share.list.ShareGroup;
import app.share.list.Wishlist;
import app.tracking.core.ClientHeaders;

import com.jd.ifa.R;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.callbacks.ResultListener;
import com.jd.jdsports.ui.customviews.image.ProductListImageView;
import com.jd.jdsports.ui.productdetail.materialsizedialog.MaterialSizeDialog;
import com.jd.jdsports.ui.productdetail.materialsizedialog.MaterialSizeDialogBuilder;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.CustomButton;
import com.jd.jdsports.util.CustomTextView;
import com.jd.jdsports.util.format.PriceFormatter;
import com.jd.jdsports.util.image.ImageLoader;
import com.jd.jdsports.util.image.ImageUrlBuilder;
import com.jd.jdsports.util.text.TextHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GetTheLookProductListAdapter extends RecyclerView.Adapter<GetTheLookProductListAdapter.GetTheLookListItemHolder> {
	/**
	 * Selects the image variant passed to ImageUrlBuilder; the constructor turns it off for
	 * screens at or below 240 dpi.
	 */
	private boolean useHighRes = true;
	private List<Product> products = null;
	private ResultListener listener;
	Context context;
	private ImageUrlBuilder productImage;
	/**
	 * Written by the spinner listener with the SKU for the chosen size, or null when no option
	 * matches; the basket click resolves its SKU from the spinner again rather than reading this
	 * field.
	 */
	private String selectedSize;
	private WishListRepository wishListManager;
	/**
	 * Shared by all rows: set when the wish-list dialog is built, reset to null by its dismiss
	 * callback, and used by addToWishList to show loading and to close it.
	 */
	MaterialSizeDialog sizeDialog;

	public GetTheLookProductListAdapter(Context context, List<Product> p, ResultListener listener) {
		super();
		this.context = context;
		products = p;
		this.listener = listener;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		if (metrics.densityDpi <= 240) {
			useHighRes = false;
		}
		// Repository built from the cache and remote singletons; the same getInstance call is made
		// again when the dialog is opened.
		wishListManager = WishListRepository.getInstance(WishListCache.getInstance(), WishListRemote.getInstance(context));
	}

	/**
	 * Called from the dialog listener with position indexing sizes, which holds the size names
	 * without the spinner placeholder. A null wishListId means the on-device list: the item is
	 * added only if not already there, a toast reports which case applied, and the dialog closes
	 * at once. Otherwise the request runs asynchronously and the dialog closes from its callback.
	 */
	final void addToWishList(String[] sizes, int position, String wishListId, Product product) {
		// The SKU is null when no option name matches, and it is passed on unchanged.
		String sku = getSkuForSize(sizes[position], product);
		final ProductInfo p = new ProductInfo(sku,
				product.getName(), sizes[position], product.getPrice().getCurrency(),
				product.getPrice().getAmount(),
				product.getResizedMainImage(),
				TextHelper.lastEntryText(product),
				product.getBrandName());
		if (wishListId == null) {
			// The duplicate check runs on the ProductInfo built above; a duplicate is reported by
			// toast and is not added.
			if (wishListManager.containsItem(p)) {
				Toast.makeText(context, context.getResources().getText(R.string.product_detail_wish_list_existing), Toast.LENGTH_SHORT).show();
			} else {
				wishListManager.addItemAndRefresh(context, p, context.getResources().getString(R.string.wish_list_on_device_name), true);
				Toast.makeText(context, context.getResources().getText(R.string.product_detail_wish_list_saved), Toast.LENGTH_SHORT).show();
			}
			sizeDialog.dismiss(true);
		} else {
			// The group sent remotely is built from the local copy of the list: every SKU it
			// already holds, followed by the new one. If the list is not found locally, the group
			// carries only the new SKU.
			final Wishlist wishlistItem = wishListManager.findList(wishListId);
			final String appType = FasciaConfig.getInstance().getStore();
			String appId = AppEnvironment.getInstance().getAppId();
			ShareGroup group = new ShareGroup();
			List<ShareGroup.ProductEntry> entryList = new ArrayList<ShareGroup.ProductEntry>();
			int i;
			// Label, type and visibility are copied from the list when it is found locally; the new
			// SKU is always appended.
			if (wishlistItem != null) {
				group.setPublic(wishlistItem.getIsPublic());
				group.setLabel(wishlistItem.getName());
				group.setType("customer");
			}
			// Example: a local list holding SKUs A and B yields entries [A, B, new].
			if(wishlistItem != null && wishlistItem.getProducts() != null) {
				for (i = 0; i < wishlistItem.getProducts().size(); i++) {
					ShareGroup.ProductEntry productEntry = new ShareGroup.ProductEntry();
					ShareGroup.ProductSku productSku = new ShareGroup.ProductSku();
					productSku.setSku(wishlistItem.getProducts().get(i).getProduct().getSKU());
					productEntry.setProduct(productSku);
					entryList.add(productEntry);
				}
			}
			ShareGroup.ProductEntry newProduct = new ShareGroup.ProductEntry();
			ShareGroup.ProductSku productSku = new ShareGroup.ProductSku();
			productSku.setSku(sku);
			newProduct.setProduct(productSku);
			entryList.add(newProduct);
			group.setProducts(entryList);

			// The loading state stays until one of the callbacks below clears it; both callbacks
			// also dismiss the dialog.
			sizeDialog.setLoading(true);

			// The customer id from the tracker is sent with the request, along with the store and
			// the app id.
			String customerNumber = AppUtils.getTracker().getCustomerId(context);
			wishListManager.addItemRemote(new ClientHeaders(context), group, wishListId, appType, customerNumber, appId, new MessageCallback() {
				@Override
				public void onError(int i) {
					sizeDialog.setLoading(false);
					sizeDialog.dismiss(true);
					Toast.makeText(context, context.getResources().getString(R.string.product_detail_wish_list_failed), Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(String s) {
					sizeDialog.setLoading(false);
					sizeDialog.dismiss(true);
					Toast.makeText(context, context.getResources().getString(R.string.product_detail_wish_list_saved), Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * Scans the product's sorted options and compares names case-insensitively, so size "uk 9"
	 * matches option "UK 9". Returns that option's product SKU, or null when nothing matches,
	 * which includes the placeholder text.
	 */
	private String getSkuForSize(String size, Product product) {
		List<SortedOption> sortedOptions = product.getSortedOptions();

		for (int i = 0; i < sortedOptions.size(); i++) {
			SortedOption o = sortedOptions.get(i);
			if (o.getName().equalsIgnoreCase(size)) {
				return o.getProduct().getSKU();
			}
		}

		return null;
	}

	@Override
	public int getItemCount() {
		return products.size();
	}

	@Override
	public void onBindViewHolder(final GetTheLookListItemHolder holder, int position) {
		final Product product = products.get(position);
		// The field is reassigned on every bind. No image is loaded when the builder yields no
		// URL.
		productImage = new ImageUrlBuilder(product.getResizedMainImage(), useHighRes);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		String url = productImage.getUrl();
		if (url != null) {
			ImageLoader.load(context, url, holder.imageView);
		}

		// Image taps are forwarded through the listener's onError with the product SKU.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onError(product.getSKU());
			}
		});

		holder.nameView.setText(product.getName());

		// Paint flags are set or cleared in both branches because a recycled holder keeps the
		// strike-through from a previously bound discounted product.
		if (product.getIsDiscounted()) {
			holder.priceView.setText(PriceFormatter.formatPrice(context, product.getPreviousPrice().getAmount(), product.getPreviousPrice().getCurrency(), false, Locale.getDefault()));
			holder.priceView.setPaintFlags(holder.priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.salePriceView.setText(PriceFormatter.formatPrice(context, product.getPrice().getAmount(), product.getPrice().getCurrency(), false, Locale.getDefault()));
			holder.salePriceView.setVisibility(View.VISIBLE);
		} else {
			holder.priceView.setPaintFlags(holder.priceView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			holder.priceView.setText(PriceFormatter.formatPrice(context, product.getPrice().getAmount(), product.getPrice().getCurrency(), false, Locale.getDefault()));
			holder.salePriceView.setVisibility(View.GONE);
		}
		// Size spinner
		final List<String> sizeList = new ArrayList<String>();

		String[] sizes;
		List<SortedOption> sortedOptions = product.getSortedOptions();
		// A single option is shown without the placeholder so that it is selected by default.
		// Otherwise index 0 holds the "select size" text and option i sits at i + 1. Example:
		// options S and M give sizes [placeholder, S, M] while sizeList stays [S, M], which is the
		// indexing the wish-list dialog uses.
		if (sortedOptions.size() == 1) {
			sizes = new String[1];
			sizes[0] = sortedOptions.get(0).getName();
			sizeList.add(sizes[0]);
		} else {
			sizes = new String[sortedOptions.size() + 1];
			sizes[0] = context.getResources().getString(R.string.product_size_select_button_text);
			for (int i = 0; i < sortedOptions.size(); i++) {
				sizes[i + 1] = sortedOptions.get(i).getName();
				sizeList.add(sizes[i + 1]);
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
				R.layout.option_spinner_list_item, sizes);
		adapter.setDropDownViewResource(R.layout.option_spinner_list_item_drop_down);

		holder.sizeSpinner.setAdapter(adapter);
		// Resetting to 0 on each bind also resets a recycled row; the listener set next then
		// decides the basket button's state.
		holder.sizeSpinner.setSelection(0);
		holder.sizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				// Position 0 is the placeholder unless the spinner has only one entry, in which
				// case it is a real size and the button is enabled.
				if (position != 0) {

					if (adapterView == holder.sizeSpinner) {
						String prop = adapterView.getSelectedItem().toString();
						selectedSize = getSkuForSize(prop, product);
					}

					holder.basketButton.setEnabled(true);
					holder.basketButton.setBackgroundColor(context.getResources().getColor(R.color.product_detail_basket_button_enabled_background_colour));
					holder.basketButton.setTextColor(context.getResources().getColor(R.color.product_detail_basket_button_enabled_text_colour));
				} else {
					if (adapterView.getCount() == 1) {
						String prop = adapterView.getSelectedItem().toString();
						selectedSize = getSkuForSize(prop, product);

						holder.basketButton.setEnabled(true);
						holder.basketButton.setBackgroundColor(context.getResources().getColor(R.color.product_detail_basket_button_enabled_background_colour));
						holder.basketButton.setTextColor(context.getResources().getColor(R.color.product_detail_basket_button_enabled_text_colour));
					} else {
						holder.basketButton.setEnabled(false);
						holder.basketButton.setBackgroundColor(context.getResources().getColor(R.color.product_detail_basket_button_background_colour));
						holder.basketButton.setTextColor(context.getResources().getColor(R.color.product_detail_basket_button_text_colour));
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}

		});

		// The enabled check ties this click to the spinner state; the SKU is looked up again from
		// the displayed size name.
		holder.basketButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (holder.basketButton.isEnabled()) {
							listener.onResult(getSkuForSize(holder.sizeSpinner.getSelectedItem().toString(), product), product);
						}
					}
				}
		);

		holder.wishListButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole condition reduces to sizeDialog being null, so a new dialog opens only
				// after the previous one has been dismissed and has cleared the field.
				if (!(sizeDialog != null && sizeDialog.isShowing()) && sizeDialog == null) {

					// Copied into a local array so the lambda below captures fixed size names for
					// this product.
					String[] sizes = new String[sizeList.size()];
					for (int i = 0; i < sizeList.size(); i++) {
						sizes[i] = sizeList.get(i);
					}

					MaterialSizeDialogBuilder builder = new MaterialSizeDialogBuilder();
					builder.setContext(context);
					builder.setMode(1);
					builder.setCenterX(0);
					builder.setCenterY(0);
					builder.setFabX(0);
					builder.setFabY(0);
					builder.setSubtitle(product.getPrice().getAmount());
					builder.setTitle(product.getName());
					builder.setSecondaryText(product.getPrice().getCurrency());
					builder.setSizes(sizes);
					builder.setProduct(product);
					builder.setWishlistItems(WishListRepository.getInstance(WishListCache.getInstance(), WishListRemote.getInstance(context)).getLocalLists(context, context.getResources().getString(R.string.wish_list_on_device_name)));
					// The dialog reports the chosen size's index in sizes and the chosen list id.
					builder.setListener((size, wishlistId) -> addToWishList(sizes, size, wishlistId, product));

					// The dismiss callback clears the field, which allows a dialog to be opened
					// again from any row.
					sizeDialog = builder.build(dialogInterface -> sizeDialog = null);
					sizeDialog.show("Wishlist dialog");
				}
			}
		});
	}

	@Override
	public GetTheLookListItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Inflated with attachToRoot false because RecyclerView attaches the row itself.
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.get_the_look_product_list_item, viewGroup, false);
		GetTheLookListItemHolder holder = new GetTheLookListItemHolder(view);
		return holder;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Looks up the row's views once per inflated row so that later binds reuse them.
	 */
	static class GetTheLookListItemHolder extends RecyclerView.ViewHolder {
		private CustomTextView nameView;
		private CustomTextView priceView;
		private CustomTextView salePriceView;
		private CustomButton basketButton;
		private CustomButton wishListButton;

		private Spinner sizeSpinner;

		private ProductListImageView imageView;

		public GetTheLookListItemHolder(View itemView) {
			super(itemView);

			imageView = (ProductListImageView) itemView.findViewById(R.id.get_the_look_product_list_item_image);
			nameView = (CustomTextView) itemView.findViewById(R.id.get_the_look_product_details_summary_name);
			priceView = (CustomTextView) itemView.findViewById(R.id.get_the_look_product_details_summary_price);
			salePriceView = (CustomTextView) itemView.findViewById(R.id.get_the_look_product_details_sale_summary_price);

			sizeSpinner = (Spinner) itemView.findViewById(R.id.get_the_look_product_detail_size_button);
			basketButton = (CustomButton) itemView.findViewById(R.id.get_the_look_product_detail_basket_button);
			wishListButton = (CustomButton) itemView.findViewById(R.id.get_the_look_product_detail_wishlist_button);
		}
	}
}
