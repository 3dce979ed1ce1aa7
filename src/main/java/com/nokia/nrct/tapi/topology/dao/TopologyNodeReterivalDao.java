package com.nokia.nrct.tapi.topology.dao;

import com.nokia.nrct.tapi.common.userexceptions.InvalidUuidException;
import com.nokia.nrct.tapi.common.uuid.utils.TapiObjectDepthEnumType;
import com.nokia.nrct.tapi.model.model.TapiCommonNameAndValue;
import com.nokia.nrct.tapi.model.model.TapiTopologyNode;
import com.nokia.nrct.tapi.model.model.TapiTopologyNodeOwnedNodeEdgePoint;

/**
 * Lookups of nodes, owned node edge points and their inter-domain plug ids within a topology. Only
 * getTapiTopologyNode declares InvalidUuidException. The edge point lookups declare no checked
 * exception, so the compiler never makes callers handle a bad uuid there.
 */
public interface TopologyNodeReterivalDao {
  /**
   * It will return the TapiTopologyNode information for given topology UUID
   * and node UUID with specified depth
   * @param topologyUuid
   * @param nodeUuid
   * @param depth
   * @return
   * @throws InvalidUuidException 
   */
public TapiTopologyNode getTapiTopologyNode(String topologyUuid,String nodeUuid,TapiObjectDepthEnumType depth) throws InvalidUuidException ;
/**
 * It will return the node edge point for the given nodeEdgePoint string
 * @param topologyUuid
 * @param nodeUuid
 * @param nodeEdgePointUuid
 * @param depth
 * @return
 */
public TapiTopologyNodeOwnedNodeEdgePoint  getTapiTopologyOwnedNodeEdgePoint(String topologyUuid,String nodeUuid,String nodeEdgePointUuid, TapiObjectDepthEnumType depth) ;

/**
 * It will return the inter domain plug id attributes of a node edge point for the given nodeEdgePoint string
 * @param topologyUuid
 * @param nodeUuid
 * @param nodeEdgePointUuid
 * @param name
 * @param depth
 * @return inter domain plug id attributes of a node edge point associated with a node belonging to a specified topology
 */
public TapiCommonNameAndValue getInterDomainPlugId(String topologyUuid, String nodeUuid, String nodeEdgePointUuid, String name, TapiObjectDepthEnumType depth);

}
