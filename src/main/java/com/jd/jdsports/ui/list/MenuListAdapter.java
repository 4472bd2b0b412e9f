/*
 * Draws the navigation drawer as a flat list of NavigationCategory rows, with getSortOrder used as
 * the row's depth. Each bind applies layers that overwrite earlier ones: depth styling, the black
 * override for enabled rows, arrow and expand styling for rows whose isVisible is false, padding
 * and indicator, tag overrides, then the click handler and message badge. Holders are recycled, so
 * any property one path sets must be set again on the other paths, or an earlier row's look
 * carries over. Taps are passed to NavigationHandler as the bind-time position.
 */
package com.jd.jdsports.ui.list;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.ifa.R;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.deeplink.NavigationHandler;
import com.jd.jdsports.util.CustomTextView;
import com.jd.jdsports.util.messagecenter.MessageCenterHelper;
import com.privirio.meshcommercesdk.model.navigation.NavigationCategory;

import java.util.List;

/**
 * Adapter for menu items in drawer
 */
public class MenuListAdapter extends RecyclerView.Adapter<MenuListAdapter.ViewHolder> {

    /**
     * Held by reference from the caller; a null list shows no rows.
     */
    private List<NavigationCategory> items;
    private NavigationHandler itemListener;
    /**
     * When true, enabled rows get black text over the depth colour. The expanded colour and the
     * tag colours can still replace it.
     */
    private boolean highlightBlack;

    /**
     * Looks up each sub-view once per inflated row so that binding only sets properties.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView titleText;
        private View indicator;
        private View dividerIndicator;
        private RelativeLayout container;
        private ImageView statusImage;
        private LinearLayout dividerLayout;
        private View dividerLine;
        private CustomTextView badgeText;

        public ViewHolder(final View itemView) {
            super(itemView);

            this.titleText = itemView.findViewById(R.id.drawer_list_item_text);
            this.indicator = itemView.findViewById(R.id.drawer_list_item_indicator);
            this.dividerIndicator = itemView.findViewById(R.id.drawer_divider_indicator);
            this.container = itemView.findViewById(R.id.drawer_list_item_container);
            this.statusImage = itemView.findViewById(R.id.title_status_image_view);
            this.dividerLayout = itemView.findViewById(R.id.divider_indicator_layout);
            this.dividerLine = itemView.findViewById(R.id.divider_line_view);
            this.badgeText = itemView.findViewById(R.id.drawer_list_item_badge_text);
            this.container = itemView.findViewById(R.id.drawer_list_item_container);
        }
    }

    public MenuListAdapter(final List<NavigationCategory> items, final NavigationHandler itemListener,
                           final boolean highlightBlack) {
        this.items = items;
        this.itemListener = itemListener;
        this.highlightBlack = highlightBlack;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Every row uses the same layout. Depth and state come only from binding, so viewType is
        // not used.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_list_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final NavigationCategory category = items.get(position);
        // Set on every bind because the uppercase tag below can replace the text. A recycled row
        // would otherwise keep an upper-cased title.
        viewHolder.titleText.setText(category.getTitle());

        Context context = viewHolder.indicator.getContext();
        final float density = context.getResources().getDisplayMetrics().density;

        // Indent grows with depth: the padding dimension times sortOrder, plus 1, truncated to
        // int. E.g. a 16px dimension at depth 2 gives 33px.
        int left = (int) ((context.getResources().getDimension(R.dimen.drawer_list_item_padding) * category.getSortOrder()) + 1.0f);

        // Reset first because a recycled row may still be bold from an expanded row or a title
        // item.
        viewHolder.titleText.setTypeface(null, Typeface.NORMAL);

        // Depths 0-4 set text size, background, text colour and divider visibility; depth 0 has
        // the colour and dividers of a freshly inflated row. Any other sortOrder leaves these as
        // the recycled view had them.
        switch (category.getSortOrder()) {

            case 0:
                viewHolder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimension(R.dimen.drawer_list_item_text_size_0));
                viewHolder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.drawer_list_item_0));
                viewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.black));
                viewHolder.dividerLayout.setVisibility(View.VISIBLE);
                viewHolder.dividerIndicator.setVisibility(View.VISIBLE);
                viewHolder.dividerLine.setVisibility(View.VISIBLE);
                break;

            case 1:
                viewHolder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimension(R.dimen.drawer_list_item_text_size_1));
                viewHolder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.drawer_list_item_1));
                viewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.drawer_list_item_text_colour_1));
                viewHolder.dividerLayout.setVisibility(View.VISIBLE);
                viewHolder.dividerIndicator.setVisibility(View.INVISIBLE);
                viewHolder.dividerLine.setVisibility(View.VISIBLE);
                break;

            // Depths 2 to 4 do not touch dividerLayout, so it keeps the state a recycled view had.
            // Depths 0 and 1 set it to visible.
            case 2:
                viewHolder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimension(R.dimen.drawer_list_item_text_size_2));
                viewHolder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.drawer_list_item_2));
                viewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.drawer_list_item_text_colour_2));
                viewHolder.dividerIndicator.setVisibility(View.VISIBLE);
                viewHolder.dividerLine.setVisibility(View.GONE);
                break;

            case 3:
                viewHolder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimension(R.dimen.drawer_list_item_text_size_3));
                viewHolder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.drawer_list_item_3));
                viewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.drawer_list_item_text_colour_3));
                viewHolder.dividerIndicator.setVisibility(View.VISIBLE);
                viewHolder.dividerLine.setVisibility(View.GONE);
                break;
            case 4:
                viewHolder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimension(R.dimen.drawer_list_item_text_size_4));
                viewHolder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.drawer_list_item_4));
                viewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.drawer_list_item_text_colour_4));
                viewHolder.dividerIndicator.setVisibility(View.VISIBLE);
                viewHolder.dividerLine.setVisibility(View.GONE);
                break;
        }

        // Placed after the depth switch so it replaces the depth text colour.
        if (category.isEnabled()) {
            if (highlightBlack) {
                viewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
        }

        // Only rows with isVisible false show the status arrow. Expanded ones get a highlight text
        // colour, bold text, an up arrow and, at depths 1 to 4, an expanded background. Collapsed
        // ones get a down arrow chosen by depth.
        if (!category.isVisible()) {
            viewHolder.statusImage.setVisibility(View.VISIBLE);
            if (category.isExpanded()) {
                viewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.drawer_list_item_text_expand_colour_1));
                viewHolder.titleText.setTypeface(null, Typeface.BOLD);
                viewHolder.statusImage.setImageResource(R.drawable.ic_menu_arrow_up);
                viewHolder.dividerLayout.setVisibility(View.VISIBLE);
                viewHolder.dividerIndicator.setVisibility(View.VISIBLE);
                viewHolder.dividerLine.setVisibility(View.GONE);
                // Expanded rows at depths 0 and 1 hide the divider line, and deeper ones show it.
                if (category.getSortOrder() > 1) {
                    viewHolder.dividerLine.setVisibility(View.VISIBLE);
                }
                switch (category.getSortOrder()) {
                    case 1:
                        viewHolder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.drawer_list_item_expand_1));
                        break;
                    case 2:
                        viewHolder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.drawer_list_item_expand_2));
                        break;
                    case 3:
                        viewHolder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.drawer_list_item_expand_3));
                        break;
                    case 4:
                        viewHolder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.drawer_list_item_expand_4));
                        break;
                    // Depth 0 and other depths keep the background set by the first switch.
                    default:
                        break;
                }
            } else {
                // Level 1 uses a different down arrow from levels 2-4. Level 0 shows no arrow image,
                // as a freshly inflated row.
                switch (category.getSortOrder()) {
                    case 0:
                        viewHolder.statusImage.setImageDrawable(null);
                        break;
                    case 1:
                        viewHolder.statusImage.setImageResource(R.drawable.ic_menu_arrow_down_common);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        viewHolder.statusImage.setImageResource(R.drawable.ic_menu_arrow_down);
                        break;
                    default:
                        break;
                }
                viewHolder.titleText.setTypeface(null, Typeface.NORMAL);
            }
        } else {
            // Rows with isVisible true never show the arrow. They are also the only rows that can
            // show the message badge below.
            viewHolder.statusImage.setVisibility(View.GONE);
        }

        // getDimension already returns pixels; the cast drops the fraction.
        int paddingVertical = (int) context.getResources().getDimension(R.dimen.drawer_list_item_vertical_padding_dp);
        int paddingRight = (int) context.getResources().getDimension(R.dimen.drawer_list_item_right_padding_dp);
        viewHolder.titleText.setPadding(left, paddingVertical, paddingRight, paddingVertical);

        // Before tags are applied, depth 2 and deeper show the indicator. A shallower row shows it
        // only when expanded with children, e.g. an expanded depth 1 row with 4 children.
        if (category.getSortOrder() > 1) {
            viewHolder.indicator.setVisibility(View.VISIBLE);
        } else {
            viewHolder.indicator.setVisibility(View.GONE);
        }

        if (category.getChildCount() > 0 && category.isExpanded()) {
            viewHolder.indicator.setVisibility(View.VISIBLE);
        }

        // Only rows with isVisible false get an Open or Closed tag on the title view.
        if (!category.isVisible()) {
            if (category.isExpanded()) {
                viewHolder.titleText.setTag("Open");
            } else {
                viewHolder.titleText.setTag("Closed");
            }
        }

        // handle types here
        if (category.getTags() != null) {

            // Tags are applied in list order and override the depth and state styling; unknown
            // tags do nothing. A title item hides both indicators and gets bold text in its own
            // size and colour. A sale item only recolours the text. Uppercase replaces the title
            // with toUpperCase, which uses the default locale.
            for (String s : category.getTags()) {
                switch (s) {
                    case "navigation-title-item":
                        viewHolder.indicator.setVisibility(View.GONE);
                        viewHolder.dividerIndicator.setVisibility(View.GONE);
                        viewHolder.titleText.setTypeface(null, Typeface.BOLD);
                        viewHolder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                context.getResources().getDimension(R.dimen.drawer_list_item_navigation_title_item));

                        viewHolder.titleText.setPadding(left, paddingVertical, paddingRight, paddingVertical);
                        viewHolder.titleText.setTextColor(
                                ContextCompat.getColor(context, R.color.drawer_list_text_navigation_title_item));
                        break;
                    case "navigation-sale-item": {
                        viewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.menu_item_type_sale));
                    }
                    break;
                    case "navigation-uppercase": {
                        viewHolder.titleText.setText(category.getTitle().toUpperCase());
                    }
                    break;
                    default:
                        break;
                }
            }
        }

        viewHolder.itemView.setOnClickListener((View view) -> {
            // Captures the position at bind time and passes it to handleNavigationItem.
            this.itemListener.handleNavigationItem(position);
        });

        // Hidden on every bind and shown again only when needed, so a recycled row does not keep
        // another row's count.
        viewHolder.badgeText.setVisibility(View.GONE);

        if (category.isVisible()) {

            // The badge appears only for a row whose description is "messages" in any case, when
            // the message centre is enabled and has messages. It shows the count as text, e.g.
            // "3".
            if ((category.getDescription().equalsIgnoreCase("messages"))
                    && FasciaConfig.getInstance().isMessageCenterEnabled()) {

                if (MessageCenterHelper.hasMessages()) {
                    String count = String.valueOf(MessageCenterHelper.messageCount());
                    viewHolder.badgeText.setText(count);
                    viewHolder.badgeText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

}
