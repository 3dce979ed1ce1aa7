package com.nokia.nrct.tapi.common.config;

import java.util.HashMap;
import java.util.Map;

import com.nokia.oms.restclient.StatefulRestTemplate;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * The rate settings the code injects as Map beans, bound from the tapi.* properties (see
 * application.properties; keys in brackets keep their case), and the NMS REST client.
 */
@Configuration
@Import(StatefulRestTemplate.class)
public class TapiSettingsConfig {

    /** ODU rate name to its T-API ODU layer protocol qualifier. */
    @Bean
    @ConfigurationProperties("tapi.signal-type-odu")
    public Map<String, String> signalTypeOduProperties() {
        return new HashMap<>();
    }

    /** DSR client rate name to its T-API DSR layer protocol qualifier. */
    @Bean
    @ConfigurationProperties("tapi.signal-type-dsr")
    public Map<String, String> signalTypeDsrProperties() {
        return new HashMap<>();
    }

    /** Photonic layer name to its T-API photonic media layer protocol qualifier. */
    @Bean
    @ConfigurationProperties("tapi.signal-type-photonic-media")
    public Map<String, String> signalTypePhotonicMediaProperties() {
        return new HashMap<>();
    }

    /** Upper-case rate name to its capacity, "<number>_GBPS" or "<number>_MBPS". */
    @Bean
    @ConfigurationProperties("tapi.capacity-rate")
    public Map<String, String> tapiCapacityRateProperties() {
        return new HashMap<>();
    }

    /** PSD card mode (TP parameter 797) to its comma-separated DSR rate names. */
    @Bean
    @ConfigurationProperties("tapi.psd-mode-dsr")
    public Map<String, String> psdModeBasedDSRMapping() {
        return new HashMap<>();
    }

    /** PSD card mode (TP parameter 797) to its comma-separated ODU rate names. */
    @Bean
    @ConfigurationProperties("tapi.psd-mode-odu")
    public Map<String, String> psdModeBasedODUMapping() {
        return new HashMap<>();
    }
}
