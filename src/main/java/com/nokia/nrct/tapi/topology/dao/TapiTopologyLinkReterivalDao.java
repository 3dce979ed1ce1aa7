package com.nokia.nrct.tapi.topology.dao;

import com.nokia.nrct.tapi.common.userexceptions.InvalidUuidException;
import com.nokia.nrct.tapi.common.uuid.utils.TapiObjectDepthEnumType;
import com.nokia.nrct.tapi.model.model.TapiTopologyLink;
import com.nokia.nrct.tapi.model.model.TapiTopologyLinkRef;

import java.util.List;

/**
 * Read side for topology links, looked up by topology uuid. Every method declares the checked
 * InvalidUuidException, so callers must handle a rejected uuid separately from an ordinary result.
 */
public interface TapiTopologyLinkReterivalDao {
  /**
   * It will return the link refs of the given topology.
   * @param topologyUuid
   * @return
   * @throws InvalidUuidException 
   */
  public List<TapiTopologyLinkRef>  getTapiTopologyLinkRefs (String topologyUuid) throws InvalidUuidException ;
  /**
   * It will return the link of the given topology with the specified depth.
   * @param topologyUuid
   * @param linkUuid 
   * @param depth
   * @return
   * @throws InvalidUuidException
   */
  public TapiTopologyLink  getTapiTopologyLink (String topologyUuid, String linkUuid, TapiObjectDepthEnumType depth) throws InvalidUuidException ;
  /**
   * It will return the links of the given topology.
   * @param topologyUuid
   * @return
   * @throws InvalidUuidException
   */
  public List<TapiTopologyLink> getTapiTopologyLinks(String topologyUuid)  throws InvalidUuidException;

}
