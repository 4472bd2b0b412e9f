/*
 * Parcelable key/value filter whose value is URL-decoded once at construction. Its identity under
 * equals and hashCode is value plus type only. The parcel stores key, value, label and type in
 * that order, and the Parcel constructor reads them back in the same order. selected and
 * multiSelect are not written, so a filter rebuilt from a parcel has both set to false.
 */
package com.privirio.meshcommercesdk.model.navigation;

import android.os.Parcel;
import android.os.Parcelable;

import app.tracking.core.ApiLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Objects;

public class ProductFilter implements Parcelable {

    public static final Creator<ProductFilter> CREATOR
            = new Creator<ProductFilter>() {

        @Override
        public ProductFilter createFromParcel(Parcel p) {
            return new ProductFilter(p);
        }

        @Override
        public ProductFilter[] newArray(int i) {
            return new ProductFilter[i];
        }
    };
    private String key;
    private String value;
    private String type;
    private String label;
    private boolean selected;
    private boolean multiSelect;

    public ProductFilter(String key, String value, String label, String type, boolean multiSelect) {
        this.key = key;
        // Decoding turns %XX escapes into characters and '+' into a space; for example,
        // 'Red%20%2B+Blue' becomes 'Red + Blue'.
        decodeValue(value);
        this.label = label;
        this.type = type;
        this.multiSelect = multiSelect;
    }

    private void decodeValue(String value) {
        // A malformed escape, such as a lone '%', makes URLDecoder throw IllegalArgumentException,
        // which this catch does not take.
        try {
            this.value = URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ApiLogger.logException(e);
            this.value = value;
        }
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }
    
    @Override
    public boolean equals(Object o) {
        if (o instanceof ProductFilter) {
            ProductFilter filter = (ProductFilter)o;

            // Two filters with the same value and type are equal even when their key, label or
            // selection differ; a null value or type on this object throws NullPointerException.
            if (value.equals(filter.getValue()) && type.equals(filter.getType()))
                return true;
            else
                return false;
        }
        else return false;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int hashCode() {
        // Returns -1 whenever value or type is null, so all such filters share one hash.
        if (value != null && type != null) {
            return Objects.hash(value, type);
        } else {
            return -1;
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel p, int flags) {
        //Store just what is necessary
        p.writeString(key);
        p.writeString(value);
        p.writeString(label);
        p.writeString(type);
    }

    protected ProductFilter(Parcel p) {
        key = p.readString();
        value = p.readString();
        label = p.readString();
        type = p.readString();
    }
}
