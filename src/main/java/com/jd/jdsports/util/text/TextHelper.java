package com.jd.jdsports.util.text;

import c.i.a.i.f.catalog.ImagePath;
import c.i.a.i.f.catalog.Product;

public final class TextHelper {

  // Returns the path of the product's last category, or an empty string if there is none.
  public static String lastEntryText(Product product) {
    if (product.getCategories() != null &&
        !product.getCategories().isEmpty()) {
      ImagePath urlPath = product.getCategories().get(
          product.getCategories().size() - 1);
      return urlPath.getPath();
    } else {
      return "";
    }
  }

  // Returns the trimmed text before the first dot, or the whole string if it has no dot.
  public static String firstSegment(String s) {
    if (s.contains(".")) {
      // The dot is escaped because split takes a regex. Only this branch trims: " ab .c" gives
      // "ab".
      return s.split("\\.")[0].trim();
    } else {
      return s;
    }
  }

}
