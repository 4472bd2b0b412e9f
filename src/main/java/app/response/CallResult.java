/*
 * Holds a numeric result code and a message; CampaignManager builds every one with code 0, putting
 * any error text in the message.
 */
package app.response;

public class CallResult {
    
    private int code;
    private String message;
    
    
    public CallResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
    
    
    public String getMessage() {
        return message;
    }
    
    public int getCode() {
        return code;
    }
}
