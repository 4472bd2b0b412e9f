/*
 * Inflates a panel of five buttons into itself and, when one is tapped, hands a fixed keyword for
 * that button to a UrlCallback. initViews registers this view as the click listener for all five,
 * and the callback is supplied separately through setJDXunlimitedInfoViewListener.
 */
package com.jd.jdsports.ui.customviews.jdxunlimited;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jd.ifa.R;
import com.jd.jdsports.callbacks.UrlCallback;
import com.jd.jdsports.util.CustomButton;

public class InfoView extends FrameLayout implements View.OnClickListener {

    private UrlCallback listener;

    public InfoView( Context context, AttributeSet attrs ) {
        super( context, attrs );

        initViews(  );
    }

    private void initViews() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // Inflating with this view as root attaches the layout's children directly inside this
        // FrameLayout.
        inflater.inflate( R.layout.infoview_jdx_unlimited, this );

        ((CustomButton) findViewById(R.id.jdx_unlimited_about)).setOnClickListener( this );
        ((CustomButton) findViewById(R.id.jdx_unlimited_returns)).setOnClickListener( this );
        ((CustomButton) findViewById(R.id.jdx_unlimited_help_support)).setOnClickListener( this );
        ((CustomButton) findViewById(R.id.jdx_unlimited_privacy_policy)).setOnClickListener( this );
        ((CustomButton) findViewById(R.id.jdx_unlimited_terms_conditions)).setOnClickListener( this );

    }

    @Override
    public void onClick( View v ) {
        // Each button id maps to one keyword string; any other id is ignored. The callback is
        // called directly, so it must be set before the buttons can be tapped.
        switch (v.getId()) {
            case R.id.jdx_unlimited_about:
                listener.onUrl( "LOYALTY" );
                break;
            case R.id.jdx_unlimited_returns:
                listener.onUrl( "RETURNS" );
                break;
            case R.id.jdx_unlimited_help_support:
                listener.onUrl( "CONTACT" );
                break;
            case R.id.jdx_unlimited_privacy_policy:
                listener.onUrl( "PRIVACY" );
                break;
            case R.id.jdx_unlimited_terms_conditions:
                listener.onUrl( "TANDC" );
                break;
        }
    }

    /**
     * Replaces any previously set callback.
     */
    public void setJDXunlimitedInfoViewListener(UrlCallback listener) {
        this.listener = listener;
    }

}
