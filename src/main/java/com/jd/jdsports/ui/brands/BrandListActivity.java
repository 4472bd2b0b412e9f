package com.jd.jdsports.ui.brands;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.brands.BrandListLoader;
import app.brands.BrandListManager;

import com.jd.ifa.R;

/**
 * The brands A to Z on their own screen (opened by the "brands" link). A brand's product list
 * opens over the brand list in the same screen (showFragment); back returns to the brands.
 */
public class BrandListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_list);
        if (savedInstanceState == null) {
            BrandListFragment fragment = new BrandListFragment();
            new BrandListFragmentPresenter(fragment, BrandListManager.getInstance(BrandListLoader.getInstance()));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.brand_list_container, fragment, BrandListFragment.class.getSimpleName())
                    .commit();
        } else {
            Fragment restored = getSupportFragmentManager().findFragmentByTag(BrandListFragment.class.getSimpleName());
            if (restored instanceof BrandListFragment) {
                new BrandListFragmentPresenter((BrandListFragment) restored, BrandListManager.getInstance(BrandListLoader.getInstance()));
            }
        }
    }

    /** Shows a screen (a brand's product list) over the brand list. */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.brand_list_container, fragment)
                .addToBackStack(null)
                .commit();
    }
}
