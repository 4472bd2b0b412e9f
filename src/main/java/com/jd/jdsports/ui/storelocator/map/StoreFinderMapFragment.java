/*
 * A map fragment that adds nothing of its own to JDStoreMapsFragment and is created through
 * newInstance.
 */
package com.jd.jdsports.ui.storelocator.map;

public class StoreFinderMapFragment extends JDStoreMapsFragment {
    public StoreFinderMapFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments, so no Bundle is set on the fragment.
     */
    public static StoreFinderMapFragment newInstance() {
        StoreFinderMapFragment fragment = new StoreFinderMapFragment();
        return fragment;
    }
}
