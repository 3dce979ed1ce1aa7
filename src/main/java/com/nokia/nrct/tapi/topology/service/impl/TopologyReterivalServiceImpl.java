/*
 * Runs the topology retrieval service's life cycle and answers whole-topology queries. start
 * brings up the topology context helper and the wavelite NE helper before calling the base class
 * start, and stop shuts them down in the same order before calling the base class stop. Queries
 * for the topology service, a topology by id, the topology context and the context reference are
 * passed to TopologyReterivalDao. The two streaming queries return a ResponseBodyEmitter, with the
 * chunked flag passed through.
 */
package com.nokia.nrct.tapi.topology.service.impl;

import com.nokia.nrct.tapi.common.service.AbstractBaseService;
import com.nokia.nrct.tapi.common.userexceptions.InvalidRestFieldsException;
import com.nokia.nrct.tapi.common.userexceptions.InvalidUuidException;
import com.nokia.nrct.tapi.common.uuid.utils.NestedContext;
import com.nokia.nrct.tapi.common.uuid.utils.TapiObjectDepthEnumType;
import com.nokia.nrct.tapi.model.model.TapiTopologyNetworkTopologyService;
import com.nokia.nrct.tapi.model.model.TapiTopologyTopologyContext;
import com.nokia.nrct.tapi.topology.dao.TopologyReterivalDao;
import com.nokia.nrct.tapi.topology.dao.impl.TapiTopologyContextUtils;
import com.nokia.nrct.tapi.topology.dao.impl.WaveliteNeInfo;
import com.nokia.nrct.tapi.topology.service.I_TopologyReterivalService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyEmitter;

/**
 * This class provides implementation details for Whole object Topology.
 *
 */
@Service("topologyReterivalService")
@ConditionalOnProperty(name = "tapiVersion", havingValue = "Tapi213", matchIfMissing = false)
public class TopologyReterivalServiceImpl extends AbstractBaseService implements I_TopologyReterivalService {

	private static final Logger logger = LoggerFactory.getLogger (TopologyReterivalServiceImpl.class);

	/**
	 * Holds the retrieval logic that every query method here calls.
	 */
	@Autowired private TopologyReterivalDao topologyReterivalDao;
	/**
	 * Must start successfully before the service counts as started.
	 */
	@Autowired private TapiTopologyContextUtils topologyContextUtils;
	/**
	 * Started and stopped with the service, but its start result only controls a log line.
	 */
	@Autowired private WaveliteNeInfo waveliteNeInfo;

	/**
	 * Returns true in every case.
	 */
	private boolean initialize() {
		return true;
	}


	@Override
	public void start() {
		// A second start on a running service does nothing.
		if(isRunning())
			return;

		if(!initialize()) {
			if (logger.isWarnEnabled()){
				logger.warn("T-API topology retrieval service failed to start.");
			}
			return;
		}

		// If the context fails to start, super.start() is never reached and the method returns
		// after a warning.
		if(!topologyContextUtils.start()){
			if(logger.isWarnEnabled()){
				logger.warn("T-API topology context failed to start.");
			}
			return;
		}

		// Whether or not the wavelite helper starts, startup goes on to super.start().
		if (waveliteNeInfo.start() && logger.isInfoEnabled()) {
			logger.info("start invoked on waveliteNeInfo");
		}

		super.start();
		if(logger.isInfoEnabled()) {
			logger.info("T-API topology retrieval service starts successfully.");
		}
	}

	@Override
	public void stop() {
		// Stop has no running check, so it calls stop on both helpers and the base class even if
		// start returned early.
		topologyContextUtils.stop();
		waveliteNeInfo.stop();
		super.stop();

		if(logger.isInfoEnabled()){
			logger.info("T-API topology retrieval service is terminated.");
		}
	}

	@Override
	public TapiTopologyNetworkTopologyService getTapiTopologyNetworkTopologyService(TapiObjectDepthEnumType aInDepthEnum, String aInFields){

		// The fields string is only checked here; an invalid one throws
		// InvalidRestFieldsException, and the DAO call receives only the depth.
		NestedContext lNestedContext = new NestedContext(aInFields);
		if(!lNestedContext.validateFields()) {
			throw new InvalidRestFieldsException(lNestedContext.getErrorMsg());
		}

		return topologyReterivalDao.getTapiTopologyService(aInDepthEnum);
	}




	/**
	 * Field validation, if any, is left to the DAO, which receives aInFields unchanged.
	 */
	@Override
	public ResponseBodyEmitter getTapiTopologyById(String topologyUuid, TapiObjectDepthEnumType aInDepthEnum,
			String aInFields, boolean chunked) throws InvalidUuidException {
		return topologyReterivalDao.getTapiTopologyById(topologyUuid, aInDepthEnum, aInFields, chunked);
	}

	@Override
	public ResponseBodyEmitter getTapiTopologyContext(TapiObjectDepthEnumType aInDepthEnum, String aInFields,
			boolean chunked) {
		return topologyReterivalDao.getTapiTopologyContext(aInDepthEnum, aInFields,chunked);
	}

	@Override
	public TapiTopologyTopologyContext getTapiTopologyContextRef() {
		return topologyReterivalDao.getTapiTopologyContextRef();

	}
}
