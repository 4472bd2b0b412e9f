package com.jd.jdsports.ui.navigationcontainers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jd.jdsports.callbacks.TitleBarListener;
import com.jd.jdsports.ui.MainActivity;

/**
 * Parent of the five tab holders in MainActivity. A holder inflates its own layout, keeps its
 * screens in the child container getContainerId(), and tells the activity's title bar what to
 * show. The defaults here are a visible bar of type DEFAULT with no title.
 */
public abstract class BaseHomeFragment extends Fragment implements ActionBarProperties {

    /**
     * The host's title bar. Holders write it under either name, so both name this one field.
     */
    protected TitleBarListener listeners;
    protected TitleBarListener titleBarListener;

    public abstract int getLayoutId();

    public abstract int getContainerId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    public void setActivityListener(TitleBarListener listener) {
        listeners = listener;
        titleBarListener = listener;
    }

    /** The bottom bar's visibility while this tab shows. */
    public int getBottomBarVisibility() {
        return View.VISIBLE;
    }

    public int getPlaceholderId() {
        return 0;
    }

    public int getTabIndex() {
        return 0;
    }

    /** Called by MainActivity each time this tab is picked. */
    public void onPageShown() {
        onHolderResumed();
    }

    /** Called by the holders from onResume while they are the current tab. */
    public void onHolderResumed() {
        onHolderResume();
        refreshActionBar();
    }

    public void onHolderResume() {
    }

    /** Pushes this tab's bar type, title and visibility to the title bar. */
    public void refreshActionBar() {
        TitleBarListener listener = listeners != null ? listeners : titleBarListener;
        if (listener != null) {
            listener.setActionBarType(getActionBarType());
            listener.setTitle(getTitle());
            listener.setActionBarVisible(getActionBarVisibility() == View.VISIBLE);
        }
    }

    /**
     * True lets MainActivity go back as usual (pop this tab's own back stack, else leave); false
     * means the tab has handled it.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public MainActivity.ActionBarType getActionBarType() {
        return MainActivity.ActionBarType.DEFAULT;
    }

    @Override
    public int getActionBarVisibility() {
        return View.VISIBLE;
    }

    /** Login-screen callbacks the account and wishlist holders take; nothing to do by default. */
    public void onLoginFailed(String errorMsg) {
    }

    public void setLoginListener(TitleBarListener listener) {
    }

    public void onCartUpdated(boolean cartUpdated, String cartId, String promoCode, boolean itemFreebie,
                              boolean changePassword, String qty, String priceRun, String digitalProduct) {
    }
}
