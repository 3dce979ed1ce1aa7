package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * T-API 2.1.3 tapi-photonic-media power-properties-pac. The code sets none of its leaves, so it is
 * written as an empty object.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiPhotonicMediaPowerPropertiesPac {
}
