/*
 * Groups the common ODU properties and the ODU CTP properties of one connection end point under
 * the JSON members "odu-common" and "odu-ctp". Either part may be null and is then left out.
 */
package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * T-API 2.1.3 tapi-odu odu-connection-end-point-spec.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiOduOduConnectionEndPointSpec {

    @JsonProperty("odu-common")
    private TapiOduOduCommonPac oduCommon;

    @JsonProperty("odu-ctp")
    private TapiOduOduCtpPac oduCtp;

    public TapiOduOduCommonPac getOduCommon() {
        return oduCommon;
    }

    public void setOduCommon(TapiOduOduCommonPac oduCommon) {
        this.oduCommon = oduCommon;
    }

    public TapiOduOduCtpPac getOduCtp() {
        return oduCtp;
    }

    public void setOduCtp(TapiOduOduCtpPac oduCtp) {
        this.oduCtp = oduCtp;
    }
}
