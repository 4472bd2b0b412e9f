/*
 * Robolectric tests pinning four rules: JsonCountryPicker.selectCountry picks a store object from
 * a JSON store list, PriceFormatter.formatPrice renders price text, BrowserDispatcher.checkBrowser
 * reports a postcode outcome through one of four callbacks, and PasswordValidator reports a
 * failing rule or success. The two private helpers turn these callback APIs into return values.
 * Each expects its callback to run during the call itself and checks that an outcome arrived, so a
 * check that calls nothing fails the test.
 */
package com.jd.jdsports.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.jd.jdsports.appsettings.LocaleStoreMapping;
import com.jd.jdsports.config.password.PasswordConfig;
import com.jd.jdsports.util.browser.BrowserCallback;
import com.jd.jdsports.util.browser.BrowserDispatcher;
import com.jd.jdsports.util.format.PriceFormatter;
import com.jd.jdsports.util.validation.checks.password.PasswordValidator;
import com.jd.jdsports.util.validation.checks.password.PasswordValidatorCallback;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rules of the util/appsettings area: store choice from the locale, price text, postcode check,
 * password rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilRulesTest {

    /**
     * GB is both the first entry and the default country passed below, so the fallback case and
     * the first-store case both expect uk.
     */
    private static final String STORES = "[{\"country\":\"GB\",\"store\":\"uk\"},{\"country\":\"IE\",\"store\":\"ie\"},{\"country\":\"FR\",\"store\":\"fr\"}]";

    @Test
    public void storeIsChosenFromLocaleMappingFallbackOrFirst() throws Exception {
        JSONArray stores = new JSONArray(STORES);
        // The single mapping sends NI to IE; the first assertion passes ni in lower case and still
        // expects ie.
        LocaleStoreMapping[] mapping = new Gson().fromJson("[{\"name\":\"NI\",\"code\":\"IE\"}]", LocaleStoreMapping[].class);

        // A locale country named in forceLocaleToStore goes to the mapped store.
        assertEquals("ie", JsonCountryPicker.selectCountry("Automatic", "ni", "GB", stores, mapping).getString("store"));
        // An unknown locale country falls back to the default store.
        assertEquals("uk", JsonCountryPicker.selectCountry("Automatic", "US", "GB", stores, mapping).getString("store"));
        // A saved country with no store gives the first store.
        assertEquals("uk", JsonCountryPicker.selectCountry("DE", "FR", "GB", stores, mapping).getString("store"));
        // A saved country that has a store wins over the locale country: FR saved with locale GB
        // gives fr.
        assertEquals("fr", JsonCountryPicker.selectCountry("FR", "GB", "GB", stores, mapping).getString("store"));
    }

    @Test
    public void priceTextFollowsCurrencyAndFreeRule() {
        Context context = RuntimeEnvironment.getApplication();
        // 1234.5 in GBP under Locale.UK is expected with pound sign, grouping comma and two
        // decimals.
        assertEquals("\u00A31,234.50", PriceFormatter.formatPrice(context, "1234.5", "GBP", false, Locale.UK));
        // The boolean turns a zero amount into FREE; with it false, as in the next assertion, zero
        // prints as £0.00.
        assertEquals("FREE", PriceFormatter.formatPrice(context, "0.00", "GBP", true, Locale.UK));
        assertEquals("\u00A30.00", PriceFormatter.formatPrice(context, "0.00", "GBP", false, Locale.UK));
        // USD under Locale.UK is expected to give an empty string, not a dollar price.
        assertEquals("", PriceFormatter.formatPrice(context, "5", "USD", false, Locale.UK));
    }

    @Test
    public void postcodeCheckPerCountry() {
        // Country codes appear in both cases (gb, GB); a valid UK postcode reports onDone, and a
        // five-digit number under GB reports onUnknownBrowser.
        assertEquals("done", checkPostcode("SW1A 1AA", "gb"));
        assertEquals("unknown", checkPostcode("12345", "GB"));
        // Ireland accepts a blank postcode, other countries do not.
        assertEquals("done", checkPostcode("", "ie"));
        assertEquals("other", checkPostcode("", "gb"));
        // An empty country reports onEmptyAgent even when the postcode is valid.
        assertEquals("empty", checkPostcode("SW1A 1AA", ""));
        // A country without a pattern accepts any postcode.
        assertEquals("done", checkPostcode("anything", "zz"));
    }

    @Test
    public void passwordReportsFirstFailingRule() {
        // The rules are: at least 8 characters, at least one lower-case and one upper-case letter,
        // and at least two digits; rules marked NO are not enforced.
        PasswordConfig config = new Gson().fromJson("{\"length\":{\"required\":\"YES\",\"minCount\":8},"
                + "\"lowerCaseAlphabetical\":{\"required\":\"YES\",\"minCount\":1},"
                + "\"upperCaseAlphabetical\":{\"required\":\"YES\",\"minCount\":1},"
                + "\"alphabetical\":{\"required\":\"NO\",\"minCount\":0},"
                + "\"numerical\":{\"required\":\"YES\",\"minCount\":2},"
                + "\"specialCharacters\":{\"required\":\"NO\",\"minCount\":0}}", PasswordConfig.class);

        // Ab1 breaks both the length rule and the two-digit rule, yet INVALID_LENGTH is expected,
        // so length is checked before digits.
        assertEquals(PasswordValidator.INVALID_LENGTH, checkPassword(config, "Ab1"));
        // abcdefg12 meets length, lower case and digits, and lacks only an upper-case letter.
        assertEquals(PasswordValidator.INVALID_UPPER_CASE, checkPassword(config, "abcdefg12"));
        // Abcdefgh1 has one digit against a minimum of two.
        assertEquals(PasswordValidator.INVALID_NUMBER, checkPassword(config, "Abcdefgh1"));
        assertEquals(0, checkPassword(config, "Abcdefg12"));
    }

    /**
     * The list records every callback made during checkBrowser, so the size check below catches
     * both no call and several calls.
     */
    private static String checkPostcode(String postcode, String country) {
        final List<String> result = new ArrayList<>();
        new BrowserDispatcher(new BrowserCallback() {
            @Override
            public void onDone() {
                result.add("done");
            }

            @Override
            public void onUnknownBrowser() {
                result.add("unknown");
            }

            @Override
            public void onOtherBrowser() {
                result.add("other");
            }

            @Override
            public void onEmptyAgent() {
                result.add("empty");
            }
        }).checkBrowser(postcode, country);
        // Exactly one outcome per check is required; a dispatcher that answers later or never
        // fails here.
        assertEquals(1, result.size());
        return result.get(0);
    }

    private static int checkPassword(PasswordConfig config, String password) {
        // -1 means no callback yet; the one-element array lets the anonymous callback write the
        // result, since captured locals must be effectively final.
        final int[] result = {-1};
        new PasswordValidator(new PasswordValidatorCallback() {
            @Override
            public void onValid() {
                result[0] = 0;
            }

            @Override
            public void onInvalid(int invalidType) {
                result[0] = invalidType;
            }
        }, config).validate(password);
        // Fails if neither callback ran during validate; if several ran, the last value written is
        // returned.
        assertFalse(result[0] < 0);
        return result[0];
    }
}
