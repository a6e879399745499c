package cn.zenvovel.elexsdk.billing.protocols;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Body of /api/charge/checkGoogleOrder. The fields are written as they are named; the payload is
 * only what the sign covers.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class CheckGoogleOrderReq {
    private String zone;
    private String userId;
    private int activityId;
    private String orderId;
    private String receipt;
    private String sign;

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Zone, user id, activity id, order id and receipt joined with no separator; a null field
     * reads "null", e.g. "s1" "42" 0 null "{...}" gives "s1420null{...}".
     */
    @JsonIgnore
    public String getPayload() {
        return zone + userId + activityId + orderId + receipt;
    }
}
