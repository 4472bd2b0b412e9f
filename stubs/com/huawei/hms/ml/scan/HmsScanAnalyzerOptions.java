// Stand-in for Huawei HMS Scan Kit's scan options (not served); the app passes none.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
}
