package com.jd.jdsports.appsettings;

/**
 * One entry of fascia_properties' "forceLocaleToStore": a locale country name and the store
 * country code it is sent to (JsonCountryPicker.selectCountry).
 */
public class LocaleStoreMapping {

    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
