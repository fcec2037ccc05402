/*
 * Server-to-client error report pairing which operation failed (sit in, sit out or bet) with why
 * it failed; both enums are fixed sets, and both values are set once in the constructor.
 */
package com.brisaro.roulette.server.communication.server2client;

public class ErrorMessage {
    
    public enum ErrorCode {SIT_IN_FAILED, SIT_OUT_FAILED, BET_FAILED};

    public enum ErrorDescription {ALREADY_SEATED, NOT_ENOUGH_STAKES, SEAT_ALREADY_TAKEN, INVALID_ARGUMENT};

    public final ErrorCode errorCode;
    
    public final ErrorDescription errorDescription;
    
    public ErrorMessage (final ErrorCode errorCode, final ErrorDescription errorDescription) {
        super();
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public ErrorDescription getErrorDescription() {
        return errorDescription;
    }
    
}
