/*
 * Fetches the Wavelite NE port-rate catalogue from the OMS REST endpoint and keeps it in a static
 * map keyed by "<waveliteType>_R<release>_<modeValue>", where each value maps a port name to its
 * list of rates. The synchronized getter loads the map lazily. It sets a volatile flag only after
 * a complete load, so a skipped or failed load is retried on the next call. fetchPortRates reads
 * the map, loading it first if the flag is unset. start triggers the load at startup, and stop
 * only logs.
 */
package com.nokia.nrct.tapi.topology.dao.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nokia.nrct.tapi.common.userexceptions.NfmtErrorHandlerException;
import com.nokia.oms.restclient.StatefulRestTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
@ConditionalOnProperty(name = "tapiVersion", havingValue = "Tapi213", matchIfMissing = false)
public class WaveliteNeInfo {

	@Autowired
	private StatefulRestTemplate omsRestTemplate;

	private volatile boolean isWaveliteNeInfoInitialized = false;
	private static final Logger log = LoggerFactory.getLogger(WaveliteNeInfo.class);

	/**
	 * The map is static, so all instances share it; each load adds or overwrites entries and never
	 * clears old ones.
	 */
	static Map<String, Map<String, List<String>>> waveliteNeInfoListMap = new HashMap<String, Map<String, List<String>>>();

	/**
	 * Always returns true; a failed load is logged here and retried by later calls to the getter.
	 */
	public boolean start() {
		try {
			getWaveliteNeInfoListMap();
		} catch (Exception e) {
			log.warn("Error while building WaveliteNeInfo during startup ..", e);
		}
		return true;
	}

	private void prepareWavelitePortRateDetails() throws NfmtErrorHandlerException {
		try {
			final String lUrlPrefix = omsRestTemplate.getUrlPrefix();
			// Without a URL prefix the method returns without setting the initialized flag, so the
			// next getter call tries again.
			if (!StringUtils.hasText(lUrlPrefix)) {
				if (log.isInfoEnabled()) {
					log.info(" Unable to initialise WaveliteNeInfo as rest template is not up .. ");
				}
				return;
			}

			log.info("WaveliteNeDetails : omsRestTemplate Url Prefix : {} ",lUrlPrefix);
			final String retrieveWaveliteDetailsUrl = lUrlPrefix+"/eqm/Ports/Wavelitejsondata";

			final JsonNode lJsonRoot = omsRestTemplate.getForObject(retrieveWaveliteDetailsUrl, JsonNode.class);
			ObjectMapper lObjMapper = new ObjectMapper();

			final JsonNode lJsonwavelNeInfoList = lJsonRoot.get("waveliteNeinfolist");
			final Iterator<JsonNode> lJsonwavelNeInfoListIt =  lJsonwavelNeInfoList.iterator();
			while (lJsonwavelNeInfoListIt.hasNext()) {
				JsonNode lNode = lJsonwavelNeInfoListIt.next();
				// Example: waveliteType "X", release "3" and mode "A" give the key "X_R3_A".
				String lKey = lNode.get("waveliteType").asText() + "_R" + lNode.get("release").asText() + "_";

				final JsonNode lModeslist = lNode.get("listofModes");
				final Iterator<JsonNode> lModeListIterator = lModeslist.iterator();

				while (lModeListIterator.hasNext()) {

					final StringBuilder lKeyObj = new StringBuilder(lKey);
					JsonNode lWavliteModeNode = lModeListIterator.next();
					lKeyObj.append(lWavliteModeNode.get("modeValue").asText());

					final JsonNode lWavelitePortsNode = lWavliteModeNode.get("ports");
					final Iterator<JsonNode> lWavelitePortsIterator = lWavelitePortsNode.iterator();

					final Map<String, List<String>> lWaveLitPortRateMapping = new HashMap<String, List<String>>();
					while (lWavelitePortsIterator.hasNext()) {
						final JsonNode lWavlitePortNode = lWavelitePortsIterator.next();
						final String lPortAid = lWavlitePortNode.get("portAid").asText();
						// The port name is the fourth dash-separated field of the AID, so
						// "a-b-c-d" becomes "d". An AID with fewer fields throws, and the catch
						// below turns that into NfmtErrorHandlerException.
						final String lPortName = lPortAid.split("-")[3];

						// findValue searches the whole port node for the first "rates" field. A
						// port without one converts to null and is left out of the map.
						List<String> lPortRateList = lObjMapper.convertValue(lWavlitePortNode.findValue("rates"), new TypeReference<List<String>>() {
						});

						if (lPortRateList != null) {
							lWaveLitPortRateMapping.put(lPortName, lPortRateList);
						}
					}

					waveliteNeInfoListMap.put(lKeyObj.toString(),lWaveLitPortRateMapping);

				}
			}

			// set as initialized
			isWaveliteNeInfoInitialized = true;
			if (log.isDebugEnabled()) {
				log.debug("WaveliteNeInfoListMap value is : {} ", waveliteNeInfoListMap);
			}
			if (log.isInfoEnabled()) {
				log.debug("Static Mapping for wavelite is initialized .... ");
			}

		} catch (final Exception e) {
			String errMsg = "Unable to fetch Wavelite NE static details from NFMT REST interface ";
			log.warn("Exception : {} due to  {}",errMsg,e.getMessage());
			// The caught exception's message is logged, and the thrown exception carries only
			// errMsg.
			throw new NfmtErrorHandlerException(errMsg);
		}

	}

	@Override
	public String toString() {
		return "waveliteNeInfolist : " + waveliteNeInfoListMap;
	}

	public synchronized Map<String, Map<String, List<String>>> getWaveliteNeInfoListMap()
			throws NfmtErrorHandlerException {
		if (!isWaveliteNeInfoInitialized) {
			log.info("The waveliteNeInfoMap is not initialized yet. Initialize it ... ");
			prepareWavelitePortRateDetails();
			return waveliteNeInfoListMap;
		} else
			return waveliteNeInfoListMap;
	}

	public List<String> fetchPortRates(final String aInNeType, final String aInNeRelease, final String aInMode,
			final String aInPortAid) throws NfmtErrorHandlerException {

		Map<String, Map<String, List<String>>> lWaveliteNedetails = null;
		if(!isWaveliteNeInfoInitialized){
			lWaveliteNedetails = getWaveliteNeInfoListMap();
		}else{
			lWaveliteNedetails = waveliteNeInfoListMap;
		}
		List<String> lRetPortRateList = new ArrayList<String>();
		// The lookup key joins the arguments with "_" and adds no "R", so aInNeRelease must
		// already carry the R prefix used when the map is built. An unknown NE type, release or
		// mode gives an empty list, while a known NE without the requested port gives null.
		Map<String, List<String>> lWavliteNe = lWaveliteNedetails.get(aInNeType + "_" + aInNeRelease + "_" + aInMode);

		if (lWavliteNe != null) {
			lRetPortRateList = lWavliteNe.get(aInPortAid);
		}
		if (log.isDebugEnabled()) {
			log.debug("PortRateList value - [ Ne:{}, version:{}, Mode:{}, Port {} ] is - {}", aInNeType, aInNeRelease,
					aInMode, aInPortAid, lRetPortRateList);
		}
		return lRetPortRateList;
	}

	public void stop() {
		if(log.isInfoEnabled()) {
			log.info("WaveliteNeInfo is terminated...");
		}
	}
}
