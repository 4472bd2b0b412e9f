/*
 * Holds the scorecard library's shared state: the backend endpoint and the PrefsBsc instance.
 * presentBoxingScorecard must run before getPrefs is first called. It stores the endpoint, builds
 * prefs from the calling activity and starts MainActivityBsc. getPrefs reads prefs through a
 * Kotlin lazy whose initializer, PrefsLazyInit, copies the static prefs field. Because a lazy
 * keeps its first value, prefs built by a later presentBoxingScorecard call are not returned by
 * getPrefs.
 */
package checkd.com.boxingscorecard;

import android.app.Activity;
import android.content.Intent;

import checkd.com.boxingscorecard.activities.MainActivityBsc;
import checkd.com.boxingscorecard.config.PrefsBsc;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

/**
 * Main entry point to the boxing scorecard library
 */
public final class CheckdBoxingScorecard {

    public static final CheckdBoxingScorecard INSTANCE = new CheckdBoxingScorecard();
    /**
     * Stays EDebug until setEndpoint or presentBoxingScorecard replaces it.
     */
    private static CBSEndpoint endpoint = CBSEndpoint.EDebug;
    /**
     * Package-private so PrefsLazyInit can read it; it is null until presentBoxingScorecard runs.
     */
    static PrefsBsc prefs;
    private static final Lazy prefsDelegate$delegate = LazyKt.lazy(PrefsLazyInit.INSTANCE);

    private CheckdBoxingScorecard(){
        System.out.println("CheckdBoxingScorecard - Scorecard STARTED");
    }

    // getter
    public final CBSEndpoint getEndpoint(){
        return endpoint;
    }

    //setter
    public final void setEndpoint(CBSEndpoint endpoint_s){
        // A null argument throws here, so endpoint is never set to null.
        Intrinsics.checkParameterIsNotNull(endpoint_s, "<set-?>");
        endpoint = endpoint_s;
    }
    public final PrefsBsc getPrefs() {
        Lazy prefsDelegate = prefsDelegate$delegate;
        KProperty property = delegatedProperties[0];
        return (PrefsBsc)prefsDelegate.getValue();
    }



    //launch the activity
    public final void presentBoxingScorecard(Activity activity, CBSEndpoint _endpoint) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(_endpoint, "_endpoint");
        endpoint = _endpoint;
        // Replaced on every call, but getPrefs keeps returning whatever it saw first.
        prefs = new PrefsBsc(activity);
        activity.startActivity(new Intent(activity, MainActivityBsc.class));
    }

    /**
     * Each constant carries a short raw string, "dev" or "prod", read through getRaw.
     */
    public enum CBSEndpoint {
        EDebug("dev"),
        EProduction("prod");

        private final String raw;

        public final String getRaw() {
            return raw;
        }

        private CBSEndpoint(String raw) {
            this.raw = raw;
        }
    }
    static final KProperty[] delegatedProperties;
    static {
        // Reflective handle for the lazily delegated prefs property, kept at index 0 for getPrefs.
        KProperty[] properties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CheckdBoxingScorecard.class), "prefs", "getPrefs()Lcheckd/com/boxingscorecard/config/PrefsBsc;"))};
        delegatedProperties = properties;
    }
}
