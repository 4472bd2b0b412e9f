/*
 * Hosts the home tab: each view creation builds a home page fragment with a presenter fed by
 * navigation, decision and media repositories, and installs it in the container synchronously.
 * Title, action bar type and visibility come from that child when it implements
 * ActionBarProperties, and otherwise are null, null and GONE. onResume and onActivityResult pass
 * events on to the base holder or the child. The bottom bar is hidden on this tab.
 */
package com.jd.jdsports.ui.navigationcontainers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.caldetor.CaldetorMediaLoader;
import app.caldetor.api.CaldetorMediaApi;
import app.decision.DecisionRepository;
import app.rendavo.RendavoDecisionSource;
import app.navigation.NavigationApi;
import app.navigation.NavigationRepository;

import com.jd.ifa.R;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.callbacks.TitleBarListener;
import com.jd.jdsports.ui.MainActivity;
import com.jd.jdsports.ui.banners.views.HomePageFragment;
import com.jd.jdsports.ui.banners.views.HomePagePresenter;
import com.jd.jdsports.ui.messages.CustomMessageListFragment;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.network.NetworkUtils;
import com.urbanairship.messagecenter.MessageFragment;

public class HomeFragmentHolder extends BaseHomeFragment implements ActionBarProperties {

    @Override
    public void onPageShown() {
        // The base handling runs first, and then the message title is applied if the child calls
        // for it.
        super.onPageShown();
        Fragment homePageFragment = getChildFragmentManager().findFragmentById(getContainerId());
        // A child of type MessageFragment takes its title from CustomMessageListFragment. For other children
        // the action bar is left unchanged.
        if (homePageFragment instanceof MessageFragment) {
            listeners.setTitle(CustomMessageListFragment.getCurrentTitle());
            listeners.setActionBarType(MainActivity.ActionBarType.EMPTY);
        }
    }

    @Override
    public void setActivityListener(TitleBarListener listener) {
        listeners = listener;
    }

    @Override
    public int getActionBarVisibility() {
        // All three getters in this holder check isAdded before looking up the child, so a
        // detached holder reports its fallback without reading the child fragment manager.
        if (isAdded()) {
            Fragment homePageFragment = getChildFragmentManager().findFragmentById(getContainerId());
            if (homePageFragment instanceof ActionBarProperties) {
                return ((ActionBarProperties) homePageFragment).getActionBarVisibility();
            }
        }
        return View.GONE;
    }

    @Override
    public String getTitle() {
        if (isAdded()) {
            Fragment homePageFragment = getChildFragmentManager().findFragmentById(getContainerId());
            if (homePageFragment instanceof ActionBarProperties) {
                return ((ActionBarProperties) homePageFragment).getTitle();
            }
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Fragment child = getChildFragmentManager().findFragmentById(getContainerId());
        child.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TitleBarListener) {
            listeners = (TitleBarListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        // onHolderResumed runs only when MainActivity reports this holder as the current fragment.
        super.onResume();
        if (((MainActivity) getActivity()).getCurrentFragment() instanceof HomeFragmentHolder) {
            onHolderResumed();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new home page and presenter are built on every view creation; they replace any child
        // restored with the holder at once, before that child (which has no presenter) makes its
        // view. Navigation comes from FasciaConfig's navigation source. Decisions are keyed by
        // the Rendavo channel and this device's id. Media comes from the Caldetor loader.
        HomePageFragment homePageFragment = new HomePageFragment();
        // Each dependency comes from a getInstance call given its source. The decision source URL
        // is the configured Rendavo URL with a fixed suffix appended.
        HomePagePresenter homePagePresenter = new
                HomePagePresenter(homePageFragment,
                NavigationRepository.getInstance(NavigationApi.getInstance(FasciaConfig.getInstance().getNavigationSource())),
                DecisionRepository.getInstance(RendavoDecisionSource.getInstance(FasciaConfig.getInstance().getRendavoChannel(),
                        FasciaConfig.getInstance().getRendavoUrl() + "YOUR_ACCOUNT_ID",
                        NetworkUtils.getClient(), AppUtils.getDeviceId(getContext()))),
                CaldetorMediaLoader.getInstance(CaldetorMediaApi.getInstance()));
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
        transaction.replace(getContainerId(), homePageFragment);
        // commitNow applies the replace before returning, unlike the plain commit used by the
        // brands and shop holders, so the getters see the home page as soon as onViewCreated ends.
        transaction.commitNow();
    }

    @Override
    public MainActivity.ActionBarType getActionBarType() {
        if (isAdded()) {
            Fragment homePageFragment = getChildFragmentManager().findFragmentById(getContainerId());
            if (homePageFragment instanceof ActionBarProperties) {
                return ((ActionBarProperties) homePageFragment).getActionBarType();
            }
        }
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.homepage_fragment_container;
    }

    @Override
    public int getBottomBarVisibility() {
        return View.GONE;
    }

    @Override
    public int getContainerId() {
        return R.id.container;

    }
}
