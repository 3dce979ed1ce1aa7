package com.nokia.nrct.tapi.common.dao.rowmapper;

import com.nokia.nrct.tapi.common.dao.impl.TapiCommonRetrievalQueries;
import com.nokia.nrct.tapi.model.model.TapiPhotonicMediaFrequencyConstraint;
import com.nokia.nrct.tapi.model.model.TapiPhotonicMediaGridType;
import com.nokia.nrct.tapi.model.model.TapiPhotonicMediaMediaChannelPoolCapabilityPac;
import com.nokia.nrct.tapi.model.model.TapiPhotonicMediaSpectrumBand;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

/**
 * Queries and mapping shared by the NEP and CEP row mappers: photonic media properties of OTSi
 * CEPs and the media channel pool of fixed-frequency OCH NEPs.
 * <p>
 * Frequencies follow the NMS convention used by the retrieval SQL: a value with a decimal point F
 * is a flex-grid frequency whose centre is (10000 + F) / 100 THz, i.e. (10000 + F) * 10000 MHz; an
 * integer is a CWDM wavelength in nm, whose band spans 10 nm either side. Spectrum widths and
 * frequency offsets are in MHz.
 */
@Repository("commonRowMappers")
@ConditionalOnProperty(name = "tapiVersion", havingValue = "Tapi213", matchIfMissing = false)
public class CommonRowMappers {

    private static final Logger logger = LoggerFactory.getLogger(CommonRowMappers.class);

    public static final String TPPARAM = "TPPARAM";

    public static final String SPECTRUMWIDTH = "SPECTRUMWIDTH";

    public static final String FREQOFFSET = "FREQOFFSET";

    private static final String UUID_COLUMN = "uuid";

    /**
     * The frequency parameters of an OCH port, in order of preference.
     */
    private static final List<String> FREQUENCY_PARAMETERS = Arrays.asList("1336", "1553", "19", "774");

    private static final Pattern POSITIVE_NUMBER = Pattern.compile("[0-9]+(\\.[0-9]+)?");

    /**
     * Speed of light in m/s times 1000: divided by a wavelength in nm it gives MHz.
     */
    private static final double LIGHT_SPEED = 299792458 * 1000d;

    private static final int CWDM_HALF_WIDTH_NM = 10;

    private static final BigDecimal FLEX_GRID_BASE = BigDecimal.valueOf(10000);

    private static final BigDecimal FLEX_GRID_TO_MHZ = BigDecimal.valueOf(10000);

    private static final BigDecimal TWO = BigDecimal.valueOf(2);

    @Qualifier("primaryNamedParameterJdbcTemplate")
    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    /**
     * Photonic media properties of an OTSi CEP, named parameter tpid.
     */
    public String getPhotonicMediaPropertiesQuery() {
        return TapiCommonRetrievalQueries.getPhotonicMediaPropertiesQuery();
    }

    /**
     * Photonic media properties of the carriers of an OTSIG CEP, named parameter tpid.
     */
    public String getPhotonicMediaPropertiesQueryForOtsig() {
        return TapiCommonRetrievalQueries.getPhotonicMediaPropertiesQueryForOtsig();
    }

    /**
     * Runs a frequency query of ENE SIPs, OTSi or MC objects and returns its rows keyed by their
     * "uuid" column, each as column label to value; for a uuid with several rows the first row is
     * kept.
     *
     * @param aInBindUuid TRUE to bind aInUuid as the named parameter uuid
     * @param aInUuid the uuid of the object queried
     * @param aInParams further named parameters of the query, or null
     * @param aInUpperCaseLabels true to key the values by upper-case column labels (such as
     *            "TPPARAM"), false to keep the labels as the driver reports them
     * @param aInQuery the query; it must select a column labelled uuid
     * @return the rows by uuid, empty when there is none or the query fails
     */
    public Map<String, HashMap<String, String>> getEneSipOtsiOrMCFrequency(Boolean aInBindUuid, String aInUuid,
            Map<String, ?> aInParams, boolean aInUpperCaseLabels, String aInQuery) {
        Map<String, HashMap<String, String>> lRowsByUuid = new HashMap<>();
        if (!StringUtils.hasText(aInQuery)) {
            return lRowsByUuid;
        }
        MapSqlParameterSource lParams = new MapSqlParameterSource();
        if (aInParams != null) {
            lParams.addValues(aInParams);
        }
        if (Boolean.TRUE.equals(aInBindUuid)) {
            lParams.addValue(UUID_COLUMN, aInUuid);
        }
        try {
            namedParameterJdbcTemplate.query(aInQuery, lParams, (RowCallbackHandler) rs -> {
                ResultSetMetaData lMetaData = rs.getMetaData();
                HashMap<String, String> lRow = new HashMap<>();
                String lRowUuid = null;
                for (int i = 1; i <= lMetaData.getColumnCount(); i++) {
                    String lLabel = lMetaData.getColumnLabel(i);
                    String lValue = rs.getString(i);
                    lRow.put(aInUpperCaseLabels ? lLabel.toUpperCase(Locale.ENGLISH) : lLabel, lValue);
                    if (UUID_COLUMN.equalsIgnoreCase(lLabel)) {
                        lRowUuid = lValue;
                    }
                }
                if (lRowUuid != null) {
                    lRowsByUuid.putIfAbsent(lRowUuid, lRow);
                }
            });
        } catch (DataAccessException e) {
            logger.warn("Unable to read the frequency details of ({}): {}", aInUuid, e.getMessage());
        }
        return lRowsByUuid;
    }

    /**
     * Reduces the TPPARAM entry, a list "1336=v,1553=v,19=v,774=v" of the port's frequency
     * parameters, to the frequency of the port: the value of the first parameter, in that order,
     * that holds a positive number. Without one the entry is removed. A null map or an entry that
     * is already a single frequency is left as it is.
     */
    public void populateTpParam(HashMap<String, String> aInSpec) {
        if (aInSpec == null) {
            return;
        }
        String lTpParam = aInSpec.get(TPPARAM);
        if (lTpParam == null || isPositiveNumber(lTpParam)) {
            return;
        }
        Map<String, String> lParameters = new HashMap<>();
        for (String lPair : lTpParam.split(",")) {
            String[] lNameAndValue = lPair.split("=", 2);
            if (lNameAndValue.length == 2) {
                lParameters.putIfAbsent(lNameAndValue[0].trim(), lNameAndValue[1].trim());
            }
        }
        for (String lParameter : FREQUENCY_PARAMETERS) {
            String lValue = lParameters.get(lParameter);
            if (isPositiveNumber(lValue)) {
                aInSpec.put(TPPARAM, lValue);
                return;
            }
        }
        aInSpec.remove(TPPARAM);
    }

    /**
     * The media channel pool of a fixed-frequency port from the frequency of its TP parameters and
     * the spectrum width and frequency offset of its connection (SPECTRUMWIDTH, FREQOFFSET of
     * aInSpec): one band centred on the frequency plus the offset and as wide as the spectrum width
     * (only the centre without a width). A flex-grid value is on the FLEX grid when aInFlexGrid is
     * set and on the DWDM grid otherwise; a wavelength is on the CWDM grid.
     *
     * @return the pool, or null when aInTpParam is not a usable frequency
     */
    public TapiPhotonicMediaMediaChannelPoolCapabilityPac getTapiPhotonicMediaMediaChannelPoolCapabilityPac(
            HashMap<String, String> aInSpec, String aInTpParam, boolean aInFlexGrid) {
        BigDecimal lOffset = aInSpec != null ? toNumber(aInSpec.get(FREQOFFSET)) : null;
        BigDecimal lWidth = aInSpec != null ? toNumber(aInSpec.get(SPECTRUMWIDTH)) : null;
        return buildPool(aInTpParam, lOffset, lWidth,
                aInFlexGrid ? TapiPhotonicMediaGridType.FLEX : TapiPhotonicMediaGridType.DWDM);
    }

    /**
     * The media channel pool of a fixed-frequency port from its TP frequency alone: the single
     * frequency on the DWDM grid, or the CWDM band of a wavelength.
     *
     * @return the pool, or null when the frequency is not usable
     */
    public TapiPhotonicMediaMediaChannelPoolCapabilityPac getTapiPhotonicMediaMediaChannelPoolCapabilityPac(
            String aInTpFrequency) {
        return buildPool(aInTpFrequency, null, null, TapiPhotonicMediaGridType.DWDM);
    }

    private TapiPhotonicMediaMediaChannelPoolCapabilityPac buildPool(String aInFrequency, BigDecimal aInOffset,
            BigDecimal aInWidth, TapiPhotonicMediaGridType aInFlexValueGrid) {
        if (!isPositiveNumber(aInFrequency)) {
            if (logger.isDebugEnabled()) {
                logger.debug("No usable frequency ({}) for a media channel pool", aInFrequency);
            }
            return null;
        }
        String lFrequency = aInFrequency.trim();
        TapiPhotonicMediaSpectrumBand lBand = new TapiPhotonicMediaSpectrumBand();
        TapiPhotonicMediaFrequencyConstraint lConstraint = new TapiPhotonicMediaFrequencyConstraint();
        if (lFrequency.contains(".")) {
            BigDecimal lCentre = FLEX_GRID_BASE.add(new BigDecimal(lFrequency)).multiply(FLEX_GRID_TO_MHZ);
            if (aInOffset != null) {
                lCentre = lCentre.add(aInOffset);
            }
            BigDecimal lHalfWidth = aInWidth != null && aInWidth.signum() > 0 ? aInWidth.divide(TWO) : BigDecimal.ZERO;
            Integer lLower = toMhz(lCentre.subtract(lHalfWidth));
            Integer lUpper = toMhz(lCentre.add(lHalfWidth));
            if (lLower == null || lUpper == null) {
                return null;
            }
            lBand.setLowerFrequency(lLower);
            lBand.setUpperFrequency(lUpper);
            lConstraint.setGridType(aInFlexValueGrid);
        } else {
            BigDecimal lWavelengthValue = new BigDecimal(lFrequency);
            if (lWavelengthValue.compareTo(BigDecimal.valueOf(Integer.MAX_VALUE)) > 0) {
                return null;
            }
            int lWavelength = lWavelengthValue.intValue();
            if (lWavelength <= CWDM_HALF_WIDTH_NM) {
                return null;
            }
            lBand.setLowerFrequency((int) Math.round(LIGHT_SPEED / (lWavelength + CWDM_HALF_WIDTH_NM)));
            lBand.setUpperFrequency((int) Math.round(LIGHT_SPEED / (lWavelength - CWDM_HALF_WIDTH_NM)));
            lConstraint.setGridType(TapiPhotonicMediaGridType.CWDM);
        }
        lBand.setFrequencyConstraint(lConstraint);
        List<TapiPhotonicMediaSpectrumBand> lSpectrum = new ArrayList<>();
        lSpectrum.add(lBand);
        TapiPhotonicMediaMediaChannelPoolCapabilityPac lPool = new TapiPhotonicMediaMediaChannelPoolCapabilityPac();
        lPool.setSupportableSpectrum(lSpectrum);
        return lPool;
    }

    private static Integer toMhz(BigDecimal aInMhz) {
        long lMhz = aInMhz.setScale(0, RoundingMode.HALF_UP).longValue();
        if (lMhz <= 0 || lMhz > Integer.MAX_VALUE) {
            return null;
        }
        return (int) lMhz;
    }

    private static boolean isPositiveNumber(String aInValue) {
        return aInValue != null && POSITIVE_NUMBER.matcher(aInValue.trim()).matches()
                && new BigDecimal(aInValue.trim()).signum() > 0;
    }

    private static BigDecimal toNumber(String aInValue) {
        if (!StringUtils.hasText(aInValue)) {
            return null;
        }
        try {
            return new BigDecimal(aInValue.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
