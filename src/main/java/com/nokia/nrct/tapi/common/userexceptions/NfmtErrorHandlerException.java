package com.nokia.nrct.tapi.common.userexceptions;

/**
 * Data of the network management system could not be obtained.
 */
public class NfmtErrorHandlerException extends RuntimeException {

    public NfmtErrorHandlerException(String message) {
        super(message);
    }
}
