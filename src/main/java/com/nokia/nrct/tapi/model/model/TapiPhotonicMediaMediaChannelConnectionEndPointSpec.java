/*
 * Attaches a connection end point's media channel properties under "media-channel". Those
 * properties carry the occupied spectrum and the measured ingress and egress power.
 */
package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * T-API 2.1.3 tapi-photonic-media media-channel-connection-end-point-spec.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiPhotonicMediaMediaChannelConnectionEndPointSpec {

    @JsonProperty("media-channel")
    private TapiPhotonicMediaMediaChannelPropertiesPac mediaChannel;

    public TapiPhotonicMediaMediaChannelPropertiesPac getMediaChannel() {
        return mediaChannel;
    }

    public void setMediaChannel(TapiPhotonicMediaMediaChannelPropertiesPac mediaChannel) {
        this.mediaChannel = mediaChannel;
    }
}
