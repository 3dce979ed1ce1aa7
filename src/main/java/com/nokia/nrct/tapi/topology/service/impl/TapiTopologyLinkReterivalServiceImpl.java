/*
 * Exposes TapiTopologyLink lookups by passing every call straight to TapiTopologyLinkReterivalDao,
 * which does the retrieval and raises InvalidUuidException for unknown uuids. The bean exists only
 * when the tapiVersion property is Tapi213.
 */
package com.nokia.nrct.tapi.topology.service.impl;

import com.nokia.nrct.tapi.common.userexceptions.InvalidUuidException;
import com.nokia.nrct.tapi.common.uuid.utils.TapiObjectDepthEnumType;
import com.nokia.nrct.tapi.model.model.TapiTopologyLink;
import com.nokia.nrct.tapi.model.model.TapiTopologyLinkRef;
import com.nokia.nrct.tapi.topology.dao.TapiTopologyLinkReterivalDao;
import com.nokia.nrct.tapi.topology.service.I_TapiTopologyLinkReterivalService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;

/**
 * This class provides general implementation for object TapiTopologyLink.
 *
 */
@Service("tapiTopologyLinkReterivalServiceImpl")
@ConditionalOnProperty(name = "tapiVersion", havingValue = "Tapi213", matchIfMissing = false)
public class TapiTopologyLinkReterivalServiceImpl implements I_TapiTopologyLinkReterivalService {

	/**
	 * The single collaborator; no method here adds logic of its own.
	 */
	@Autowired private TapiTopologyLinkReterivalDao tapiTopologyLinkReterivalDaoimpl;


	/**
	 * Returns link references only; use getTapiTopologyLinks for full link objects.
	 */
	@Override
	public List<TapiTopologyLinkRef> getTapiTopologyLinkRefs(String topologyUuid) throws InvalidUuidException {
		return tapiTopologyLinkReterivalDaoimpl.getTapiTopologyLinkRefs(topologyUuid);
	}

	/**
	 * The depth is passed through unchanged, so the DAO alone decides how much of the link to fill
	 * in.
	 */
	@Override
	public TapiTopologyLink getTapiTopologyLink(String topologyUuid, String linkUuid,
			TapiObjectDepthEnumType aInDepthEnum) throws InvalidUuidException {
		return  tapiTopologyLinkReterivalDaoimpl.getTapiTopologyLink(topologyUuid, linkUuid, aInDepthEnum);
	}


	@Override
	public List<TapiTopologyLink> getTapiTopologyLinks(String topologyUuid) throws InvalidUuidException {
		return tapiTopologyLinkReterivalDaoimpl.getTapiTopologyLinks(topologyUuid);
	}


}
