/*
 * Builds connection end points (CEPs) from result-set rows by issuing further queries for the
 * row's termination point, then trims the nested detail to a requested object depth. The mapper
 * returned by getTapiConnectivityConnectionEndPointByIdRowMapper chooses a layer protocol from the
 * layer rate. It then branches into ODU tributary and rate lookups, photonic media channel
 * spectrum lookups, or OTSi termination lookups, and finally resolves client node edge points
 * through getNepsFromLcc and getNodeEdgePoint. Each nested level uses a depth one lower than its
 * parent; at DEPTH_1 or below a level is replaced by an empty placeholder object. Photonic wave
 * shape and phase encoding found while building the application code are passed back through a
 * per-row HashMap and added to the CEP's name list.
 */
package com.nokia.nrct.tapi.topology.dao.rowmapper;

import com.nokia.nrct.tapi.common.dao.rowmapper.CommonRowMappers;
import com.nokia.nrct.tapi.common.enums.EnumValuesMapper;
import com.nokia.nrct.tapi.common.enums.TapiEntity;
import com.nokia.nrct.tapi.common.enums.mapper.TapiCommonLifecycleStateMapper;
import com.nokia.nrct.tapi.common.enums.mapper.TapiCommonOperationalStateMapper;
import com.nokia.nrct.tapi.common.enums.mapper.TapiCommonPortDirectionMapper;
import com.nokia.nrct.tapi.common.enums.mapper.TapiCommonTerminationDirectionMapper;
import com.nokia.nrct.tapi.common.uuid.entity.TapiNodeEdgePointUuidFdnMapper;
import com.nokia.nrct.tapi.common.uuid.utils.TapiObjectDepthEnumType;
import com.nokia.nrct.tapi.model.model.TapiCommonLayerProtocolName;
import com.nokia.nrct.tapi.model.model.TapiCommonLifecycleState;
import com.nokia.nrct.tapi.model.model.TapiCommonNameAndValue;
import com.nokia.nrct.tapi.model.model.TapiCommonOperationalState;
import com.nokia.nrct.tapi.model.model.TapiCommonPortDirection;
import com.nokia.nrct.tapi.model.model.TapiCommonPortRole;
import com.nokia.nrct.tapi.model.model.TapiCommonTerminationDirection;
import com.nokia.nrct.tapi.model.model.TapiCommonTerminationState;
import com.nokia.nrct.tapi.model.model.TapiConnectivityCeplistConnectionEndPoint;
import com.nokia.nrct.tapi.model.model.TapiOduOduCommonPac;
import com.nokia.nrct.tapi.model.model.TapiOduOduConnectionEndPointSpec;
import com.nokia.nrct.tapi.model.model.TapiOduOduCtpPac;
import com.nokia.nrct.tapi.model.model.TapiPhotonicMediaAdjustmentGranularity;
import com.nokia.nrct.tapi.model.model.TapiPhotonicMediaApplicationIdentifier;
import com.nokia.nrct.tapi.model.model.TapiPhotonicMediaApplicationIdentifierType;
import com.nokia.nrct.tapi.model.model.TapiPhotonicMediaCentralFrequency;
import com.nokia.nrct.tapi.model.model.TapiPhotonicMediaFrequencyConstraint;
import com.nokia.nrct.tapi.model.model.TapiPhotonicMediaGridType;
import com.nokia.nrct.tapi.model.model.TapiPhotonicMediaLaserControlStatusType;
import com.nokia.nrct.tapi.model.model.TapiPhotonicMediaLaserPropertiesPac;
import com.nokia.nrct.tapi.model.model.TapiPhotonicMediaMediaChannelConnectionEndPointSpec;
import com.nokia.nrct.tapi.model.model.TapiPhotonicMediaMediaChannelPropertiesPac;
import com.nokia.nrct.tapi.model.model.TapiPhotonicMediaOtsiConnectionEndPointSpec;
import com.nokia.nrct.tapi.model.model.TapiPhotonicMediaOtsiTerminationPac;
import com.nokia.nrct.tapi.model.model.TapiPhotonicMediaPowerPropertiesPac;
import com.nokia.nrct.tapi.model.model.TapiPhotonicMediaSelectedModulation;
import com.nokia.nrct.tapi.model.model.TapiPhotonicMediaSpectrumBand;
import com.nokia.nrct.tapi.model.model.TapiTopologyNodeEdgePointRef;
import com.nokia.nrct.tapi.model.model.proprietary.PhotonicLayerQualifier;
import com.nokia.nrct.tapi.topology.dao.querybuilders.TapiTopologyCepNepRetrievalQueries;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.EnumUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

/**
 * Registered as a named repository bean only when the property tapiVersion equals Tapi213. The
 * JDBC templates, logger and signal-type property maps used below are inherited from
 * TapiNepRowMapper, not declared here.
 */
@Repository("tapiCepNepRowMapper")
@ConditionalOnProperty(name = "tapiVersion", havingValue = "Tapi213")
public class TapiCepNepRowMapper extends TapiNepRowMapper {

	/**
	 * Speed of light in metres per second, scaled by 1000, so dividing it by a wavelength in
	 * nanometres gives a frequency in MHz: 299792458000 / 1550 rounds to 193414489.
	 */
	private static final double LIGHT_SPEED = 299792458 * 1000d;
	
	/**
	 * Supplies the two photonic media property queries chosen between in
	 * preparePhotonicMediaPropertiesOfConnectionEndPoint.
	 */
	@Autowired
	private CommonRowMappers commonRowMappers;
		
	/**
	 * Returns a mapper that turns one row into a CEP. A non-null layerrate is used for every row
	 * and the CEP's uuid and parent references are left unset; a null layerrate makes each row
	 * supply its own layer rate and also fills uuid and parent references through
	 * setUuidAndCEPRef. topoUuid is stamped onto each client node edge point ref, and aInDepthEnum
	 * controls how much nested detail is kept.
	 */
	public RowMapper<TapiConnectivityCeplistConnectionEndPoint> getTapiConnectivityConnectionEndPointByIdRowMapper(String layerrate, String topoUuid,
			TapiObjectDepthEnumType aInDepthEnum) {
		// The anonymous class holds preparePhotonicMediaChannelPropertiesOfConnectionEndPoint so
		// that helper can only be reached from this mapper.
		return new RowMapper<TapiConnectivityCeplistConnectionEndPoint>() {

			@Override
			public TapiConnectivityCeplistConnectionEndPoint mapRow(ResultSet rs, int rownum) throws SQLException {
				TapiConnectivityCeplistConnectionEndPoint tapiConnectivityConnectionEndPoint = new TapiConnectivityCeplistConnectionEndPoint();
				// Stays null unless the photonic branch calls the OTSi property query; the name
				// list below reads it afterwards to add wave shape and phase encoding.
				HashMap<String, String> cacheForPhotonicMediaMap = null;
				String layerRateName = layerrate == null ? rs.getString("layerrate") : layerrate;
				// layerRateName must be non-null here, because getTapiCommonLayerProtocolName
				// calls startsWith on it.
				TapiCommonLayerProtocolName tapiCommonLayerProtocolName = getTapiCommonLayerProtocolName(layerRateName);
				String layerProtocol = tapiCommonLayerProtocolName.name();
				// A DSR effective rate is replaced by the connection's effective rate when that
				// column is not null, so the qualifier lookups below use the more specific rate.
				String effectiverate = rs.getString("EFFECTIVERATE");
				if ("DSR".equals(effectiverate)  && rs.getString("connectioneffectiverate") != null) {
					effectiverate = rs.getString("connectioneffectiverate");
				}					
				if ("dsr".equalsIgnoreCase(layerProtocol)) {
					// The qualifier is the DSR property value for the effective rate, or null when
					// the rate is null or has no entry in the map.
					tapiConnectivityConnectionEndPoint.setLayerProtocolQualifier(effectiverate != null ? signalTypeDsrProperties.get(effectiverate) : null);
				} else if ("odu".equalsIgnoreCase(layerProtocol)) {
					// The ODU qualifier is set before the tributary details are prepared because
					// it is passed on as the ODU type of the common pac.
					tapiConnectivityConnectionEndPoint.setLayerProtocolQualifier(effectiverate != null ? signalTypeOduProperties.get(effectiverate) : null);										
						prepareConnectionEndPointTributaryDetails(tapiConnectivityConnectionEndPoint,
								rs.getString("TPID"), rs.getInt("RELATIVETIMESLOT"), rs.getString("neType"), effectiverate, aInDepthEnum, tapiConnectivityConnectionEndPoint.getLayerProtocolQualifier());										
				} else if ("PHOTONIC_MEDIA".equalsIgnoreCase(layerProtocol)) {
					String photonicLayerQualifierValue = null;
					Boolean mcFlag = false;
					// OMS takes its qualifier from the layer rate itself, provided
					// PhotonicLayerQualifier has an OMS constant. mcFlag then skips the OTSi
					// property query, and no media channel spectrum is built.
					if ("OMS".equals(layerRateName) && EnumUtils.isValidEnum(PhotonicLayerQualifier.class, layerRateName)) { 
						photonicLayerQualifierValue = signalTypePhotonicMediaProperties.get(layerRateName);
						mcFlag = true;
					} else if (!("MC".equals(layerRateName) || "OCH".equals(layerRateName))
							|| !EnumUtils.isValidEnum(PhotonicLayerQualifier.class, layerRateName)) {
						// qualifier is taken from the effective rate
						if (EnumUtils.isValidEnum(PhotonicLayerQualifier.class, effectiverate)) {
							photonicLayerQualifierValue = signalTypePhotonicMediaProperties.get(effectiverate);
						}
					} else {
						// Setting the Photonic Layer Qualifier and mediaChannelConnectionEndPointAugmentation for MC CEP
						photonicLayerQualifierValue = signalTypePhotonicMediaProperties.get(layerRateName);
						// For MC and OCH, the occupied spectrum is looked up by tpid and attached
						// as a media channel spec.
						preparePhotonicMediaChannelPropertiesOfConnectionEndPoint(
								tapiConnectivityConnectionEndPoint, rs.getString("tpid"), aInDepthEnum);
						mcFlag = true;
					}
					// Only rows outside the OMS and MC/OCH cases run the OTSi property query. The
					// cache map is created here so populateApplicationCode can record wave shape
					// and phase encoding for the name list.
					if (!mcFlag) {
						cacheForPhotonicMediaMap = new HashMap<String, String>();
						preparePhotonicMediaPropertiesOfConnectionEndPoint(
								tapiConnectivityConnectionEndPoint, rs.getString("tpid"), rs.getString("actualeffectiverate"), cacheForPhotonicMediaMap, aInDepthEnum);
					}
					// The qualifier is only set when a photonic value was found; otherwise it
					// stays at its default.
					if (null != photonicLayerQualifierValue) {
						if (logger.isInfoEnabled()) {
							logger.info("Photonic Layer Qualifier:{} for effective rate:{}", photonicLayerQualifierValue, effectiverate);
						}
						tapiConnectivityConnectionEndPoint.setLayerProtocolQualifier(photonicLayerQualifierValue);
					}
				}

				if (tapiConnectivityConnectionEndPoint != null) {
					// A factory-supplied layerrate means the row does not carry connUuid and the
					// related columns, so the UUID and parent references are set only when each
					// row supplies its own layer rate.
					if (layerrate == null) {
						setUuidAndCEPRef(tapiConnectivityConnectionEndPoint, rs, aInDepthEnum);
					}
					
					tapiConnectivityConnectionEndPoint.setLayerProtocolName(tapiCommonLayerProtocolName);
					String tpPortRole = rs.getString("TPPORTROLE");
					// ResultSet.getInt returns 0 for SQL NULL, so a missing direction falls
					// through to the UNDEFINED_OR_UNKNOWN branch below.
					Integer tpDirection = rs.getInt("TPDIRECTION");
					EnumValuesMapper mapper = new TapiCommonLifecycleStateMapper();
					EnumValuesMapper enumValueMapperForOperationalState = new TapiCommonOperationalStateMapper();
					// The name list always starts with CEP_NAME from TPNATIVENAME; FEC_TYPE,
					// PHASE_ENCODING and WAVE_SHAPE may be appended after it.
					List<TapiCommonNameAndValue> nodeNameList = new LinkedList<TapiCommonNameAndValue>();
					TapiCommonNameAndValue tapiCommonNameAndValue = new TapiCommonNameAndValue();
					tapiCommonNameAndValue.setValueName("CEP_NAME");
					tapiCommonNameAndValue.setValue(rs.getString("TPNATIVENAME"));
					nodeNameList.add(tapiCommonNameAndValue);
					// FEC_TYPE is added for DSR and for any layer rate starting with OTU or OTSI,
					// compared in upper case. For example, OTU4 and OTSiA both qualify, but ODU2
					// does not.
					if (layerRateName.equalsIgnoreCase("DSR") 
							|| layerRateName.toUpperCase(Locale.ENGLISH).startsWith("OTU")
							|| layerRateName.toUpperCase(Locale.ENGLISH).startsWith("OTSI")) {
						TapiCommonNameAndValue tapiCommonNameAndValueFec = new TapiCommonNameAndValue();
						tapiCommonNameAndValueFec.setValueName("FEC_TYPE");
						String fecValue = rs.getString("FEC_TYPE");
						if (StringUtils.hasText(fecValue)) {
							tapiCommonNameAndValueFec.setValue(fecValue);
						} else {
							// A blank or null FEC_TYPE column is reported as USE_NE_VALUE instead
							// of leaving the value empty.
							tapiCommonNameAndValueFec.setValue("USE_NE_VALUE");	
						}						
						nodeNameList.add(tapiCommonNameAndValueFec);
					} 
					// The cache is only non-empty when the OTSi query found a row with frequency
					// and wave shape or phase encoding text.
					if (cacheForPhotonicMediaMap != null && !cacheForPhotonicMediaMap.isEmpty()) {
						populateWaveKeyandPhaseEncoding(cacheForPhotonicMediaMap, nodeNameList);
					}
					// Names are only exposed above DEPTH_1; at DEPTH_1 or below the CEP gets an
					// empty list instead.
					if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
						tapiConnectivityConnectionEndPoint.setName(nodeNameList);
					} else {
						tapiConnectivityConnectionEndPoint.setName(new ArrayList<>());
					}
					// Every CEP built here reports LP_CAN_NEVER_TERMINATE, whatever the row holds.
					tapiConnectivityConnectionEndPoint.setTerminationState(TapiCommonTerminationState.LP_CAN_NEVER_TERMINATE);
					tapiConnectivityConnectionEndPoint.setLifecycleState(
							(TapiCommonLifecycleState) mapper.getMappedValue(TapiEntity.CONNECTION_ENDPOINT,
									rs.getString("LIFECYCLE_STATE")));
					// A null ADMIN_STATE is treated as ENABLED; otherwise the mapper translates
					// the stored value.
					if (rs.getString("ADMIN_STATE") == null) {
						tapiConnectivityConnectionEndPoint.setOperationalState(TapiCommonOperationalState.ENABLED);
					} else {
						tapiConnectivityConnectionEndPoint
								.setOperationalState((TapiCommonOperationalState) enumValueMapperForOperationalState
										.getMappedValue(TapiEntity.CONNECTION_ENDPOINT, rs.getString("ADMIN_STATE")));
					}
					// A non-empty TPPORTROLE takes precedence over TPDIRECTION, and the same role
					// string feeds both the termination-direction and port-direction mappers.
					if (tpPortRole != null && !tpPortRole.isEmpty()) {
						EnumValuesMapper enumValuesMapper = new TapiCommonTerminationDirectionMapper();
						tapiConnectivityConnectionEndPoint.setTerminationDirection(
								(TapiCommonTerminationDirection) enumValuesMapper.getMappedValue(TapiEntity.CONNECTION_ENDPOINT, tpPortRole));
						enumValuesMapper = new TapiCommonPortDirectionMapper();
						tapiConnectivityConnectionEndPoint.setConnectionPortDirection(
								(TapiCommonPortDirection) enumValuesMapper.getMappedValue(TapiEntity.CONNECTION_ENDPOINT, tpPortRole));
					} else if (tpDirection == 1) {
						tapiConnectivityConnectionEndPoint.setTerminationDirection(TapiCommonTerminationDirection.BIDIRECTIONAL);
						tapiConnectivityConnectionEndPoint.setConnectionPortDirection(TapiCommonPortDirection.BIDIRECTIONAL);
					} else if (tpDirection == 2) {
						tapiConnectivityConnectionEndPoint.setTerminationDirection(TapiCommonTerminationDirection.SOURCE);
						tapiConnectivityConnectionEndPoint.setConnectionPortDirection(TapiCommonPortDirection.OUTPUT);
					} else if (tpDirection == 3) {
						tapiConnectivityConnectionEndPoint.setTerminationDirection(TapiCommonTerminationDirection.SINK);
						tapiConnectivityConnectionEndPoint.setConnectionPortDirection(TapiCommonPortDirection.INPUT);
					} else {
						tapiConnectivityConnectionEndPoint.setTerminationDirection(TapiCommonTerminationDirection.UNDEFINED_OR_UNKNOWN);
						tapiConnectivityConnectionEndPoint.setConnectionPortDirection(TapiCommonPortDirection.UNIDENTIFIED_OR_UNKNOWN);
					}
					// The connection port role is fixed at SYMMETRIC for every CEP.
					tapiConnectivityConnectionEndPoint.setConnectionPortRole(TapiCommonPortRole.SYMMETRIC);

					String tpNativename = rs.getString("PTPNATIVENAME");

					if (StringUtils.hasText(tpNativename)) {
						// Drops everything up to and including the first dash, so "A-B-C" becomes
						// "B-C". A name without a dash splits into one element and is kept
						// unchanged.
						String[] nativeNameArr = tpNativename.split("-", 2);
						if (nativeNameArr.length == 2) {
							tpNativename = nativeNameArr[1];
						}
					}

					// The result is null for MC, and may be null for layer rates that no lookup
					// branch handles; the checks below skip both cases.
					List<TapiTopologyNodeEdgePointRef> clientNodeEdgePoint = getClientNodeEdgePointForCep(layerRateName,
							rs.getString("TPID".toLowerCase(Locale.ENGLISH)), rs.getString("PTPID".toLowerCase(Locale.ENGLISH)),
							tpNativename);

					if (clientNodeEdgePoint != null && !clientNodeEdgePoint.isEmpty()) {
						// The refs built by getNodeEdgePoint carry only node and edge point UUIDs,
						// so the topology UUID passed to the factory is filled in here.
						clientNodeEdgePoint.forEach(nep -> nep.setTopologyUuid(topoUuid));
					}
					
					if (clientNodeEdgePoint != null && !clientNodeEdgePoint.isEmpty()) {
						// At DEPTH_1 or below, the found client refs are replaced by an empty
						// list. When none were found, the field is not set at all.
						if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
							tapiConnectivityConnectionEndPoint.setClientNodeEdgePoint(clientNodeEdgePoint);
						} else {
							tapiConnectivityConnectionEndPoint.setClientNodeEdgePoint(new ArrayList<>());
						}
					}
					return tapiConnectivityConnectionEndPoint;
				}
				return null;
			}

			// Leaves the media channel spec unset when no spectrum band is known. At DEPTH_1 or
			// below it sets an empty spec; otherwise it wraps the band and prunes it one level
			// lower through getLayeredMediaChannelConnectionEndPointSpec.
			private void preparePhotonicMediaChannelPropertiesOfConnectionEndPoint(
					TapiConnectivityCeplistConnectionEndPoint tapiConnectivityConnectionEndPoint, String tpid, TapiObjectDepthEnumType aInDepthEnum) {
				TapiPhotonicMediaSpectrumBand tapiPhotonicMediaSpectrumBand = populateTapiPhotonicMediaSpectrumBandForCEP(tpid);
				if (tapiPhotonicMediaSpectrumBand != null) {
					if(!aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)){
						tapiConnectivityConnectionEndPoint.setMediaChannelConnectionEndPointSpec(new TapiPhotonicMediaMediaChannelConnectionEndPointSpec());
						return;
					}
					TapiPhotonicMediaMediaChannelConnectionEndPointSpec mediaChannelAug = new TapiPhotonicMediaMediaChannelConnectionEndPointSpec();
					TapiPhotonicMediaMediaChannelPropertiesPac photonicMediaMediaChannelPropertiesPac = new TapiPhotonicMediaMediaChannelPropertiesPac();
					photonicMediaMediaChannelPropertiesPac.setOccupiedSpectrum(tapiPhotonicMediaSpectrumBand);
					mediaChannelAug.setMediaChannel(photonicMediaMediaChannelPropertiesPac);
					tapiConnectivityConnectionEndPoint.setMediaChannelConnectionEndPointSpec(getLayeredMediaChannelConnectionEndPointSpec(mediaChannelAug, aInDepthEnum.decrement()));
				}				
			}
		};
	}
	
	/**
	 * Maps a layer rate to a protocol: exactly "DSR" gives DSR, any rate starting with "ODU" gives
	 * ODU, and every other rate, such as OTU4, OMS or MC, gives PHOTONIC_MEDIA. The rate must not
	 * be null.
	 */
	protected TapiCommonLayerProtocolName getTapiCommonLayerProtocolName(String layerrate) {
		TapiCommonLayerProtocolName name = TapiCommonLayerProtocolName.PHOTONIC_MEDIA;
		if ("DSR".equals(layerrate)) {
			name = TapiCommonLayerProtocolName.DSR;
		} else if (layerrate.startsWith("ODU")) {
			name = TapiCommonLayerProtocolName.ODU;
		}
		return name;
	}
	
	/**
	 * Populate TapiPhotonicMediaSpectrumBand
	 * @param tpId
	 * @return the spectrum band, or null if no frequency is known
	 */
	public TapiPhotonicMediaSpectrumBand populateTapiPhotonicMediaSpectrumBandForCEP(String tpId) {
		// Always a map, possibly empty, because getOccupiedSpectrumDetails logs failures instead
		// of throwing them.
		Map<String, String> lOccupiedSpectrumDetailMap = getOccupiedSpectrumDetails(tpId);
		TapiPhotonicMediaSpectrumBand lTapiPhotonicMediaSpectrumBand = null;
		if (lOccupiedSpectrumDetailMap != null && !lOccupiedSpectrumDetailMap.isEmpty()) {
			String frequency = lOccupiedSpectrumDetailMap.get("frequency");
			if (frequency != null) {
				lTapiPhotonicMediaSpectrumBand = new TapiPhotonicMediaSpectrumBand();
				// A frequency with a decimal point is taken as a frequency, so the band edges come
				// straight from the stored MHz columns. A value without one is read as a
				// wavelength and converted below.
				if (frequency.contains(".")) {
					TapiPhotonicMediaFrequencyConstraint constraint = new TapiPhotonicMediaFrequencyConstraint();
					// Grid type and granularity come from a separate query; the constraint is
					// attached only if that query set at least one of them.
					getAdjustMentGranularityAndGridTypeForPort(tpId, constraint);
					lTapiPhotonicMediaSpectrumBand.setLowerFrequency(
							Integer.valueOf(lOccupiedSpectrumDetailMap.get("lowerFreqInMhz")));
					lTapiPhotonicMediaSpectrumBand.setUpperFrequency(
							Integer.valueOf(lOccupiedSpectrumDetailMap.get("upperFreqInMhz")));
					if (constraint.getAdjustmentGranularity() != null || constraint.getGridType() != null) {
						lTapiPhotonicMediaSpectrumBand.setFrequencyConstraint(constraint);
					}
				} else {
					// The wavelength path always uses the CWDM grid and a fixed span, ignoring any
					// stored granularity.
					int input = Integer.parseInt(frequency);
					TapiPhotonicMediaFrequencyConstraint constraint = new TapiPhotonicMediaFrequencyConstraint();
					constraint.setGridType(TapiPhotonicMediaGridType.CWDM);

					// Spans 10 either side of the wavelength: input 1550 divides by 1560 and 1540,
					// giving the lower 192174653 and the upper 194670427.
					lTapiPhotonicMediaSpectrumBand
							.setLowerFrequency((int) Math.round(LIGHT_SPEED / (input + 10)));
					lTapiPhotonicMediaSpectrumBand
							.setUpperFrequency((int) Math.round(LIGHT_SPEED / (input - 10)));
					lTapiPhotonicMediaSpectrumBand.setFrequencyConstraint(constraint);
				}
			}
		}
		return lTapiPhotonicMediaSpectrumBand;
	}
	
	/**
	 * This method returns the spectrum details for MC CEP
	 * 
	 * @param tpid
	 * @return Map<String , String>
	 */
	public Map<String, String> getOccupiedSpectrumDetails(String tpid) {
		// Both row mappers write into this one map, so with several rows the last row's values
		// win. The map is returned even when a query fails part way.
		final Map<String, String> occupiedSpectrumDetailMap = new HashMap<String, String>();
		try {
			String query = TapiTopologyCepNepRetrievalQueries.getOccupiedSpectrumQueryForMCCEP();
			Map<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("tpid", tpid);

			namedParameterJdbcTemplate.query(query, mapParams, new RowMapper<Map<String, String>>() {

				@Override
				public Map<String, String> mapRow(ResultSet rs, int rowNum) throws SQLException {
					occupiedSpectrumDetailMap.put("spectrumwidth", rs.getString("spectrumwidth"));
					occupiedSpectrumDetailMap.put("frequency", rs.getString("frequency"));
					occupiedSpectrumDetailMap.put("lowerFreqInMhz", rs.getString("lowerFreqInMhz"));
					occupiedSpectrumDetailMap.put("upperFreqInMhz", rs.getString("upperFreqInMhz"));
					return occupiedSpectrumDetailMap;
				}

			});
			
			// The fallback query runs only when the first query produced no row, and fills the
			// same map with the same four keys.
			if (occupiedSpectrumDetailMap.isEmpty()) {
				logger.info("Attempting to fetch occupied spectrum data from LCC for TPID:{}", tpid);
				query = TapiTopologyCepNepRetrievalQueries.getOccupiedSpectrumQueryForMCCEPFromLcc();
				namedParameterJdbcTemplate.query(query, mapParams, new RowMapper<Map<String, String>>() {

					@Override
					public Map<String, String> mapRow(ResultSet rs, int rowNum) throws SQLException {
						occupiedSpectrumDetailMap.put("spectrumwidth", rs.getString("spectrumwidth"));
						occupiedSpectrumDetailMap.put("frequency", rs.getString("frequency"));
						occupiedSpectrumDetailMap.put("lowerFreqInMhz", rs.getString("lowerFreqInMhz"));
						occupiedSpectrumDetailMap.put("upperFreqInMhz", rs.getString("upperFreqInMhz"));
						return occupiedSpectrumDetailMap;
					}

				});
			}
			
		} catch (Exception e) {
			// Every exception is swallowed here, so callers see an empty or partly filled map
			// instead of a failure.
			logger.error("Exception in getOccupiedSpectrumDetails for tpid : {}, exception : {}  ", tpid,  e);
			
		}
		return occupiedSpectrumDetailMap;
	}
	
	/**
	 * This method sets the adjustment granularity and grid type of a given tpid on the constraint
	 * 
	 * @param tpId
	 * @param constraint
	 */
	public void getAdjustMentGranularityAndGridTypeForPort(String tpId, TapiPhotonicMediaFrequencyConstraint constraint) {
		// An empty map, meaning no row or a failed query, leaves the constraint untouched, so the
		// caller does not attach it.
		Map<String, String> granularity = getAdjustmentGranularity(tpId);
		if (granularity.isEmpty()) {
			return;
		}
		TapiPhotonicMediaAdjustmentGranularity adjustmentgranularity = getAdjustmentGranularityFromString(granularity.get("GRANULARITY"));
		String connectionId = granularity.get("CONNECTIONID");
		// The grid type is only decided when a connection id was found. A FLEXGRID value of "Yes",
		// in any case, gives FLEX; any other value, including null, gives DWDM.
		if (null != connectionId) {
			String flexGrid = granularity.get("FLEXGRID");
			if (null != flexGrid && "Yes".equalsIgnoreCase(flexGrid)) {
				constraint.setGridType(TapiPhotonicMediaGridType.FLEX);
			} else {
				constraint.setGridType(TapiPhotonicMediaGridType.DWDM);
			}
		}
		// Granularity is set even when it maps to null, for example when the stored value was "0"
		// and therefore never recorded.
		constraint.setAdjustmentGranularity(adjustmentgranularity);
	}
	
	/**
	 * Collects GRANULARITY, CONNECTIONID and FLEXGRID for the tpid. For each key the last row
	 * wins, except that a later "0" granularity keeps the earlier non-zero value.
	 */
	private Map<String, String> getAdjustmentGranularity(final String tpid) {
		final Map<String, String> granularity = new HashMap<String, String>();
		try {
			Map<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("tpid", tpid);

			namedParameterJdbcTemplate.query(TapiTopologyCepNepRetrievalQueries.getAdjustmentGranularityQuery(),
					mapParams, new ResultSetExtractor<Map<String, String>>() {

						@Override
						public Map<String, String> extractData(ResultSet rs)
								throws SQLException, DataAccessException {
							// The extractor walks every row itself; the results go into the
							// captured map, not into the returned value.
							while(rs.next()) {
								//to avoid showing 0 value for Granularity
								if (!"0".equals(rs.getString("granularity"))) {
									granularity.put("GRANULARITY", rs.getString("granularity"));
								}
								granularity.put("CONNECTIONID", rs.getString("connectionid"));
								granularity.put("FLEXGRID", rs.getString("flexgrid"));
							}
							return granularity;
						}

					});
		} catch (Exception e) {
			// Failures are logged with the message only, and the partial or empty map is still
			// returned.
			logger.warn("Exception in getAdjustmentGranularity for tpid  : {} , exception : {}  ", tpid, e.getMessage());
		}
		if (logger.isDebugEnabled()) {
			logger.debug(" getAdjustmentGranularity for tpid  : {} , granularity : {}  ", tpid, granularity.get("GRANULARITY"));
		}
		return granularity;
	}
	
	/**
	 * Matches the stored string exactly: 6250 gives G_6_25GHZ, 12500 gives G_12_5GHZ, 50000 gives
	 * G_50GHZ, and so on for the six listed values. Any other string, or null, gives null.
	 */
	protected TapiPhotonicMediaAdjustmentGranularity getAdjustmentGranularityFromString(String granular) {
		TapiPhotonicMediaAdjustmentGranularity adjustmentgranularity = null;
		if (granular != null) {

			if ("6250".equals(granular)) {
				adjustmentgranularity = TapiPhotonicMediaAdjustmentGranularity.G_6_25GHZ;
			} else if ("50000".equals(granular)) {
				adjustmentgranularity = TapiPhotonicMediaAdjustmentGranularity.G_50GHZ;
			} else if ("100000".equals(granular)) {
				adjustmentgranularity = TapiPhotonicMediaAdjustmentGranularity.G_100GHZ;
			} else if ("12500".equals(granular)) {
				adjustmentgranularity = TapiPhotonicMediaAdjustmentGranularity.G_12_5GHZ;
			} else if ("25000".equals(granular)) {
				adjustmentgranularity = TapiPhotonicMediaAdjustmentGranularity.G_25GHZ;
			} else if ("3125".equals(granular)) {
				adjustmentgranularity = TapiPhotonicMediaAdjustmentGranularity.G_3_125GHZ;
			}

		}
		return adjustmentgranularity;
	}
	
	/**
	 * Copies a media channel spec down to the given depth. A null input gives null, and a spec
	 * without a channel gives an empty spec. At DEPTH_1 or below the channel is an empty pac;
	 * otherwise each present field is copied one level lower, becoming an empty object when that
	 * level is DEPTH_1 or below.
	 */
	private TapiPhotonicMediaMediaChannelConnectionEndPointSpec getLayeredMediaChannelConnectionEndPointSpec(
			TapiPhotonicMediaMediaChannelConnectionEndPointSpec aInEndPointSpec,
			TapiObjectDepthEnumType aInDepthEnum) {

		if (aInEndPointSpec == null) {
			return null;
		}

		TapiPhotonicMediaMediaChannelConnectionEndPointSpec lLayeredEndPointSpec = new TapiPhotonicMediaMediaChannelConnectionEndPointSpec();
		TapiPhotonicMediaMediaChannelPropertiesPac lMediaChannelPac = aInEndPointSpec.getMediaChannel();

		if (lMediaChannelPac == null) {
			return lLayeredEndPointSpec;
		}

		TapiPhotonicMediaMediaChannelPropertiesPac lLayeredMediaChannelPac = new TapiPhotonicMediaMediaChannelPropertiesPac();
		lLayeredEndPointSpec.setMediaChannel(lLayeredMediaChannelPac);

		if (!aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
			return lLayeredEndPointSpec;
		}
		
		// Fields inside the channel pac are judged one level lower than the pac itself, and the
		// spectrum band another level lower again.
		TapiObjectDepthEnumType lMediaChannelDepthEnum = aInDepthEnum.decrement();

		if (lMediaChannelPac.getOccupiedSpectrum() != null) {
			if (lMediaChannelDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
				// The band itself receives a further decremented depth, so it keeps its constraint
				// only when that depth is still above DEPTH_1.
				lLayeredMediaChannelPac.setOccupiedSpectrum(getLayeredSpectrumBand(lMediaChannelPac.getOccupiedSpectrum(), lMediaChannelDepthEnum.decrement()));
			} else {
				lLayeredMediaChannelPac.setOccupiedSpectrum(new TapiPhotonicMediaSpectrumBand());
			}
		}
		
		// Measured power objects are reused, not copied, when deep enough; otherwise an empty
		// power pac marks that the value exists.
		if (lMediaChannelPac.getMeasuredPowerEgress() != null) {
			if (lMediaChannelDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
				lLayeredMediaChannelPac.setMeasuredPowerEgress(lMediaChannelPac.getMeasuredPowerEgress());
			} else {
				lLayeredMediaChannelPac.setMeasuredPowerEgress(new TapiPhotonicMediaPowerPropertiesPac());
			}
		}
		
		if (lMediaChannelPac.getMeasuredPowerIngress() != null) {
			if (lMediaChannelDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
				lLayeredMediaChannelPac.setMeasuredPowerIngress(lMediaChannelPac.getMeasuredPowerIngress());
			} else {
				lLayeredMediaChannelPac.setMeasuredPowerIngress(new TapiPhotonicMediaPowerPropertiesPac());
			}
		}

		return lLayeredEndPointSpec;
	}
	
	/**
	 * This method return the layered Spectrum Band
	 * @param aInSpectrumBand
	 * @param aInDepthEnum
	 * @return TapiPhotonicMediaSpectrumBand
	 */
	public TapiPhotonicMediaSpectrumBand getLayeredSpectrumBand(TapiPhotonicMediaSpectrumBand aInSpectrumBand,
			TapiObjectDepthEnumType aInDepthEnum) {
		// Returns null for a null band or an invalid depth. Above DEPTH_1 the same instance is
		// returned. At DEPTH_1 or below a new band keeps only the lower and upper frequencies and
		// gets an empty constraint.
		if (aInSpectrumBand != null && !aInDepthEnum.isInvalid()) {
			if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
				return aInSpectrumBand;
			} else {
				TapiPhotonicMediaSpectrumBand lSpectrumBand = new TapiPhotonicMediaSpectrumBand();
				lSpectrumBand.setLowerFrequency(aInSpectrumBand.getLowerFrequency());
				lSpectrumBand.setUpperFrequency(aInSpectrumBand.getUpperFrequency());
				lSpectrumBand.setFrequencyConstraint(new TapiPhotonicMediaFrequencyConstraint());
				return lSpectrumBand;
			}
		}
		return null;
	}

	/**
	 * Resolves the client node edge points of a CEP by layer rate. MC returns null, DSR uses the
	 * client map from getNepsFromLcc, and all other rates go through getNepFromCepLayerrate. The
	 * returned refs carry no topology UUID.
	 */
	public List<TapiTopologyNodeEdgePointRef> getClientNodeEdgePointForCep(String layerRate, String tpId, String ptpId, String tpNativename) {
		
		logger.info("ConnectivityRowMappers::getClientNodeEdgePointForCep layerRate : {}, tpId {}, ptpId{},  tpNativename {}  ", new Object[]{layerRate, tpId, ptpId, tpNativename});
		
		if("MC".equals(layerRate)){
			return null;
		}
		
		List<TapiTopologyNodeEdgePointRef> nep = null;
		if ("DSR".equals(layerRate)) {
			Map<String, String> neps=  getNepsFromLcc(tpId, tpNativename);
			// Returns null, not an empty list, when no client entries were found for a DSR CEP.
			if (neps == null || neps.isEmpty() || neps.size() == 0) 
				return nep;
			
			List<TapiTopologyNodeEdgePointRef> nepsList = new ArrayList<TapiTopologyNodeEdgePointRef>();
			getNodeEdgePoint(neps, nepsList, false);
			nep = nepsList;
		} else {
				logger.debug("tpid : {}, ptpId : {} ", tpId, ptpId);
			    nep = getNepFromCepLayerrate(layerRate, tpId, ptpId, tpNativename);
		}
		
		return nep;

	}
	
	/**
	 * Adds PHASE_ENCODING first, then WAVE_SHAPE, each only when its cached value has text, so the
	 * order in the name list stays fixed.
	 */
	public void populateWaveKeyandPhaseEncoding(HashMap<String, String> cacheForAttribute, List<TapiCommonNameAndValue> names) {
		
		if(cacheForAttribute != null && !cacheForAttribute.isEmpty()) {
			String phaseEncodingValue = cacheForAttribute.get("phaseEncoding");
			if(StringUtils.hasText(phaseEncodingValue)) {
				populateTapiCommonNameAndValue("PHASE_ENCODING", phaseEncodingValue, names);
			}
			String waveShapeValue = cacheForAttribute.get("waveShape");
			if(StringUtils.hasText(waveShapeValue)) {
				populateTapiCommonNameAndValue("WAVE_SHAPE", waveShapeValue, names);
			}
		}
		
	}
	
	/**
	 * Appends one name/value pair to the end of the given list.
	 */
	private void populateTapiCommonNameAndValue(String valueName, String value, List<TapiCommonNameAndValue> names) {
		
		TapiCommonNameAndValue commonNameAndValue = new TapiCommonNameAndValue();
		commonNameAndValue.setValue(value);
		commonNameAndValue.setValueName(valueName);
		names.add(commonNameAndValue);
		
	}
	
	/**
	 * The parent node edge point ref is always set. It is only filled with NEP, topology and node
	 * UUIDs above DEPTH_1; otherwise it stays an empty ref.
	 */
	private void setUuidAndCEPRef(TapiConnectivityCeplistConnectionEndPoint tapiConnectivityConnectionEndPoint, ResultSet rs, TapiObjectDepthEnumType aInDepthEnum) throws SQLException {
		tapiConnectivityConnectionEndPoint.setUuid(rs.getString("connUuid"));
		TapiTopologyNodeEdgePointRef tapiTopologyNodeEdgePointRef = new TapiTopologyNodeEdgePointRef();
		if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
			tapiTopologyNodeEdgePointRef.setNodeEdgePointUuid(rs.getString("nepUuid"));
			tapiTopologyNodeEdgePointRef.setTopologyUuid(rs.getString("topoUuid"));
			tapiTopologyNodeEdgePointRef.setNodeUuid(rs.getString("nodeUuid"));
		}
		tapiConnectivityConnectionEndPoint.setParentNodeEdgePoint(tapiTopologyNodeEdgePointRef);
		// Each comma-separated entry becomes a parent ref sharing this row's topology and node
		// UUIDs, so "a,b" gives two refs. These refs are built regardless of depth.
		String parentUuids = rs.getString("parentuuids");
		if (StringUtils.hasText(parentUuids)) {
			List<TapiTopologyNodeEdgePointRef> tapiTopologyNodeEdgePointRefList = new ArrayList<TapiTopologyNodeEdgePointRef>();
			String[] ptpNodeEdgePointArr = parentUuids.split(",");
			for (String nodeEdgePointUuid : ptpNodeEdgePointArr) {
				TapiTopologyNodeEdgePointRef tapiTopologyNodeEdgePointRefPtp = new TapiTopologyNodeEdgePointRef();
				tapiTopologyNodeEdgePointRefPtp.setNodeEdgePointUuid(nodeEdgePointUuid);
				tapiTopologyNodeEdgePointRefPtp.setTopologyUuid(rs.getString("topoUuid"));
				tapiTopologyNodeEdgePointRefPtp.setNodeUuid(rs.getString("nodeUuid"));
				tapiTopologyNodeEdgePointRefList.add(tapiTopologyNodeEdgePointRefPtp);
			}
			tapiConnectivityConnectionEndPoint.setParentNodeEdgePoints(tapiTopologyNodeEdgePointRefList);
		}
	}
	
	/**
	 * This method used to populate Photonic Media Properties of ConnectionEndPoint
	 * 
	 * @param tapiConnectivityConnectionEndPoint
	 * @param tpid
	 * @param actualeffectiverate
	 * @param cacheForPhotonicMediaMap
	 * @param aInDepthEnum 
	 */
	private void preparePhotonicMediaPropertiesOfConnectionEndPoint(TapiConnectivityCeplistConnectionEndPoint tapiConnectivityConnectionEndPoint,
			String tpid, String actualeffectiverate, HashMap<String, String> cacheForPhotonicMediaMap, TapiObjectDepthEnumType aInDepthEnum) {
		Map<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("tpid", tpid);
		// An actual effective rate of exactly OTSIG selects the OTSIG variant of the photonic
		// media properties query.
		String query = "OTSIG".equals(actualeffectiverate) ? commonRowMappers.getPhotonicMediaPropertiesQueryForOtsig()
				: commonRowMappers.getPhotonicMediaPropertiesQuery();
		// Each returned row rebuilds and overwrites the OTSi spec, so with several rows the last
		// one wins. The cache map, filled with putIfAbsent, keeps the first row's values.
		namedParameterJdbcTemplate.query(query, mapParams,
				(RowMapper) (rs, row) -> {
					TapiPhotonicMediaOtsiTerminationPac otsiTermination = new TapiPhotonicMediaOtsiTerminationPac();
					// At DEPTH_1 or below, only an empty OTSi spec is set and the row is not read
					// further.
					if(!aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)){
						tapiConnectivityConnectionEndPoint.setOtsiConnectionEndPointSpec(new TapiPhotonicMediaOtsiConnectionEndPointSpec());
						return tapiConnectivityConnectionEndPoint;
					}
					populatePhotonicMediaFrequency(cacheForPhotonicMediaMap, rs, otsiTermination);
					otsiTermination.selectedModulation(prepareModulationEnum(rs.getString("modulation_technique")));
					TapiPhotonicMediaLaserPropertiesPac laserProperties = new TapiPhotonicMediaLaserPropertiesPac();
					String laserStatus = rs.getString("LASERSTATUS");
					// Only "laser_on" and "laser_off", compared ignoring case, set a status. Any
					// other non-null text leaves the status unset, while null gives UNDEFINED.
					if (null != laserStatus) {
						if ("laser_on".equalsIgnoreCase(laserStatus)) {
							laserProperties.setLaserStatus(TapiPhotonicMediaLaserControlStatusType.ON);
						} else if ("laser_off".equalsIgnoreCase(laserStatus)) {
							laserProperties.setLaserStatus(TapiPhotonicMediaLaserControlStatusType.OFF);
						}
					} else {
						laserProperties.setLaserStatus(TapiPhotonicMediaLaserControlStatusType.UNDEFINED);
					}
					otsiTermination.setLaserProperties(laserProperties);

					TapiPhotonicMediaOtsiConnectionEndPointSpec otsiSpec = new TapiPhotonicMediaOtsiConnectionEndPointSpec();
					otsiSpec.setOtsiTermination(otsiTermination);
					// The termination is built in full first and then pruned one level lower than
					// the CEP through getLayeredMediaOtsiConnectionEndPointSpec.
					tapiConnectivityConnectionEndPoint.setOtsiConnectionEndPointSpec(getLayeredMediaOtsiConnectionEndPointSpec(otsiSpec, aInDepthEnum.decrement()));
					return tapiConnectivityConnectionEndPoint;
				});
	}
	
	private void populatePhotonicMediaFrequency(HashMap<String, String> cacheForPhotonicMediaMap, ResultSet rs,
			TapiPhotonicMediaOtsiTerminationPac otsiTermination) throws SQLException {
		// A null frequency skips the central frequency, spectrum and application identifier
		// entirely.
		String frequency = populateFrequency(rs);
		if (frequency != null) {
			// A decimal point marks a stored frequency: the centre, lower and upper MHz columns
			// are used, on a FLEX grid.
			if (frequency.contains(".")) {
				/*
				 * Populate Selected Central Frequency 
				 * and Selected Spectrum
				 */
				TapiPhotonicMediaFrequencyConstraint constraint = null;
				TapiPhotonicMediaCentralFrequency centralFreq = new TapiPhotonicMediaCentralFrequency()
						.centralFrequency(rs.getInt("centerFreqInMhz"));
				constraint = new TapiPhotonicMediaFrequencyConstraint();
				constraint.setGridType(TapiPhotonicMediaGridType.FLEX);
				// Only step sizes of exactly "1.25" or "6.25" set a granularity; any other step
				// leaves it unset on the shared constraint.
				if ("1.25".equals(rs.getString("gridstepsize"))){
					constraint.adjustmentGranularity(TapiPhotonicMediaAdjustmentGranularity.G_1_25GHZ);
				} else if ("6.25".equals(rs.getString("gridstepsize"))) {
					constraint.adjustmentGranularity(TapiPhotonicMediaAdjustmentGranularity.G_6_25GHZ);
				}
				// The same constraint object is attached to both the central frequency and the
				// selected spectrum.
				centralFreq.setFrequencyConstraint(constraint);
				otsiTermination.setSelectedCentralFrequency(centralFreq);
				TapiPhotonicMediaSpectrumBand spectrumBand = new TapiPhotonicMediaSpectrumBand()
						.lowerFrequency(rs.getInt("lowerFreqInMhz"));
				spectrumBand.setUpperFrequency(rs.getInt("upperFreqInMhz"));
				spectrumBand.setFrequencyConstraint(constraint);
				otsiTermination.setSelectedSpectrum(spectrumBand);
			} else {
				/*
				 * Wavelength given: populate Selected Central Frequency on the CWDM grid
				 */
				int input = Integer.parseInt(frequency);
				// The value is treated as a wavelength in nanometres and converted to MHz: 1550
				// gives 193414489. No spectrum band is set on this path.
				input = (int) Math.round(LIGHT_SPEED / input);
				TapiPhotonicMediaCentralFrequency centralFreq = new TapiPhotonicMediaCentralFrequency()
						.centralFrequency(input);
				TapiPhotonicMediaFrequencyConstraint constraint = new TapiPhotonicMediaFrequencyConstraint();
				constraint.setGridType(TapiPhotonicMediaGridType.CWDM);
				centralFreq.setFrequencyConstraint(constraint);
				otsiTermination.setSelectedCentralFrequency(centralFreq);
			}
			// The application identifier is only looked up once a frequency exists; it also fills
			// the cache used for the CEP's names.
			otsiTermination.setSelectedApplicationIdentifier(populateSelectedApplicationIdentifier(rs, cacheForPhotonicMediaMap));
		}
	}
	
	/**
	 * Uses the frequency column when it has text and otherwise falls back to wdmfrequency, which
	 * may itself be null. A read failure is logged and gives null.
	 */
	private String populateFrequency(ResultSet rs) {
		try {
			String frequency = rs.getString("frequency");
			if(StringUtils.hasText(frequency)) {
				return frequency;
			} else {
				return rs.getString("wdmfrequency");
			}
		} catch (SQLException e) {
			logger.warn("Exception while fetching frequency for Tapi Photonic Media OTSi data from db:{}",
					e.getMessage());
		}
		return null;
	}
	
	/**
	 * Mirrors the media channel pruning for OTSi. The termination pac is judged one level below
	 * the spec, and its fields one level below that. Central frequency and spectrum receive a
	 * further decremented depth through their own layered helpers.
	 */
	private TapiPhotonicMediaOtsiConnectionEndPointSpec getLayeredMediaOtsiConnectionEndPointSpec(
			TapiPhotonicMediaOtsiConnectionEndPointSpec aInEndPointSpec,
			TapiObjectDepthEnumType aInDepthEnum) {

		if (aInEndPointSpec == null) {
			return null;
		}

		TapiPhotonicMediaOtsiConnectionEndPointSpec lLayeredEndPointSpec = new TapiPhotonicMediaOtsiConnectionEndPointSpec();
		TapiPhotonicMediaOtsiTerminationPac lTerminationPac = aInEndPointSpec.getOtsiTermination();
		if (lTerminationPac == null) {
			return lLayeredEndPointSpec;
		}

		TapiPhotonicMediaOtsiTerminationPac lLayeredTerminationPac = new TapiPhotonicMediaOtsiTerminationPac();
		lLayeredEndPointSpec.setOtsiTermination(lLayeredTerminationPac);

		if (!aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
			return lLayeredEndPointSpec;
		}
		
		TapiObjectDepthEnumType lTerminationPacDepthEnum = aInDepthEnum.decrement();

		if (lTerminationPac.getSelectedApplicationIdentifier() != null) {
			if (lTerminationPacDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
				lLayeredTerminationPac.setSelectedApplicationIdentifier(lTerminationPac.getSelectedApplicationIdentifier());
			} else {
				lLayeredTerminationPac.setSelectedApplicationIdentifier(new TapiPhotonicMediaApplicationIdentifier());
			}
		}
		
		if (lTerminationPac.getReceivedPower() != null) {
			if (lTerminationPacDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
				lLayeredTerminationPac.setReceivedPower(lTerminationPac.getReceivedPower());
			} else {
				lLayeredTerminationPac.setReceivedPower(new TapiPhotonicMediaPowerPropertiesPac());
			}
		}
		
		if (lTerminationPac.getSelectedCentralFrequency() != null) {
			if (lTerminationPacDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
				lLayeredTerminationPac.setSelectedCentralFrequency(getLayeredCentralFrequency(lTerminationPac.getSelectedCentralFrequency(), lTerminationPacDepthEnum.decrement()));
			} else {
				lLayeredTerminationPac.setSelectedCentralFrequency(new TapiPhotonicMediaCentralFrequency());
			}
		}
		
		// The remaining fields follow the same depth rule; they are handled in a separate method
		// that shares the termination's depth.
		setPowerModulationLaserSpectrumInfo(lTerminationPac, lLayeredTerminationPac, lTerminationPacDepthEnum);

		return lLayeredEndPointSpec;
	}
	
	private void setPowerModulationLaserSpectrumInfo(
			TapiPhotonicMediaOtsiTerminationPac lTerminationPac,
			TapiPhotonicMediaOtsiTerminationPac lLayeredTerminationPac,
			TapiObjectDepthEnumType lTerminationPacDepthEnum) {
		if (lTerminationPac.getTransmitedPower() != null) {
			if (lTerminationPacDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
				lLayeredTerminationPac.setTransmitedPower(lTerminationPac.getTransmitedPower());
			} else {
				lLayeredTerminationPac.setTransmitedPower(new TapiPhotonicMediaPowerPropertiesPac());
			}
		}
		
		// Modulation is copied at every depth above DEPTH_1 for the termination, without its own
		// depth check.
		lLayeredTerminationPac.setSelectedModulation(lTerminationPac.getSelectedModulation());
		
		// Laser properties are reused when deep enough; otherwise an empty pac is set.
		if (lTerminationPac.getLaserProperties() != null) {
			if (lTerminationPacDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
				lLayeredTerminationPac.setLaserProperties(lTerminationPac.getLaserProperties());
			} else {
				lLayeredTerminationPac.setLaserProperties(new TapiPhotonicMediaLaserPropertiesPac());
			}
		}
		
		if (lTerminationPac.getSelectedSpectrum() != null) {
			if (lTerminationPacDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
				lLayeredTerminationPac.setSelectedSpectrum(getLayeredSpectrumBand(lTerminationPac.getSelectedSpectrum(), lTerminationPacDepthEnum.decrement()));
			} else {
				lLayeredTerminationPac.setSelectedSpectrum(new TapiPhotonicMediaSpectrumBand());
			}
		}
	}
	
	/**
	 * This method return the layered CentralFrequency
	 * @param aInCentralFrequency
	 * @param aInDepthEnum
	 * @return TapiPhotonicMediaCentralFrequency
	 */
	public TapiPhotonicMediaCentralFrequency getLayeredCentralFrequency(TapiPhotonicMediaCentralFrequency aInCentralFrequency,
			TapiObjectDepthEnumType aInDepthEnum) {
		// Same rule as getLayeredSpectrumBand: null for a null input or invalid depth, the same
		// instance above DEPTH_1, and otherwise a copy keeping only the frequency value with an
		// empty constraint.
		if (aInCentralFrequency != null && !aInDepthEnum.isInvalid()) {
			if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
				return aInCentralFrequency;
			} else {
				TapiPhotonicMediaCentralFrequency lCentralFrequency = new TapiPhotonicMediaCentralFrequency();
				lCentralFrequency.setCentralFrequency(aInCentralFrequency.getCentralFrequency());
				lCentralFrequency.setFrequencyConstraint(new TapiPhotonicMediaFrequencyConstraint());
				return lCentralFrequency;
			}
		}
		return null;
	}
	
	/**
	 * This method returns TapiPhotonicMediaSelectedModulation Enum value based on modulation passed.
	 * @param modulation
	 * @return the matching modulation, UNDEFINED if none matches
	 */
	private TapiPhotonicMediaSelectedModulation prepareModulationEnum(String modulation) {
		// A null string gives UNDEFINED, matching the result for a string that contains no known
		// constant.
		if (modulation == null) {
			return TapiPhotonicMediaSelectedModulation.UNDEFINED;
		}
		TapiPhotonicMediaSelectedModulation modulationEnum = null;
		// Checks use contains, so the first constant whose text appears anywhere in the string
		// wins. The order of the checks therefore decides between constants whose texts overlap.
		if (modulation.contains(TapiPhotonicMediaSelectedModulation._16QAM_250G.toString())) {
			modulationEnum = TapiPhotonicMediaSelectedModulation._16QAM_250G;
		} else if (modulation.contains(TapiPhotonicMediaSelectedModulation._16QAM.toString())) {
			modulationEnum = TapiPhotonicMediaSelectedModulation._16QAM;
		} else if (modulation.contains(TapiPhotonicMediaSelectedModulation.NRZ.toString())) {
			modulationEnum = TapiPhotonicMediaSelectedModulation.NRZ;
		} else if (modulation.contains(TapiPhotonicMediaSelectedModulation.BPSK.toString())) {
			modulationEnum = TapiPhotonicMediaSelectedModulation.BPSK;
		} else if (modulation.contains(TapiPhotonicMediaSelectedModulation.DPSK.toString())) {
			modulationEnum = TapiPhotonicMediaSelectedModulation.DPSK;
		} else if (modulation.contains(TapiPhotonicMediaSelectedModulation.SP_QPSK.toString())) {
			modulationEnum = TapiPhotonicMediaSelectedModulation.SP_QPSK;
		} else if (modulation.contains(TapiPhotonicMediaSelectedModulation.QPSK.toString())) {
			modulationEnum = TapiPhotonicMediaSelectedModulation.QPSK;
		} else if (modulation.contains(TapiPhotonicMediaSelectedModulation._8QAM.toString())) {
			modulationEnum = TapiPhotonicMediaSelectedModulation._8QAM;
		} else if (modulation.contains(TapiPhotonicMediaSelectedModulation.PAM4.toString())) {
			modulationEnum = TapiPhotonicMediaSelectedModulation.PAM4;
		} else if (modulation.contains(TapiPhotonicMediaSelectedModulation.PAM8.toString())) {
			modulationEnum = TapiPhotonicMediaSelectedModulation.PAM8;
		} else if (modulation.contains(TapiPhotonicMediaSelectedModulation._16SQAM.toString())) {
			modulationEnum = TapiPhotonicMediaSelectedModulation._16SQAM;
		} else if (modulation.contains(TapiPhotonicMediaSelectedModulation._32QAM.toString())) {
			modulationEnum = TapiPhotonicMediaSelectedModulation._32QAM;
		} else if (modulation.contains(TapiPhotonicMediaSelectedModulation._64QAM.toString())) {
			modulationEnum = TapiPhotonicMediaSelectedModulation._64QAM;
		} else if (modulation.contains(TapiPhotonicMediaSelectedModulation._64SQAM.toString())) {
			modulationEnum = TapiPhotonicMediaSelectedModulation._64SQAM;
		} else {
			modulationEnum = TapiPhotonicMediaSelectedModulation.UNDEFINED;
		}
		return modulationEnum;
	}
	
	/**
	 * This method set value for selectedApplicationIdentifier
	 * 
	 * @param rs
	 * @param cacheForPhotonicMediaMap 
	 * @return the application identifier, or null if neither wave shape nor phase encoding is set
	 */
	private TapiPhotonicMediaApplicationIdentifier populateSelectedApplicationIdentifier(ResultSet rs, HashMap<String, String> cacheForPhotonicMediaMap) {
		try {
			String waveShape = rs.getString("WAVESHAPE");
			String phaseEncoding = rs.getString("PHASEENCODING");
			// An identifier is built when either value has text; both values are read before the
			// code is built, so both can appear in it.
			if (StringUtils.hasText(waveShape) || StringUtils.hasText(phaseEncoding)) {
				TapiPhotonicMediaApplicationIdentifier tapiPhotonicMediaApplicationIdentifier = new TapiPhotonicMediaApplicationIdentifier();
				tapiPhotonicMediaApplicationIdentifier.setApplicationIdentifierType(TapiPhotonicMediaApplicationIdentifierType.PROPRIETARY);
				tapiPhotonicMediaApplicationIdentifier.setApplicationCode(populateApplicationCode(waveShape, phaseEncoding, cacheForPhotonicMediaMap));
				return tapiPhotonicMediaApplicationIdentifier;	
			}
			
		} catch (SQLException e) {
			logger.warn("Exception while fetching WaveShape and PhaseEncoding value for Photonic Media from db:{}",
					e.getMessage());
		}
		return null;
	}
	
	/**
	 *  This method builds the application code, starting with 'C04121' followed by wave shape and phase encoding
	 * @param waveShape
	 * @param phaseEncoding
	 * @param cacheForAttribute
	 * @return the application code
	 */
	private String populateApplicationCode(String waveShape, String phaseEncoding, HashMap<String, String> cacheForAttribute) {
		// Example: wave shape "SINGLE" and phase encoding "ABC" give "C04121-Single-ABC". Spring's
		// capitalize upper-cases only the first letter of the lower-cased wave shape.
		String applicationCode = "C04121";
		if (StringUtils.hasText(waveShape)) {
			applicationCode = applicationCode.concat("-").concat(StringUtils.capitalize(waveShape.toLowerCase()));
			// putIfAbsent keeps the first row's values when the OTSi query returns several rows.
			cacheForAttribute.putIfAbsent("waveShape", StringUtils.capitalize(waveShape.toLowerCase()));
		}
		if (StringUtils.hasText(phaseEncoding)) {
			cacheForAttribute.putIfAbsent("phaseEncoding", phaseEncoding);
			applicationCode = applicationCode.concat("-" + phaseEncoding);
		}
		return applicationCode;
	}
	
	/**
	 * This method prepares the ConnectionEndPoint TributaryDetails for ODU Layer Protocol Name
	 * 
	 * @param tapiConnectivityConnectionEndPoint
	 * @param tpid
	 * @param relativeTimeSlot
	 * @param neType
	 * @param effectiverate
	 * @param aInDepthEnum
	 * @param layerProtocolQualifier
	 */
	private void prepareConnectionEndPointTributaryDetails(TapiConnectivityCeplistConnectionEndPoint tapiConnectivityConnectionEndPoint,
			String tpid, int relativeTimeSlot, String neType, String effectiverate, TapiObjectDepthEnumType aInDepthEnum, String layerProtocolQualifier) {
		
		
		// At DEPTH_1 or below, an empty ODU spec is set and no query runs.
		TapiOduOduConnectionEndPointSpec tapiOduConnectionEndPointAugmentation = new TapiOduOduConnectionEndPointSpec();
		if(!aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)){
			tapiConnectivityConnectionEndPoint.setOduConnectionEndPointSpec(tapiOduConnectionEndPointAugmentation);
			return;
		}

		TapiObjectDepthEnumType lEndPointSpecDepthEnum = aInDepthEnum.decrement();
		Map<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("tpid", tpid);
		Map<String, TapiOduOduCommonPac> mapTapiOduCommonPac = new HashMap<>();
		List<Integer> tributaryList = new ArrayList<Integer>();			
		// A failure in the slot query skips the common pac query too, since both share this try
		// block. The error is logged and the code continues with whatever was collected.
		try {
			prepareTributarySlotList(tributaryList, mapParams);
			prepareTapiOduOduCommonPac(tpid, mapTapiOduCommonPac, effectiverate,layerProtocolQualifier);
		} catch (Exception e) {
			logger.warn("Error occurred while calculating the tributary slots for tp : {} ",tpid);			
		}
		// Slots from the query win; the comma-separated list from getTributoryList is only a
		// fallback when the query returned none.
		if (!tributaryList.isEmpty()) {		
			TapiOduOduCtpPac tapiOduOduCtpPac = new TapiOduOduCtpPac();
			// The port number is kept above DEPTH_1 for the spec level. The slot list itself needs
			// a level above DEPTH_2, otherwise it is replaced by an empty list.
			if (lEndPointSpecDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
				
				if (lEndPointSpecDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_2)) {
					tapiOduOduCtpPac.setTributarySlotList(tributaryList);
				} else {
					tapiOduOduCtpPac.setTributarySlotList(new ArrayList<>());
				}
					tapiOduOduCtpPac.setTributaryPortNumber(relativeTimeSlot);
			}
			tapiOduConnectionEndPointAugmentation.setOduCtp(tapiOduOduCtpPac);
			tapiConnectivityConnectionEndPoint.setOduConnectionEndPointSpec(tapiOduConnectionEndPointAugmentation);
		} else {
			String tributoryList = getTributoryList(tpid);
			if (StringUtils.hasText(tributoryList)) {
				TapiOduOduCtpPac tapiOduOduCtpPac = new TapiOduOduCtpPac();
				if (lEndPointSpecDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
					
					if (lEndPointSpecDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_2)) {
						// Parses a list such as "1, 2, 3" into [1, 2, 3], trimming spaces around
						// each entry.
						tapiOduOduCtpPac.setTributarySlotList(Arrays.stream(tributoryList.split(",")).map(s -> Integer.parseInt(s.trim()))
								.collect(Collectors.toList()));
						
					} else {
						tapiOduOduCtpPac.setTributarySlotList(new ArrayList<>());
					}
						tapiOduOduCtpPac.setTributaryPortNumber(relativeTimeSlot);
				}
				tapiOduConnectionEndPointAugmentation.setOduCtp(tapiOduOduCtpPac);
				tapiConnectivityConnectionEndPoint.setOduConnectionEndPointSpec(tapiOduConnectionEndPointAugmentation);
			}
		}
		// The map can hold a null value for the tpid when the rate had no capacity entry, so the
		// lookup is checked before use.
		if(mapTapiOduCommonPac.size() > 0){
			TapiOduOduCommonPac lTapiOduOduCommonPac = mapTapiOduCommonPac.get(tpid);
			if (lTapiOduOduCommonPac != null) {
				if(aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)){
					tapiOduConnectionEndPointAugmentation.setOduCommon(lTapiOduOduCommonPac);
				} else {
					tapiOduConnectionEndPointAugmentation.setOduCommon(new TapiOduOduCommonPac());
				}							
				tapiConnectivityConnectionEndPoint.setOduConnectionEndPointSpec(tapiOduConnectionEndPointAugmentation);
			}
		}
	}
		
	/**
	 * Each row's first column is added to the caller's list; the row mapper's own return values
	 * are not used.
	 */
	private void prepareTributarySlotList(List<Integer> tributaryList, Map<String, Object> mapParams) {
		namedParameterJdbcTemplate.query(TapiTopologyCepNepRetrievalQueries.getConnectionEndPointTributaryDetails(),
				mapParams, new RowMapper<Integer>() {

					@Override
					public Integer mapRow(ResultSet rs, int rowNum) throws SQLException {
						tributaryList.add(rs.getInt(1));
						return rs.getInt(1);
					}
				});

	}
	
	/**
	 * Any exception, including a query that returns no row, is logged and gives null, which the
	 * caller treats like an empty list.
	 */
	public String getTributoryList(String tpid) {
		String query = TapiTopologyCepNepRetrievalQueries.getTributoryListQuery();
		Map<String, String> params = new HashMap<String, String>();
		params.put("tpid", tpid);
		String tpSlotList;
		try {
			tpSlotList = namedParameterJdbcTemplateForSmallQuery.queryForObject(query, params, String.class);
		} catch (Exception e) {
			logger.warn("getTributorySlotList, couldn't find id : {}", tpid);
			return null;
		}
		if (logger.isTraceEnabled()) {
			logger.trace("getTributorySlotList, Tpid = {}", tpSlotList);
		}
		return tpSlotList;
	}
	
	/**
	 * After the rate query fills the map, an effective rate such as ODUC4 sets numberOfOduC to 4,
	 * creating a pac when none exists. Other rates clear numberOfOduC on an existing pac.
	 */
	private void prepareTapiOduOduCommonPac(String tpid, Map<String, TapiOduOduCommonPac> mapTapiOduCommonPac,
			String effectiverate, String layerProtocolQualifier) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("tpid", tpid);
		namedParameterJdbcTemplate.query(TapiTopologyCepNepRetrievalQueries.getOduRateForConnectionEndPointQuery(), paramMap,
				getOduRateForCepRowMapper(mapTapiOduCommonPac, effectiverate, layerProtocolQualifier));
		if (null != effectiverate && effectiverate.startsWith("ODUC")) {
			if (mapTapiOduCommonPac.get(tpid) != null) {
				mapTapiOduCommonPac.get(tpid).setNumberOfOduC(Integer.valueOf(effectiverate.replace("ODUC", "")));	
			} else {
				TapiOduOduCommonPac commonPac = new TapiOduOduCommonPac();
				commonPac.setNumberOfOduC(Integer.valueOf(effectiverate.replace("ODUC", "")));
				mapTapiOduCommonPac.put(tpid,commonPac);
			}
		} else if (mapTapiOduCommonPac.get(tpid) != null){
			mapTapiOduCommonPac.get(tpid).setNumberOfOduC(null);
		}
	}
	
	/**
	 * Keys each row by its own TPID. The capacity property is read as value_unit, so "100_GBPS"
	 * gives an ODU rate of 100 × 1000000 = 100000000. MBPS multiplies by 1000 and other units use
	 * the number as it stands.
	 */
	private RowMapper<Boolean> getOduRateForCepRowMapper(Map<String, TapiOduOduCommonPac> mapTapiOduCommonPac,
			String effectiverate, String layerProtocolQualifier) {
		return new RowMapper<Boolean>() {

			@Override
			public Boolean mapRow(ResultSet rs, int rownum) throws SQLException {

				String tpid = rs.getString("TPID");
				String rate = rs.getString("NETWORKPARAMETERVALUE");
				TapiOduOduCommonPac tapiOduOduCommonPac = null;
				String mapValue = tapiCapacityRateProperties.get(rate);
				if ((mapValue != null)) {
					tapiOduOduCommonPac = new TapiOduOduCommonPac();
					String[] rateValueAndUnit = mapValue.split("_");
					String rateValue = rateValueAndUnit[0];
					logger.debug("Computing capacity for rate:{} and unit:{}", rateValue, rateValueAndUnit[1]);
					if (rateValueAndUnit[1]!=null && "GBPS".equalsIgnoreCase(rateValueAndUnit[1])) {
						tapiOduOduCommonPac.setOduRate(Integer.parseInt(rateValue) * 1000000);
					} else if (rateValueAndUnit[1]!=null && "MBPS".equalsIgnoreCase(rateValueAndUnit[1])) {
						tapiOduOduCommonPac.setOduRate(Integer.parseInt(rateValue) * 1000);
					} else {
						tapiOduOduCommonPac.setOduRate(Integer.parseInt(rateValue));
					}					
					tapiOduOduCommonPac.setOduType(layerProtocolQualifier);
				}

				// A rate with no capacity entry still stores null under the tpid, replacing any
				// pac an earlier row stored.
				mapTapiOduCommonPac.put(tpid, tapiOduOduCommonPac);
				return true;
			}
		};
	}

	/**
	 * Returns a map from layer rate name to PTP id for the CEP. A null count gives an empty map. A
	 * positive count from getCountFor3RDetailQuery selects the 3R client query, which also filters
	 * on tpNativename; otherwise the plain client query is used.
	 */
	public Map<String, String> getNepsFromLcc(String ctpid, String tpNativename) {
		logger.info("TapiCepNepRowMapper::getNepsFromLcc ctpid : {} , tpNativename {}  ", ctpid, tpNativename);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("ctpid", ctpid);

		Integer count = namedParameterJdbcTemplateForSmallQuery
				.queryForObject(TapiTopologyCepNepRetrievalQueries.getCountFor3RDetailQuery(), param, Integer.class);

		final Map<String, String> clientNep = new HashMap<String, String>();
		logger.debug("TapiCepNepRowMapper::getNepsFromLcc 3R count : {}   ", count);
		if (count != null) {
			if (count > 0) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("ctpid", ctpid);
				params.put("tpnativename", tpNativename);
				return namedParameterJdbcTemplateForSmallQuery.query(
						TapiTopologyCepNepRetrievalQueries.getClientNepQueryFor3R(), params,
						(ResultSetExtractor<Map<String, String>>) (rs) -> {
							// Duplicate layer rate names overwrite each other, so the last row per
							// layer rate wins.
							while (rs.next()) 
								clientNep.put(rs.getString("LAYERRATENAME"), rs.getString("PTPID"));
							logger.debug("TapiCepNepRowMapper::getNepsFromLcc clientNep : {}  ", clientNep);
							return clientNep;
						});

			} else {
				return namedParameterJdbcTemplateForSmallQuery
						.query(TapiTopologyCepNepRetrievalQueries.getClientNepQuery(), param,
								(ResultSetExtractor<Map<String, String>>) (rs) -> {

									while (rs.next()) {
										String effectiveRate = rs.getString("EFFECTIVERATE");
										int managementModeCount = 0;
										// For an OTSiA row whose effective rate contains an X in
										// either case, an extra count query decides whether the
										// entry is stored under OTSi instead of OTSiA.
										if (effectiveRate.toUpperCase().contains("X")
												&& rs.getString("LAYERRATENAME").equalsIgnoreCase("OTSiA"))
											managementModeCount = namedParameterJdbcTemplateForSmallQuery.queryForObject(
													TapiTopologyCepNepRetrievalQueries.getManagementModeCountQuery(),
													param, Integer.class);

										logger.debug("TapiCepNepRowMapper::getNepsFromLcc managementModeCount : {}  ",
												managementModeCount);
										if (managementModeCount > 0)
											clientNep.put("OTSi", rs.getString("PTPID"));
										else
											clientNep.put(rs.getString("LAYERRATENAME"), rs.getString("PTPID"));
									}
									logger.debug("TapiCepNepRowMapper::getNepsFromLcc clientNep : {}  ", clientNep);
									return clientNep;
								});
			}
		} else {
			logger.debug("Unable to retrieve the data from DB for ctpId :{} and tpNativeName :{}", ctpid,
					tpNativename);
			return clientNep;
		}

	}
	
	/**
	 * OMS and the OTU/OTSi family share one handler, and any rate containing ODU uses the ODU
	 * handler. Other rates, such as OCH, return null.
	 */
	private List<TapiTopologyNodeEdgePointRef> getNepFromCepLayerrate(String cepLayerRate, String ctpId, String ptpId, String tpNativename) {

		logger.info("ConnectivityRowMappers::getNepFromCepLayerrate layerRate : {}, tpId {}, ptpId{},  tpNativename {}  ", new Object[]{cepLayerRate, ctpId, ptpId, tpNativename});
		List<TapiTopologyNodeEdgePointRef> nep = null;

		if ("OMS".equals(cepLayerRate)) {
			nep = handleOmsOtuClientNep(cepLayerRate, ctpId, tpNativename);

		} else if (cepLayerRate.startsWith("OTU") || cepLayerRate.contains("OTSiA")
				|| cepLayerRate.contains("OTSi") || cepLayerRate.startsWith("OTSIG")) {
			nep = handleOmsOtuClientNep(cepLayerRate, ctpId, tpNativename);
		} else if (cepLayerRate.contains("ODU")) {
			nep = handleODUClientNep(ctpId, tpNativename);
		}
		logger.debug("ConnectivityRowMappers::getNepFromCepLayerrate nep : {}  ",nep);
		return nep;
	}
	
	/**
	 * OTSiA and OTSi always resolve every entry without the lower-order rule. Other rates use
	 * lower order only when there are several entries and every key starts with lower-case "odu".
	 */
	private List<TapiTopologyNodeEdgePointRef> handleOmsOtuClientNep(String cepLayerRate, String ctpId, String tpNativename) {
		logger.info("ConnectivityRowMappers::handleOmsOtuClientNep cepLayerRate : {}, ctpId {}, tpNativename {}  ", new Object[]{cepLayerRate, ctpId, tpNativename});
		List<TapiTopologyNodeEdgePointRef> nepsList = new ArrayList<TapiTopologyNodeEdgePointRef>();

		if ("OTSiA".equals(cepLayerRate)) {
			getNodeEdgePoint(getNepsFromLcc(ctpId,tpNativename), nepsList, false);			
		} else if ("OTSi".equals(cepLayerRate)) {
			getNodeEdgePoint(getNepsFromLcc(ctpId,tpNativename), nepsList, false);			
		} else {
			Map<String, String> neps = getNepsFromLcc(ctpId, tpNativename);
			if (neps.size() > 1) {
				getNodeEdgePoint(neps, nepsList, neps.entrySet().stream()
						.allMatch(a -> a.getKey().startsWith("odu")));
			} else {
				getNodeEdgePoint(neps, nepsList, false);				
			}			
		}
		return nepsList;
	}
	
	/**
	 * For each layer rate and PTP id, loads the client NEPs of that PTP and picks one. In
	 * lower-order mode it takes the ODU entry and stops after the first map entry; otherwise it
	 * takes the entry whose key equals the layer rate.
	 */
	public void getNodeEdgePoint(Map<String, String> neps, List<TapiTopologyNodeEdgePointRef> refList, boolean isLowerOrder) {
		logger.debug("ConnectivityRowMappers::getNep neps : {} , refList {}, isLowerOrder {}  ", new Object[]{neps, refList, isLowerOrder});
		for (Map.Entry<String, String> entry : neps.entrySet()) {
			Map<String, TapiNodeEdgePointUuidFdnMapper> clientNeps = getNepsWithPtpid(entry.getValue());
			if (clientNeps != null && !clientNeps.isEmpty()) {
				TapiNodeEdgePointUuidFdnMapper mapper = isLowerOrder ? clientNeps.get("ODU")
						: clientNeps.get(entry.getKey());
				if (mapper == null) {
					// fall back to the first client NEP whose layer rate is part of the key
					for (Map.Entry<String, TapiNodeEdgePointUuidFdnMapper> clientNepEntry : clientNeps.entrySet()) {
						// Example: a layer rate key OTU4 with client keys {OTU} matches because
						// "OTU4" contains "OTU". HashMap order decides which match is first when
						// several keys fit.
						if (entry.getKey().contains(clientNepEntry.getKey())) {
							mapper = clientNepEntry.getValue();
							TapiTopologyNodeEdgePointRef ref = new TapiTopologyNodeEdgePointRef();
							ref.setNodeEdgePointUuid(mapper.getUuid());
							ref.setNodeUuid(mapper.getParentuuid());
							refList.add(ref);
							break;
						}
					}
				} else {
					TapiTopologyNodeEdgePointRef ref = new TapiTopologyNodeEdgePointRef();
					ref.setNodeEdgePointUuid(mapper.getUuid());
					ref.setNodeUuid(mapper.getParentuuid());
					refList.add(ref);
				}
			}
			// Lower-order mode yields at most one ref, taken from whichever entry the map iterates
			// first.
			if (isLowerOrder) {
				break;
			}

		}
	}
	
	/**
	 * Returns client NEPs of a PTP keyed by fdnlayerrate; rows with the same fdnlayerrate
	 * overwrite each other, so the last row wins.
	 */
	protected Map<String, TapiNodeEdgePointUuidFdnMapper> getNepsWithPtpid(String ptpId) {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("ptpId", ptpId);
		return namedParameterJdbcTemplate
				.query(TapiTopologyCepNepRetrievalQueries.nepQueryWithPtpIdentifier, params,
						(ResultSetExtractor<Map<String, TapiNodeEdgePointUuidFdnMapper>>) (rs) -> {
							Map<String, TapiNodeEdgePointUuidFdnMapper> clientNep = 
									new HashMap<String, TapiNodeEdgePointUuidFdnMapper>();
							while (rs.next()) {
								TapiNodeEdgePointUuidFdnMapper nep = 
										new TapiNodeEdgePointUuidFdnMapper();
								nep.setUuid(rs.getString("uuid"));
								nep.setParentuuid(rs.getString("parentuuid"));
								nep.setLayerrate(rs.getString("layerrate"));
								clientNep.put(rs.getString("fdnlayerrate"), nep);
							}
							return clientNep;
						});
	}
	
	/**
	 * Lower order applies when the map is non-empty and every key starts with upper-case "ODU". An
	 * empty map takes the other branch, and the loop then adds nothing.
	 */
	private List<TapiTopologyNodeEdgePointRef> handleODUClientNep(String ctpId, String tpNativename) {
		logger.info("ConnectivityRowMappers::handleODUClientNep ctpid : {} , tpNativename {}  ", ctpId, tpNativename);
		List<TapiTopologyNodeEdgePointRef> nepsList = new ArrayList<TapiTopologyNodeEdgePointRef>();
		Map<String, String> neps = getNepsFromLcc(ctpId, tpNativename);
		logger.debug("ConnectivityRowMappers::handleODUClientNep neps : {}  ", neps);
		if (neps.size() > 0) {
			getNodeEdgePoint(neps, nepsList, neps.entrySet().stream()
					.allMatch(a -> a.getKey().startsWith("ODU")));
		} else {
			getNodeEdgePoint(neps, nepsList, false);	
		}
			
		return nepsList;
	}
}
