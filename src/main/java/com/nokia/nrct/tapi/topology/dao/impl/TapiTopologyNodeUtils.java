/*
 * Builds TAPI topology node objects from either sub-node data or equipment data. Both builders set
 * the UUID, name entries, an INSTALLED lifecycle state, the layer protocols chosen from markers in
 * the name, and admin and operational states mapped from one primary-state string. Each returns
 * null when the source has no UUID. The sub-node path may query the database for the card behind
 * an "OPS-" name and treats an OPSFLEX card as photonic. Owned node edge points are fetched from
 * the NEP details service only when the caller's flags allow it.
 */
package com.nokia.nrct.tapi.topology.dao.impl;

import com.nokia.nrct.tapi.common.enums.EnumValuesMapper;
import com.nokia.nrct.tapi.common.enums.TapiEntity;
import com.nokia.nrct.tapi.common.enums.mapper.TapiCommonAdminStateMapper;
import com.nokia.nrct.tapi.common.enums.mapper.TapiCommonOperationalStateMapper;
import com.nokia.nrct.tapi.common.uuid.dao.TapiUuidFdnMapperDao;
import com.nokia.nrct.tapi.common.uuid.utils.TapiObjectDepthEnumType;
import com.nokia.nrct.tapi.model.model.TapiCommonAdministrativeState;
import com.nokia.nrct.tapi.model.model.TapiCommonLayerProtocolName;
import com.nokia.nrct.tapi.model.model.TapiCommonLifecycleState;
import com.nokia.nrct.tapi.model.model.TapiCommonNameAndValue;
import com.nokia.nrct.tapi.model.model.TapiCommonOperationalState;
import com.nokia.nrct.tapi.model.model.TapiTopologyNode;
import com.nokia.nrct.tapi.model.model.TapiTopologyNodeOwnedNodeEdgePoint;
import com.nokia.nrct.tapi.topology.service.I_TapiGetNodeEdgePointDetailsService;
import com.nokia.nrct.tapi.topology.service.impl.TopologyNodeReterivalServiceImpl;
import com.nokia.oms.restclient.StatefulRestTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Lazy;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * Created lazily, and only when tapiVersion is Tapi213.
 */
@Lazy
@Component
@ConditionalOnProperty(name = "tapiVersion", havingValue = "Tapi213", matchIfMissing = false)
public class TapiTopologyNodeUtils {

	private static final Logger logger = LoggerFactory.getLogger(TapiTopologyNodeUtils.class);

	@Autowired
	private TapiUuidFdnMapperDao tapiUuidFdnMapperDaoImpl;
	@Autowired
	private TopologyNodeReterivalServiceImpl topologyNodeReterivalServiceImpl;
	@Autowired
	StatefulRestTemplate omsRestTemplate;
	/**
	 * Used only for the protection card lookup.
	 */
	@Qualifier("primaryNamedParameterJdbcTemplate")
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	@Autowired
	private I_TapiGetNodeEdgePointDetailsService tapiGetNodeEdgePointDetailsService;

	/**
	 * Returns null when the sub-node has no UUID or its protection card cannot be resolved. With
	 * skipOnepRetrieval set, it returns the node without edge points.
	 */
	public TapiTopologyNode prepareTapiTopologyNode(SubNodeData aInSubNodeData, boolean skipOnepRetrieval,
			Map<String, WaveliteNe> aInWaveliteModeDetails, Map<String, TapiSapiDapiModel> sapiDapi,
			boolean skipCepNepDetail) {

		String lSubNodeUuid = aInSubNodeData.getUuid();
		String lSubNodeName = aInSubNodeData.getSubNodeName();
		String lNeID = aInSubNodeData.getNeID();
		if (logger.isDebugEnabled()) {
			logger.debug("Prepare T-API Topology Node for {}.", lSubNodeName);
		}
		if (lSubNodeUuid == null) {
			if (logger.isInfoEnabled()) {
				logger.info("No UUID mapping for T-API node fdn ({}).", aInSubNodeData.getFdn());
			}
			return null;
		}
		TapiTopologyNode tapiTopologyNode = new TapiTopologyNode();
		List<TapiTopologyNodeOwnedNodeEdgePoint> tapiTopologyNodeEdgePoints = null;
		tapiTopologyNode.setUuid(lSubNodeUuid);
		List<TapiCommonNameAndValue> nameList = new ArrayList<TapiCommonNameAndValue>();
		TapiCommonNameAndValue nodeNameAndValue = new TapiCommonNameAndValue();
		nodeNameAndValue.setValueName("NODE_NAME");
		nodeNameAndValue.setValue(lSubNodeName);
		nameList.add(nodeNameAndValue);
		tapiTopologyNode.setName(nameList);
		tapiTopologyNode.setLifecycleState(TapiCommonLifecycleState.INSTALLED);

		// an OPSFLEX protection card is treated as a photonic node
		boolean isLineProtectionCard = false;
		// Only names beginning with "OPS-" reach the database. Any other name keeps
		// isLineProtectionCard false.
		if (aInSubNodeData.getSubNodeName().startsWith("OPS-")) {
			try {
				// queryForObject throws if no row or more than one row comes back. That exception
				// is caught below, and the whole node is dropped with a warning.
				String protectionCardName = getProtectionCardName(lSubNodeName, lNeID);
				// hasText rules out a null or blank result. The comparison is case-sensitive, so a
				// different card name leaves the node on the ODU/DSR layers.
				if(StringUtils.hasText(protectionCardName) && protectionCardName.equals("OPSFLEX")) {
					isLineProtectionCard = true;
				}
			} catch (Exception e) {
				logger.warn("The protection card ({})  is not found for NE ({})", lSubNodeName, lNeID);
				return null;
			}
		}

		// These are substring tests anywhere in the name. For example, "PHOTONIC-1" or an OPSFLEX
		// card gives PHOTONIC_MEDIA, while an "OPS-" card of another type gives ODU and DSR.
		if (lSubNodeName.contains("PHOTONIC") || lSubNodeName.contains("SVAC") || lSubNodeName.contains("MVAC") || isLineProtectionCard)
			tapiTopologyNode.setLayerProtocolName(
					Arrays.asList(TapiCommonLayerProtocolName.PHOTONIC_MEDIA));
		else
			tapiTopologyNode.setLayerProtocolName(Arrays.asList(TapiCommonLayerProtocolName.ODU,
					TapiCommonLayerProtocolName.DSR));

		// A null primary state leaves both states unset on the node.
		prepareTapiAdminAndOperationalState(tapiTopologyNode, aInSubNodeData.getSubNodePrimaryState());

		if (skipOnepRetrieval) {
			return tapiTopologyNode;
		}

		// Edge points here always use DEPTH_DEFAULT, whatever depth the caller asked for
		// elsewhere.
		tapiTopologyNodeEdgePoints = tapiGetNodeEdgePointDetailsService.getAllNodeEdgePointsDetailsForNode(
				lSubNodeUuid, TapiObjectDepthEnumType.DEPTH_DEFAULT, aInWaveliteModeDetails, sapiDapi,
				skipCepNepDetail);
		tapiTopologyNode.setOwnedNodeEdgePoint(tapiTopologyNodeEdgePoints);

		return tapiTopologyNode;
	}

	/**
	 * Maps the same primary-state string twice under the EQUIPMENT entity, once to an
	 * administrative state and once to an operational state. The casts expect each mapper to
	 * return its matching enum type.
	 */
	private void prepareTapiAdminAndOperationalState(TapiTopologyNode tapiTopologyNode, String primaryState) {

		if (primaryState != null) {
			EnumValuesMapper enumValuesMapper = new TapiCommonAdminStateMapper();
			tapiTopologyNode.setAdministrativeState((TapiCommonAdministrativeState) enumValuesMapper
							.getMappedValue(TapiEntity.EQUIPMENT, primaryState));
			enumValuesMapper = new TapiCommonOperationalStateMapper();
			tapiTopologyNode.setOperationalState(
					(TapiCommonOperationalState) enumValuesMapper.getMappedValue(TapiEntity.EQUIPMENT, primaryState));
		}
	}

	/**
	 * Looks up the distinct card name for TPs whose native name starts with the given name and a
	 * '-' on the given NE, so "OPS-1" matches "OPS-1-SIG" but not "OPS-10-SIG". '_' or '%' inside
	 * the name act as wildcards.
	 */
	private String getProtectionCardName(String tpNativeName, String neId) {

		StringBuilder queryBuilder = new StringBuilder();

		queryBuilder.append("select distinct tpcardname as cardname from tp t ");
		queryBuilder.append("join ason_ne n on t.neid = n.wdmnodehandle ");
		queryBuilder.append("where n.neid = :nprNeId and t.tpnativeName like :tpNativeName ");

		Map<String, String> params = new HashMap<>();
		params.put("nprNeId", neId);
		params.put("tpNativeName", tpNativeName.concat("-%"));

		// DISTINCT folds many TPs on one card into a single row. Two distinct card names still
		// yield more than one row, and queryForObject then throws to the caller.
		return namedParameterJdbcTemplate.queryForObject(queryBuilder.toString(), params, String.class);
	}

	/**
	 * Returns null for an invalid depth or a missing UUID. At DEPTH_1 or lower the node gets an
	 * empty name list and an empty layer list. Edge points are added only when the equipment data
	 * says NEPs are kept per node, using the caller's depth.
	 */
	public TapiTopologyNode prepareTapiTopologyNode(EquipmentData aInEqmData, TapiObjectDepthEnumType aInDepthEnum,
			Map<String, WaveliteNe> aInWaveliteModeDetails,
			Map<String, TapiSapiDapiModel> sapiDapi,
			boolean skipCepNepDetail) {

		if (aInDepthEnum.isInvalid()) {
			if (logger.isInfoEnabled()) {
				logger.info("Invalid depth detected. Please check the code.");
			}
			return null;
		}

		String lEqmUuid = aInEqmData.getUuid();
		String lEqmName = aInEqmData.getEqmName();
		if (logger.isDebugEnabled()) {
			logger.debug("Prepare T-API Topology Node for {}.", lEqmName);
		}
		if (lEqmUuid == null) {
			if (logger.isInfoEnabled()) {
				logger.info("UUID for T-API node fdn ({}) is null.", aInEqmData.getFdn());
			}
			return null;
		}

		TapiTopologyNode tapiTopologyNode = new TapiTopologyNode();
		tapiTopologyNode.setUuid(lEqmUuid);
		List<TapiCommonNameAndValue> nameList = new ArrayList<TapiCommonNameAndValue>();
		// Depth must exceed DEPTH_1 for the NODE_NAME and NW-NE-NAME entries. Otherwise the name
		// list stays empty, not null.
		if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {
			TapiCommonNameAndValue nodeNameAndValue = new TapiCommonNameAndValue();
			nodeNameAndValue.setValueName("NODE_NAME");
			nodeNameAndValue.setValue(lEqmName);
			nameList.add(nodeNameAndValue);
			TapiCommonNameAndValue lTapiNodeNwNeName = new TapiCommonNameAndValue();
			lTapiNodeNwNeName.setValueName("NW-NE-NAME");
			lTapiNodeNwNeName.setValue(aInEqmData.getNwNeNameForTapiNode());
			nameList.add(lTapiNodeNwNeName);
		}
		tapiTopologyNode.setName(nameList);

		tapiTopologyNode.setLifecycleState(TapiCommonLifecycleState.INSTALLED);

		if (aInDepthEnum.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)) {

			// Unlike the sub-node builder, "OPS" anywhere in the name is enough for
			// PHOTONIC_MEDIA, with no card lookup.
			if (lEqmName.contains("PHOTONIC") || lEqmName.contains("SVAC") || lEqmName.contains("MVAC")
					|| lEqmName.contains("OPS"))
				tapiTopologyNode.setLayerProtocolName(
						Arrays.asList(TapiCommonLayerProtocolName.PHOTONIC_MEDIA));
			else
				tapiTopologyNode.setLayerProtocolName(Arrays.asList(TapiCommonLayerProtocolName.ODU,
						TapiCommonLayerProtocolName.DSR));

		} else {

			// An empty list rather than null, so shallow nodes still carry a layer list.
			tapiTopologyNode.setLayerProtocolName(new ArrayList<TapiCommonLayerProtocolName>());
		}

		prepareTapiAdminAndOperationalState(tapiTopologyNode, aInEqmData.getPrimaryState());

		if (aInEqmData.isNepsPerNode()) {
			tapiTopologyNode.setOwnedNodeEdgePoint(tapiGetNodeEdgePointDetailsService
					.getAllNodeEdgePointsDetailsForNode(lEqmUuid, aInDepthEnum, aInWaveliteModeDetails, sapiDapi,
					skipCepNepDetail));
		}
		return tapiTopologyNode;
	}

}
