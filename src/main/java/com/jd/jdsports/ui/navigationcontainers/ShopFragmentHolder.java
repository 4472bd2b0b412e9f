/*
 * Hosts the shop tab: each view creation puts a new NavigationFragment into the container, with no
 * presenter built here. Title, action bar type and visibility are read from that child when it
 * implements ActionBarProperties, falling back to null, null and GONE. onPageShown applies the
 * message list title when a MessageFragment child is showing. onResume and onActivityResult pass
 * events on to the base holder and the child.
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

import com.jd.ifa.R;
import com.jd.jdsports.callbacks.TitleBarListener;
import com.jd.jdsports.ui.MainActivity;
import com.jd.jdsports.ui.messages.CustomMessageListFragment;
import com.jd.jdsports.ui.navigation.NavigationFragment;
import com.jd.jdsports.util.log.Logger;
import com.urbanairship.messagecenter.MessageFragment;

public class ShopFragmentHolder extends BaseHomeFragment {

    @Override
    public void onPageShown() {
        super.onPageShown();

        Fragment navigationFragment = getChildFragmentManager().findFragmentById(getContainerId());
        // A child of type MessageFragment takes its title from CustomMessageListFragment. For other children
        // the action bar is left unchanged.
        if (navigationFragment instanceof MessageFragment) {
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
        Fragment navigationFragment = getChildFragmentManager().findFragmentById(getContainerId());
        if (navigationFragment instanceof ActionBarProperties) {
            return ((ActionBarProperties) navigationFragment).getActionBarVisibility();
        }
        return View.GONE;
    }

    @Override
    public String getTitle() {
        if (isAdded()) {
            Fragment navigationFragment = getChildFragmentManager().findFragmentById(getContainerId());
            if (navigationFragment instanceof ActionBarProperties) {
                return ((ActionBarProperties) navigationFragment).getTitle();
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
        try {
            listeners = (TitleBarListener) context;

        } catch (RuntimeException e) {
            Logger.reportException(e);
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
        if (((MainActivity) getActivity()).getCurrentFragment() instanceof ShopFragmentHolder) {
            onHolderResumed();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new NavigationFragment is built on every view creation; it replaces any restored child.
        NavigationFragment navigationFragment = new NavigationFragment();
        // This is a plain commit, so the replace runs later on the main thread, and the child
        // getters return their fallbacks until it does.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
        transaction.replace(getContainerId(), navigationFragment);
        transaction.commit();
    }

    @Override
    public MainActivity.ActionBarType getActionBarType() {
        if (isAdded()) {
            Fragment navigationFragment = getChildFragmentManager().findFragmentById(getContainerId());
            if (navigationFragment instanceof ActionBarProperties) {
                return ((ActionBarProperties) navigationFragment).getActionBarType();
            }
        }
        return null;
    }

    @Override
    public int getLayoutId() {
        // Shop uses its own container layout, while brands and home share
        // homepage_fragment_container. All three place their child in R.id.container.
        return R.layout.shop_fragment_container;
    }

    @Override
    public int getBottomBarVisibility() {
        return View.VISIBLE;
    }

    @Override
    public int getContainerId() {
        return R.id.container;

    }
}
