package com.jd.jdsports.ui.brands;

import androidx.core.view.ViewCompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.ifa.R;
import com.jd.jdsports.util.CustomTextView;

/**
 * A FrameLayout that shows a sticky section letter over the brand RecyclerView and fades row
 * letters as sections meet. Its children come from layout_index_manager, which is inflated in
 * onFinishInflate.
 */
public class IndexLayoutManager extends FrameLayout {

    private CustomTextView sectionTitleView;
    private RecyclerView.OnScrollListener scrollListener;
    private RecyclerView recyclerView;

    public IndexLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private char firstCharOf(TextView view) {
        // The text must be non-empty.
        return (view.getText().charAt(0));
    }

    // Finds all the UI elements in the BrandList view
    private void findViews() {
        sectionTitleView = (CustomTextView) findViewById(R.id.section_title);
    }

    // Determines if two items are from a different part of the alphabet
    private Boolean isDifferentSection(TextView current, TextView next){
       return !isSameLetter(current.getText().charAt(0), next.getText().charAt(0)) ? true : false;
    }

    // Checks if two characters are the same character by converting both to lower case
    private Boolean isSameLetter(char a, char b){
        return (Character.toLowerCase(a) == Character.toLowerCase(b)) ? true : false;
    }

    // This is called when the view is inflated and the letters need to be displayed in the sticky header
    private RecyclerView.OnScrollListener getListener(){
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // recyclerView - the reyclerView in the cell is being scrolled
                // dx - the horizontal scroll value
                // dy - the vertical scroll value
                updateSectionTitle(recyclerView, dx, dy);
            }
        };
    }

    // Keep the first visible item at its current position and offset
    private void scrollToFirstVisible(RecyclerView recyclerView){
        View view = recyclerView.getChildAt(0);
        float vOffset = 0;
        int pos = recyclerView.getChildAdapterPosition(view);
        ((LinearLayoutManager)this.recyclerView.getLayoutManager()).scrollToPositionWithOffset(pos, (int)(view.getTop() + vOffset));
    }

    // Get a reference to the parent recycler view
    public void attachToRecyclerView(RecyclerView recyclerView){
        this.recyclerView = recyclerView;
        // scrollListener is created in onFinishInflate, so this must only be called after
        // inflation.
        this.recyclerView.addOnScrollListener(scrollListener);
        // With dy at 0 neither scroll branch runs; only the header text and visibility are set.
        updateSectionTitle(recyclerView, 0, 0);
    }

    // Hide the sticky header section title
    public void hideSectionTitle(){
        sectionTitleView.setVisibility(View.GONE);
    }

    // Show the sticky header section title
    public void showSectionTitle(){
        sectionTitleView.setVisibility(View.VISIBLE);
    }

    // Move and animate the section title into place as the user scrolls
    public void updateSectionTitle(RecyclerView recyclerView, float dx, float dy){
        // There aren't enough list item views RecyclerView to know if we should move the section title
        if( this.recyclerView == null || this.recyclerView.getChildCount() <= 2){
            hideSectionTitle();
            return;
        }
        // Show the section title view incase it was hidden
        showSectionTitle();
        // Snap to current screen for jump scrolling
        scrollToFirstVisible(recyclerView);
        // Get a reference to the first two visible list items
        View preItem = this.recyclerView.getChildAt(0);
        // Only the first two children are compared, so a section change further down is handled
        // once it reaches the top.
        View nextItem = this.recyclerView.getChildAt(1);
        // Get a reference to the next and current text views
        TextView preTextView = (TextView) preItem.findViewById(R.id.tvFirstLetter);
        TextView nextTextView = (TextView) nextItem.findViewById(R.id.tvFirstLetter);
        // The number of visible items in the recycler view
        int visableItemCount = this.recyclerView.getChildCount();
        // An offset we can use to see when we are leaving the current page and returning to the previous one.
        int offSet = visableItemCount + this.recyclerView.getChildAdapterPosition(preItem);
        // Set the text to be displayed in the section title
        sectionTitleView.setText(String.valueOf(firstCharOf(preTextView)).toUpperCase());
        sectionTitleView.setVisibility(View.VISIBLE);
        // Set the initial alpha of the text view
        ViewCompat.setAlpha(preTextView, 1f);
        // Scrolling towards the end of the list
        if(dy > 0) {
            offSet++;
            if( offSet-1 >= offSet) {
                // There are no more view items available in the loop
                // We don't need to do anything as the the section header is showing contents of last section
                return;
            }
            // Check if the two items are in different sections
            if(isDifferentSection(preTextView, nextTextView)){
                // Start pushing the section title up off screen and mask the recycler view text
                float visibility = 1f - Math.abs(ViewCompat.getY(preItem)) / preTextView.getHeight();
                // The header hides while the row's own letter shows with the fade computed above.
                // For example, a ViewCompat.getY result of 30 over a letter height of 60 gives 0.5.
                sectionTitleView.setVisibility(View.INVISIBLE);
                preTextView.setVisibility(View.VISIBLE);
                ViewCompat.setAlpha(preTextView, visibility);
                nextTextView.setVisibility(VISIBLE);
            }else{
                // The current section title is in the same section as the current list item
                preTextView.setVisibility(View.INVISIBLE);
                // Within one section the sticky header carries the letter, so the row's own copy
                // stays hidden and the letter is not shown twice.
                sectionTitleView.setVisibility(VISIBLE);
            }
            // Scrolling towards the start of the list
        }else if(dy < 0){
            if( offSet-1 >= offSet) {
                // There are no more view items available in the loop
                // We don't need to do anything as the the section header is showing contents of last section
                return;
            }
            // Set the current section header to be invisible
            preTextView.setVisibility(View.INVISIBLE);
            // Check if the current section header and then next section header are different
            if(!isDifferentSection(preTextView, nextTextView) && firstCharOf(preTextView) == firstCharOf(nextTextView) ||  !isDifferentSection(preTextView, nextTextView)){
                // The next visible list item is in the same section
                // Hide the next sections header as the section header
                nextTextView.setVisibility(INVISIBLE);
            }else {
                // The next visible item is in another section, but we will start by the bringing the current sections in from the top
                sectionTitleView.setVisibility(View.INVISIBLE);
                preTextView.setVisibility(View.VISIBLE);
                // Same value as in the forward branch, since the letter height is never negative.
                float visibility = 1f - Math.abs(ViewCompat.getY(preItem) / preTextView.getHeight());
                ViewCompat.setAlpha(preTextView,visibility);
                nextTextView.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Inflates the header layout into this view; findViews below depends on it.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_index_manager, this, true);
        // The listener is built here, after inflation, and must exist before attachToRecyclerView
        // registers it.
        this.scrollListener = getListener();
        findViews();
    }
}
