/*
 * Runs a T-API topology sync, either for all elements or, when neId is non-empty, for one network
 * element. Link sync runs on its own single-thread executor while node sync and then
 * node-edge-point sync run on the calling thread. The method then waits for the link task. Each
 * finished step adds a fixed share to a progress percentage reported through the shared sync
 * utility. For a full sync, failures become recorded error reasons; for a per-NE sync, they
 * propagate to the caller.
 */
package com.nokia.nrct.tapi.topology.sync.service.helper;

import com.nokia.nrct.tapi.common.dao.TapiParameterDao;
import com.nokia.nrct.tapi.common.userexceptions.TapiSyncException;
import com.nokia.nrct.tapi.common.utils.TapiSyncUtil;
import com.nokia.nrct.tapi.model.model.proprietary.TapiSyncType;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * The Class TapiTopologySyncHelper.
 */
@Component
@ConditionalOnProperty(name = "tapiVersion", havingValue = "Tapi213", matchIfMissing = false)
public class TapiTopologySyncHelper {

	/** The log. */
	private static final Logger LOG = LoggerFactory.getLogger(TapiTopologySyncHelper.class);

	/** The tapi node sync helper. */
	@Autowired
	TapiNodeSyncHelper tapiNodeSyncHelper;

	/** The tapi link sync helper. */
	@Autowired
	TapiLinkSyncHelper tapiLinkSyncHelper;

	/** The tapi node Edge Point sync helper. */
	@Autowired
	TapiNodeEdgePointSyncHelper tapiNodeEdgePointSyncHelper;
	
	@Autowired
	TapiParameterDao tapiParameterDao;
	
	/**
	 * Shared utility that receives both progress percentages and error-reason text from every
	 * step.
	 */
	@Autowired
	TapiSyncUtil tapiSyncUtil;
	
	/**
	 * Performs T-API topology sync,
	 * combines all other sync helpers
	 */
	public void performTapiTopologySync(TapiSyncType tapiSyncType, String neId) {

		// Start time for the elapsed-time log at the end of the method.
		long start = System.currentTimeMillis();

		if (LOG.isInfoEnabled()) {
			if (StringUtils.isEmpty(neId)) {
				LOG.info("Started T-API topology sync..");
			} else {
				LOG.info("Started T-API topology sync for NE : {}", neId);
			}
		}

		// A new single-thread pool is created on each call so that link sync can overlap the node
		// and node-edge-point steps.
		ExecutorService topologySyncExecutor = Executors.newFixedThreadPool(1, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				return new Thread(r, "TopologySyncExecutorThread");
			}
		});
		try {

			// Perform the link sync
			CompletableFuture<Void> tapiLinkSyncTask = CompletableFuture.runAsync(() -> tapiLinkSyncHelper.performLinkSync(neId), topologySyncExecutor);

			// The weights are 30, 40 and 30, so 100 is reached only if all steps succeed. A failed
			// step adds nothing: if node sync fails, the reports are 40 and then 70.
			int progressCounter = 0;
			
			// Perform the Node sync
			try {
				tapiNodeSyncHelper.performTapiNodeSync(neId);
				progressCounter += 30;
				// When tapiSyncType is null, null is passed instead of a percentage.
				tapiSyncUtil.updateTapiSyncCompletion((tapiSyncType !=null) ?  String.valueOf(progressCounter):null);
			} catch (Exception e) {
				LOG.error("Exception while fetching T-API node sync : {}", e.getMessage());
				// An error reason is recorded only when neId is null, not when it is empty; a
				// per-NE sync rethrows to the caller.
				if (neId == null) {
					tapiSyncUtil.updateSyncErrorReasion("\r\n ERROR: Unable to sync T-API Node. ");
				} else if (!StringUtils.isEmpty(neId)) {
					throw e;
				}
			}
			
			// Perform the node-Edge-Point sync
			try {
				// Runs only after node sync has finished or failed, because both run in turn on
				// this thread.
				tapiNodeEdgePointSyncHelper.performTapiNepSync(neId);
				progressCounter += 40;
				tapiSyncUtil.updateTapiSyncCompletion((tapiSyncType !=null) ?  String.valueOf(progressCounter):null);
			} catch (Exception e) {
				LOG.error("Exception while fetching T-API node-edge-point sync : {}", e.getMessage());
				if (neId == null) {
					tapiSyncUtil.updateSyncErrorReasion("\r\n ERROR: Unable to sync T-API Node-Edge-Point. ");
				} else if (!StringUtils.isEmpty(neId)) {
					throw e;
				}
			}

			// Wait for the link sync to finish
			try {
				// Blocks until the link task ends; a failure inside it arrives here wrapped in the
				// exception thrown by get.
				tapiLinkSyncTask.get();
				progressCounter += 30;
				tapiSyncUtil.updateTapiSyncCompletion((tapiSyncType !=null) ?  String.valueOf(progressCounter):null);
			} catch (Exception e) {
				LOG.error("Exception while fetching T-API Link sync : {}", e.getMessage());
				if (neId == null) {
					tapiSyncUtil.updateSyncErrorReasion("\r\n ERROR: Unable to sync T-API Link. ");
				} else if (!StringUtils.isEmpty(neId)) {
					// For a per-NE sync, the link failure is replaced by a new exception; the
					// original is only logged by message.
					throw new TapiSyncException("\r\n ERROR: Unable to sync T-API Link. ");
				}
			}

			if (LOG.isInfoEnabled()) {
				if (StringUtils.isEmpty(neId)) {
					LOG.info("T-API topology sync completed successfully..");
				} else {
					LOG.info("T-API topology sync for NE : {} has beed completed successfully", neId);
				}
			}
		} catch (Exception e) {
			// Rethrows from per-NE steps land here and are thrown again. For a null or empty neId,
			// the error is only logged and the method returns normally.
			if (!StringUtils.isEmpty(neId)) {
				LOG.error("Error : Error occurred on T-API topology sync for NE {} : {} ", neId, e);
				throw e;
			} else {
				LOG.error("Error : Error occurred on T-API topology sync : {}", e);
			}
		} finally {
			// Interrupts the link task if it is still running, for example when a per-NE step
			// threw before get was reached.
			topologySyncExecutor.shutdownNow();
			LOG.info("TopologySyncExecutorThread has shutdown ");
		}

		if (LOG.isInfoEnabled()) {
			// Logged in milliseconds; it is skipped when a per-NE failure is rethrown.
			LOG.info("time taken for Topology Sync: " + (System.currentTimeMillis() - start));
		}
	}

}
