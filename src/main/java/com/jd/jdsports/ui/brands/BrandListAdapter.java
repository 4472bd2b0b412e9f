/*
 * Shows brand facets in a RecyclerView with a letter index. buildSectionIndex records the first
 * list position of each normalized leading letter, and both the fast scroller and SectionIndexer
 * read from it. A row shows its letter only when it is the first row of its section. Tapping a row
 * finds the brand through the row's view id, which bind sets to the position. The brand's
 * brandname filter then goes to the listener. setBrands swaps the data and rebuilds the index.
 */
package com.jd.jdsports.ui.brands;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.RecyclerView;

import app.api.model.search.BrandSearchResult;
import app.api.model.search.SearchFacet;

import com.jd.ifa.R;
import com.jd.jdsports.util.CustomTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class BrandListAdapter extends RecyclerView.Adapter<BrandListAdapter.ViewHolder> implements RecyclerViewFastScroller.FirstLetterGetterListener, SectionIndexer {

     private BrandSearchResult brands;
     private ItemClickListener itemClickListener;
     /**
      * Maps each section letter to the first position using it. Insertion order follows the brand
      * list, so sections come out in list order.
      */
     private LinkedHashMap<String, Integer> sectionIndexMap;
     /**
      * Section letters in the map's order; entry i is section i for getPositionForSection.
      */
     private  String sectionHeaders[];

     public BrandListAdapter(BrandSearchResult brands, ItemClickListener itemClickListener) {
          this.brands = brands;
          this.itemClickListener = itemClickListener;
          buildSectionIndex();
     }

     private void buildSectionIndex() {
          sectionIndexMap = new LinkedHashMap<>();
          for(int i = 0; i < brands.getBrands().size(); i++){
               String name = brands.getBrands().get(i).getName();
               // Names of one character or fewer are skipped. A single-letter brand therefore
               // never starts a section, and its row never shows its letter.
               if(name.length()>1) {
                    String sub = name.substring(0, 1);
                    sub = normalizeLetter(sub);
                    // Only the first occurrence is kept, so each value is the lowest position for
                    // that letter. For example, Adidas, Asics, Nike give A to 0 and N to 2.
                    if (!sectionIndexMap.containsKey(sub)) {
                         sectionIndexMap.put(sub, i);
                    }
               }
          }
          Set<String> keys = sectionIndexMap.keySet();
          ArrayList<String> list = new ArrayList<String>(keys);
          sectionHeaders = new String[list.size()];
          list.toArray(sectionHeaders);
     }

     public class ViewHolder extends RecyclerView.ViewHolder {
          private CustomTextView brandNameView;
          private CustomTextView firstLetterView;
          public ViewHolder(View itemView) {
               super(itemView);
               brandNameView = (CustomTextView) itemView.findViewById(R.id.tvBrandName);
               firstLetterView = (CustomTextView) itemView.findViewById(R.id.tvFirstLetter);
          }

          public void bind(String brandName, String firstLetter, int position){
               brandNameView.setText(brandName);
               firstLetterView.setText(firstLetter);

               // The letter shows only on the row at the section's recorded start. Integer.equals
               // also gives false when the letter has no entry and get returns null.
               firstLetterView.setVisibility(Integer.valueOf(position).equals(sectionIndexMap.get(firstLetter))? View.VISIBLE:View.GONE);
               // The position is stored as the view id so the click handler can find the tapped
               // brand. Rebinding a recycled row updates it.
               brandNameView.setId(position);

               brandNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                         String brand = brands.getBrands().get(view.getId()).getFilters().getBrandname();
                         itemClickListener.onBrandClick(brand);
                    }
               });
          }
     }

     @Override
     public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
          View brandItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.brand_list_cell, parent, false);
          ViewHolder viewHolder = new ViewHolder(brandItem);
          return viewHolder;
     }

     @Override
     public void onBindViewHolder(ViewHolder holder, int position) {
              String brandName = brands.getBrands().get(position).getName().trim();
              String firstLetter = normalizeLetter(getFirstLetter(position));
              holder.bind(brandName,firstLetter,position);
     }

     @Override
     public int getItemCount() {
          return brands.getBrands().size();
     }

     interface ItemClickListener{
          void onBrandClick(String brandUrl);
     }

     public void setBrands(List<SearchFacet> brandList){
          brands.setBrands(brandList);
          buildSectionIndex();
     }

     @Override
     public String getFirstLetter(final int position) {
          // Takes the raw first character without trimming, so a name with a leading space gets a
          // space as its letter.
          String name =  Character.toString (brands.getBrands().get(position).getName().charAt (0));
          return normalizeLetter(name.toUpperCase());
     }

     /**
      * All digits collapse to "#", so names starting with 1 and 9 share one section. Other
      * characters are upper-cased, and the string must not be empty.
      */
     private String normalizeLetter(String letter){
          char ch = letter.charAt(0);
          if(Character.isDigit(ch)){
               return "#";
          }
          return letter.toUpperCase();
     }

     @Override
     public int getPositionForSection(final int sectionIndex) {
          // Returns the section's first position; an index outside sectionHeaders throws.
          return (int) sectionIndexMap.get(sectionHeaders[sectionIndex]);
     }

     @Override
     public int getSectionForPosition(final int position) {
          return 0;
     }

     @Override
     public Object[] getSections() {
          return sectionHeaders;
     }


}
