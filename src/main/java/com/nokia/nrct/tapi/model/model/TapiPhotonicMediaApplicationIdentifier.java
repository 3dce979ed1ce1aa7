/*
 * Pairs an application identifier type with its code string, serialised as
 * "application-identifier-type" and "application-code".
 */
package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * T-API 2.1.3 tapi-photonic-media application-identifier.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiPhotonicMediaApplicationIdentifier {

    /**
     * The type enum declares only PROPRIETARY, so any non-null value here is that constant.
     * Jackson writes it by its constant name.
     */
    @JsonProperty("application-identifier-type")
    private TapiPhotonicMediaApplicationIdentifierType applicationIdentifierType;

    /**
     * The code is free text and is not checked against the type.
     */
    @JsonProperty("application-code")
    private String applicationCode;

    public TapiPhotonicMediaApplicationIdentifierType getApplicationIdentifierType() {
        return applicationIdentifierType;
    }

    public void setApplicationIdentifierType(TapiPhotonicMediaApplicationIdentifierType applicationIdentifierType) {
        this.applicationIdentifierType = applicationIdentifierType;
    }

    public String getApplicationCode() {
        return applicationCode;
    }

    public void setApplicationCode(String applicationCode) {
        this.applicationCode = applicationCode;
    }
}
