package com.nokia.nrct.tapi.topology.service;

import com.nokia.nrct.tapi.common.uuid.utils.TapiObjectDepthEnumType;
import com.nokia.nrct.tapi.model.model.TapiCommonNameAndValue;
import com.nokia.nrct.tapi.model.model.TapiTopologyNodeOwnedNodeEdgePoint;
import com.nokia.nrct.tapi.topology.dao.impl.TapiSapiDapiModel;
import com.nokia.nrct.tapi.topology.dao.impl.WaveliteNe;

import java.util.List;
import java.util.Map;

/**
 * The pWaveliteNEMap and pSapiDapiModelValuesMap parameters are passed in by the caller, so one
 * lookup can serve many nodes.
 */
public interface I_TapiGetNodeEdgePointDetailsService {

	/**
	 * This method retrieves the TAPI node edge points data for all the nodes into the system.
	 * @param pDepth
	 * @param pWaveliteNEMap
	 * @param pSapiDapiModelValuesMap
	 * @return {@link Map} of node edge points
	 */
	Map<String, List<TapiTopologyNodeOwnedNodeEdgePoint>> getAllNodeEdgePointsDetails(
			TapiObjectDepthEnumType pDepth,  
			Map<String, WaveliteNe> pWaveliteNEMap,
			Map<String, TapiSapiDapiModel> pSapiDapiModelValuesMap);

	/**
	 * This method retrieves the node edge points for a node.
	 * @param pUuid - Node UUID
	 * @param pDepth
	 * @param pWaveliteNEMap
	 * @param pSapiDapiModelValuesMap
	 * @param pDetailsFlag - <code>true</code> - all details required, <code>false</code> - only node edge point references required.
	 * @return {@link List} of node edge points for a node.
	 */
	List<TapiTopologyNodeOwnedNodeEdgePoint> getAllNodeEdgePointsDetailsForNode(
			String pUuid, TapiObjectDepthEnumType pDepth,
			Map<String, WaveliteNe> pWaveliteNEMap,
			Map<String, TapiSapiDapiModel> pSapiDapiModelValuesMap,
			boolean pDetailsFlag);
	
	/**
	 * Unlike the other lookups, this takes neither the wavelite nor the SAPI/DAPI maps.
	 */
	TapiTopologyNodeOwnedNodeEdgePoint  getNodeEdgePointDetails(String pUuid, TapiObjectDepthEnumType pDepth);

	/**
	 * This method retrieves the associated inter domain plug id for the node edge point.
	 * @param pTpid
	 * @param pLayerrate
	 * @param pNneType
	 * @param pInterDomainPlugId
	 */
	TapiCommonNameAndValue getInterDomainPlugId(String pTpid, String pLayerrate, String pNneType,
			String pInterDomainPlugId);

	/**
	 * This method retrieves the wavelite NE details for the card type which the node is using.
	 * @param pNodeEdgePointUuid
	 * @return {@link Map} of wavelite NE details.
	 */
	Map<String, WaveliteNe> prepareWaveliteModeDetails(String pNodeEdgePointUuid);
}
