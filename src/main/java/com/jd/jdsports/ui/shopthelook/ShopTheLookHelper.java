package com.jd.jdsports.ui.shopthelook;

/**
 * Holds the per-product state of the shop-the-look list, one entry per product index: whether its
 * size list waits to open, whether a size is chosen, its cached image URL, its spinner position
 * (spinner index, so 0 is the placeholder) and its chosen size name. The screen sizes the arrays
 * with reset before the list binds.
 */
public class ShopTheLookHelper {

    private static ShopTheLookHelper instance;

    private boolean[] pendingOpenFlags = new boolean[0];
    private boolean[] selectedFlags = new boolean[0];
    private String[] cachedImageUrls = new String[0];
    private int[] spinnerPositions = new int[0];
    private String[] selectedSizes = new String[0];

    public static synchronized ShopTheLookHelper getInstance() {
        if (instance == null) {
            instance = new ShopTheLookHelper();
        }
        return instance;
    }

    /**
     * Clears every entry and sizes the arrays for productCount products.
     */
    public void reset(int productCount) {
        pendingOpenFlags = new boolean[productCount];
        selectedFlags = new boolean[productCount];
        cachedImageUrls = new String[productCount];
        spinnerPositions = new int[productCount];
        selectedSizes = new String[productCount];
    }

    public boolean[] getPendingOpenFlags() {
        return pendingOpenFlags;
    }

    public boolean[] getSelectedFlags() {
        return selectedFlags;
    }

    public String[] getCachedImageUrls() {
        return cachedImageUrls;
    }

    public int getSpinnerPosition(int position) {
        return spinnerPositions[position];
    }

    public void setSpinnerPosition(int position, int spinnerPosition) {
        spinnerPositions[position] = spinnerPosition;
    }

    public void setSelectedSize(int position, String size) {
        selectedSizes[position] = size;
    }

    /**
     * The chosen option of a product as its spinner index, so option 1 is the first size.
     */
    public int getSelectedOption(int position) {
        return spinnerPositions[position];
    }
}
