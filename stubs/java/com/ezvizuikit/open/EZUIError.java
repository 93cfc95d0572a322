// Stand-in for the camera SDK's EZUIError (not served by any registry): an error code string
// ("UE001", ...) and the internal error code.
package com.ezvizuikit.open;

public class EZUIError {

    private final String errorString;
    private final int internalErrorCode;

    public EZUIError(String errorString, int internalErrorCode) {
        this.errorString = errorString;
        this.internalErrorCode = internalErrorCode;
    }

    public String getErrorString() {
        return errorString;
    }

    public int getInternalErrorCode() {
        return internalErrorCode;
    }
}
