/*
 * Shared base activity for the scorecard screens. It owns the custom toolbar, a lazily built logo
 * image, the loading overlay and three footers. onStart caches the views from the layout and
 * builds the toolbar, so every show, hide and title helper below needs onStart to have run first;
 * otherwise they throw UninitializedPropertyAccessException. Fragment switching maps a Fragments
 * value to a new fragment, attaches optional arguments and hands it to the ExtensionsBscKt helpers
 * for the fragmentHolder container.
 */
package checkd.com.boxingscorecard.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import checkd.com.boxingscorecard.R;
import checkd.com.boxingscorecard.config.ExtensionsBscKt;
import checkd.com.boxingscorecard.fragments.BaseFragmentBsc;
import checkd.com.boxingscorecard.fragments.FightCardFragmentBsc;
import checkd.com.boxingscorecard.fragments.FightNightFragmentBsc;
import checkd.com.boxingscorecard.fragments.ScoringFragmentBsc;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

/**
 * Base Custom Activity for the boxing scorecard library
 * Methods / Fields related to multiple fragments are implemented here
 * including the ActionBar for the library.
 */
@Instrumented public class BaseActivityBsc extends AppCompatActivity implements TraceFieldInterface {
    /**
     * Each value picks one fragment class in getFragmentFor.
     */
    public enum Fragments {
        EFightNightFragment,
        EFightCardFragment,
        EScoreFightFragment
    };

    private TextView mTitleLbl;
    private View mRotateFooter;
    private View mNormalFooter;
    private View mTabFooter;
    private View mLoadingView;
    private Toolbar mToolbar;

    /**
     * The logo ImageView is created on the first getMatchRoomLogo call, using this activity as its
     * context, and reused afterwards.
     */
    private final Lazy matchRoomLogoDelegate = LazyKt.lazy(new MatchRoomLogoInitializer());

    /**
     * Returns a new fragment on every call and never null, so the null checks in the push and set
     * methods always pass.
     */
    private BaseFragmentBsc getFragmentFor(Fragments id) {
        BaseFragmentBsc fragment;

        if (id == Fragments.EFightNightFragment) {
                fragment = FightNightFragmentBsc.Companion.newInstance();
        } else if (id == Fragments.EFightCardFragment) {
                fragment = FightCardFragmentBsc.Companion.newInstance();
        } else if (id == Fragments.EScoreFightFragment) {
                fragment = ScoringFragmentBsc.Companion.newInstance();
        } else {
            // Reached only for a null id, which both public callers reject before calling.
            throw new NoWhenBranchMatchedException();
        }
        return fragment;
    }

    /**
     * Caches the toolbar, then hides the support action bar and blanks its title, so only the
     * custom toolbar and its views show.
     */
    private final void setActionBar() {
        Toolbar t = (Toolbar)findViewById(R.id.toolbar);
        Intrinsics.checkExpressionValueIsNotNull(t, "findViewById(R.id.toolbar)");
        this.mToolbar = t;
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
        }

            // onStart runs each time the activity returns to the foreground. Adding a view that
            // already has a parent throws IllegalStateException, so the logo is added to the
            // toolbar only on the first pass.
            if(this.getMatchRoomLogo().getParent() == null) {
                this.getMatchRoomLogo().setImageResource(R.drawable.logo_weighed_in);
                this.getMatchRoomLogo().setBackgroundResource(android.R.color.transparent);
                // The logo starts gone (visibility 8) until showLogo(true) reveals it.
                this.getMatchRoomLogo().setVisibility(8);
                ActionBar.LayoutParams imageParams2 = new Toolbar.LayoutParams(-2, -2);
                imageParams2.gravity = 17;
                this.getMatchRoomLogo().setLayoutParams((android.view.ViewGroup.LayoutParams)imageParams2);
            Toolbar mToolbar = this.mToolbar;
            if(mToolbar == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mToolbar");
                throw null;
            }

            mToolbar.addView((View)this.getMatchRoomLogo());
            }

    }

    public final void dismissLoadingView() {
        View mLoadingView = this.mLoadingView;
        if(mLoadingView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLoadingView");
            throw null;
        }

        mLoadingView.setVisibility(8);
    }

    @Override
    protected void onStart() {
        // The monitoring agent is told the activity started before the framework's own onStart
        // runs.
        ApplicationStateMonitor.getInstance().activityStarted();
        super.onStart();
        Window window = this.getWindow();
        // Window changes are gated by API level; setStatusBarColor exists only from API 21, where
        // the bar is painted Onyx to match the content background.
        if(Build.VERSION.SDK_INT >= 19) {
            window.clearFlags(67108864);
        }

        if(Build.VERSION.SDK_INT >= 21) {
            window.addFlags(-2147483648);
            Intrinsics.checkExpressionValueIsNotNull(window, "window");
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.Onyx));
        }

        // Views are looked up here rather than in onCreate. The layout must contain loadingView
        // and action_bar_title, or the checks throw. The footers are stored without a check and
        // may be null.
        View view = this.findViewById(R.id.loadingView);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.loadingView)");
        this.mLoadingView = view;
        view = this.findViewById(R.id.action_bar_title);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.action_bar_title)");
        this.mTitleLbl = (TextView)view;
        this.mRotateFooter = this.findViewById(R.id.rotateFooter);
        this.mNormalFooter = this.findViewById(R.id.normalFooter);
        this.mTabFooter = this.findViewById(R.id.tabFooter);
        ((LinearLayout)this.findViewById(R.id.contentHolder)).setBackgroundColor(ContextCompat.getColor(this, R.color.Onyx));
        // This must come after the lookups above; setActionBar adds the logo to the toolbar it
        // finds.
        this.setActionBar();

    }

    /**
     * Builds a new fragment, attaches args only when non-null, and passes it to
     * ExtensionsBscKt.pushFragment. setFragWithExtras does the same but calls setFragment instead.
     */
    public final void pushFragWithExtras(Fragments frag, Bundle args) {
        Intrinsics.checkParameterIsNotNull(frag, "frag");
        BaseFragmentBsc wrapperFrag = this.getFragmentFor(frag);
        if(wrapperFrag != null) {
            if(args != null) {
                wrapperFrag.setArguments(args);
            }

            ExtensionsBscKt.pushFragment(this, wrapperFrag, R.id.fragmentHolder);
        }
    }

    public final void setActionBarTitle(String title) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        // Hides the logo first so the text title and the logo never show together.
        this.showLogo(false);
        TextView mTitleLbl = this.mTitleLbl;
        if(mTitleLbl == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTitleLbl");
            throw null;
        }

        mTitleLbl.setText(title);
    }

    public final void setFragWithExtras(Fragments frag, Bundle args) {
        Intrinsics.checkParameterIsNotNull(frag, "frag");
        BaseFragmentBsc mCurrFrag = this.getFragmentFor(frag);
        if(mCurrFrag != null) {
            if(args != null) {
                mCurrFrag.setArguments(args);
            }

            ExtensionsBscKt.setFragment(this, mCurrFrag, R.id.fragmentHolder);
        }
    }

    public final void showLoadingView() {
        View mLoadingView = this.mLoadingView;
        if(mLoadingView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLoadingView");
            throw null;
        }

        mLoadingView.setVisibility(0);
    }

    /**
     * true blanks the title and shows the logo; false hides the logo but leaves any title text as
     * it is.
     */
    public final void showLogo(boolean shouldShow) {
        if(shouldShow) {
            TextView mTitleLbl = this.mTitleLbl;
            if(mTitleLbl == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTitleLbl");
                throw null;
            }

            mTitleLbl.setText("");
        }

        this.getMatchRoomLogo().setVisibility(shouldShow?0:8);
    }

    /**
     * The rotate and normal footers are shown exclusively, and the tab footer is always hidden.
     * For example, true gives rotate visible (0), normal gone (8) and tab gone (8). A footer
     * missing from the layout throws here.
     */
    public final void showRotateFooter(boolean shouldShow) {
        View mRotateFooter = this.mRotateFooter;
        if(mRotateFooter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRotateFooter");
            throw null;
        }

        mRotateFooter.setVisibility(shouldShow?0:8);
        View mNormalFooter = this.mNormalFooter;
        if(mNormalFooter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNormalFooter");
            throw null;
        }

        mNormalFooter.setVisibility(shouldShow?8:0);
        View mTabFooter = this.mTabFooter;
        if(mTabFooter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTabFooter");
            throw null;
        }

        mTabFooter.setVisibility(8);
    }

    /**
     * Only the tab footer is left visible; the other two are gone.
     */
    public final void showTabFooter() {
        View mRotateFooter = this.mRotateFooter;
        if(mRotateFooter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRotateFooter");
            throw null;
        }

        mRotateFooter.setVisibility(8);
        View mNormalFooter = this.mNormalFooter;
        if(mNormalFooter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNormalFooter");
            throw null;
        }

        mNormalFooter.setVisibility(8);
        View mTabFooter = this.mTabFooter;
        if(mTabFooter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTabFooter");
            throw null;
        }

        mTabFooter.setVisibility(0);
    }

    /**
     * After the first call, this returns the same ImageView each time, so visibility changes apply
     * to the one added to the toolbar.
     */
    private final ImageView getMatchRoomLogo() {
        Lazy logoDelegate = this.matchRoomLogoDelegate;
        KProperty property = delegatedProperties[0];
        return (ImageView)logoDelegate.getValue();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The agent is notified after super.onStop, the reverse of the order used in onStart.
        ApplicationStateMonitor.getInstance().activityStopped();
    }


    private final class MatchRoomLogoInitializer extends Lambda<ImageView> implements Function0<ImageView> {
        @Override
        public final ImageView invoke() {
            return new ImageView(BaseActivityBsc.this);
        }

        MatchRoomLogoInitializer() {
            super(0);
        }
    }

    public BaseActivityBsc() {
        super();
    }

    /**
     * Set by the monitoring agent through TraceFieldInterface.
     */
    public Trace _nr_trace;

    static final KProperty[] delegatedProperties;
    static {
            // Reflective handle for the lazily delegated matchRoomLogo property, read at index 0
            // by getMatchRoomLogo.
            KProperty[] properties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BaseActivityBsc.class), "matchRoomLogo", "getMatchRoomLogo()Landroid/widget/ImageView;"))};
        delegatedProperties = properties;
    }
    public void _nr_setTrace(Trace trace) {
        try {
            _nr_trace = trace;
        } catch (Exception e) {

        }
    }
}
