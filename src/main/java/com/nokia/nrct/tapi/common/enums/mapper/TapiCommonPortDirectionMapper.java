package com.nokia.nrct.tapi.common.enums.mapper;

import com.nokia.nrct.tapi.common.enums.EnumValuesMapper;
import com.nokia.nrct.tapi.common.enums.TapiEntity;
import com.nokia.nrct.tapi.model.model.TapiCommonPortDirection;
import com.nokia.nrct.tapi.model.model.TapiCommonTerminationDirection;

/**
 * Maps a termination point direction to {@link TapiCommonPortDirection}, with the codes of
 * {@link TapiCommonTerminationDirectionMapper}: a source end is an OUTPUT port, a sink end an
 * INPUT port.
 */
public class TapiCommonPortDirectionMapper implements EnumValuesMapper {

    private final TapiCommonTerminationDirectionMapper terminationDirectionMapper = new TapiCommonTerminationDirectionMapper();

    @Override
    public Object getMappedValue(TapiEntity entity, String value) {
        TapiCommonTerminationDirection lDirection = (TapiCommonTerminationDirection) terminationDirectionMapper
                .getMappedValue(entity, value);
        switch (lDirection) {
            case BIDIRECTIONAL:
                return TapiCommonPortDirection.BIDIRECTIONAL;
            case SOURCE:
                return TapiCommonPortDirection.OUTPUT;
            case SINK:
                return TapiCommonPortDirection.INPUT;
            default:
                return TapiCommonPortDirection.UNIDENTIFIED_OR_UNKNOWN;
        }
    }
}
