/*
 * Serves topology node, owned NEP and inter-domain plug id lookups by handing each call,
 * unchanged, to TopologyNodeReterivalDao. The bean is created only when the tapiVersion property
 * equals Tapi213.
 */
package com.nokia.nrct.tapi.topology.service.impl;

import com.nokia.nrct.tapi.common.userexceptions.InvalidUuidException;
import com.nokia.nrct.tapi.common.uuid.utils.TapiObjectDepthEnumType;
import com.nokia.nrct.tapi.model.model.TapiCommonNameAndValue;
import com.nokia.nrct.tapi.model.model.TapiTopologyNode;
import com.nokia.nrct.tapi.model.model.TapiTopologyNodeOwnedNodeEdgePoint;
import com.nokia.nrct.tapi.topology.dao.TopologyNodeReterivalDao;
import com.nokia.nrct.tapi.topology.service.I_TopologyNodeReterivalService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;

@Service("topologyNodeReterivalService")
@ConditionalOnProperty(name = "tapiVersion", havingValue = "Tapi213", matchIfMissing = false)
public class TopologyNodeReterivalServiceImpl implements I_TopologyNodeReterivalService {

	/**
	 * All retrieval and uuid checking happens in this DAO.
	 */
	@Autowired private TopologyNodeReterivalDao topologyNodeReterivalDao;

	@Override
	public TapiTopologyNode getTapiTopologyNode(String topologyUuid,String nodeUuid, TapiObjectDepthEnumType aInDepthEnum)
			throws InvalidUuidException {
		return topologyNodeReterivalDao.getTapiTopologyNode(topologyUuid,nodeUuid,aInDepthEnum);
	}

	/**
	 * Unlike getTapiTopologyNode, this declares no InvalidUuidException, so any lookup failure
	 * surfaces only as whatever the DAO returns or throws unchecked.
	 */
	@Override
	public TapiTopologyNodeOwnedNodeEdgePoint getTapiOwnedNodeEdgePoint(String uuid, String nodeUuid,
			String ownedNodeEdgePointUuid, TapiObjectDepthEnumType aInDepthEnum) {

		return  topologyNodeReterivalDao.getTapiTopologyOwnedNodeEdgePoint(uuid, nodeUuid, ownedNodeEdgePointUuid, aInDepthEnum);

	}


	/**
	 * The plug id names the sapi or dapi value wanted from the NEP's name list.
	 */
	@Override
	public TapiCommonNameAndValue getInterDomainPlugId(String uuid, String nodeUuid, String ownedNodeEdgePointUuid,
			String interDomainPlugId, TapiObjectDepthEnumType aInDepthEnum) {
		return  topologyNodeReterivalDao.getInterDomainPlugId(uuid, nodeUuid, ownedNodeEdgePointUuid, interDomainPlugId, aInDepthEnum);
	}
}
