package com.nokia.nrct.tapi.topology.dao;

import com.nokia.nrct.tapi.common.userexceptions.InvalidUuidException;
import com.nokia.nrct.tapi.common.uuid.utils.TapiObjectDepthEnumType;
import com.nokia.nrct.tapi.model.model.TapiConnectivityContextTopologycontextTopologyNodeOwnednodeedgepointCepList;
import com.nokia.nrct.tapi.model.model.TapiTopologyNetworkTopologyService;
import com.nokia.nrct.tapi.model.model.TapiTopologyTopologyContext;

import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyEmitter;

/**
 * Read side for the topology context and single topologies. The context and by-id lookups return a
 * Spring ResponseBodyEmitter, so the response body can still be written after the method has
 * returned.
 */
public interface TopologyReterivalDao {
  /**
   * It will return the ResponseBodyEmitter to the controller 
   * @param type
   * @param fields
   * @param chunked
   * @return
   */
  public ResponseBodyEmitter getTapiTopologyContext (TapiObjectDepthEnumType type, String fields, boolean chunked);
  /**
   * It will return the TapiNetworkTopologyService to the controller 
   * @param type
   * @return
   */
  public TapiTopologyNetworkTopologyService getTapiTopologyService(TapiObjectDepthEnumType type);
  /**
   * Takes no depth or filter arguments, unlike the other context lookup.
   */
  public TapiTopologyTopologyContext getTapiTopologyContextRef();
  /**
   * It will return the ResponseBodyEmitter to the controller 
   * @param topology_id
   * @param depth
   * @param fields
   * @param chunked
   * @return
   * @throws InvalidUuidException
   */
  public ResponseBodyEmitter getTapiTopologyById(String topology_id, TapiObjectDepthEnumType depth, String fields, boolean chunked) throws InvalidUuidException ;

  /**
   * Declares no InvalidUuidException, unlike getTapiTopologyById, although it also takes a
   * topology id.
   */
  public TapiConnectivityContextTopologycontextTopologyNodeOwnednodeedgepointCepList getTapiConnectivityConnectionEndPointsByNEP(String topology_id, String node_id, String nep_id, TapiObjectDepthEnumType depth);
}
