/*
 * Declares topology read operations. The whole topology context and a single topology by UUID come
 * back as a ResponseBodyEmitter for streamed responses, taking a fields string and a chunked flag.
 * The network topology service and the context reference are returned as model objects directly.
 */
package com.nokia.nrct.tapi.topology.service;

import com.nokia.nrct.tapi.common.userexceptions.InvalidUuidException;
import com.nokia.nrct.tapi.common.uuid.utils.TapiObjectDepthEnumType;
import com.nokia.nrct.tapi.model.model.TapiTopologyNetworkTopologyService;
import com.nokia.nrct.tapi.model.model.TapiTopologyTopologyContext;

import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyEmitter;

public interface I_TopologyReterivalService {
	ResponseBodyEmitter getTapiTopologyContext(TapiObjectDepthEnumType pDepth,String pFields,boolean pChunked );
	
	TapiTopologyNetworkTopologyService getTapiTopologyNetworkTopologyService(TapiObjectDepthEnumType pDepth, String pFields);
	
	/**
	 * This is the only operation here that declares InvalidUuidException, so callers must handle
	 * it for an unknown topology UUID.
	 */
	ResponseBodyEmitter getTapiTopologyById(String pUuid, TapiObjectDepthEnumType pDepth,String pFields,boolean pChunked) throws InvalidUuidException;
	
	TapiTopologyTopologyContext getTapiTopologyContextRef();
	
}
