/*
 * Builds TAPI topology link objects from JDBC result-set rows. It offers a Spring RowMapper for
 * many rows and a ResultSetExtractor for one row, and both hand each row to one private assembly
 * routine. That routine fills the link in a fixed order: risk and cost, latency, uuid, names, node
 * edge points, states, layer protocol, resilience, then capacity; each step honours the requested
 * depth, so shallow depths get empty containers. Node edge point uuids come from a caller-supplied
 * cache keyed by tpid plus layer rate, or from the retrieval DAO when that cache is null or empty.
 * The caller's uuid list is shared across rows and filters out duplicate links.
 */
package com.nokia.nrct.tapi.topology.dao.rowmapper;

import com.nokia.nrct.tapi.common.enums.EnumValuesMapper;
import com.nokia.nrct.tapi.common.enums.TapiDirection;
import com.nokia.nrct.tapi.common.enums.TapiEntity;
import com.nokia.nrct.tapi.common.enums.TapiLifecycleState;
import com.nokia.nrct.tapi.common.enums.TapiOperationalState;
import com.nokia.nrct.tapi.common.enums.mapper.TapiCommonAdminStateMapper;
import com.nokia.nrct.tapi.common.enums.mapper.TapiDirectionMapper;
import com.nokia.nrct.tapi.common.enums.mapper.TapiLifecycleStateMapper;
import com.nokia.nrct.tapi.common.enums.mapper.TapiOperationalStateMapper;
import com.nokia.nrct.tapi.common.userexceptions.InvalidUuidException;
import com.nokia.nrct.tapi.common.utils.TapiConnectionUtil;
import com.nokia.nrct.tapi.common.uuid.utils.TapiObjectDepthEnumType;
import com.nokia.nrct.tapi.model.model.TapiCommonAdministrativeState;
import com.nokia.nrct.tapi.model.model.TapiCommonCapacity;
import com.nokia.nrct.tapi.model.model.TapiCommonCapacityUnit;
import com.nokia.nrct.tapi.model.model.TapiCommonCapacityValue;
import com.nokia.nrct.tapi.model.model.TapiCommonForwardingDirection;
import com.nokia.nrct.tapi.model.model.TapiCommonLayerProtocolName;
import com.nokia.nrct.tapi.model.model.TapiCommonLifecycleState;
import com.nokia.nrct.tapi.model.model.TapiCommonNameAndValue;
import com.nokia.nrct.tapi.model.model.TapiCommonOperationalState;
import com.nokia.nrct.tapi.model.model.TapiTopologyCostCharacteristic;
import com.nokia.nrct.tapi.model.model.TapiTopologyLatencyCharacteristic;
import com.nokia.nrct.tapi.model.model.TapiTopologyLink;
import com.nokia.nrct.tapi.model.model.TapiTopologyNodeEdgePointRef;
import com.nokia.nrct.tapi.model.model.TapiTopologyProtectionType;
import com.nokia.nrct.tapi.model.model.TapiTopologyResilienceType;
import com.nokia.nrct.tapi.model.model.TapiTopologyRestorationPolicy;
import com.nokia.nrct.tapi.model.model.TapiTopologyRiskCharacteristic;
import com.nokia.nrct.tapi.model.model.proprietary.PhotonicLayerQualifier;
import com.nokia.nrct.tapi.topology.dao.impl.TopologyReterivalDaoImpl;
import com.nokia.oms.restclient.StatefulRestTemplate;

import jakarta.annotation.Resource;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.core.env.Environment;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * The bean is registered only when the property tapiVersion is exactly Tapi213; with the property
 * missing, no bean exists.
 */
@Repository("tapiTopologyRowMappers")
@ConditionalOnProperty(name = "tapiVersion", havingValue = "Tapi213", matchIfMissing = false)
public class TapiTopologyRowMappers {
	/**
	 * The row carries numbered endpoint columns tpid1..tpid4 and nnetype1..nnetype4, so at most
	 * four node edge points are read per link.
	 */
	private static final int MAX_NODE_EDGE_POINT = 4;
	private static final Logger logger = LoggerFactory
			.getLogger(TapiTopologyRowMappers.class);

	@Autowired
	protected Environment environment;

	@Autowired
	StatefulRestTemplate omsRestTemplate;

	@Autowired
	TapiConnectionUtil tapiConnectionUtil;

	/**
	 * Rate table keyed by connection rate name or by upper-cased effective rate. Values are parsed
	 * as number, underscore, unit suffix, as described in updateAvailableCapacity.
	 */
	@Resource(name = "tapiCapacityRateProperties")
	private Map<String, String> tapiCapacityRateProperties;

	/**
	 * Fallback source for NEP uuid lookups whenever the NEP cache passed in is null or empty.
	 */
	@Autowired
	private TopologyReterivalDaoImpl topologyRetrievalDaoImpl;

	/**
	 * Each mapped row goes through prepareLink. linkUuidList is mutated across rows, so a uuid
	 * seen on an earlier row makes later rows map to null. Invalid or failing rows also map to
	 * null, so the resulting list can contain null entries.
	 */
	public RowMapper<TapiTopologyLink> getLinkRowMapper(final String topologyid
	        , final Map<String, String> nepCache
            , final Map<String, String> eneCache
            , final Map<String, Map<String, String>> profileCache
            , TapiObjectDepthEnumType inDepthEnum
            , final List<String> linkUuidList) {
		// The same caches and list instances are captured for every row this mapper handles.
		return new RowMapper<TapiTopologyLink>() {
			private String topologyUuid = topologyid;

			@Override
			public TapiTopologyLink mapRow(ResultSet rs, int rownum) {
				return prepareLink(rs, topologyUuid, nepCache, eneCache, profileCache, inDepthEnum, linkUuidList);
			}
		};
	}

	/**
	 * Only the first row is read, and the result is null when the result set is empty. A null NEP
	 * cache is passed, so every NEP lookup for this link goes to the retrieval DAO.
	 */
	public ResultSetExtractor<TapiTopologyLink> getLinkDetailsExtractor(final String topologyid
			, final Map<String, String> eneCache
			, final Map<String, Map<String, String>> profileCache
			, TapiObjectDepthEnumType inDepthEnum
			, final List<String> linkUuidList) {
		return new ResultSetExtractor<TapiTopologyLink>() {
			@Override
			public TapiTopologyLink extractData(ResultSet rs) throws SQLException, DataAccessException {
				if (rs.next())
					return prepareLink(rs, topologyid, null, eneCache, profileCache, inDepthEnum, linkUuidList);
				else
					return null;
			}
		};
	}

	/**
	 * Returns null for an invalid depth, a uuid already in linkUuidList, a null uuid, or any
	 * exception thrown by the steps below. Otherwise returns a link whose content grows with
	 * depth: depth 1 yields mostly empty lists, and values appear at depth 2 or 3.
	 */
	private TapiTopologyLink prepareLink(
	        ResultSet rs
            , String parentUUid
            , Map<String, String> nepCache
            , Map<String, String> eneCache
            , final Map<String, Map<String, String>> profileCache
            , TapiObjectDepthEnumType inDepthEnum
            , List<String> linkUuidList
	        ) {
        if (inDepthEnum.isInvalid()) {
            if (logger.isInfoEnabled()) {
                logger.info("Invalid depth detected. Please check the code.");
            }
            return null;
        }
        TapiTopologyLink link = new TapiTopologyLink();
		try {
			String linkUuid = rs.getString("Mapped_uuid");
            // The uuid is recorded before any other step, so a row that fails later still blocks
            // later rows with the same uuid. A null uuid is recorded too before the null check
            // further down.
            if(linkUuidList.contains(linkUuid)) return null;
            else linkUuidList.add(linkUuid);
			String fdn = rs.getString("LINK_UUID");
			// Risk and cost are set only for fdn values ending in -oms or -os. A null LINK_UUID
			// throws here, which the catch below turns into a null link.
			if (fdn.endsWith("-oms") || fdn.endsWith("-os")) {
				setRiskCharacterestics(rs, link, inDepthEnum);
				setCost(rs, link, inDepthEnum);
			}
			setLatency(rs, link, inDepthEnum);
			if(linkUuid == null) {
                if (logger.isInfoEnabled()) {
                    logger.info("Link UUID is null for fdn ({}).", fdn);
                }
                return null;
            }
			link.setUuid(linkUuid);

            List<TapiCommonNameAndValue> linkNames = new ArrayList<>();
            // At depth 1 the name list stays empty but is still set on the link.
            if (inDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
                // With one attribute the value is just the CONNECTIONNAME text, for example "L1"
                // becomes "L1:" and then "L1".
                LinkedList<String> attributes = new LinkedList<String>(Arrays.asList("CONNECTIONNAME"));
                linkNames.add(getNameAndValue(rs, "LINK_NAME", attributes));

                String opState = rs.getString("OPERATIONAL_STATE");
                // OPERATIONAL_STATE "2" adds a Degraded name pair; getOperationalStatusCode treats
                // the same code as "0" when connectionstate is 8 or 9.
                if(opState != null && opState.equals("2")) {
                    TapiCommonNameAndValue operationalState = new TapiCommonNameAndValue();
                    operationalState.setValueName("OperationalState");
                    operationalState.setValue("Degraded");
                    linkNames.add(operationalState);
                }

                String sliceIdvalue = rs.getString("SLICE_ID");
                if(sliceIdvalue != null) {
                    TapiCommonNameAndValue sliceId = new TapiCommonNameAndValue();
                    sliceId.setValueName("SLICE_ID");
                    sliceId.setValue(sliceIdvalue);
                    linkNames.add(sliceId);
                }

                tapiConnectionUtil.prepareConnectionIdAndConnectionTypeForLink(rs, linkNames);
            }
			link.setName(linkNames);
			// Node edge points must be set before prepareAttributesStates, because the direction
			// rule there reads the node edge point count.
			prepareNodeEdgePoint(rs, link, parentUUid, nepCache, eneCache, inDepthEnum);
			prepareAttributesStates(rs, link);
			// An unknown layer protocol name rethrows from here, so the whole row maps to null.
			prepareLayerProtocolName(rs, link, inDepthEnum);
			updateAsonAttributes(link, rs, inDepthEnum);
			// Capacity runs last and catches its own exceptions, so a capacity failure leaves the
			// link without capacity rather than nulling it.
			updateAvailableCapacity(link, rs, profileCache, inDepthEnum);
		} catch (Exception e) {
			logger.warn("linkRowMapper, mapRow : {} ", e);
			link = null;
		}
		return link;
	}

	/**
	 * Sets available capacity from the availablecapacity column and total potential capacity from
	 * the rate table, or, for OTSiG connections, from the profile cache. Depth 1 yields empty
	 * capacity objects, depth 2 a size with no value, and depth 3 and above a KBPS value. Failures
	 * are logged here and never propagate to prepareLink.
	 */
	private void updateAvailableCapacity(TapiTopologyLink link, ResultSet rs, Map<String, Map<String, String>> profileCache, TapiObjectDepthEnumType inDepthEnum) {
        try {
			TapiCommonCapacity capacity = null;
			TapiCommonCapacityValue capValue = null;
			// A null or empty availablecapacity skips both available and total capacity.
			if (!StringUtils.isEmpty(rs.getString("availablecapacity"))) {
				Integer availableCapacity = Integer.parseInt(rs.getString("availablecapacity"));
				// When the connection rate name has no entry, the upper-cased EFFECTIVERATE is
				// tried. A null EFFECTIVERATE throws before anything is set on the link.
				String totalCapacity = tapiCapacityRateProperties.get(rs.getString("connectionratename"));
				if (null == totalCapacity) {
					totalCapacity = tapiCapacityRateProperties.get(rs.getString("EFFECTIVERATE").toUpperCase());
				}
				capacity = new TapiCommonCapacity();
				capValue = new TapiCommonCapacityValue();
				if (inDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
					if (inDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_2)) {
						capValue.setValue(availableCapacity);
						capValue.setUnit(TapiCommonCapacityUnit.KBPS);
					}
					capacity.setTotalSize(capValue);
				}
				// Available capacity is set before the total is attempted, so a later failure
				// still leaves it on the link.
				link.setAvailableCapacity(capacity);
				if (totalCapacity != null) {
					capacity = new TapiCommonCapacity();
					capValue = new TapiCommonCapacityValue();
					if (inDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
						if (inDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_2)) {
							// Property values are read as a number, an underscore and a suffix;
							// the number is scaled to KBPS by a GBPS or MBPS suffix, so "10_GBPS"
							// gives 10000000 and "10_A" gives 10. A value without an underscore
							// throws and skips total capacity.
							String rateValue = totalCapacity.substring(0, totalCapacity.indexOf('_'));
							capValue.setValue(Integer.parseInt(rateValue) * (totalCapacity.contains("GBPS") ? 1000 * 1000 : totalCapacity.contains("MBPS") ? 1000 : 1));
							capValue.setUnit(TapiCommonCapacityUnit.KBPS);
						}
						capacity.setTotalSize(capValue);
					}
					link.setTotalPotentialCapacity(capacity);
				} else if (rs.getString("connectionratename").equalsIgnoreCase("OTSIGTunnel")
						|| rs.getString("connectionratename").equalsIgnoreCase("OTSIG")) {
					// Without a non-empty profile cache, no total capacity is set for OTSiG links.
					if(profileCache != null && !profileCache.isEmpty()) {
						Integer otsigCount = null;
						Integer noOfCarrier = null;
						// Profiles are keyed by CONNECTIONID; a missing profile leaves otsigCount
						// null.
						Map<String, String> profileMap = profileCache.get(rs.getString("CONNECTIONID"));
						if(null != profileMap && profileMap.size() > 0) {
							// A missing otsig_count entry throws NumberFormatException, which ends
							// the capacity update with only available capacity set. A missing
							// noOfCarrier leaves the count as it is.
							otsigCount = Integer.parseInt(profileMap.get("otsig_count"));
							noOfCarrier = profileMap.get("noOfCarrier") != null ? Integer.parseInt(profileMap.get("noOfCarrier")) : null;
							// The carrier count multiplies the OTSiG count only when both are
							// positive, for example otsig_count 2 and noOfCarrier 3 give 6.
							if(otsigCount != null && otsigCount > 0 && noOfCarrier != null && noOfCarrier > 0) {
								otsigCount = otsigCount * noOfCarrier;
							}
						}
						if(otsigCount != null) {
							// The OTU4 rate is scaled per OTSiG; if that entry were "100_GBPS" and
							// the count 6, the total would be 100 * 6 * 1000000 = 600000000 KBPS.
							totalCapacity = tapiCapacityRateProperties.get("OTU4");
							Integer totalCap = Integer.parseInt(totalCapacity.substring(0, totalCapacity.indexOf('_'))) * otsigCount
									* (totalCapacity.contains("GBPS") ? 1000 * 1000 : totalCapacity.contains("MBPS") ? 1000 : 1);
							capacity = new TapiCommonCapacity();
							capValue = new TapiCommonCapacityValue();
							if (inDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
								if (inDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_2)) {
									capValue.setValue(totalCap);
									capValue.setUnit(TapiCommonCapacityUnit.KBPS);
								}
								capacity.setTotalSize(capValue);
							}
							link.setTotalPotentialCapacity(capacity);
						} else {
							if (logger.isDebugEnabled()) {
								logger.debug("Skipping total capacity calculation because otsigCount is null.");
							}
						}
					}
				}
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("Skipping available capacity as its set to null");
				}
			}
		} catch (SQLException se) {
			logger.warn("SQLException occurred while updating available capacity: {} ", se);
		} catch (Exception e) {
			logger.warn("Exception occurred while updating available capacity: {} ", e);
		}
	}

	/**
	 * Builds one SRLG risk entry from the comma-separated RISKCHARACTERISTIC column. Depth 1 gives
	 * an empty list, and depth 2 an entry with an empty identifier list.
	 */
	private void setRiskCharacterestics(ResultSet rs, TapiTopologyLink link, TapiObjectDepthEnumType inDepthEnum) throws SQLException {
		String riskCharacterestics = rs.getString("RISKCHARACTERISTIC");
		if (riskCharacterestics != null) {
			List<TapiTopologyRiskCharacteristic> tapiTopologyRiskCharacteristicList = new ArrayList<>();
			if (inDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
				TapiTopologyRiskCharacteristic tapiTopologyRiskCharacteristic = new TapiTopologyRiskCharacteristic();
				tapiTopologyRiskCharacteristic.setRiskCharacteristicName("SRLG");
				if (inDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_2)) {
					// Duplicates are dropped through a HashSet, so "5,7,5" gives 5 and 7 in no
					// fixed order.
					Set<String> riskCharacteresticsSet = new HashSet<>(Arrays.asList(riskCharacterestics.split(",")));
					tapiTopologyRiskCharacteristic.setRiskIdentifierList(new ArrayList<>(riskCharacteresticsSet));
				} else {
					tapiTopologyRiskCharacteristic.setRiskIdentifierList(new ArrayList<>());
				}
				tapiTopologyRiskCharacteristicList.add(tapiTopologyRiskCharacteristic);
			}
			link.setRiskCharacteristic(tapiTopologyRiskCharacteristicList);
		}
	}

	/**
	 * Accepts LATENCY only when it splits on spaces into at least two parts with a non-empty first
	 * part. "12 us" is kept whole, while "12" and " 12" are ignored.
	 */
	private void setLatency(ResultSet rs, TapiTopologyLink link, TapiObjectDepthEnumType inDepthEnum) throws SQLException {
		String latency = rs.getString("LATENCY");
		if (null != latency) {
			String[] values = latency.split(" ");
			if (values.length > 1 && !"".equals(values[0])) {
				List<TapiTopologyLatencyCharacteristic> tapiTopologyLatencyCharacteristicList = new ArrayList<>();
				if (inDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
					TapiTopologyLatencyCharacteristic tapiTopologyLatencyCharacteristic = new TapiTopologyLatencyCharacteristic();
					tapiTopologyLatencyCharacteristic.setFixedLatencyCharacteristic(latency);
					tapiTopologyLatencyCharacteristicList.add(tapiTopologyLatencyCharacteristic);
				}
				link.setLatencyCharacteristic(tapiTopologyLatencyCharacteristicList);
			}
		}
	}

	/**
	 * Stores ALLPATHCOST as text under the cost name Allocation Cost; depth 1 gives an empty list.
	 */
	private void setCost(ResultSet rs, TapiTopologyLink link, TapiObjectDepthEnumType inDepthEnum) throws SQLException {
		String cost = rs.getString("ALLPATHCOST");
		if (null != cost) {
			List<TapiTopologyCostCharacteristic> tapiTopologyCostCharacteristicList = new ArrayList<>();
			if (inDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
				TapiTopologyCostCharacteristic tapiTopologyCostCharacteristic = new TapiTopologyCostCharacteristic();
				tapiTopologyCostCharacteristic.setCostName("Allocation Cost");
				tapiTopologyCostCharacteristic.setCostValue(cost);
				tapiTopologyCostCharacteristicList.add(tapiTopologyCostCharacteristic);
			}
			link.setCostCharacteristic(tapiTopologyCostCharacteristicList);
		}
	}

	/**
	 * The short layer name is matched against PhotonicLayerQualifier constant names, and a match
	 * is reported as PHOTONIC_MEDIA. Other names must equal a TapiCommonLayerProtocolName
	 * constant. That lookup runs only above depth 1, so at depth 1 an unknown name cannot fail.
	 */
	private void prepareLayerProtocolName(ResultSet rs, TapiTopologyLink link, TapiObjectDepthEnumType inDepthEnum) throws Exception {
		String protocolName = getLayerRateNameFoLink(rs.getString("LAYERRATENAME"));
		if (null != protocolName && !StringUtils.isEmpty(protocolName)) {
			boolean isPhotonicLayer = false;
			for (PhotonicLayerQualifier qualifier : PhotonicLayerQualifier.values()) {
				if (qualifier.name().equals(protocolName)) {
					isPhotonicLayer = true;
					break;
				}
			}
			try {
				List<TapiCommonLayerProtocolName> layerProtocolEnumValues;
				if (inDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
					layerProtocolEnumValues = Arrays.asList(
							TapiCommonLayerProtocolName.valueOf(isPhotonicLayer ? "PHOTONIC_MEDIA" : protocolName));
				} else {
					layerProtocolEnumValues = new ArrayList<>();
				}
				link.setLayerProtocolName(layerProtocolEnumValues);
			} catch (Exception e) {
				logger.error("Invalid LayerProtocolName : {} for the link : {}, exception : {}  ", protocolName, link, e.getMessage());
				// Rethrown so prepareLink drops the row instead of returning a link without a
				// layer protocol.
				throw e;
			}
		} else {
			String linkUuid = rs.getString("LINK_UUID");
			logger.info("Layer rate is empty for link:{}", linkUuid);
		}
	}

	/**
	 * The order of checks matters: OTU rates containing X are tested before plain OTU, and OTSIGTU
	 * before OTSI. So "OTU4X2" gives OTSiA, "OTU4" gives OTSi and "OTSIGTU1" gives OTSiA. Blank or
	 * unmatched input is returned unchanged.
	 */
	private String getLayerRateNameFoLink(String layerRateName) {
		if (org.springframework.util.StringUtils.hasText(layerRateName)) {
			if(layerRateName.startsWith("ODU")) {
				return "ODU";
			} else if(layerRateName.startsWith("DSR")) {
				return "DSR";
			} else if(layerRateName.startsWith("OCH")) {
				return "MC";
			} else if((layerRateName.startsWith("OTU") && layerRateName.contains("X")) || layerRateName.startsWith("OTSIGTU")) {
				return "OTSiA";
			} else if(layerRateName.startsWith("OTU") || layerRateName.startsWith("OTSI")) {
				return "OTSi";
			}
		}
		return layerRateName;
	}

	/**
	 * Resolves up to four endpoint slots into node edge point references. Type 2 slots resolve
	 * through the ENE cache, and other slots with a tpid resolve directly. Any exception is logged
	 * and swallowed, which leaves the link's node edge point list unset. Depth 1 gives an empty
	 * list.
	 */
	private void prepareNodeEdgePoint(
			ResultSet rs,
			TapiTopologyLink link,
			String parentUUid,
			Map<String, String> nepCache,
			Map<String, String> eneCache,
			TapiObjectDepthEnumType inDepthEnum) throws SQLException, InvalidUuidException {
		try {
			LinkedList<TapiTopologyNodeEdgePointRef> listNodeEdgePoint = new LinkedList<>();
			if (inDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
				HashSet<TapiTopologyNodeEdgePointRef> setNodeEdgePoint = new HashSet<>();
				TapiTopologyNodeEdgePointRef tapiTopologyNodeEdgePointRef = null;
				String nepDetails = null, nodeEdgePointUuid = null, nodeUuid = null, nnetype = null;
				for (int index = 1; index <= MAX_NODE_EDGE_POINT; index++) {
					nodeEdgePointUuid = null;
					nodeUuid = null;
					nnetype = rs.getString("nnetype" + index);
					String tpid = rs.getString("tpid" + index);
					// Uses the narrower layer rate mapping, so ODU rates keep their full name for
					// the ODU fallbacks in getNepUuid.
					String layerRate = getLayerRateForLink(rs.getString("LAYERRATENAME"));
					// nnetype 2 marks an external NE (ENE), resolved through the ENE cache.
					if (nnetype != null && !nnetype.isEmpty() && nnetype.equals("2")) {
						prepareNepForExternalNE(rs.getString("tpid" + index), parentUUid, layerRate, listNodeEdgePoint
								, nepCache, rs.getString("EFFECTIVERATE"), eneCache);
					} else if(tpid != null && !tpid.isEmpty()) {
						nepDetails = getNepUuid(tpid, layerRate, nepCache, rs.getString("EFFECTIVERATE"));
						if (nepDetails == null) {
							if (logger.isDebugEnabled()) {
								logger.debug("NEP UUID not fetched for TPID:{}", tpid);
							}
						} else {
							// A cached value "nep#node" yields both uuids; without "#" the node
							// uuid stays null.
							if (nepDetails.contains("#")) {
								nodeEdgePointUuid = nepDetails.split("#")[0];
								nodeUuid = nepDetails.split("#")[1];
							} else {
								nodeEdgePointUuid = nepDetails;
							}
						}
						if (logger.isTraceEnabled()) {
							logger.trace("Inside prepareNodeEdgePoint. NEP UUID : {}, Node UUID : {}", nodeEdgePointUuid, nodeUuid);
						}
						if (nodeEdgePointUuid != null) {
							tapiTopologyNodeEdgePointRef = new TapiTopologyNodeEdgePointRef();
							tapiTopologyNodeEdgePointRef.setNodeEdgePointUuid(nodeEdgePointUuid);
							tapiTopologyNodeEdgePointRef.setTopologyUuid(parentUUid);
							tapiTopologyNodeEdgePointRef.setNodeUuid(nodeUuid);
							listNodeEdgePoint.add(tapiTopologyNodeEdgePointRef);
						}
					} else {
						if (logger.isDebugEnabled()) {
							logger.debug("TPID is empty. Hence skipping the NEP retrieval");
						}
					}
				}
				// Passing through a HashSet drops references equal under the model's equals. The
				// list order then follows the set's iteration.
				setNodeEdgePoint.addAll(listNodeEdgePoint);
				listNodeEdgePoint.clear();
				listNodeEdgePoint.addAll(setNodeEdgePoint);
			}
			link.setNodeEdgePoint(listNodeEdgePoint);
		} catch (Exception e) {
			logger.warn("Exception occurred while preparing NEP for link:", e);
		}
	}

    /**
     * Unlike getLayerRateNameFoLink, this leaves ODU, OCH and plain OTSI rates unchanged. For
     * example "ODU2E" stays "ODU2E" and "OTSIG" stays "OTSIG", while "OTU4X2" becomes OTSiA.
     */
    private String getLayerRateForLink(String layerrate) {
        if(org.springframework.util.StringUtils.hasText(layerrate)) {
            if((layerrate.startsWith("OTU") && layerrate.contains("X")) || layerrate.startsWith("OTSIGTU")) {
                return "OTSiA";
            } else if(layerrate.startsWith("OTU")) {
                return "OTSi";
            } else if(layerrate.startsWith("DSR")) {
                return "DSR";
            }
        }
        return layerrate;
    }

	/**
	 * Maps an external NE tpid to a managed tpid through eneCache, then resolves it like a normal
	 * slot. With a null or empty eneCache nothing is added and nothing is logged.
	 */
	private void prepareNepForExternalNE(String tpid, String parentUUid, String layerRate
			, LinkedList<TapiTopologyNodeEdgePointRef> listNodeEdgePoint
			, Map<String, String> nepCache, String effectiveRate, Map<String, String> eneCache) throws Exception {
		String nepDetails = null, nodeEdgePointUuid = null, nodeUuid = null;
		if (eneCache != null && !eneCache.isEmpty()) {
			if(null != eneCache.get(tpid)) {
				nepDetails = getNepUuid(eneCache.get(tpid), layerRate, nepCache, effectiveRate);
				if (nepDetails == null) {
					if (logger.isDebugEnabled()) {
						logger.debug("Unable to fetch managed NEP for ENE TPID:{}", eneCache.get(tpid));
					}
				} else {
					if (nepDetails.contains("#")) {
						nodeEdgePointUuid = nepDetails.split("#")[0];
						nodeUuid = nepDetails.split("#")[1];
					} else {
						nodeEdgePointUuid = nepDetails;
					}
				}
				if (logger.isTraceEnabled()) {
					logger.trace("Inside prepareNepForExternalNE. NEP UUID : {}, Node UUID : {}", nodeEdgePointUuid, nodeUuid);
				}
				if (nodeEdgePointUuid != null) {
					TapiTopologyNodeEdgePointRef tapiTopologyNodeEdgePointRef = new TapiTopologyNodeEdgePointRef();
					tapiTopologyNodeEdgePointRef.setNodeEdgePointUuid(nodeEdgePointUuid);
					tapiTopologyNodeEdgePointRef.setTopologyUuid(parentUUid);
					tapiTopologyNodeEdgePointRef.setNodeUuid(nodeUuid);
					listNodeEdgePoint.add(tapiTopologyNodeEdgePointRef);
				}
			} else {
				logger.info("No managed port entry found in ENE cache for TPID:{}", tpid);
			}
		}
	}

	/**
	 * Cache keys are tpid followed by layer rate, or by ODU when the rate lists several values
	 * with commas. For ODU rates the fallbacks are effective rate plus "|ODU", then plain ODU,
	 * then ODU2 or ODU3 for ODU2E or ODU3E2. Tpid "T1" with rate "ODU2E" and effective rate "R"
	 * tries T1ODU2E, T1R|ODU, T1ODU, then T1ODU2.
	 */
	private String getNepUuid(String tpid, String layerRate, Map<String, String> nepCache, String effectiveRate) {
		if (logger.isTraceEnabled()) {
			logger.trace("Inside getNepUuid. TPID : {}, layerRate : {}, effectiveRate : {}", tpid, layerRate, effectiveRate);
		}
		if (nepCache != null && !nepCache.isEmpty()) {
			String key = tpid.concat(layerRate.contains(",") ? "ODU" : layerRate);
			if(nepCache.get(key) == null && layerRate.contains("ODU")) {
				// A null effective rate makes concat throw; prepareNodeEdgePoint catches that,
				// leaving the link without node edge points.
				key = tpid.concat(effectiveRate).concat("|").concat("ODU");
				if(nepCache.get(key) == null) {
					key = tpid.concat("ODU");
				}
				if(nepCache.get(key) == null) {
				    if(layerRate.equals("ODU2E")) {
				        key = tpid.concat("ODU2");
                    } else if(layerRate.equals("ODU3E2")) {
				        key = tpid.concat("ODU3");
                    }
                }
			}
			return nepCache.get(key);
		}
		// Without a usable cache, the DAO is asked in the same fallback order, passing the layer
		// part separately from the tpid.
		String uuid = topologyRetrievalDaoImpl.getNepUuid(tpid, layerRate.contains(",") ? "ODU" : layerRate);
		if(uuid == null) {
			if (layerRate.contains("ODU")) {
				uuid = topologyRetrievalDaoImpl.getNepUuid(tpid, effectiveRate.concat("|").concat("ODU"));
				if(uuid == null) {
					uuid = topologyRetrievalDaoImpl.getNepUuid(tpid, "ODU");
					if(uuid == null) {
                        if(layerRate.equals("ODU2E")) {
                            uuid = topologyRetrievalDaoImpl.getNepUuid(tpid, "ODU2");
                        } else if(layerRate.equals("ODU3E2")) {
                            uuid = topologyRetrievalDaoImpl.getNepUuid(tpid, "ODU3");
                        }
                    }
				}
			}
		}
		return uuid;
	}

	/**
	 * A comma-separated lifecycle value with more than one entry uses only its first entry. A null
	 * lifecycle is logged and left unset. Admin, direction and operational states are each mapped
	 * through their own enum mapper and then converted by constant name.
	 */
	private void prepareAttributesStates(ResultSet rs, TapiTopologyLink link) throws SQLException {
		EnumValuesMapper enumValueMapper = new TapiLifecycleStateMapper();
		String lifeCycleState = rs.getString("LIFECYCLE_STATE");
        if(lifeCycleState != null) {
            List<String> lifeCycleStateList = Arrays.asList(lifeCycleState.split(","));
            if( lifeCycleStateList != null && lifeCycleStateList.size() > 1) {
                String lifeCyclevalue = lifeCycleStateList.get(0);
                if(lifeCyclevalue != null) {
                    TapiLifecycleState tapiLifecycleState = (TapiLifecycleState) enumValueMapper.getMappedValue(TapiEntity.LINK,lifeCyclevalue);
                    link.setLifecycleState(TapiCommonLifecycleState.valueOf(tapiLifecycleState.getState().toString()));
                }
            } else {
                TapiLifecycleState tapiLifecycleState = (TapiLifecycleState) enumValueMapper.getMappedValue(TapiEntity.LINK,lifeCycleState);
                link.setLifecycleState(TapiCommonLifecycleState.valueOf(tapiLifecycleState.getState().toString()));
            }
        } else {
            logger.warn("LifeCycleState value is invalid, LifeCycleState : {}", lifeCycleState);
        }

		enumValueMapper = new TapiCommonAdminStateMapper();
		link.setAdministrativeState((TapiCommonAdministrativeState) enumValueMapper.getMappedValue(TapiEntity.LINK,rs.getString("ADMIN_STATE")));

		enumValueMapper = new TapiDirectionMapper();
        TapiDirection tapiDirectionState = (TapiDirection) enumValueMapper.getMappedValue(TapiEntity.LINK,rs.getString("CONNECTIONDIRECTION"));
		link.setDirection(TapiCommonForwardingDirection.valueOf(tapiDirectionState.getState().toString()));
        // A unidirectional link with more than two node edge points is reported as bidirectional;
        // this relies on node edge points being set first.
        if (link.getDirection().equals(TapiCommonForwardingDirection.UNIDIRECTIONAL) && link.getNodeEdgePoint() != null && link.getNodeEdgePoint().size() > 2) {
				link.setDirection(TapiCommonForwardingDirection.BIDIRECTIONAL);
		}
		String operationalStatus = getOperationalStatusCode(rs);
		enumValueMapper = new TapiOperationalStateMapper();
		TapiOperationalState tapiOperationalState = (TapiOperationalState) enumValueMapper.getMappedValue(TapiEntity.LINK,operationalStatus);
		link.setOperationalState(TapiCommonOperationalState.valueOf(tapiOperationalState.toString()));
	}

	/**
	 * Joins the listed columns with ":" and drops the final colon, so columns holding x and y give
	 * "x:y". A null column appears as "null". The attribute list must be non-empty, because
	 * deleteCharAt(-1) throws.
	 */
	public TapiCommonNameAndValue getNameAndValue(ResultSet rs, String nameValue, LinkedList<String> attributes) throws SQLException {
		TapiCommonNameAndValue nameAndValue = new TapiCommonNameAndValue();
		nameAndValue.setValueName(nameValue);
		StringBuilder value = new StringBuilder();
		for (String attribute : attributes) {
			String name = rs.getString(attribute);
			value.append(name + ":");
		}
		value.deleteCharAt(value.lastIndexOf(":"));
		nameAndValue.setValue(value.toString());
		return nameAndValue;
	}

	/**
	 * Returns "0" only when connectionstate is 8 or 9 and OPERATIONAL_STATE is null, 0 or 2; every
	 * other case returns "1". A null connectionstate throws, and prepareLink then drops the row.
	 */
	private String getOperationalStatusCode(ResultSet rs) throws SQLException {
		String operationalState = null;
		String connectionState = rs.getString("connectionstate");
		if (connectionState.equals("8") || connectionState.equals("9")) {
			String opState = rs.getString("OPERATIONAL_STATE");
			if (opState == null || opState.equals("0") || opState.equals("2")) {
				operationalState = "0";
			} else {
				operationalState = "1";
			}
		} else {
			operationalState = "1";
		}
		return operationalState;
	}

	/*Populates the resilience type of the link from
	* defaultrerouting,Protectiontype*/
	private void updateAsonAttributes(TapiTopologyLink link, ResultSet rs, TapiObjectDepthEnumType inDepthEnum) throws SQLException {
		// DEFAULTREROUTING 1 means dynamic restoration, 2 precomputed restoration and 0 none.
		String defaultrerouting = rs.getString("DEFAULTREROUTING");
		/*Determine protection type and restoration policy based on the values of the defaultrerouting, Protectiontype */
		boolean isDynamicRestoration = defaultrerouting != null && defaultrerouting.equals("1");
		boolean isPrecomputedRestoration = defaultrerouting != null && defaultrerouting.equals("2");
		boolean isNoRestoration = defaultrerouting != null && defaultrerouting.equals("0");
		String nfmtProtection = rs.getString("PROTECTIONTYPE");
		// Any PROTECTIONTYPE other than null, 0 or 1 counts as protection.
		boolean isNfmtProtectionEnabled = nfmtProtection != null && !nfmtProtection.equals("0")&& !nfmtProtection.equals("1");
		if (logger.isTraceEnabled()) {
			logger.trace("Inside updateAsonAttributes, defaultrerouting : {}", defaultrerouting);
		}
		TapiTopologyProtectionType protectionType = null;
		// Combined cases are checked first. Rerouting "1" with protection "3" gives
		// ONE_PLUS_ONE_PROTECTION_WITH_DYNAMIC_RESTORATION, and rerouting "0" with protection "3"
		// gives ONE_PLUS_ONE_PROTECTION.
		if (isDynamicRestoration && isNfmtProtectionEnabled) {
			protectionType = TapiTopologyProtectionType.ONE_PLUS_ONE_PROTECTION_WITH_DYNAMIC_RESTORATION;
		} else if (isPrecomputedRestoration && isNfmtProtectionEnabled) {
			protectionType = TapiTopologyProtectionType.ONE_PLUS_ONE_PROTECTION_WITH_PRE_COMPUTED_RESTORATION;
		} else if (isDynamicRestoration) {
			protectionType = TapiTopologyProtectionType.DYNAMIC_RESTORATION;
		} else if (isNfmtProtectionEnabled) {
			protectionType = TapiTopologyProtectionType.ONE_PLUS_ONE_PROTECTION;
		} else if (isPrecomputedRestoration) {
			protectionType = TapiTopologyProtectionType.PRE_COMPUTED_RESTORATION;
		}
		if (protectionType != null) {
			TapiTopologyResilienceType tapiTopologyResilienceType = new TapiTopologyResilienceType();
			// At depth 1 the resilience object is set but left empty.
			if (inDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
				tapiTopologyResilienceType.setProtectionType(protectionType);
				if (defaultrerouting != null) {
					switch (protectionType) {
						case NO_PROTECTION:
						case ONE_PLUS_ONE_PROTECTION:
							tapiTopologyResilienceType.setRestorationPolicy(TapiTopologyRestorationPolicy.NA);
							break;
						case DYNAMIC_RESTORATION:
						case PRE_COMPUTED_RESTORATION:
						case ONE_PLUS_ONE_PROTECTION_WITH_DYNAMIC_RESTORATION:
						case ONE_PLUS_ONE_PROTECTION_WITH_PRE_COMPUTED_RESTORATION:
							tapiTopologyResilienceType.setRestorationPolicy(TapiTopologyRestorationPolicy.PER_DOMAIN_RESTORATION);
							break;
						default:
							tapiTopologyResilienceType.setRestorationPolicy(TapiTopologyRestorationPolicy.NA);
							break;
					}
				} else {
					// Reached only when protection is enabled with no rerouting value, so the
					// policy is NA.
					tapiTopologyResilienceType.setRestorationPolicy(TapiTopologyRestorationPolicy.NA);
				}
			}
			link.setResilienceType(tapiTopologyResilienceType);
		} else {
			// No protection and no restoration is still reported explicitly as NO_PROTECTION with
			// policy NA.
			TapiTopologyResilienceType tapiTopologyResilienceType = new TapiTopologyResilienceType();
			if (inDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
				tapiTopologyResilienceType.setProtectionType(TapiTopologyProtectionType.NO_PROTECTION);
				tapiTopologyResilienceType.setRestorationPolicy(TapiTopologyRestorationPolicy.NA);
			}
			link.setResilienceType(tapiTopologyResilienceType);
		}
	}

	/**
	 * One shared instance holding no state maps each row to its Mapped_uuid. A read failure yields
	 * a null entry instead of aborting the query.
	 */
	private RowMapper<String> topologicalLinkIdsRowMapper = new RowMapper<String>() {
		@Override
		public String mapRow(ResultSet rs, int rownum) {
			String result = null;
			try {
				result = rs.getString("Mapped_uuid");
			} catch (SQLException e) {
				logger.warn("topologicalLinkIdsRowMapper, mapRow : {} ", e);
			}
			return result;
		}
	};

	public RowMapper<String> getTopologicalLinkIdsRowMapper() {
		return topologicalLinkIdsRowMapper;
	}

	/**
	 * Maps each row to a three-element list of userlabel, ipaddress and localization, in that
	 * order. The list is created before the reads, so a failure returns it partly filled.
	 */
	private RowMapper<List<String>> nameRowMapper = new RowMapper<List<String>>() {
		@Override
		public List<String> mapRow(ResultSet rs, int rownum) {
			List<String> result = null;
			try {
				result = new ArrayList<>();
				result.add(rs.getString("userlabel"));
				result.add(rs.getString("ipaddress"));
				result.add(rs.getString("localization"));
			} catch (SQLException e) {
				logger.warn("Exception: {}", e);
			}
			return result;
		}
	};

	public RowMapper<List<String>> getNameRowMapper() {
		return nameRowMapper;
	}
}
