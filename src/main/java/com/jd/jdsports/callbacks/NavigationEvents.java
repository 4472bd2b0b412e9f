package com.jd.jdsports.callbacks;

/**
 * Navigation requests: back, close, and opening categories, items, links and pages; a message
 * to show and a variant to add to the basket.
 */
public interface NavigationEvents {
    void onBack();

    void onClose();

    void onOpenCategory(String category);

    void onOpenItem(int position, String value, String extra);

    void onOpenLink(String link);

    void onOpenPage(String page);

    void onOpenResult(int position, String value);

    void onShowMessage(String message);

    void onAddToBasket(String variant);
}
