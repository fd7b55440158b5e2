package com.xiaomi.ad.mediation;

/** Stand-in for the ad SDK's error (an ad service, not rebuilt): a code and a message. */
public class MMAdError {
    public final int errorCode;
    public final String errorMessage;

    public MMAdError(int pErrorCode, String pErrorMessage) {
        errorCode = pErrorCode;
        errorMessage = pErrorMessage;
    }

    @Override
    public String toString() {
        return "MMAdError{errorCode=" + errorCode + ", errorMessage=" + errorMessage + "}";
    }
}
