/*
 * Builds one outgoing tracking event through setters only; TrackingPayload carries a list of these
 * for Gson to serialize. Each field stays null until its setter runs. Unless the Gson instance
 * serializes nulls, unset fields are left out of the output.
 */
package app.tracking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrackingEvent {

    @SerializedName("eventType")
    @Expose
    private String eventType;
    /**
     * A boxed Boolean, so leaving it unset is not the same as setting false: by default null is
     * left out, while false is written.
     */
    @SerializedName("includeReporting")
    @Expose
    private Boolean includeReporting;
    @SerializedName("ipAddress")
    @Expose
    private String ipAddress;
    @SerializedName("pageType")
    @Expose
    private String pageType;
    /**
     * The setters store the given list itself, so items a caller adds to that list before
     * serialization are sent too.
     */
    @SerializedName("products")
    @Expose
    private List<ProductRef> products = null;
    @SerializedName("purchaseId")
    @Expose
    private String purchaseId;
    @SerializedName("purchaseLines")
    @Expose
    private List<PurchaseLine> purchaseLines = null;

    /**
     * A request ID set here travels with the event; ActionResponse reads a field under the same
     * key from responses.
     */
    @SerializedName("requestId")
    @Expose
    private String requestId;

    @SerializedName("cartLines")
    @Expose
    private List<CartLine> cartLines = null;

    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("userAgent")
    @Expose
    private String userAgent;

    public void setCartLines(List<CartLine> cartLines) {
        this.cartLines = cartLines;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setIncludeReporting(Boolean includeReporting) {
        this.includeReporting = includeReporting;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setProducts(List<ProductRef> products) {
        this.products = products;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public void setPurchaseLines(List<PurchaseLine> purchaseLines) {
        this.purchaseLines = purchaseLines;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

}
