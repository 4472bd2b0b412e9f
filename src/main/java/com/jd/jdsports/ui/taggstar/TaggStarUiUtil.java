/*
 * Holds the app-wide visitor and experience identity used for tagging, and picks which tag layout
 * to show for a message. initialize must run before getVisitor or getExperience, because both
 * throw until it has set the shared static values. initialize reuses a visitor ID saved in shared
 * preferences, or saves a new random one. clearPreferences wipes that saved ID, so the next
 * initialize makes a new visitor. resolveTag maps a message code and the kind of page visit to a
 * large tag for product pages, a small tag for category and basket pages, or a default tag
 * otherwise.
 */
package com.jd.jdsports.ui.taggstar;

import android.content.Context;
import android.content.SharedPreferences;

import app.analytics.tracking.Experience;
import app.analytics.tracking.Message2;
import app.analytics.tracking.Visitor;

import com.jd.jdsports.ui.taggstar.config.DefaultConfig;
import com.jd.jdsports.ui.taggstar.config.Tag;
import com.jd.jdsports.ui.taggstar.config.basket.GoingFastBasket;
import com.jd.jdsports.ui.taggstar.config.basket.InDemandBasket;
import com.jd.jdsports.ui.taggstar.config.basket.PopularBasket;
import com.jd.jdsports.ui.taggstar.config.pdp.GoingFastPDP;
import com.jd.jdsports.ui.taggstar.config.pdp.InDemandPDP;
import com.jd.jdsports.ui.taggstar.config.pdp.PopularPDP;
import com.jd.jdsports.ui.taggstar.config.plp.GoingFastPLP;
import com.jd.jdsports.ui.taggstar.config.plp.InDemandPLP;
import com.jd.jdsports.ui.taggstar.config.plp.PopularPLP;
import com.jd.jdsports.ui.taggstar.config.tags.DefaultTag;
import com.jd.jdsports.ui.taggstar.config.tags.LargeTag;
import com.jd.jdsports.ui.taggstar.config.tags.SmallTag;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import java.util.UUID;

public final class TaggStarUiUtil {
    /**
     * Single shared instance; the private constructor stops any other from being made.
     */
    public static final TaggStarUiUtil INSTANCE = new TaggStarUiUtil();

    /**
     * Set only by initialize and null until then.
     */
    private static Visitor visitor;
    private static Experience experience;

    private TaggStarUiUtil() {

    }

    public final Visitor getVisitor() {
        Visitor visitor = TaggStarUiUtil.visitor;
        if (visitor == null) {
            // Throws UninitializedPropertyAccessException when initialize has not run yet.
            Intrinsics.throwUninitializedPropertyAccessException("visitor");
        }

        return visitor;
    }

    public final void clearPreferences(Context context) {
        // commit writes synchronously, so the saved visitor ID is gone before this returns; mode 0
        // keeps the file private to the app.
        context.getSharedPreferences("TAGG_STAR_PREFERNCES", 0).edit().clear().commit();
    }

    public final Experience getExperience() {
        Experience experience = TaggStarUiUtil.experience;
        if (experience == null) {
            Intrinsics.throwUninitializedPropertyAccessException("experience");
        }

        return experience;
    }



    /**
     * The code picks a family of configs and the visit type picks the tag size. For example, code
     * QP on CATEGORY_VISIT gives SmallTag with InDemandPLP, while QPH on the same visit gives
     * SmallTag with GoingFastPLP.
     */
    public final Tag resolveTag(Message2 messageItem, com.jd.jdsports.ui.taggstar.TaggStarView.TaggStarVisitType taggStarVisitType) {
        boolean found = false;
        Tag result;
        com.jd.jdsports.ui.taggstar.TaggStarView.TaggStarVisitValue[] allValues = TaggStarView.TaggStarVisitValue.values();

        // Only codes that name a known visit value get a specific tag
        com.jd.jdsports.ui.taggstar.TaggStarView.TaggStarVisitValue[] visitValues;
        // The scan runs from last to first, but order does not matter: it only checks whether any
        // enum name equals the code exactly, case included. A null code matches nothing and so
        // falls to the default tag.
        for(int index = ((visitValues = allValues).length - 1); 0 <= index; --index){
            TaggStarView.TaggStarVisitValue it = visitValues[index];
            if (Intrinsics.areEqual(it.name(), messageItem.getCode())) {
                found = true;
                break;
            }
        }

        if (found == true) {
            String str = messageItem.getCode();
            if (str == null) {
                Intrinsics.throwNpe();
            }
            // valueOf cannot fail here because the scan above found a constant with this exact
            // name.
            com.jd.jdsports.ui.taggstar.TaggStarView.TaggStarVisitValue visitValue = TaggStarView.TaggStarVisitValue.valueOf(str);
            switch (visitValue) {
                case CAP:
                case RAP:
                    switch (taggStarVisitType) {
                        // Product pages get the large tag; category and basket pages get the small
                        // one.
                        case PRODUCT_VISIT:
                            result = new LargeTag(new PopularPDP());
                            break;
                        case CATEGORY_VISIT:
                            result = new SmallTag(new PopularPLP());
                            break;
                        case BASKET_VISIT:
                            result = new SmallTag(new PopularBasket());
                            break;
                        default:
                            result = new DefaultTag(new DefaultConfig());
                    }
                    break;
                // QP and QPH share the product page config but differ on category and basket
                // pages.
                case QP:
                    switch (taggStarVisitType) {
                        case PRODUCT_VISIT:
                            result = new LargeTag(new GoingFastPDP());
                            break;
                        case CATEGORY_VISIT:
                            result = new SmallTag(new InDemandPLP());
                            break;
                        case BASKET_VISIT:
                            result = new SmallTag(new InDemandBasket());
                            break;
                        default:
                            result = new DefaultTag(new DefaultConfig());
                    }
                    break;
                case QPH:
                    switch (taggStarVisitType) {
                        case PRODUCT_VISIT:
                            result = new LargeTag(new GoingFastPDP());
                            break;
                        case CATEGORY_VISIT:
                            result = new SmallTag(new GoingFastPLP());
                            break;
                        case BASKET_VISIT:
                            result = new SmallTag(new GoingFastBasket());
                            break;
                        default:
                            result = new DefaultTag(new DefaultConfig());
                    }
                    break;
                case LPMP:
                case LPMS:
                case LPSP:
                    switch (taggStarVisitType) {
                        case PRODUCT_VISIT:
                            result = new LargeTag(new InDemandPDP());
                            break;
                        case CATEGORY_VISIT:
                            result = new SmallTag(new InDemandPLP());
                            break;
                        case BASKET_VISIT:
                            result = new SmallTag(new InDemandBasket());
                            break;
                        default:
                            result = new DefaultTag(new DefaultConfig());
                    }
                    break;
                // A visit value without a case above throws NoWhenBranchMatchedException instead
                // of falling back to a default tag.
                default:
                    throw (new NoWhenBranchMatchedException());
            }
        } else {
            result = new DefaultTag(new DefaultConfig());
        }

        return result;
    }

    public final void initialize(Context context) {
        SharedPreferences taggStarSharedPrefs = context.getSharedPreferences("TAGG_STAR_PREFERNCES", 0);
        // The fresh UUID is kept only when no ID was saved before, for example after
        // clearPreferences, so the same visitor ID carries over between calls.
        String visitorId = taggStarSharedPrefs.getString("TAGG_STAR_VISITOR_ID", UUID.randomUUID().toString());
        String oieId = "1234";
        SharedPreferences.Editor editor = taggStarSharedPrefs.edit();
        editor.putString("TAGG_STAR_VISITOR_ID", visitorId);
        // apply saves in the background, while the Visitor below holds the ID in memory at once.
        editor.apply();
        TaggStarUiUtil.visitor = new Visitor(visitorId, oieId);
        TaggStarUiUtil.experience = new Experience("app");
    }
}
