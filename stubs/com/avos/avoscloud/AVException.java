// Stand-in for LeanCloud's error (sign-in service not rebuilt).
package com.avos.avoscloud;

public class AVException extends Exception {
    public static final int INVALID_SESSION_TOKEN = 1;
    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() { return code; }
}
