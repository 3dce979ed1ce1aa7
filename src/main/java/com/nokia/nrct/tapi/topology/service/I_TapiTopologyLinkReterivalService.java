package com.nokia.nrct.tapi.topology.service;

import com.nokia.nrct.tapi.common.userexceptions.InvalidUuidException;
import com.nokia.nrct.tapi.common.uuid.utils.TapiObjectDepthEnumType;
import com.nokia.nrct.tapi.model.model.TapiTopologyLink;
import com.nokia.nrct.tapi.model.model.TapiTopologyLinkRef;

import java.util.List;

/**
 * Every lookup is scoped by a topology UUID and declares InvalidUuidException.
 */
public interface I_TapiTopologyLinkReterivalService {
	
	/**
	 * This method retrieves the TAPI link references of a topology.
	 * @param pTopologyUUID - Topology UUID
	 * @return {@link List} of link references of a topology.
	 * @throws InvalidUuidException
	 */
	List<TapiTopologyLinkRef> getTapiTopologyLinkRefs(String pTopologyUUID) throws InvalidUuidException;
	
	/**
	 * This method retrieves the TAPI link details by UUID and depth.
	 * @param pTopologyUUID
	 * @param pUUID - Link UUID
	 * @param pDepth - Depth
	 * @return {@link TapiTopologyLink}
	 * @throws InvalidUuidException
	 */
	TapiTopologyLink getTapiTopologyLink(String pTopologyUUID, String pUUID, TapiObjectDepthEnumType pDepth) throws InvalidUuidException;
	
	/**
	 * This method retrieves all the links details.
	 * @param pTopologyUUID
	 * @return {@link List} of all the link details.
	 * @throws InvalidUuidException 
	 */
	List<TapiTopologyLink> getTapiTopologyLinks( String pTopologyUUID) throws InvalidUuidException;
}
