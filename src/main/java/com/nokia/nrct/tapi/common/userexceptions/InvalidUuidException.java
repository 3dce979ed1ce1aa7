package com.nokia.nrct.tapi.common.userexceptions;

/**
 * A T-API uuid that is malformed, unknown, or does not belong to the given parent.
 */
public class InvalidUuidException extends RuntimeException {

    public InvalidUuidException(String message) {
        super(message);
    }
}
