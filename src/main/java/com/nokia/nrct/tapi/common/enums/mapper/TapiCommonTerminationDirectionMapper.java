package com.nokia.nrct.tapi.common.enums.mapper;

import com.nokia.nrct.tapi.common.enums.EnumValuesMapper;
import com.nokia.nrct.tapi.common.enums.TapiEntity;
import com.nokia.nrct.tapi.model.model.TapiCommonTerminationDirection;

import java.util.Locale;

/**
 * Maps a termination point direction to {@link TapiCommonTerminationDirection}. The value is
 * tp.tpdirection (1 bidirectional, 2 source, 3 sink) or a port role (TPPARAMETERS 1639) naming
 * the direction (BIDIRECTIONAL, SOURCE or OUTPUT, SINK or INPUT, in any case). Anything else,
 * null included, is UNDEFINED_OR_UNKNOWN. The same codes apply to every entity.
 */
public class TapiCommonTerminationDirectionMapper implements EnumValuesMapper {

    @Override
    public Object getMappedValue(TapiEntity entity, String value) {
        if (value == null) {
            return TapiCommonTerminationDirection.UNDEFINED_OR_UNKNOWN;
        }
        switch (value.trim().toUpperCase(Locale.ENGLISH)) {
            case "1":
            case "BIDIRECTIONAL":
                return TapiCommonTerminationDirection.BIDIRECTIONAL;
            case "2":
            case "SOURCE":
            case "OUTPUT":
                return TapiCommonTerminationDirection.SOURCE;
            case "3":
            case "SINK":
            case "INPUT":
                return TapiCommonTerminationDirection.SINK;
            default:
                return TapiCommonTerminationDirection.UNDEFINED_OR_UNKNOWN;
        }
    }
}
