/*
 * Stacks tag rows vertically, one for each message, each built from a tag resolved from that
 * message and the visit type. addTag inflates the tag's layout, fills the icon, title, text color
 * and background from the tag config, places the message text, then appends the row; addTags
 * repeats this over a list. On product visits each row fades in and out in turn, staggered by its
 * position, and the last row's fade-out empties the container. clearTags removes all rows at once,
 * clearing each child's animation first.
 */
package com.jd.jdsports.ui.taggstar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.analytics.tracking.Message2
import com.jd.ifa.R
import com.jd.jdsports.ui.taggstar.config.Tag
import com.jd.jdsports.ui.taggstar.config.tags.DefaultTag

class TaggStarView @JvmOverloads constructor(
    private val context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
): LinearLayout(context, attributeSet, defStyle) {

    enum class TaggStarVisitType {
        CATEGORY_VISIT, PRODUCT_VISIT, BASKET_VISIT, ORDER_CONVERSION
    }

    enum class TaggStarVisitValue {
        CAP, RAP, LPSP, LPMS, LPMP, QP, QPH
    }

    /**
     * Pairs the message text, which may be null, with the tag resolved for it.
     */
    data class TaggStarViewConfig(
        val message: String?, val tag: Tag
    )

    init {
        orientation = VERTICAL
    }

    fun addTag(taggStarVisitType: TaggStarVisitType, messagesItem: Message2) {
        val taggStarViewConfig = TaggStarViewConfig(
            message = messagesItem.message, tag = TaggStarUiUtil.INSTANCE.resolveTag(messagesItem, taggStarVisitType)
        )
        val tag = taggStarViewConfig.tag
        // A resolved DefaultTag adds no row at all.
        if (tag is DefaultTag) return
        // inflating the tag view
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is false, so the row gets this layout's params but only joins the container
        // at addView below, after it has been filled.
        val tagView: View = inflater.inflate(taggStarViewConfig.tag.layout, this, false)
        val icon = tagView.findViewById<ImageView>(R.id.tagg_icon)
        val title = tagView.findViewById<TextView>(R.id.tagg_title)
        val description = tagView.findViewById<TextView>(R.id.tagg_description)

        // populating the icon
        taggStarViewConfig.tag.config?.icon?.let { resId ->
            icon.visibility = View.VISIBLE
            icon.setImageResource(resId)
        }

        // populating the title
        taggStarViewConfig.tag.config?.title?.let { res ->
            title.visibility = View.VISIBLE
            title.text = context.getString(res)
        }

        // setting the title color
        taggStarViewConfig.tag.config?.textColor?.let { res ->
            title.setTextColor(ContextCompat.getColor(context, res))
        }

        // populating the description
        taggStarViewConfig.message?.let { message ->
            if (taggStarVisitType == TaggStarVisitType.CATEGORY_VISIT
                || taggStarVisitType == TaggStarVisitType.BASKET_VISIT) {
                // For category and basket visits the message replaces the config title, because it
                // is set after that title. Other visit types put the message in the description
                // instead.
                title.visibility = View.VISIBLE
                title.text = message
            } else {
                description.visibility = View.VISIBLE
                description.text = message
            }
        }

        // setting the background color
        taggStarViewConfig.tag.config?.backgroundColor?.let { res ->
            tagView.setBackgroundColor(ContextCompat.getColor(context, res))
        }

        // adding view as a child of this view
        addView(tagView)

        // adding the fade-in/fade-out effect
        if (taggStarVisitType == TaggStarVisitType.PRODUCT_VISIT) {
            // The new row's index becomes its delay multiplier, so rows fade in one after another.
            fadeIn(tagView, childCount - 1)
        }
    }

    fun addTags(taggStarVisitType: TaggStarVisitType, messagesItemList: List<Message2>) {
        messagesItemList.forEach { addTag(taggStarVisitType, it) }
    }

    fun clearTags() {
        (0 until childCount).forEach { i ->
            getChildAt(i).clearAnimation()
        }
        removeAllViews()
    }

    fun fadeIn(view: View, delay: Int) {
        val animation = AnimationUtils.loadAnimation(context, R.anim.fade_in).apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) = Unit
                override fun onAnimationStart(animation: Animation?) = Unit
                override fun onAnimationEnd(animation: Animation) {
                    // The same index is passed on, so fadeOut can tell whether this row is the
                    // last one.
                    fadeOut(view, delay)
                }
            })
            // Each index adds 2500 ms, so rows 0, 1 and 2 start fading in at 0, 2500 and 5000 ms
            // after the rows are first drawn.
            startOffset = 2500L * delay
            duration = 750
        }
        view.animation = animation
    }

    fun fadeOut(view: View, fadeDelay: Int) {
        val animation = AnimationUtils.loadAnimation(context, R.anim.fade_out).apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) = Unit
                override fun onAnimationStart(animation: Animation?) = Unit
                override fun onAnimationEnd(animation: Animation) {
                    // INVISIBLE keeps the row's space, so rows still fading do not shift position.
                    view.visibility = View.INVISIBLE
                    // Only the row whose index equals childCount - 1 at that moment empties the
                    // container. With three rows, row 2 starts at 5000 ms, ends its fade-in at
                    // 5750, holds 3500 ms, and ends its fade-out at about 10000 ms, when every row
                    // is removed.
                    if (fadeDelay + 1 == childCount) {
                        removeAllViews()
                    }
                }
            })
            // Each row stays fully visible for 3500 ms after its fade-in ends, then fades out over
            // 750 ms.
            startOffset = 3500
            duration = 750
        }
        view.animation = animation
    }

}
