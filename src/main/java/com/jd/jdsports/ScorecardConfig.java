package com.jd.jdsports;

import checkd.com.boxingscorecard.CheckdBoxingScorecard;

/**
 * The app's setting for the boxing scorecard module: which of its backends (dev or prod) the menu
 * opens it with (DeepLinkNavigator.openBoxingScorecard).
 */
public class ScorecardConfig {

    public static CheckdBoxingScorecard.CBSEndpoint endpoint = CheckdBoxingScorecard.CBSEndpoint.EProduction;
}
