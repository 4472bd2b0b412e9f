/*
 * Front end for sending tracking events: each track method checks that the network switch is
 * enabled, passes the event to the repository and answers through the caller's callback, with
 * error 1 when the switch is off. Basket and category visits that succeed also keep the returned
 * social proof items, basket items in skuItems and category items in pluItems, which findBySku and
 * findByPlu later search by product id. Order conversions and product visits go through
 * OrderConversionCallback and ProductVisitCallback, which apply the same success check but keep
 * nothing. Companion.getInstance creates a shared tracker lazily, and clear drops it.
 */
package analytics.taggstar;

import app.callback.ResultCallback;
import app.analytics.tracking.BasketVisit;
import app.analytics.tracking.CategoryVisit;
import app.analytics.tracking.OrderConversion;
import app.analytics.tracking.Product;
import app.analytics.tracking.ProductVisit;
import app.analytics.tracking.Result;
import app.analytics.tracking.SocialProofItem;
import app.analytics.tracking.TaggStarResponse;
import app.tracking.core.Switchable;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;

public final class VisitTracker {
    /**
     * Filled only by successful category visits; items pile up across responses with no
     * de-duplication.
     */
    private final ArrayList<SocialProofItem> pluItems;
    /**
     * Filled only by successful basket visits; items pile up across responses with no
     * de-duplication.
     */
    private final ArrayList<SocialProofItem> skuItems;
    private final TaggStarRemoteRepository repository;
    /**
     * Volatile so the unlocked read in Companion.getInstance sees a fully built tracker.
     */
    private static volatile VisitTracker instance;
     public static final Companion Companion = new Companion();

    public void trackBasketVisit( Switchable networkStatus,  String sitekey,  BasketVisit basketVisit,  final ResultCallback<TaggStarResponse> callback) {
        // When the switch is off nothing is sent, and the callback gets error 1 at once on the
        // calling thread.
        if(networkStatus.isEnabled()) {
            repository.postBasketVisit(networkStatus, sitekey, basketVisit, new ResultCallback<TaggStarResponse>() {
                @Override
                public void onError(int error) {
                    callback.onError(error);
                }

                @Override
                public void onSuccess(TaggStarResponse data) {
                    Result result = data != null ? data.getResult() : null;
                    Boolean succeeded = result != null ? result.getSuccess() : null;
                    boolean success;
                    // Counts as success only when the response, result and flag are all non-null
                    // and the flag is true; anything else ends in error 2.
                    if(data != null && result != null && succeeded != null) {
                        success = succeeded;
                    } else {
                        success = false;
                    }

                    if(success) {
                        if(data != null) {
                            Iterable socials = data.getSocialProof();
                            if (socials != null) {
                                Iterator iterator = socials.iterator();

                                while(iterator.hasNext()) {
                                    Object element = iterator.next();
                                    // Null entries are skipped and the rest are appended in
                                    // response order, so for a repeated product id the item from
                                    // the earliest response is the one findBySku returns.
                                    SocialProofItem prolist = (SocialProofItem) element;
                                    if(prolist != null) {
                                        skuItems.add(prolist);
                                    }
                                }
                            }
                        }

                        // The caller hears of success only after the items are stored, so a lookup
                        // made inside onSuccess already finds them.
                        callback.onSuccess(data);
                    } else {
                        callback.onError(2);
                    }
                }
            });
        } else {
            callback.onError(1);
        }

    }

    public void trackCategoryVisit( Switchable networkStatus,  String sitekey,  CategoryVisit categoryVisit,  final ResultCallback<TaggStarResponse> callback) {
        if(networkStatus.isEnabled()) {
            // Same check and collection as trackBasketVisit, except that the items go to pluItems.
            repository.postCategoryVisit(networkStatus, sitekey, categoryVisit, new ResultCallback<TaggStarResponse>() {
                @Override
                public void onError(int error) {
                    callback.onError(error);
                }

                @Override
                public void onSuccess(TaggStarResponse data) {
                    Result result = data != null ? data.getResult() : null;
                    Boolean succeeded = result != null ? result.getSuccess() : null;
                    boolean success;
                    if(data != null && result != null && succeeded != null) {
                        success = succeeded;
                    } else {
                        success = false;
                    }

                    if(success) {
                        if(data != null) {
                            Iterable socials = data.getSocialProof();
                            if (socials != null) {
                                Iterator iterator = socials.iterator();

                                while(iterator.hasNext()) {
                                    Object element = iterator.next();
                                    SocialProofItem prolist = (SocialProofItem) element;
                                    if(prolist != null) {
                                        pluItems.add(prolist);
                                    }
                                }
                            }
                        }

                        callback.onSuccess(data);
                    } else {
                        callback.onError(2);
                    }
                }
            });
        } else {
            callback.onError(1);
        }

    }

    public void trackOrderConversion( Switchable networkStatus,  String sitekey,  OrderConversion orderConversion,  ResultCallback<TaggStarResponse> callback) {
        if(networkStatus.isEnabled()) {
            // Checking the response is left to OrderConversionCallback, and no social proof is
            // kept.
            repository.postOrderConversion(networkStatus, sitekey, orderConversion
                    , new OrderConversionCallback(callback));
        } else {
            callback.onError(1);
        }

    }

    public void trackProductVisit( Switchable networkStatus,  String sitekey,  ProductVisit productVisit,  ResultCallback<TaggStarResponse> callback) {
        if(networkStatus.isEnabled()) {
            // Checking the response is left to ProductVisitCallback, and no social proof is kept.
            repository.postProductVisit(networkStatus, sitekey, productVisit, new ProductVisitCallback(callback));
        } else {
            callback.onError(1);
        }

    }

    // first item collected from category visits whose product id matches
    public final SocialProofItem findByPlu( String plu) {
        // Linear scan in insertion order; for example, with ids A, B, A stored, findByPlu("A")
        // returns the first item.
        Iterator iterator = this.pluItems.iterator();

        SocialProofItem found;
        Object element;
        SocialProofItem prolist;
        Product product;
        // Each pass either moves past a non-match, breaks out with a match, or, once the iterator
        // is exhausted, sets found to null and breaks, so an empty list returns null.
        while(true) {
            if(iterator.hasNext()) {
                element = iterator.next();
                prolist = (SocialProofItem) element;
                product = prolist.getProduct();
                // An item with no product has a null id, and areEqual treats two nulls as equal,
                // so it matches only when plu is null.
                String id = product != null?product.getId():null;
                if(!Intrinsics.areEqual(id, plu)) {
                    continue;
                }

                found = (SocialProofItem) element;
                break;
            }

            found = null;
            break;
        }

        return found;
    }

    // first item collected from basket visits whose product id matches
    public final SocialProofItem findBySku( String sku) {
        // Same scan as findByPlu, over items kept from basket visits.
        Iterator iterator = this.skuItems.iterator();

        SocialProofItem found;
        Object element;
        SocialProofItem prolist;
        Product product;
        while(true) {
            if(iterator.hasNext()) {
                element = iterator.next();
                prolist = (SocialProofItem) element;
                product = prolist.getProduct();
                String id = product != null?product.getId():null;
                if(!Intrinsics.areEqual(id, sku)) {
                    continue;
                }

                found = (SocialProofItem) element;
                break;
            }

            found = null;
            break;
        }

        return found;
    }

    public final void clear() {
        // Also drops the shared instance, so the next Companion.getInstance builds a new tracker
        // with whatever repository it is given, while callers holding the old tracker keep using
        // it.
        this.pluItems.clear();
        instance = null;
    }

    /**
     * Both lists start empty, and the repository is kept for the tracker's whole life.
     */
    public VisitTracker( TaggStarRemoteRepository taggStarRemoteRepository) {
        this.repository = taggStarRemoteRepository;
        this.pluItems = new ArrayList<>();
        this.skuItems = new ArrayList<>();
    }

    public static final VisitTracker getInstance() {
        return instance;
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller affect later
     * lookups.
     */
    public static final ArrayList getSkuItems(VisitTracker tracker) {
        return tracker.skuItems;
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller affect later
     * lookups.
     */
    public static final ArrayList getPluItems(VisitTracker tracker) {
        return tracker.pluItems;
    }

    public static final void setInstance( VisitTracker tracker) {
        instance = tracker;
    }

    public static final class Companion {
        // double-checked creation of the shared tracker
        public final VisitTracker getInstance( TaggStarRemoteRepository repository) {
            // The repository argument is used only by the call that creates the tracker; later
            // calls ignore it and return the existing one.
            VisitTracker tracker = VisitTracker.getInstance();
            if(tracker == null) {
                synchronized(this) {
                    VisitTracker current = VisitTracker.getInstance();
                    if(current == null) {
                        VisitTracker created = new VisitTracker(repository);
                        VisitTracker.setInstance(created);
                        current = created;
                    }

                    tracker = current;
                }
            }

            return tracker;
        }

        private Companion() {
        }
    }
}
