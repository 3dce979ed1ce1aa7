/*
 * Translates a directionality code into TapiDirection the same way for every entity, since the
 * entity argument is never read.
 */
package com.nokia.nrct.tapi.common.enums.mapper;

import com.nokia.nrct.tapi.common.enums.EnumValuesMapper;
import com.nokia.nrct.tapi.common.enums.TapiDirection;
import com.nokia.nrct.tapi.common.enums.TapiEntity;

/**
 * Maps networkconnection.connectiondirection, an ITU-T M.3100 directionality code, to
 * {@link TapiDirection}: 0 UNIDIRECTIONAL, 1 BIDIRECTIONAL, anything else (null included)
 * UNDEFINED_OR_UNKNOWN.
 */
public class TapiDirectionMapper implements EnumValuesMapper {

    @Override
    public Object getMappedValue(TapiEntity entity, String value) {
        // Null maps to UNDEFINED_OR_UNKNOWN rather than null, so every path returns a constant.
        if (value == null) {
            return TapiDirection.UNDEFINED_OR_UNKNOWN;
        }
        // Trimming lets " 1 " match BIDIRECTIONAL, while "01" or "2" falls to the default.
        switch (value.trim()) {
            case "0":
                return TapiDirection.UNIDIRECTIONAL;
            case "1":
                return TapiDirection.BIDIRECTIONAL;
            default:
                return TapiDirection.UNDEFINED_OR_UNKNOWN;
        }
    }
}
