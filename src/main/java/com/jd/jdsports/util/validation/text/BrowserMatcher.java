package com.jd.jdsports.util.validation.text;

/**
 * The field tests of validation.rules.BrowserMatcher under the name CustomerDetailsPresenter
 * imports.
 */
public class BrowserMatcher extends com.jd.jdsports.util.validation.rules.BrowserMatcher {
}
