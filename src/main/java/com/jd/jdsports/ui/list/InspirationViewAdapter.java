/*
 * Pages through a fixed list of prebuilt InspirationView instances, wrapping each one in a padded
 * vertical LinearLayout that is added to the pager and returned as the page key. Each page's
 * bitmap is fetched with Glide from part of the view's image URL. Once the bitmap is set, the
 * view's measured size is passed to setDimensions after the next layout pass.
 */
package com.jd.jdsports.ui.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import com.jd.jdsports.ui.customviews.inspiration.InspirationView;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.image.BitmapTarget;

import java.util.List;

public class InspirationViewAdapter extends PagerAdapter {
	private List<InspirationView> inspirationViews;
	private Context context;

	public InspirationViewAdapter(Context context, List<InspirationView> inspirationViews) {
		this.context = context;
		this.inspirationViews = inspirationViews;
	}

	@Override
	public int getCount() {
		return inspirationViews.size();
	}

	@Override
	public float getPageWidth(int position) {
		// Each page takes the pager's full width.
		return 1.0f;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		// Pads 10 dp, converted to pixels, on every side; tablets centre the content both ways,
		// phones only vertically.
		int padding = AppUtils.dpToPx(10);
		layout.setPadding(padding, padding, padding, padding);
		if (AppUtils.isTablet(context)) {
			layout.setGravity(Gravity.CENTER);
		} else {
			layout.setGravity(Gravity.CENTER_VERTICAL);
		}

		final InspirationView view = inspirationViews.get(position);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// Bitmaps are cached on disk as the decoded resource and re-encoded as JPEG at quality 80.
		// They are decoded with full ARGB_8888 colour and shown without transform or animation.
		RequestOptions options = new RequestOptions()
				.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
				.encodeQuality(80)
				.encodeFormat(Bitmap.CompressFormat.JPEG)
				.format(DecodeFormat.PREFER_ARGB_8888)
				.dontTransform()
				.dontAnimate();

		// The URL loaded is the text after the first '=' and before any second one, so "a=b" gives
		// "b". A string with no '=' has no element at index 1.
		String[] urls = view.getImageUrl().split("=");

		Glide.with(context).asBitmap().apply(options).load(urls[1]).into(new BitmapTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

				if(resource != null) {
					view.setImageBitmap(resource);
					// The listener removes itself on its first call, so setDimensions runs once,
					// after the view is measured with the new bitmap. The older method name is
					// used on releases before Jelly Bean.
					view.getViewTreeObserver().addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {
								@Override
								@SuppressWarnings("deprecation")
								@SuppressLint("NewApi")
								public void onGlobalLayout() {
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
										view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
									} else {
										view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
									}

									view.setDimensions(view.getMeasuredWidth(), view.getMeasuredHeight());
								}
							});
				}
			}
		});

		// A view can have only one parent, so a view still held by an earlier page layout is
		// detached before being added here.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		layout.addView(view);

		container.addView(layout);
		return layout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
}
