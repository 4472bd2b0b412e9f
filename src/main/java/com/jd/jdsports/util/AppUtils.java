/*
 * Static helpers used across the app: view and keyboard utilities, a view id generator for old API
 * levels, error-code to message mapping, a persisted per-install user id, country arrays from
 * resources, platform version checks and a cached tablet flag. Error text flows from
 * getErrorStringResId, which turns a numeric code into a string resource, through getString or
 * getErrorMessage, which resolve it against a Context and fill the app name into
 * api_version_error. The user id and clearUserPreferences share the "USER_PREFERENCES" file, so
 * clearing it makes the next getOrCreateUserId call store a new id. The only mutable state is the
 * static id counter and the tablet cache.
 */
package com.jd.jdsports.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;

import app.customer.account.CustomerAccount;
import app.customer.account.CustomerManager;
import app.customer.account.TokenStore;

import com.jd.ifa.R;
import com.jd.jdsports.ui.productdetail.materialsizedialog.MaterialSizeDialog;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class AppUtils {
    /**
     * Next id handed out by generateViewId below API 17; it starts at 1 and the rollover also
     * returns to 1, so no generated id is 0.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(1);

    /**
     * Null until isTablet first reads R.bool.isTablet with a non-null Context; after that the
     * cached value is returned for the life of the process, even if a later context would resolve
     * the resource differently.
     */
    private static Boolean tabletCache = null;

    public static final Pattern emailPattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" + "\\@"
            + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\." + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+");

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            // getPackageInfo throws NameNotFoundException when no package of that name is
            // installed, which gives the false result; the returned info itself is not used.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public static void clearUserPreferences(Context context) {
        // commit() writes synchronously, so the cleared file, including USER_ID, is on disk before
        // this returns.
        context.getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static void hideKeyboard(final View view) {
        // Posting defers the hide until the view's message queue runs it on the UI thread, after
        // the caller's current work has finished.
        view.post(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // The window token is read when the runnable runs, not when it was posted;
                // HIDE_NOT_ALWAYS asks the input method not to hide a keyboard the user opened
                // explicitly.
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    public static int dpToPx(int dps) {
        // Uses the system display density and truncates toward zero: at density 1.5, 10 dp gives
        // 15 px and 3 dp gives 4.5, stored as 4.
        return (int) (dps * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Utiltity method that goes through all the childs of the viewGroup,
     * and sets the enabled state of it en all its children.
     */
    public static void setEnabledRecursive(ViewGroup viewGroup, boolean enabled) {
        // Only descendants are changed, depth-first; the group passed in keeps its own enabled
        // state.
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                setEnabledRecursive((ViewGroup) child, enabled);
            }
        }
    }

    @SuppressLint("NewApi")
    public static int generateViewId() {
        // View.generateViewId exists from API 17; below that a local atomic counter supplies the
        // ids.
        if (Build.VERSION.SDK_INT < 17) {
            // Compare-and-set loop: if another thread changes idCounter between get and
            // compareAndSet, the set fails and the loop retries, so no two callers receive the
            // same value.
            for (; ; ) {
                final int result = idCounter.get();
                int newValue = result + 1;
                // Ids stay in 1..0x00FFFFFF, which keeps the top byte zero; when the counter holds
                // 0x00FFFFFF, that value is returned and the counter is set to 1.
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                if (idCounter.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            return View.generateViewId();
        }
    }

    /**
     * Get the api error message.
     */
    public static String getApiErrorMessage(Context context) {
        // api_version_error takes the app name as its format argument.
        return context.getResources().getString(R.string.api_version_error,
                context.getResources().getString(R.string.app_name));
    }

    /**
     * Returns a message string representing an error code.
     *
     * @param errorCode an Integer object or a String object
     */
    @SuppressWarnings("All")
    public static String getErrorMessage(Context context, Object errorCode) {
        // Stays empty for an Integer code with a null context, and for any code that is neither
        // Integer nor String.
        String errorMsg = "";

        if (errorCode instanceof Integer && context != null) {
            Resources res = context.getResources();

            // initialise with applicable default error message.
            String stringError = res.getString(getErrorStringResId(((Integer) errorCode).intValue()));

            // Code 2 swaps the base message for the formatted API error. Address codes 48 to 51
            // and 59 get the message for 53 as a prefix, and codes 52 and 55 get the message for
            // 56.
            switch (((Integer) errorCode).intValue()) {
                case 2:
                    stringError = getApiErrorMessage(context);
                    break;
                case 48:
                case 49:
                case 50:
                case 51:
                case 59:
                    errorMsg = context.getResources().getString(getErrorStringResId(53));
                    break;
                case 52:
                case 55:
                    errorMsg = context.getResources().getString(getErrorStringResId(56));
                    break;
            }
            // Joins prefix and base message when a prefix was set; every other code returns its
            // base message alone.
            errorMsg = !errorMsg.isEmpty() ? errorMsg + ": " + stringError : stringError;
        } else if (errorCode instanceof String) {
            // A String code is returned unchanged as the message text.
            errorMsg = (String) errorCode;
        }
        return errorMsg;
    }

    /**
     * Maps an error code to its message string resource.
     */
    @SuppressWarnings("All")
    public static int getErrorStringResId(int errorCode) {

        // Unlisted codes, including 2, map to api_version_error; its app-name placeholder is
        // filled only by getErrorMessage for code 2 or by getString.
        switch (errorCode) {
            // Several codes share a resource: 35 and 68, 41 and 61, 54 and 55.
            case 1:
                return R.string.check_internet;
            case 7:
                return R.string.dialog_customer_reset_password_no_email_provided_message;
            case 8:
                return R.string.dialog_customer_create_invalid_password_title;
            case 9:
                return R.string.dialog_customer_login_login_failed_message;
            case 18:
                return R.string.product_detail_wish_list_failed;
            case 19:
                return R.string.product_detail_wish_list_existing;
            case 20:
                return R.string.product_detail_wish_list_saved;
            case 21:
                return R.string.search_added_to_basket_text;
            case 22:
                return R.string.store_finder_location_reason;
            case 23:
                return R.string.permission_denied;
            case 24:
                return R.string.store_finder_could_not_found_stores;
            case 25:
                return R.string.store_finder_could_not_found_store_details;
            case 26:
                return R.string.dialog_product_detail_error_message;
            case 27:
                return R.string.item_out_of_stock;
            case 32:
                return R.string.unable_to_retrieve_brand_list;
            case 33:
                return R.string.brand_list_empty;
            case 34:
                return R.string.wish_list_on_device_name;
            case 35:
            case 68:
                return R.string.dialog_product_list_error_message;
            case 36:
                return R.string.address_manager_could_not_update_text;
            case 37:
                return R.string.address_manager_cannot_delete_primary;
            case 38:
                return R.string.customer_details_error_description_text;
            case 39:
                return R.string.dialog_customer_details_no_firstname_provided_message;
            case 40:
                return R.string.dialog_customer_details_no_surname_provided_message;
            case 41:
            case 61:
                return R.string.customer_details_missing_telephone_message_text;
            case 42:
                return R.string.dialog_customer_details_save_success_message;
            case 43:
                return R.string.dialog_customer_reset_password_success_message;
            case 46:
                return R.string.dialog_customer_create_no_postcode_entered_message;
            case 47:
                return R.string.dialog_customer_create_postcode_lookup_no_addresses_message;
            case 48:
                return R.string.customer_create_step2_billing_address_address_1_label_text;
            case 49:
                return R.string.customer_create_step2_billing_address_address_2_label_text;
            case 50:
                return R.string.customer_create_step2_billing_address_town_label_text;
            case 51:
                return R.string.customer_create_step2_billing_address_county_label_text;
            case 52:
                return R.string.address_text_limit_error;
            case 53:
                return R.string.dialog_customer_create_field_missing;
            case 54:
            case 55:
                return R.string.address_edit_details_updated_text;
            case 56:
                return R.string.address_edit_error_text;
            case 57:
                return R.string.payment_could_not_retrieve_cards;
            case 58:
                return R.string.stored_cards_error_deleting_card_text;
            case 59:
                return R.string.customer_create_step2_billing_address_postcode_label_text;
            case 62:
                return R.string.order_details_account_existing_text;
            case 63:
                return R.string.jdx_unlimited_customer_data_error;
            case 64:
                return R.string.dialog_customer_create_invalid_reenter_password_message;
            case 65:
                return R.string.customer_details_missing_firstname_message_text;
            case 66:
                return R.string.customer_details_missing_surname_message_text;
            case 69:
                return R.string.jdx_unlimited_dialog_last_name_error;
            case 74:
                return R.string.could_not_found;
            case 76:
                return R.string.barcode_error;
            case 92:
                return R.string.shop_the_look_no_items;
            case 409:
                return R.string.dialog_out_of_stock_message;
        }
        return R.string.api_version_error;
    }

    /**
     * Get the string value from the string resource id.
     */
    public static String getString(Context context, int resId) {
        if (context != null) {
            // An unlisted code passed through mapErrorCode also lands here and gets the app name
            // filled in; all other ids are returned as stored.
            if (resId == R.string.api_version_error) {
                return context.getResources().getString(resId,
                        context.getResources().getString(R.string.app_name));
            }
            return context.getResources().getString(resId);
        }
        // A null context gives an empty string instead of an exception.
        return "";
    }

    /**
     * Returns the external cache directory; before Froyo the path
     * /Android/data/&lt;package&gt;/cache/ on external storage is built by hand.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static File getCacheDir(Context context) {
        if (AppUtils.hasFroyo()) {
            return context.getExternalCacheDir();
        } else {

            // Before Froyo we need to construct the external cache dir ourselves
            final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
            // The File only names the path; nothing here creates the directory.
            return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
        }
    }

    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    public static String getOrCreateUserId(Context context) {
        SharedPreferences userPreferences = context.getSharedPreferences("USER_PREFERENCES",
                Context.MODE_PRIVATE);

        // A fresh random UUID is built on every call, but it is used only when USER_ID is absent,
        // as on first run or after clearUserPreferences.
        String userId = userPreferences.getString("USER_ID", UUID.randomUUID().toString());
        SharedPreferences.Editor edit = userPreferences.edit();

        // Removing dashes turns the 36-character UUID form into 32 hex characters; stored ids
        // already have no dashes, so on later calls this changes nothing.
        userId = userId.replace("-", "");

        // The value is written back on each call; apply() persists asynchronously, so the id is in
        // memory at once but may not be on disk yet.
        edit.putString("USER_ID", userId);
        edit.apply();

        return userId;
    }

    public static String[] getCountryCodes(Context context) {
        return context.getResources().getStringArray(R.array.country_codes);
    }

    public static String getCountryName(Context context, int positionId) {
        // positionId indexes country_names directly; a value outside the array throws
        // ArrayIndexOutOfBoundsException.
        return getCountryNames(context)[positionId];
    }

    public static String[] getCountryNames(Context context) {
        return context.getResources().getStringArray(R.array.country_names);
    }

    public static boolean hasFroyo() {
        // Can use static final constants like FROYO, declared in later versions
        // of the OS since they are inlined at compile time.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static CustomerManager getTracker() {
        // getTracker and getCustomerManager both return the result of this call, built from the
        // account and token store instances.
        return CustomerManager.getInstance(CustomerAccount.getInstance(), TokenStore.getInstance());
    }

    public static CustomerManager getCustomerManager() {
        return getTracker();
    }

    public static String getDeviceId(Context context) {
        // The device id is the same stored value as the user id, so clearing user preferences
        // changes both.
        return getOrCreateUserId(context);
    }

    public static int mapErrorCode(int errorCode) {
        // Alias for getErrorStringResId; pass its result to resolveErrorMessage to get display
        // text for a code.
        return getErrorStringResId(errorCode);
    }

    public static String resolveErrorMessage(Context context, int resId) {
        return getString(context, resId);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static boolean isExternalStorageRemovable() {
        // Before Gingerbread the platform check is skipped and storage is reported as removable.
        if (hasGingerbread()) {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }

    public static boolean isKindleFire() {
        // True for the exact manufacturer and model pair, or for any model string starting with
        // "KF" whatever the manufacturer.
        return (Build.MANUFACTURER.equals("Amazon") && Build.MODEL.equals("Kindle Fire"))
                || Build.MODEL.startsWith("KF");
    }

    /**
     * Checks if the dialog is not null, and if so, if it's shown.
     */
    public static boolean isDialogActive(MaterialSizeDialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    public static boolean isTablet(Context context) {
        // A null context skips the read and leaves the cache empty, so this call returns false and
        // a later call with a context still loads the resource.
        if (context != null && tabletCache == null) {
            tabletCache = context.getResources().getBoolean(R.bool.isTablet);
        }
        return tabletCache != null && tabletCache;
    }

    public static void vibrate2(Context context, long milliSeconds) {
        // Does nothing for a null context; otherwise vibrates once for the given number of
        // milliseconds.
        if (context != null) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(milliSeconds);
        }
    }

    public interface Callback2 {
        void onResult(String string, String value);
    }
}
