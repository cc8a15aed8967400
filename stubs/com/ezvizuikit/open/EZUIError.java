/*
 * Stand-in for the camera cloud UI kit's error (no registry serves that SDK): the error code
 * string the player reports, e.g. "UE104".
 */
package com.ezvizuikit.open;

public class EZUIError {
    private final String errorString;

    public EZUIError(String errorString) {
        this.errorString = errorString;
    }

    public String getErrorString() {
        return errorString;
    }
}
