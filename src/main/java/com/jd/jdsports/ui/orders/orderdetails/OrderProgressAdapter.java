/*
 * Renders an order's status steps as a vertical progress list. Each row gets a localized title
 * from its status code, and a check icon and line colour from its active flag. Only the first row
 * may show the order number. The connecting line is hidden on the last row so that it ends at the
 * final step.
 */
package com.jd.jdsports.ui.orders.orderdetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import c.i.a.i.f.orders.OrderStatus;

import com.jd.ifa.R;
import com.jd.jdsports.util.CustomTextView;

import java.util.List;

public class OrderProgressAdapter extends RecyclerView.Adapter<OrderProgressAdapter.ViewHolder> {

    private List<OrderStatus> steps;
    private Context context;
    /**
     * Optional; when it is null, no row shows the bracketed number.
     */
    private String orderNumber;

    public OrderProgressAdapter(Context context, List<OrderStatus> steps, String orderNumber) {
        this.steps = steps;
        this.context = context;
        this.orderNumber = orderNumber;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        OrderStatus status = steps.get(position);
        String statusString = status.getStatusCode();

        // Matching is exact and case-sensitive; a code not listed here leaves the title text
        // untouched.
        switch (statusString){

            case "PLACED": {
                holder.title.setText(context.getResources().getString(R.string.orderplaced));
                break;
            }
            case "ACCEPTED": {
                holder.title.setText(context.getResources().getString(R.string.accepted));
                break;
            }
            case "WAREHOUSE": {
                holder.title.setText(context.getResources().getString(R.string.warehouse));
                break;
            }
            case "ON_THE_WAY": {
                holder.title.setText(context.getResources().getString(R.string.ontheway));
                break;
            }
            case "READY_FOR_COLLECTION": {
                holder.title.setText(context.getResources().getString(R.string.readytocollect));
                break;
            }
            case "COLLECTED": {
                holder.title.setText(context.getResources().getString(R.string.collected));
                break;
            }
            default:
                break;
        }

        // Only the top row carries the order number, in brackets. Every other row sets the
        // description to GONE, so a reused top-row holder does not carry the number to another
        // position.
        if (position == 0 && orderNumber != null) {
            holder.description.setText("("+orderNumber+")");
            holder.description.setVisibility(View.VISIBLE);
        } else {
            holder.description.setVisibility(View.GONE);
        }

        // Active steps get the enabled check icon and inactive ones the disabled icon; each branch
        // also sets its own line colour resource.
        if (status.getActive()) {
            holder.checkbox.setImageResource(R.drawable.icon_check_enable);
            holder.verticalLine.setBackgroundColor(ContextCompat.getColor(context, R.color.orders_tracking_disable_progress_color));
        } else {
            holder.checkbox.setImageResource(R.drawable.icon_check_disable);
            holder.verticalLine.setBackgroundColor(ContextCompat.getColor(context, R.color.orders_tracking_enable_progress_color));
        }

        // With four steps, position 3 hides its line and positions 0 to 2 show it. Visibility is
        // set both ways because holders are reused across positions.
        if (position == this.getItemCount() - 1) {
            holder.verticalLine.setVisibility(View.GONE);
        } else {
            holder.verticalLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public OrderProgressAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_tracking_progress_view, parent, false);
        return new OrderProgressAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return steps.size();
    }

    /**
     * The holder is not static, so each one keeps a reference to its adapter instance.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView title;
        private CustomTextView description;
        private ImageView checkbox;
        private View verticalLine;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            checkbox = itemView.findViewById(R.id.checkbox);
            verticalLine = itemView.findViewById(R.id.verticalLine);
        }
    }
}
