/*
 * Builds resized image URLs from a resizing service's templated href. Everything from the first
 * "{" is dropped, and width and height query parameters are appended, with the parameter names
 * taken from the service's width and height property values. Each constructor fills a different
 * field: url for single images, sizedUrl for the ResizingService form, and mediumUrls and
 * largeUrls for a gallery. Fields a constructor does not set stay null. The static helpers do the
 * string work and are also usable alone, and buildUrls returns square, device-dependent URLs for a
 * whole list.
 */
package com.jd.jdsports.util.image;

import android.content.Context;

import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.log.Logger;

import app.media.image.ImageProperties;
import app.media.image.ProductImage;
import app.media.image.ResizingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUrlBuilder {
    private static float defaultScale = 1f;
    private List<String> mediumUrls;
    private List<String> largeUrls;
    private String url;
    private String sizedUrl;

    public List<String> getMediumUrls() {
        return mediumUrls;
    }

    public String getSizedUrl() {
        return sizedUrl;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getLargeUrls() {
        return largeUrls;
    }

    /**
     * Uses the raw width and height property values as parameter names, unlike the other
     * constructors, which strip a prefix via extractSizeParams.
     */
    public ImageUrlBuilder(ProductImage productImage, boolean largeVersion) {
        String baseUrl = productImage.getResizingService().getHref();
        String[] sizeParams = {
            productImage.getResizingService().getProperties().getWidth(),
            productImage.getResizingService().getProperties().getHeight()
        };

        if (largeVersion) {
            url = buildAmpersandUrl(baseUrl, sizeParams, FasciaConfig.getHighResImageWidth(), FasciaConfig.getHighResImageHeight());
        } else {
            url = buildAmpersandUrl(baseUrl, sizeParams, FasciaConfig.getLowResImageWidth(), FasciaConfig.getLowResImageHeight());
        }

    }

    public ImageUrlBuilder(ResizingService resizingService, int width, int height){
        String baseUrl = resizingService.getHref();
        String[] sizeParams = extractSizeParams(resizingService.getProperties(), baseUrl);

        // Only one dimension is ever sent: a zero height keeps width, while any non-zero height
        // discards width. For example, (service, 300, 200) yields only the height parameter set to
        // 200.
        if (height == 0) {
            sizedUrl = buildQueryUrl(baseUrl, sizeParams, width, 0);
        } else {
            sizedUrl = buildQueryUrl(baseUrl, sizeParams, 0, height);
        }
    }

    /**
     * Widths are multiplied by scale and heights are not. For example, with scale 1.5 on a tablet
     * in large mode the medium URL gets width (int)(900*1.5)=1350 and height 900. A zero scale is
     * treated as 1.
     */
    public ImageUrlBuilder(ProductImage firstImage, List<ProductImage> list, Context context, boolean largeVersion, float scale) {
        if (0f == scale) {
            scale = defaultScale;
        }
        mediumUrls = new ArrayList<>();
        largeUrls = new ArrayList<>();

        try {
            if (firstImage != null) {
                String baseUrl = firstImage.getResizingService().getHref();
                String[] sizeParams = extractSizeParams(firstImage.getResizingService().getProperties(), baseUrl);

                // firstImage contributes one entry to each list first, with tablet-specific sizes,
                // and every later list image uses the phone-sized values regardless of device.
                if (AppUtils.isTablet(context)) {
                    if (largeVersion) {
                        url = buildAmpersandUrl(baseUrl, sizeParams, (int) (FasciaConfig.getHighResImageWidth() * scale), FasciaConfig.getHighResImageHeight());

                        mediumUrls.add(buildAmpersandUrl(baseUrl, sizeParams, (int) (900 * scale), 900));
                        largeUrls.add(buildAmpersandUrl(baseUrl, sizeParams, (int) (1200 * scale), 1200));
                    } else {
                        url = buildAmpersandUrl(baseUrl, sizeParams, (int) (FasciaConfig.getLowResImageWidth() * scale), FasciaConfig.getLowResImageHeight());

                        mediumUrls.add(buildAmpersandUrl(baseUrl, sizeParams, (int) (500 * scale), 500));
                        largeUrls.add(buildAmpersandUrl(baseUrl, sizeParams, (int) (1000 * scale), 1000));
                    }
                } else {
                    if (largeVersion) {
                        url = buildAmpersandUrl(baseUrl, sizeParams, (int) (FasciaConfig.getHighResImageWidth() * scale), FasciaConfig.getHighResImageHeight());

                        mediumUrls.add(buildAmpersandUrl(baseUrl, sizeParams, (int) (550 * scale), 550));
                        largeUrls.add(buildAmpersandUrl(baseUrl, sizeParams, (int) (1100 * scale), 1100));
                    } else {
                        url = buildAmpersandUrl(baseUrl, sizeParams, (int) (FasciaConfig.getLowResImageWidth() * scale), FasciaConfig.getLowResImageHeight());

                        mediumUrls.add(buildAmpersandUrl(baseUrl, sizeParams, (int) (400 * scale), 400));
                        largeUrls.add(buildAmpersandUrl(baseUrl, sizeParams, (int) (500 * scale), 500));
                    }
                }
            }

            // A null list or a malformed href throws here, and the catch below logs it while
            // keeping the entries added so far.
            for (int i = 0; i < list.size(); ++i) {
                ProductImage productImage = list.get(i);
                String baseUrl = productImage.getResizingService().getHref();
                String[] sizeParams = extractSizeParams(productImage.getResizingService().getProperties(), baseUrl);
                if (largeVersion) {
                    mediumUrls.add(buildAmpersandUrl(baseUrl, sizeParams, (int) (550 * scale), 550));
                    largeUrls.add(buildAmpersandUrl(baseUrl, sizeParams, (int) (1100 * scale), 1100));
                } else {
                    mediumUrls.add(buildAmpersandUrl(baseUrl, sizeParams, (int) (400 * scale), 400));
                    largeUrls.add(buildAmpersandUrl(baseUrl, sizeParams, (int) (500 * scale), 500));
                }
            }
        } catch (Exception e) {
            Logger.reportException(e);
        }
    }

    public ImageUrlBuilder(ProductImage productImage, boolean largeVersion, boolean isThumbnail) {
        // Leaves url null when the image or its resizing service is missing. Thumbnails keep the
        // raw property values as parameter names.
        if (productImage != null && productImage.getResizingService() != null) {
            String baseUrl = productImage.getResizingService().getHref();
            String[] sizeParams = new String[2];
            if (isThumbnail) {
                sizeParams[0] = productImage.getResizingService().getProperties().getWidth();
                sizeParams[1] = productImage.getResizingService().getProperties().getHeight();
            } else {
                sizeParams = extractSizeParams(productImage.getResizingService().getProperties(), baseUrl);
            }
            if (largeVersion) {
                url = buildAmpersandUrl(baseUrl, sizeParams, FasciaConfig.getHighResImageWidth(), FasciaConfig.getHighResImageHeight());
            } else {
                url = buildAmpersandUrl(baseUrl, sizeParams, FasciaConfig.getLowResImageWidth(), FasciaConfig.getLowResImageHeight());
            }
        }
    }

    public ImageUrlBuilder(JSONObject jsonObject, boolean largeVersion) {
        try {
            // isNull is true for a missing or JSON-null key, which leaves url null. A missing href
            // becomes "", which has no "{", so the substring call throws and is logged.
            if (!jsonObject.isNull("resizingService")) {
                JSONObject resObj = jsonObject.getJSONObject("resizingService");
                String baseUrl = resObj.optString("href");
                String[] sizeParams = parseSizeParams(resObj.optJSONObject("properties"), baseUrl);
                if (largeVersion) {
                    url = buildAmpersandUrl(baseUrl, sizeParams, FasciaConfig.getHighResImageWidth(), FasciaConfig.getHighResImageHeight());
                } else {
                    url = buildAmpersandUrl(baseUrl, sizeParams, FasciaConfig.getLowResImageWidth(), FasciaConfig.getLowResImageHeight());
                }
            }
        } catch (Exception e) {
            Logger.reportException(e);
        }
    }
    /**
     * Starts the query with "?", so it suits a base whose part before "{" carries no query yet.
     * Height 0 sends only width, width 0 sends only height, and otherwise both are sent; when both
     * are 0, only width=0 is written.
     */
    public static String buildQueryUrl(String baseUrl, String[] sizeParams, int width, int height) {
        String imageUrl = baseUrl.substring(0, baseUrl.indexOf("{"));

        if (height == 0) {
            imageUrl += "?" + sizeParams[0] + "=" + width;
        } else if (width == 0) {
            imageUrl += "?" + sizeParams[1] + "=" + height;
        } else {
            imageUrl += "?" + sizeParams[0] + "=" + width + "&" + sizeParams[1] + "=" + height;
        }
        return imageUrl;
    }

    /**
     * Same as buildQueryUrl but joins with "&", so the result is a well-formed query only if the
     * part before "{" already contains "?". The href must contain "{" or substring throws.
     */
    public static String buildAmpersandUrl(String baseUrl, String[] sizeParams, int width, int height) {
        String imageUrl = baseUrl.substring(0, baseUrl.indexOf("{"));

        if (height == 0) {
            imageUrl += "&" + sizeParams[0] + "=" + width;
        } else if (width == 0) {
            imageUrl += "&" + sizeParams[1] + "=" + height;
        } else {
            imageUrl += "&" + sizeParams[0] + "=" + width + "&" + sizeParams[1] + "=" + height;
        }
        return imageUrl;
    }



    /**
     * Phones get 400 or 500 square sizes and tablets get 500 or 700, with the larger size used
     * when largeVersion is set; isTablet is checked for every image.
     */
    public static List<String> buildUrls(List<ProductImage> productImages, Context context, boolean largeVersion) {
        List<String> imageUrls = new ArrayList<>();

        for (int i = 0; i < productImages.size(); ++i) {
            ProductImage productImage = productImages.get(i);
            String baseUrl = productImage.getResizingService().getHref();
            String[] sizeParams = extractSizeParams(productImage.getResizingService().getProperties(), baseUrl);
            if (!AppUtils.isTablet(context)) {
                int width;
                int height;
                if (largeVersion) {
                    width = 500;
                    height = 500;
                } else {
                    width = 400;
                    height = 400;
                }
                imageUrls.add(buildAmpersandUrl(baseUrl, sizeParams, width, height));
            } else {
                int width;
                int height;
                if (largeVersion) {
                    width = 700;
                    height = 700;
                } else {
                    width = 500;
                    height = 500;
                }
                imageUrls.add(buildAmpersandUrl(baseUrl, sizeParams, width, height));
            }
        }
        return imageUrls;
    }

    public static String[] extractSizeParams(ImageProperties properties, String baseUrl) {
        String substring = baseUrl.substring(baseUrl.indexOf("{") + 2, baseUrl.indexOf("*"));
        String width = properties.getWidth().split(substring+"/")[1];
        String height = properties.getHeight().split(substring+"/")[1];
        return new String[] {width, height};
    }

    public static String[] parseSizeParams(JSONObject properties, String baseUrl) {
        String substring = baseUrl.substring(baseUrl.indexOf("{") + 2, baseUrl.indexOf("*"));
        String[] sizeParams = new String[2];
        // A missing width or height key is logged and leaves that slot null. A missing height
        // after a valid width returns {width, null}.
        try {
            String width = properties.getString("width").split(substring + "/")[1];
            sizeParams[0] = width;
            String height = properties.getString("height").split(substring+"/")[1];
            sizeParams[1] = height;
        } catch (JSONException je) {
            Logger.reportException(je);
        }
        return sizeParams;
    }
}
