/*
 * Declares three lookups within a topology: a node, one of a node's owned edge points, and a named
 * inter-domain plug id value on an edge point. Each takes the topology UUID and a requested depth.
 * Only the node lookup declares InvalidUuidException.
 */
package com.nokia.nrct.tapi.topology.service;

import com.nokia.nrct.tapi.common.userexceptions.InvalidUuidException;
import com.nokia.nrct.tapi.common.uuid.utils.TapiObjectDepthEnumType;
import com.nokia.nrct.tapi.model.model.TapiCommonNameAndValue;
import com.nokia.nrct.tapi.model.model.TapiTopologyNode;
import com.nokia.nrct.tapi.model.model.TapiTopologyNodeOwnedNodeEdgePoint;

public interface I_TopologyNodeReterivalService {
	TapiTopologyNode getTapiTopologyNode( String pTopologyUuid, String pUuid, TapiObjectDepthEnumType pDepth)throws InvalidUuidException;

	TapiTopologyNodeOwnedNodeEdgePoint getTapiOwnedNodeEdgePoint( String pTopologyUuid, String pUuid, String pNeUuid, TapiObjectDepthEnumType pDepth);

	TapiCommonNameAndValue getInterDomainPlugId(String pTopologyUuid, String pNodeUUID, String pNepUuid, String pValueName, TapiObjectDepthEnumType pDepth);

}
