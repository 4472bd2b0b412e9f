/*
 * Single callback that reports a selected card as a string plus a boolean flag.
 */
package com.jd.jdsports.ui.giftcards.activity;

public interface GiftCardListener {

    void onCardSelected(String paramString, boolean paramBoolean);

}
