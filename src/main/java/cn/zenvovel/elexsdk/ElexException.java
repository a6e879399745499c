package cn.zenvovel.elexsdk;

/**
 * An error with one of the ErrorCode values and a message.
 */
public class ElexException extends Exception {
    private final int errorCode;

    public ElexException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
