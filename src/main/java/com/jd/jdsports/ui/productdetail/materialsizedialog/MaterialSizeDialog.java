/*
 * Shows a dialog of size buttons for a product and reports the tapped size's index to a
 * SizeSelectedListener, plus the selected wish list id in wish list mode. The constructor stores
 * its arguments and calls buildDialog at once. buildDialog picks one of three layouts by mode,
 * fills price and hint text, adds one SizeButton per size, and wires the back key, show and
 * dismiss handlers. On Lollipop and later, opening and closing use circular reveal animations on
 * revealView. The shared animating flag, set while the FAB open reveal or a dismiss reveal runs,
 * stops another open or dismiss from being posted.
 */
package com.jd.jdsports.ui.productdetail.materialsizedialog;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ServiceFactory;
import c.i.a.i.f.catalog.Product;
import app.share.list.Wishlist;
import app.config.AppEnvironment;
import app.config.ConfigApi;
import app.config.ConfigManager;
import app.customer.account2.CustomerProfile;
import app.customer.account.TokenStore;
import app.wishlist.WishListCache;
import app.wishlist.WishListCallback;
import app.wishlist.WishListRemote;
import app.wishlist.WishListRepository;
import app.network.KeyValuePair;
import app.tracking.core.ClientHeaders;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jd.ifa.R;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.CustomTextView;
import com.jd.jdsports.util.format.PriceFormatter;
import com.jd.jdsports.util.validity.DateChecker;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MaterialSizeDialog implements View.OnClickListener {
    /**
     * Mode values 0, 1 and 2 select the FAB, wish list and plain layouts. The builder passes a raw
     * int, so callers must use these same numbers.
     */
    private final int MODE_FAB = 0;
    /**
     * When productType equals this value, the FAB layout shows the amount chooser hint and hides
     * the price.
     */
    private static String giftCardType = "VIRTUAL_GIFTCARD";
    private final int MODE_WISHLIST = 1;
    private final int MODE_NORMAL = 2;

    /**
     * Fixed at construction. It picks the layout in buildDialog, the reveal shape in animateOpen,
     * and whether dismiss animates.
     */
    private final int mode;
    /**
     * fabX and fabY are the point the collapse shrinks toward when dismiss is called with animate
     * true.
     */
    private final int fabX;
    private final int fabY;
    private final String title;
    private final String productCode;

    /**
     * Read in FAB mode for the gift card config, whose virtual and physical PLUs are compared with
     * productCode.
     */
    private ConfigManager session;
    private final String productType;
    private final Product product;
    private FloatingActionButton fab;
    /**
     * May be null, in which case no wish list container is shown. In wish list mode, refreshed
     * lists are appended to it, and the spinner position indexes into it.
     */
    private List<Wishlist> wishlistItems;

    private Dialog dialog;

    private Spinner wishlistSpinner;
    private View revealView;
    private final Context context;
    private final int centerX;
    /**
     * Not final: in FAB mode buildDialog adds the fab height to it.
     */
    private int centerY;

    /**
     * Assigned only in the FAB and wish list layouts; setLoading depends on it.
     */
    private LinearLayout loadingLayout;
    private FlowLayout chipCloud;
    /**
     * Set when a FAB open reveal or a dismiss reveal starts and cleared when it ends. Checked
     * before a new open or dismiss is posted.
     */
    boolean animating = false;
    private final SizeSelectedListener listener;
    private final String[] sizes;
    /**
     * Runs parallel to sizes; null means every size is enabled. When given, it must be at least as
     * long as sizes, because buildDialog indexes it by size position.
     */
    private final boolean[] sizeEnabled;
    /**
     * When true, sizes marked disabled still get the click listener instead of being set inactive.
     */
    private final boolean selectable;

    /**
     * Optional; attached to the dialog only when non-null.
     */
    private final DialogInterface.OnDismissListener dismissListener;

    public MaterialSizeDialog(Context context, int mode, int centerX, int centerY, int fabX, int fabY, String[] sizes,
            boolean[] sizeEnabled, Bitmap bitmap, String title, String subtitle, String productCode,
            String secondaryText, SizeSelectedListener listener, List<Wishlist> wishlistItems, String productType,
            boolean selectable, Product product, DialogInterface.OnDismissListener dismissListener) {
        this.mode = mode;
        this.centerX = centerX;
        this.centerY = centerY;
        this.fabX = fabX;
        this.fabY = fabY;
        this.sizes = sizes;
        this.sizeEnabled = sizeEnabled;
        this.title = title;
        this.productCode = productCode;
        this.listener = listener;
        this.wishlistItems = wishlistItems;
        this.context = context;
        this.productType = productType;
        this.selectable = selectable;
        session = ConfigManager.getInstance(ConfigApi.getInstance());
        this.product = product;
        this.dismissListener = dismissListener;
        buildDialog(context, bitmap);
    }

    /**
     * Returns the part of the stored customer id after its last slash, or the whole id when it has
     * no slash. For example, "x/y/z" gives "z". Returns null when the id is null or empty. The
     * result is passed to refreshLists.
     */
    private String getImageFileName() {
        String authKey = TokenStore.getInstance().getCustomerId(context);
        if (authKey != null && !authKey.equals("")) {
            String[] bits = authKey.split("/");
            return bits[bits.length - 1];
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void animateDismiss(final boolean animate) {
        if (!animating && revealView.isAttachedToWindow()) {
            // Posting runs the animator setup later on the UI thread's message queue rather than
            // inside the caller.
            revealView.post(new Runnable() {
                @Override
                public void run() {
                    Animator animator;
                    if (animate) {
                        animator = ViewAnimationUtils.createCircularReveal(revealView, fabX, fabY,
                                (float) Math.hypot(centerX, centerY), 0.0F);
                    } else {
                        int offset = mode == MODE_FAB ? fab.getHeight() / 2 : 0;
                        animator = ViewAnimationUtils.createCircularReveal(revealView, centerX, centerY + offset,
                                (float) Math.hypot(centerX, centerY), 0.0F);
                    }
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The dialog is dismissed only at the animation end, so the collapse
                            // is visible before the window goes.
                            dialog.dismiss();
                            animating = false;
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            animating = true;
                            super.onAnimationStart(animation);
                        }
                    });
                    animator.start();
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void animateOpen() {
        if (!animating) {
            revealView.post(new Runnable() {
                @Override
                public void run() {
                    Animator animator = null;
                    if (mode == MODE_FAB) {
                        float endRadius = (float) Math.hypot(centerX, centerY);
                        int offset = fab.getHeight() / 2;
                        // revealView is drawn in a hardware layer for the length of the reveal;
                        // the end listener sets the layer type back to none.
                        revealView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        animator = ViewAnimationUtils.createCircularReveal(revealView, centerX, centerY + offset,
                                0.0F, endRadius);
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                revealView.setLayerType(View.LAYER_TYPE_NONE, null);
                                ViewPropertyAnimatorCompat fabPosAn = ViewCompat.animate(fab);
                                // After the reveal, the fab turns 45 degrees over 150 ms. dismiss
                                // turns it back to 0.
                                fabPosAn.rotation(45.0F);
                                fabPosAn.withLayer();
                                fabPosAn.setDuration(150L);
                                fabPosAn.start();
                                animating = false;
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                animating = true;
                                super.onAnimationStart(animation);
                            }
                        });
                    } else if (mode == MODE_NORMAL) {
                        int height = dialog.getWindow().getDecorView().getHeight();
                        int width = dialog.getWindow().getDecorView().getWidth();
                        if (revealView.isAttachedToWindow()) {
                            animator = ViewAnimationUtils.createCircularReveal(revealView, width / 2, height / 2,
                                    0.0F, (float) Math.hypot(width, height));
                        }
                    } else if (revealView.isAttachedToWindow()) {
                        animator = ViewAnimationUtils.createCircularReveal(revealView, centerX, centerY, 0.0F,
                                (float) Math.hypot(centerX, centerY) * 2.0F);
                    }
                    // In the plain and wish list branches the animator stays null when revealView
                    // is not attached, so nothing starts.
                    if (animator != null) {
                        animator.setDuration(500L);
                        animator.start();
                    }
                }
            });
        }
    }

    private void refreshSpinner() {
        // Rebuilds the spinner from the current list without changing it.
        trace_constructor();
    }

    private void addWishlistItems(List<Wishlist> items) {
        // Appends rather than replaces, so the list passed in must be mutable.
        wishlistItems.addAll(items);
        trace_constructor();
    }

    /**
     * Builds one name per wish list, in list order, so spinner position i matches wishlistItems
     * index i, which onClick relies on. Null or empty names show as "Wish list". Requires
     * wishlistSpinner to be assigned.
     */
    private void trace_constructor() {
        String[] names = new String[wishlistItems.size()];
        for (int i = 0; i < wishlistItems.size(); i++) {
            String name = wishlistItems.get(i).getName();
            if (name == null || name.isEmpty()) {
                name = "Wish list";
            }
            names[i] = name;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(wishlistSpinner.getContext(),
                R.layout.wish_list_spinner_list_item, names);
        adapter.setDropDownViewResource(R.layout.wish_list_spinner_list_item_dropdown);
        wishlistSpinner.setAdapter(adapter);
    }

    private void buildDialog(final Context context, Bitmap bitmap) {
        if (mode == MODE_FAB) {
            // FAB mode uses the full-screen style and the layout that contains the fab, loading
            // layout and price.
            dialog = new Dialog(context, R.style.FullScreenDialog);
            dialog.setContentView(R.layout.dialog_with_fab);
            loadingLayout = (LinearLayout) dialog.findViewById(R.id.loading_layout);
            final CustomTextView picker_product_price =
                    (CustomTextView) dialog.findViewById(R.id.size_picker_product_price);

            if (product != null) {
                // The member flag is the DateChecker.isNotBefore result for the profile's loyalty
                // value and the current time. A non-null discounted price is shown in place of the
                // original. No price is set when product is null.
                PriceFormatter.deliverPrices(context, product,
                        DateChecker.isNotBefore(CustomerProfile.getInstance().getLoyalty(),
                                Calendar.getInstance().getTime()), "",
                        (original, discounted) -> {
                            if (discounted != null) {
                                picker_product_price.setText(discounted);
                            } else {
                                picker_product_price.setText(original);
                            }
                        }, Locale.getDefault());
            }

            CustomTextView picker_product_hint = (CustomTextView) dialog.findViewById(R.id.size_picker_product_hint);

            // Gift card products are recognised by productType or by productCode matching either
            // PLU in the gift card config. They get the amount hint and no price; all other
            // products get the size hint and a visible price.
            if ((productType != null && productType.equals(giftCardType))
                    || ((session.getGiftCardConfig() != null) && (productCode.equals(session.getGiftCardConfig().getVirtualPLU())))
                    || ((session.getGiftCardConfig() != null) && (productCode.equals(session.getGiftCardConfig().getPhysicalPLU())))) {
                picker_product_hint.setText(context.getResources().getString(R.string.product_detail_amount_chooser_select_text));
                picker_product_price.setVisibility(View.GONE);
            } else {
                setSizeHint(product, context, picker_product_hint);
                picker_product_price.setVisibility(View.VISIBLE);
            }
        } else if (mode == MODE_WISHLIST) {
            dialog = new Dialog(context, R.style.FullScreenDialog);
            dialog.setContentView(R.layout.wishlist_size_dialog);
            loadingLayout = (LinearLayout) dialog.findViewById(R.id.loading_layout);

            CustomTextView picker_product_hint = (CustomTextView) dialog.findViewById(R.id.text_size_info);
            setSizeHint(product, context, picker_product_hint);

            ImageButton closeButton = (ImageButton) dialog.findViewById(R.id.wishlist_size_picker_close_button);

            // The wish list container and spinner exist only when wishlistItems is non-null, so
            // wishlistSpinner stays null otherwise.
            if (wishlistItems != null) {
                RelativeLayout cart = (RelativeLayout) dialog.findViewById(R.id.size_picker_wishlist_container);
                cart.setVisibility(View.VISIBLE);

                wishlistSpinner = (Spinner) dialog.findViewById(R.id.size_picker_wishlist_spinner);
                // With exactly one list and a tracker token present, the lists are refreshed from
                // the repository first. Otherwise the spinner is built straight from the lists
                // passed in.
                if (wishlistItems.size() == 1 && AppUtils.getTracker().getToken() != null) {
                    KeyValuePair state = AppEnvironment.getInstance().getNetworkState();
                    // ServiceFactory is configured from the AppEnvironment values before the
                    // repository request is made.
                    ServiceFactory.configure(AppEnvironment.getInstance().getBaseUrl(),
                            AppEnvironment.getInstance().getAppId(), AppEnvironment.getInstance().getHost(),
                            state.getKey(), state.getValue(), AppEnvironment.getInstance().getImageUrl());
                    // The loading layout stays visible until either callback hides it.
                    setLoading(true);

                    WishListRepository.getInstance(WishListCache.getInstance(), WishListRemote.getInstance(context))
                            .refreshLists(new ClientHeaders(context), FasciaConfig.getInstance().getStore(),
                                    getImageFileName(), AppEnvironment.getInstance().getAppId(),
                                    new WishListCallback() {
                                        @Override
                                        public void onError(int errorCode) {
                                            // On error the spinner is still built, from the lists
                                            // passed in.
                                            setLoading(false);
                                            refreshSpinner();
                                        }

                                        @Override
                                        public void onSuccess(List<Wishlist> wishlists) {
                                            // On success the fetched lists are added after the
                                            // existing ones.
                                            setLoading(false);
                                            addWishlistItems(wishlists);
                                        }
                                    });
                } else {
                    refreshSpinner();
                }
            }

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close button collapses toward fabX, fabY.
                    dismiss(true);
                }
            });
        } else {
            // Normal
            dialog = new Dialog(context);
            // Plain mode uses the default dialog theme and reuses the FAB layout with the fab
            // hidden.
            dialog.setContentView(R.layout.dialog_with_fab);
            fab = (FloatingActionButton) dialog.findViewById(R.id.fab);
            fab.setVisibility(View.GONE);

            CustomTextView picker_product_hint = (CustomTextView) dialog.findViewById(R.id.size_picker_product_hint);
            setSizeHint(product, context, picker_product_hint);
        }

        // A transparent window background leaves the layout and its reveal as the only visible
        // drawing.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        revealView = dialog.findViewById(R.id.reveal_view);
        chipCloud = (FlowLayout) dialog.findViewById(R.id.chip_cloud);

        TextView picker_product_title = (CustomTextView) dialog.findViewById(R.id.size_picker_product_title);
        if (title != null && !title.isEmpty()) {
            picker_product_title.setText(title);
        } else {
            picker_product_title.setVisibility(View.GONE);
        }

        int ix = 0;
        // ix is the position in sizes. Each SizeButton carries it, and onClick reports it.
        for (String size : sizes) {
            SizeButton btn = new SizeButton(context, size, ix, mode);
            // A size marked disabled stays clickable when selectable is true; otherwise it is set
            // inactive and gets no listener.
            if (sizeEnabled != null && !sizeEnabled[ix]) {
                if (selectable) {
                    btn.setOnClickListener(this);
                } else {
                    btn.setInactive(context);
                }
            } else {
                btn.setOnClickListener(this);
            }
            // The size buttons use MATCH_PARENT width, WRAP_CONTENT height, and a 2 dp margin on
            // every side.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            int spacingVal = AppUtils.dpToPx(2);
            lp.setMargins(spacingVal, spacingVal, spacingVal, spacingVal);
            btn.setLayoutParams(lp);
            chipCloud.addView(btn);
            ix++;
        }

        if (mode == MODE_FAB) {
            fab = (FloatingActionButton) dialog.findViewById(R.id.fab);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the fab collapses toward the open centre rather than toward fabX,
                    // fabY.
                    dismiss(false);
                }
            });

            // Moves the reveal centre down by the fab height; animateOpen adds a further half
            // height.
            centerY += fab.getHeight();
        }

        // The back key is consumed and routed through dismiss(false), so the collapse animation
        // runs instead of the default dismissal.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Handle the back button
                    dismiss(false);

                    // Prevent other views from handling the back button
                    handled = true;
                }

                return handled;
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The open reveal runs only on Lollipop or later, and only when context is an
                // AppCompatActivity that is not finishing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (context instanceof AppCompatActivity && !((AppCompatActivity) context).isFinishing()) {
                        animateOpen();
                    }
                }
            }
        });

        // The listener runs on every dismissal, whether animated or immediate.
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
    }

    /**
     * With a size group such as "UK", the hint resource is formatted with it. With a null or empty
     * group it is formatted with an empty string, and runs of whitespace are collapsed to one
     * space so the empty slot leaves no double space. Nothing happens when dialog, context or the
     * hint view is null. buildDialog assigns dialog before calling this, so that check passes
     * there.
     */
    private void setSizeHint(Product product, Context context, CustomTextView picker_product_hint) {
        if (dialog != null && context != null && picker_product_hint != null) {
            String sizeGroup = product != null ? product.getSizeGroup() : null;
            picker_product_hint.setText(!TextUtils.isEmpty(sizeGroup)
                    ? context.getResources().getString(R.string.product_detail_size_chooser_choose_size_in_stock, sizeGroup)
                    : context.getResources().getString(R.string.product_detail_size_chooser_choose_size_in_stock, "")
                            .replaceAll("\\s+", " "));
        }
    }

    /**
     * On Lollipop or later, every mode but plain collapses with a reveal and dismisses when it
     * ends; plain mode and older versions dismiss at once. In FAB mode the fab starts turning back
     * to 0 over 300 ms immediately, not after the collapse.
     */
    public void dismiss(boolean animate) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mode != MODE_NORMAL) {
            animateDismiss(animate);
        } else {
            dialog.dismiss();
        }
        if (mode == MODE_FAB) {
            ViewPropertyAnimatorCompat fabPosAn = ViewCompat.animate(fab);
            fabPosAn.rotation(0.0F);
            fabPosAn.withLayer();
            fabPosAn.setDuration(300L);
            fabPosAn.start();
        }
    }

    /**
     * Returns false before the first show and after any dismissal.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        // Every size button is disabled before the listener runs, so further taps cannot report a
        // second selection. With no listener, taps change nothing.
        if (listener != null) {
            for (int i = 0; i < chipCloud.getChildCount(); i++) {
                chipCloud.getChildAt(i).setEnabled(false);
            }
            SizeButton selectedBtn = (SizeButton) v;
            if (mode == MODE_WISHLIST) {
                // Spinner returns INVALID_POSITION (-1) when nothing is selected, which the bounds
                // check maps to null.
                int index = wishlistSpinner.getSelectedItemPosition();
                // No list is passed when nothing is selected.
                String wishlistId = index >= 0 && index < wishlistItems.size()
                        ? wishlistItems.get(index).getId() : null;
                listener.onSizeSelected(selectedBtn.getIndex(), wishlistId);
            } else {
                listener.onSizeSelected(selectedBtn.getIndex(), null);
            }
        }
    }

    public void show(String mailto) {
        // context must be an Activity for this cast. The dialog is not shown once that activity is
        // finishing.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    public void setLoading(boolean loading) {
        // Only the FAB and wish list layouts assign loadingLayout.
        loadingLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public interface SizeSelectedListener {
        /**
         * idx is the position of the tapped size in the sizes array. wishlist is the chosen list's
         * id in wish list mode, else null.
         */
        void onSizeSelected(int idx, String wishlist);
    }
}
