package com.nokia.nrct.tapi.common.userexceptions;

/**
 * The RESTCONF fields selection of a request is not valid.
 */
public class InvalidRestFieldsException extends RuntimeException {

    public InvalidRestFieldsException(String message) {
        super(message);
    }
}
