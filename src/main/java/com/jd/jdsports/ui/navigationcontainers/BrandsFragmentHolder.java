/*
 * Hosts the brands tab: each view creation places a new brand list fragment in the container,
 * wired to a presenter over the shared brand list manager. Title, action bar type and visibility
 * are read from that child when it implements ActionBarProperties. The fallbacks are the brands
 * menu string, null and GONE. Activity results and resume handling are passed on to the child and
 * the base holder.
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

import app.brands.BrandListLoader;
import app.brands.BrandListManager;

import com.jd.ifa.R;
import com.jd.jdsports.callbacks.TitleBarListener;
import com.jd.jdsports.ui.MainActivity;
import com.jd.jdsports.ui.brands.BrandListFragment;
import com.jd.jdsports.ui.brands.BrandListFragmentPresenter;

public class BrandsFragmentHolder extends BaseHomeFragment implements ActionBarProperties {

    /**
     * Brands menu title saved in onAttach. getTitle uses it when no context is available, such as
     * after detach; it is null if the holder was never attached.
     */
    private String fallbackTitle;

    @Override
    public void setActivityListener(TitleBarListener listener) {
        listeners = listener;
    }

    @Override
    public int getActionBarVisibility() {
        Fragment brandsFragmentHolder = getChildFragmentManager().findFragmentById(getContainerId());
        if (brandsFragmentHolder instanceof ActionBarProperties) {
            return ((ActionBarProperties) brandsFragmentHolder).getActionBarVisibility();
        }
        return View.GONE;
    }

    @Override
    public String getTitle() {
        if (isAdded()) {
            Fragment brandsFragmentHolder = getChildFragmentManager().findFragmentById(getContainerId());
            if (brandsFragmentHolder instanceof ActionBarProperties) {
                return ((ActionBarProperties) brandsFragmentHolder).getTitle();
            }
        }
        Context context = getContext();
        return context != null ? context.getString(R.string.menu_brands) : fallbackTitle;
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
        fallbackTitle = context.getString(R.string.menu_brands);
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
        super.onResume();
        if (((MainActivity) getActivity()).getCurrentFragment() instanceof BrandsFragmentHolder) {
            onHolderResumed();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh BrandListFragment and presenter are built each time the view is created, and the
        // tag is the simple class name. It replaces any child restored with the holder.
        BrandListManager brandListManager = BrandListManager.getInstance(BrandListLoader.getInstance());
        BrandListFragment brandListFragment = new BrandListFragment();
        new BrandListFragmentPresenter(brandListFragment, brandListManager);
        // commit is asynchronous, so the brand list is in the container only once the fragment
        // manager runs pending transactions. Until then the getters return their fallbacks.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
        transaction.replace(getContainerId(), brandListFragment, BrandListFragment.class.getSimpleName());
        transaction.commit();
    }

    @Override
    public MainActivity.ActionBarType getActionBarType() {
        if (isAdded()) {
            Fragment brandsFragmentHolder = getChildFragmentManager().findFragmentById(getContainerId());
            if (brandsFragmentHolder instanceof ActionBarProperties) {
                return ((ActionBarProperties) brandsFragmentHolder).getActionBarType();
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
        return View.VISIBLE;
    }

    @Override
    public int getContainerId() {
        return R.id.container;
    }
}
