/*
 * Lists payment methods as rows with a single selection tracked by position. getItemViewType sends
 * one special method name to its own layout; every other method gets a checkbox and a logo chosen
 * from its name. Tapping a row or its checkbox stores the position and posts a full refresh. Every
 * row then rebinds and only the selected row's checkbox is checked. Callers read the choice with
 * getSelectedPosition, and each bind also reports the method name to AnalyticsTracker.
 */
package com.jd.jdsports.ui.list;

import androidx.core.content.ContextCompat;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.cart2.PaymentMethod;

import com.jd.ifa.R;
import com.jd.jdsports.analytics.AnalyticsTracker;
import com.jd.jdsports.util.CustomTextView;

import java.util.List;

/**
 * Adapter for selectable payment types
 */
public class PaymentTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference. getItemCount and getItemViewType read it directly, so it must not be
     * null.
     */
    private List<PaymentMethod> payments;

    /**
     * View type codes. onCreateViewHolder and onBindViewHolder switch on the literals 0 and 1, so
     * these values must stay equal to them.
     */
    private int typeDefault = 0;
    private int typeAndroidPay = 1;

    /**
     * Index of the checked row, starting at the caller's checkedPosition. A value outside the list
     * leaves every checkbox unchecked, because no position matches it.
     */
    private int selectedPosition = 0;

    public PaymentTypeAdapter(final List<PaymentMethod> payments, final int checkedPosition) {
        this.payments = payments;
        this.selectedPosition = checkedPosition;
    }

    /**
     * Default row: the checkbox shows whether it is selected and the logo shows the method.
     */
    public static class PaymentTypeViewHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;
        private ImageView logo;

        public PaymentTypeViewHolder(final View itemView) {
            super(itemView);

            this.checkBox = itemView.findViewById(R.id.payment_type_checkbox);
            this.logo = itemView.findViewById(R.id.payment_type_image);
        }
    }

    public static class PaymentTypeAndroidPayViewHolder extends RecyclerView.ViewHolder {

        public PaymentTypeAndroidPayViewHolder(final View itemView) {
            super(itemView);

            CheckBox checkBox = itemView.findViewById(R.id.payment_type_checkbox);
            CustomTextView creditCardNumberText = itemView.findViewById(R.id.payment_type_android_pay_customer_card_number);
            CustomTextView emailText = itemView.findViewById(R.id.payment_type_android_pay_customer_email);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemView = null;
        switch (viewType) {

            case 0:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_type_list_item, parent,
                        false);
                return new PaymentTypeViewHolder(itemView);

            case 1:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_type_android_pay_list_item,
                        parent, false);
                return new PaymentTypeAndroidPayViewHolder(itemView);

            default:
                break;
        }

        return null;
    }

    /**
     * Stores the selection, then posts notifyDataSetChanged to the current thread's looper instead
     * of calling it directly. The refresh therefore runs after the click handler returns.
     */
    private void selectPosition(final int position) {
        selectedPosition = position;

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * The id is just the position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    // returns the number of items in the list
    @Override
    public int getItemCount() {
        return payments.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Exact, case-sensitive equals on the name. Any other name, including a differently cased
        // one, gets type 0.
        if (payments.get(position).getName().equals("ANDROID PAY")) {
            return typeAndroidPay;
        } else {
            return typeDefault;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        final PaymentMethod paymentType = payments.get(position);

        // Switches on the holder's own view type, which matches the holder class made in
        // onCreateViewHolder.
        switch (viewHolder.getItemViewType()) {
            case 0:

                final PaymentTypeViewHolder holder = (PaymentTypeViewHolder) viewHolder;

                int pos = getSelectedPosition();

                // Set on every bind, because a recycled holder may still be checked from another
                // position.
                if (pos == position) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }

                // The checkbox and the whole row both select the position captured at bind time.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        selectPosition(position);
                    }
                });

                // Maps the name to a numeric code, then the code to a drawable; e.g. "CARD" gives
                // 0 and card_payment. A name not listed leaves id at -1, which reaches the default
                // case and clears the logo, so a recycled row shows no old logo.
                int id = -1;
                switch (paymentType.getName()) {
                    case "CARD":
                        id = 0;
                        break;
                    case "PAYPAL":
                        id = 5;
                        break;
                    case "KLARNA CREDIT":
                        id = 3;
                        break;
                    case "SOFORT":
                        id = 6;
                        break;
                    case "GIROPAY":
                        id = 1;
                        break;
                    case "GOOGLE PAY":
                        id = 10;
                        break;
                    case "JDX PAY":
                        id = 8;
                        break;
                    case "ENTERCASH":
                        id = 9;
                        break;
                    case "WECHAT":
                        id = 13;
                        break;
                    case "IDEAL":
                        id = 2;
                        break;
                    case "MASTERPASS":
                        id = 4;
                        break;
                    case "AFTERPAY":
                        id = 11;
                        break;
                    case "CLEARPAY":
                        id = 12;
                        break;
                    case "VISA_CHECKOUT":
                        id = 7;
                        break;
                    case "UNIONPAY":
                        id = 14;
                        break;
                    case "ALIPAY":
                        id = 15;
                        break;
                    default:
                        break;
                }
                switch (id) {
                    case 0:
                        holder.logo.setImageDrawable(ContextCompat.getDrawable(holder.logo.getContext(), R.drawable.card_payment));
                        break;
                    case 1:
                        holder.logo.setImageDrawable(ContextCompat.getDrawable(holder.logo.getContext(), R.drawable.giropay));
                        break;
                    case 2:
                        holder.logo.setImageDrawable(ContextCompat.getDrawable(holder.logo.getContext(), R.drawable.ideal_logo));
                        break;
                    case 3:
                        holder.logo.setImageDrawable(ContextCompat.getDrawable(holder.logo.getContext(), R.drawable.ic_logo_klarna));
                        break;
                    case 4:
                        holder.logo.setImageDrawable(ContextCompat.getDrawable(holder.logo.getContext(), R.drawable.masterpass));
                        break;
                    case 5:
                        holder.logo.setImageDrawable(ContextCompat.getDrawable(holder.logo.getContext(), R.drawable.paypal));
                        break;
                    case 6:
                        holder.logo.setImageDrawable(ContextCompat.getDrawable(holder.logo.getContext(), R.drawable.sofort));
                        break;
                    case 7:
                        holder.logo.setImageDrawable(ContextCompat.getDrawable(holder.logo.getContext(), R.drawable.visa_checkout));
                        break;
                    case 8:
                        holder.logo.setImageDrawable(ContextCompat.getDrawable(holder.logo.getContext(), R.drawable.x_pay_logo));
                        break;
                    case 9:
                        holder.logo.setImageDrawable(ContextCompat.getDrawable(holder.logo.getContext(), R.drawable.entercash_logo));
                        break;
                    case 10:
                        holder.logo.setImageDrawable(ContextCompat.getDrawable(holder.logo.getContext(), R.drawable.ic_google_pay_mark_800_gray));
                        break;
                    case 11:
                        holder.logo.setImageDrawable(ContextCompat.getDrawable(holder.logo.getContext(), R.drawable.ic_afterpay_logo));
                        break;
                    case 12:
                        holder.logo.setImageDrawable(ContextCompat.getDrawable(holder.logo.getContext(), R.drawable.ic_clearpay_logo));
                        break;
                    case 13:
                        holder.logo.setImageDrawable(ContextCompat.getDrawable(holder.logo.getContext(), R.drawable.wechat));
                        break;
                    case 14:
                        holder.logo.setImageDrawable(ContextCompat.getDrawable(holder.logo.getContext(), R.drawable.unionpay));
                        break;
                    case 15:
                        holder.logo.setImageDrawable(ContextCompat.getDrawable(holder.logo.getContext(), R.drawable.alipay));
                        break;
                    default:
                        holder.logo.setImageDrawable(null);
                        break;
                }

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        selectPosition(position);
                    }
                });

                break;

            // This row only gets a click handler; no checked state is bound for it here.
            case 1:
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        selectPosition(position);
                    }
                });

                break;

        }

        // Runs for every bind of both row types. The same name is reported again each time a row
        // rebinds, including the refresh after every selection.
        AnalyticsTracker.getInstance().trackPaymentType(paymentType.getName());
    }
}
