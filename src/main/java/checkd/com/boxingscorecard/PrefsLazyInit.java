/*
 * Kotlin lazy initializer that hands back CheckdBoxingScorecard.prefs.
 */
package checkd.com.boxingscorecard;

import checkd.com.boxingscorecard.config.PrefsBsc;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Lazily supplies the prefs created by presentBoxingScorecard.
final class PrefsLazyInit extends Lambda<PrefsBsc> implements Function0<PrefsBsc> {
    public static final PrefsLazyInit INSTANCE;

    @Override
    public final PrefsBsc invoke() {
        PrefsBsc prefs = CheckdBoxingScorecard.prefs;
        // If presentBoxingScorecard has not run yet, this throws a NullPointerException. A lazy
        // whose initializer throws stays uninitialized, so a later getPrefs call can still
        // succeed.
        if(prefs != null) {
            return prefs;
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    static {
        PrefsLazyInit instance = new PrefsLazyInit();
        INSTANCE = instance;
    }

    PrefsLazyInit() {
        super(0);
    }
}
