/*
 * Shows social posts (Chapter objects) in a RecyclerView, one row each, with the first image of
 * each post loaded as a bitmap through Glide. Every bind first clears the row and tags it with its
 * chapter. The author and network icon are only filled in when the bitmap arrives, and only if the
 * row still carries that tag. Row and button taps report the bound adapter position to a
 * PositionListener.
 */
package com.jd.jdsports.ui.list;

import androidx.core.content.res.ResourcesCompat;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import com.jd.ifa.R;
import com.jd.jdsports.callbacks.PositionListener;
import com.jd.jdsports.ui.customviews.image.DynamicImageView;
import com.jd.jdsports.util.CustomTextView;
import com.jd.jdsports.util.image.BitmapTarget;
import com.jd.jdsports.util.image.ImageUtils;
import com.jd.mesh.social.retrofit.model.classes.Chapter;

import java.util.List;

public class SocialWallListAdapter extends RecyclerView.Adapter<SocialWallListAdapter.ViewHolder> {

    private PositionListener itemListener;
    
    private Context context;

    private List<Chapter> chapters = null;

    /**
     * Built once and shared by every load: the disk cache keeps the decoded resource re-encoded as
     * JPEG at quality 80, decoding uses ARGB_8888, and no transform or animation is applied.
     */
    private RequestOptions requestOptions;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private DynamicImageView image;
        private CustomTextView author;
        private ImageView socialIcon;
        private ImageButton addToBasketButton;

        public ViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.social_wall_list_item_image);
            author = itemView.findViewById(R.id.social_wall_list_item_author);
            socialIcon = itemView.findViewById(R.id.social_wall_list_item_social_network_image);
            addToBasketButton = itemView.findViewById(R.id.social_wall_add_to_basket);
        }
    }

    public SocialWallListAdapter(Context context, List<Chapter> chapters, PositionListener listener) {

        itemListener = listener;
        this.context = context;
        this.chapters = chapters;

        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .encodeQuality(80)
                .encodeFormat(Bitmap.CompressFormat.JPEG)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .dontTransform()
                .dontAnimate();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final Chapter chapter = chapters.get(position);
        // A chapter with no images requests an empty URL, so its row only shows content if that
        // load still delivers a bitmap.
        int imageCount = chapter.getImages().size();

        String imageUrl = imageCount != 0 ? chapter.getImages().get(0).getResizedImageURL() : "";

        // The tag is set before the load starts, and the reset views clear what the recycled
        // holder showed for its previous chapter.
        holder.itemView.setTag(chapter);
        holder.image.setImageDrawable(null);
        holder.author.setVisibility(View.GONE);
        holder.socialIcon.setImageDrawable(null);
        Glide.with(context)
                .asBitmap()
                .apply(requestOptions).load(imageUrl)
                .into(new BitmapTarget<Bitmap>() {
                    // The author text and the network icon are set only once the bitmap is ready;
                    // bind time only clears them.
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        if (holder.itemView.getTag() != chapter) {
                            return; // an older load of a row since bound to another post
                        }
                        holder.image.setImageDrawable(ImageUtils.toDrawable(bitmap, context.getResources()));

                        String author = chapter.getAuthor();
                        if(author != null){
                            holder.author.setText(author);
                            holder.author.setVisibility(View.VISIBLE);
                        } else {
                            holder.author.setVisibility(View.GONE);
                        }

                        // Any view type other than these three leaves the network icon cleared.
                        switch (chapter.getViewType()) {
                            case "social-twitter":
                                holder.socialIcon.setImageDrawable(
                                        ResourcesCompat.getDrawable(context.getResources(), R.drawable.twitter_dark, null)
                                );
                                break;

                            case "social-instagram":
                                holder.socialIcon.setImageDrawable(
                                        ResourcesCompat.getDrawable(context.getResources(), R.drawable.instagram_dark, null)
                                );
                                break;

                            case "social-facebook":
                                holder.socialIcon.setImageDrawable(
                                        ResourcesCompat.getDrawable(context.getResources(), R.drawable.facebook_dark, null)
                                );
                                break;
                        }
                    }
                });

        // The basket button is shown only when the chapter has navigation.
        holder.addToBasketButton.setVisibility(chapter.getNavigation() == null ? View.GONE : View.VISIBLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is what the listener receives, for both the
                // row tap and the button.
                itemListener.onPositionSelected(position);
            }
        });

        holder.addToBasketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The basket button reports through onPositionRemoved, not onPositionSelected.
                itemListener.onPositionRemoved(position);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.social_wall_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // chapters must be non-null, since the constructor stores it as given and this reads its
        // size directly.
        return chapters.size();
    }

}
