/*
 * Keeps the device-local wishlist in a private SharedPreferences file as a JSON array of products,
 * each with sku, name, size, currency, price and a nested image description. init builds the
 * in-memory state by parsing that array into the static items list and wrapping it in a single
 * local Wishlist. updateItem, addItem and containsItem then work on items, and saveItems writes it
 * back whole. parseLists reads the same stored array without touching the in-memory state.
 * removeItem and saveList work from a caller-supplied list, which removeItem also makes the new
 * items. Each write replaces the stored array with one built from scratch.
 */
package app.wishlist;

import android.content.Context;
import android.content.SharedPreferences;

import c.i.a.i.f.catalog.Product;
import app.media.image.ImageProperties;
import app.media.image.ProductImage;
import app.media.image.ResizingService;
import app.product.ProductInfo;
import app.share.list.ProductItem;
import app.share.list.Wishlist;
import app.tracking.core.ApiLogger;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class WishListCache {


    /**
     * Single shared cache, created on the first getInstance call.
     */
    private static WishListCache instance;
    /**
     * Set to a new list by init, after which loadFromPrefs appends the one local list; null until
     * init runs.
     */
    private List<Wishlist> wishLists;
    /**
     * Local list built by the last init, wrapping the items parsed from preferences.
     */
    private Wishlist localList;


    /**
     * Static, so every caller works on the same product list; replaced by loadFromPrefs and
     * removeItem, and read by updateItem, addItem, containsItem and saveItems.
     */
    private static List<ProductItem> items;

    private WishListCache() {
    }

    /**
     * Removes every key in the wishlist preferences file with a synchronous commit; the in-memory
     * items and lists keep their contents.
     */
    public void clearPrefs(Context mActivityCtx) {
        SharedPreferences preferences = mActivityCtx.getSharedPreferences("WishListPrefsFile", Context.MODE_PRIVATE);
        preferences.edit().clear().commit();
    }

    public static WishListCache getInstance() {
        if (instance == null)
            instance = new WishListCache();

        return instance;
    }


    /**
     * Rebuilds items from the stored JSON and appends a Wishlist for it to wishLists, so init must
     * have created wishLists first. Stored entries missing size, price or currency are skipped,
     * and a missing imageURL gives a product with a null image.
     */
    private void loadFromPrefs(Context mActivityCtx, String localListName) {
        // Starting from a fresh list means an absent or empty stored string still leaves items
        // empty rather than null.
        items = new ArrayList<>();

        SharedPreferences preferences = mActivityCtx.getSharedPreferences("WishListPrefsFile", Context.MODE_PRIVATE);
        String jsonProduct = preferences.getString("wishList", "");
        // getString returns an empty string when the key is absent, and that case skips parsing.
        if (!jsonProduct.isEmpty() && jsonProduct != null) {

            try {
                JSONArray arrayProduct = new JSONArray(jsonProduct);
                for (int i = 0; i < arrayProduct.length(); i++) {
                    JSONObject object = (JSONObject) arrayProduct.get(i);
                    String sku = object.isNull("sku") ? null : object.getString("sku");
                    String cachedName = object.isNull("name") ? null : object.getString("name");
                    String cachedSize = object.isNull("size") ? null : object.getString("size");
                    String cacheddCurrency = object.isNull("currency") ? null : object.getString("currency");
                    String cachedPrice = object.isNull("price") ? null : object.getString("price");
                    ProductImage imageUrl = null;
                    // The image object must contain ID, originalURL and a resizingService with
                    // href, originalURL and properties width and height; any missing key throws
                    // and ends the whole parse.
                    if (!object.isNull("imageURL")) {
                        JSONObject jsonObject = object.getJSONObject("imageURL");
                        imageUrl = new ProductImage();
                        imageUrl.setId(jsonObject.getString("ID"));
                        imageUrl.setOriginalURL(jsonObject.getString("originalURL"));
                        ResizingService resizingServiceObj = new ResizingService();
                        resizingServiceObj.setHref(jsonObject.getJSONObject("resizingService").getString("href"));
                        resizingServiceObj.setOriginalURL(jsonObject.getJSONObject("resizingService").getString("originalURL"));
                        ImageProperties imageProperties = new ImageProperties();
                        imageProperties.setWidth(jsonObject.getJSONObject("resizingService").getJSONObject("properties").getString("width"));
                        imageProperties.setHeight(jsonObject.getJSONObject("resizingService").getJSONObject("properties").getString("height"));
                        resizingServiceObj.setProperties(imageProperties);
                        imageUrl.setResizingService(resizingServiceObj);

                    }

                    // Example: an entry with sku A, size M, price 10 and currency EUR becomes a
                    // product, while the same entry without currency is dropped.
                    if (cachedSize != null && cachedPrice != null && cacheddCurrency != null) {
                        c.i.a.i.f.money.Money moneyObj = new c.i.a.i.f.money.Money(cachedPrice, cacheddCurrency);
                        Product productObj = new Product(sku, cachedName, cachedSize, moneyObj, imageUrl);
                        ProductItem productMiniObj = new ProductItem(productObj);
                        items.add(productMiniObj);
                    }

                }
            } catch (JSONException jse) {
                // A parse error stops the loop, but entries already added stay in items and the
                // local list is still created below.
                ApiLogger.logException(jse);
            }
        }

        // Reached on both the parse-success and JSONException paths, so each of them adds one list
        // to wishLists.
        localList = new Wishlist(localListName, false, items);
        wishLists.add(localList);

    }

    /**
     * Changes the SKU of the first item whose SKU equals oldSku exactly and whose size equals
     * newSize ignoring case; the size itself is not changed. The stored array is rewritten from
     * items whether or not a match was found.
     */
    public void updateItem(Context mActivityCtx, String oldSku, String newSku, String newSize, String listName) {
        for (ProductItem item : items) {
            if ((item.getProduct().getSKU().equals(oldSku)) && (item.getProduct().getSize().equalsIgnoreCase(newSize))) {
                Product product = item.getProduct();
                product.setSKU(newSku);
                item.setProduct(product);
                break;
            }
        }
        saveItems(mActivityCtx);

    }

    /**
     * Appends the built item to the shared items and persists at once; duplicates are not checked
     * here, containsItem is the separate check.
     */
    public void addItem(Context mActivityCtx, ProductInfo productInfo, String listName, boolean adding) {

        items.add(createItem(productInfo, adding));
        saveItems(mActivityCtx);

    }

    /**
     * Builds a ProductItem from productInfo. When adding is false, the image description is first
     * read from productInfo's extras and stored as its badge, which then becomes the product's
     * image; when true, the existing badge is used as is.
     */
    public ProductItem createItem(ProductInfo productInfo, boolean adding) {
        if (!adding) {
            ImageProperties imageProperties;
            ResizingService resizingServiceObj;
            ProductImage productImage = new ProductImage();
            // setBadge is the last step, so if any image key is missing the exception is logged,
            // the badge stays as it was and the item is still built.
            try {
                productImage.setId(productInfo.getExtras().getString("ID"));
                productImage.setOriginalURL(productInfo.getExtras().getString("originalURL"));
                resizingServiceObj = new ResizingService();
                resizingServiceObj.setHref(productInfo.getExtras().getJSONObject("resizingService").getString("href"));
                resizingServiceObj.setOriginalURL(productInfo.getExtras().getJSONObject("resizingService").getString("originalURL"));
                imageProperties = new ImageProperties();
                imageProperties.setWidth(productInfo.getExtras().getJSONObject("resizingService").getJSONObject("properties").getString("width"));
                imageProperties.setHeight(productInfo.getExtras().getJSONObject("resizingService").getJSONObject("properties").getString("height"));
                resizingServiceObj.setProperties(imageProperties);
                productImage.setResizingService(resizingServiceObj);
                productInfo.setBadge(productImage);
            } catch (JSONException e) {
                ApiLogger.logException(e);
            }
        }
        c.i.a.i.f.money.Money moneyObj = new c.i.a.i.f.money.Money(productInfo.getLink(), productInfo.getPrice());
        Product productObj = new Product(productInfo.getSku(), productInfo.getTitle(), productInfo.getBrand(), moneyObj, productInfo.getBadge());
        ProductItem productMiniObj = new ProductItem(productObj);

        return productMiniObj;
    }

    /**
     * Removes from the given list the last item whose SKU equals productObj's SKU, makes that list
     * the shared items and persists it. Example: SKUs [A, B, A] with A to remove give index 2 and
     * leave [A, B]. With no match the list is saved unchanged.
     */
    public List<ProductItem> removeItem(Context mActivityCtx, Product productObj, List<ProductItem> items) {
        int index = -1;
        // The loop keeps scanning after a match, so a later match overwrites index.
        for (int i = 0; i < items.size(); i++) {
            Product item = items.get(i).getProduct();
            if (productObj.getSKU().equals(item.getSKU()))
                index = i;
        }

        if (index != -1)
            items.remove(index);

        // From here the caller's list object is the shared items, so later changes through either
        // reference affect both.
        WishListCache.items = items;
        saveList(mActivityCtx, items);
        return items;
    }

    /**
     * Parses the stored array into a new one-element list holding a local Wishlist, without
     * changing items or wishLists; each call returns new objects. Entries are kept or dropped by
     * the same rules as in loadFromPrefs.
     */
    public List<Wishlist> parseLists(Context mActivityCtx, String localListName) {

        List<Wishlist> wishlists = new ArrayList<>();
        List<ProductItem> products = new ArrayList<>();

        SharedPreferences preferences = mActivityCtx.getSharedPreferences("WishListPrefsFile", Context.MODE_PRIVATE);
        String jsonProduct = preferences.getString("wishList", "");
        // No stored data gives the local list with no products.
        if (jsonProduct.isEmpty() || jsonProduct == null) {
            Wishlist wishlist = new Wishlist(localListName, false, products);
            wishlists.add(wishlist);
            return wishlists;
        }


        try {
            JSONArray arrayProduct = new JSONArray(jsonProduct);
            for (int i = 0; i < arrayProduct.length(); i++) {
                JSONObject object = (JSONObject) arrayProduct.get(i);
                String sku = object.isNull("sku") ? null : object.getString("sku");
                String cachedName = object.isNull("name") ? null : object.getString("name");
                String cachedSize = object.isNull("size") ? null : object.getString("size");
                String cacheddCurrency = object.isNull("currency") ? null : object.getString("currency");
                String cachedPrice = object.isNull("price") ? null : object.getString("price");
                ProductImage imageUrl = null;
                if (!object.isNull("imageURL")) {
                    JSONObject jsonObject = object.getJSONObject("imageURL");
                    imageUrl = new ProductImage();
                    imageUrl.setId(jsonObject.getString("ID"));
                    imageUrl.setOriginalURL(jsonObject.getString("originalURL"));
                    ResizingService resizingServiceObj = new ResizingService();
                    resizingServiceObj.setHref(jsonObject.getJSONObject("resizingService").getString("href"));
                    resizingServiceObj.setOriginalURL(jsonObject.getJSONObject("resizingService").getString("originalURL"));
                    ImageProperties imageProperties = new ImageProperties();
                    imageProperties.setWidth(jsonObject.getJSONObject("resizingService").getJSONObject("properties").getString("width"));
                    imageProperties.setHeight(jsonObject.getJSONObject("resizingService").getJSONObject("properties").getString("height"));
                    resizingServiceObj.setProperties(imageProperties);
                    imageUrl.setResizingService(resizingServiceObj);
                }

                if (cachedSize != null && cachedPrice != null && cacheddCurrency != null) {
                    c.i.a.i.f.money.Money moneyObj = new c.i.a.i.f.money.Money(cachedPrice, cacheddCurrency);
                    Product productObj = new Product(sku, cachedName, cachedSize, moneyObj, imageUrl);
                    ProductItem productMiniObj = new ProductItem(productObj);
                    products.add(productMiniObj);
                }

            }
            Wishlist wishList = new Wishlist(localListName, false, products);
            wishlists.add(wishList);
            return wishlists;

        } catch (JSONException jse) {
            // On a parse error the products read so far are dropped and the returned list is
            // empty, with no local Wishlist in it.
            ApiLogger.logException(jse);
        }

        return wishlists;
    }

    /**
     * Serializes the shared items, so init or removeItem must have set them, and replaces the
     * stored array with the result.
     */
    public void saveItems(Context mActivityCtx) {

        SharedPreferences preferences = mActivityCtx.getSharedPreferences("WishListPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        JSONArray jsonArr = new JSONArray();

        for (int i = 0; i < WishListCache.items.size(); i++) {
            Product product = WishListCache.items.get(i).getProduct();

            JSONObject jsonProduct = new JSONObject();
            try {

                // Each product needs a price and a resized main image with a resizing service and
                // properties, since those getters are chained without checks.
                jsonProduct.put("sku", product.getSKU());
                jsonProduct.put("name", product.getName());
                jsonProduct.put("size", product.getSize());
                jsonProduct.put("currency", product.getPrice().getCurrency());
                jsonProduct.put("price", product.getPrice().getAmount());
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ID", product.getResizedMainImage().getId());
                jsonObject.put("originalURL", product.getResizedMainImage().getOriginalURL());
                JSONObject resizingObject = new JSONObject();
                resizingObject.put("href", product.getResizedMainImage().getResizingService().getHref());
                resizingObject.put("originalURL", product.getResizedMainImage().getResizingService().getOriginalURL());

                JSONObject propertiesjsonObject = new JSONObject();
                propertiesjsonObject.put("width", product.getResizedMainImage().getResizingService().getProperties().getWidth());
                propertiesjsonObject.put("height", product.getResizedMainImage().getResizingService().getProperties().getHeight());
                resizingObject.put("properties", propertiesjsonObject);
                jsonObject.put("resizingService", resizingObject);
                jsonProduct.put("imageURL", jsonObject);
                // The entry joins the array only after every field is written, so an entry whose
                // put throws is left out and the rest are still saved.
                jsonArr.put(jsonProduct);
            } catch (JSONException e) {
                ApiLogger.logException(e);
            }
        }

        // The instrumented toString gives the array's JSON text, and commit writes it
        // synchronously before returning.
        editor.putString("wishList", JSONArrayInstrumentation.toString(jsonArr));
        editor.commit();
    }

    /**
     * Same serialization as saveItems but from the given list; items is not changed here.
     */
    public void saveList(Context mActivityCtx, List<ProductItem> items) {

        SharedPreferences preferences = mActivityCtx.getSharedPreferences("WishListPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        JSONArray jsonArr = new JSONArray();

        for (int i = 0; i < items.size(); i++) {
            Product product = items.get(i).getProduct();

            JSONObject jsonProduct = new JSONObject();
            try {

                jsonProduct.put("sku", product.getSKU());
                jsonProduct.put("name", product.getName());
                jsonProduct.put("size", product.getSize());
                jsonProduct.put("currency", product.getPrice().getCurrency());
                jsonProduct.put("price", product.getPrice().getAmount());
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ID", product.getResizedMainImage().getId());
                jsonObject.put("originalURL", product.getResizedMainImage().getOriginalURL());
                JSONObject resizingObject = new JSONObject();
                resizingObject.put("href", product.getResizedMainImage().getResizingService().getHref());
                resizingObject.put("originalURL", product.getResizedMainImage().getResizingService().getOriginalURL());

                JSONObject propertiesjsonObject = new JSONObject();
                propertiesjsonObject.put("width", product.getResizedMainImage().getResizingService().getProperties().getWidth());
                propertiesjsonObject.put("height", product.getResizedMainImage().getResizingService().getProperties().getHeight());
                resizingObject.put("properties", propertiesjsonObject);
                jsonObject.put("resizingService", resizingObject);
                jsonProduct.put("imageURL", jsonObject);
                jsonArr.put(jsonProduct);
            } catch (JSONException e) {
                ApiLogger.logException(e);
            }
        }

        editor.putString("wishList", JSONArrayInstrumentation.toString(jsonArr));
        editor.commit();
    }

    /**
     * Exact, case-sensitive SKU match against the shared items; expects init to have set items.
     */
    public boolean containsItem(ProductInfo newProduct) {
        for (ProductItem productMiniObject : items) {
            if (productMiniObject.getProduct().getSKU().equals(newProduct.getSku()))
                return true;

        }

        return false;

    }

    /**
     * Must run before the other item methods, since it is what fills items; calling it again
     * starts wishLists afresh with one local list.
     */
    public void init(Context mActivityCtx, String localListName) {
        this.wishLists = new ArrayList<>();
        loadFromPrefs(mActivityCtx, localListName);
    }

    /**
     * Returns the list held by the cache, not a copy; it is null before init.
     */
    public List<Wishlist> getWishLists() {
        return wishLists;
    }


}
