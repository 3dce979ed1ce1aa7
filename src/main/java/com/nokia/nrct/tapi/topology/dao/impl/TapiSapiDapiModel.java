/*
 * Plain mutable holder for a connection id, a managed CTP, a PTP id, local and remote inter-domain
 * ids and a string-to-string parameter map; node-building code passes maps of these models, keyed
 * by string, on to node edge point retrieval.
 */
package com.nokia.nrct.tapi.topology.dao.impl;

import java.util.HashMap;
import java.util.Map;

public class TapiSapiDapiModel {

	private String connectionId;
	private String managedctp;
	private String ptpid;
	private String interDomainLocalId;
	private String interDomainRemoteId;

	/**
	 * Starts as an empty HashMap rather than null. The getter hands out this same map, so a
	 * caller's puts change the model. The setter replaces it with whatever reference it is given,
	 * null included.
	 */
	private Map<String, String> parameterValuesMap = new HashMap<String, String>();

	public String getConnectionId() {
		return connectionId;
	}

	public void setConnectionId(String connectionId) {
		this.connectionId = connectionId;
	}

	public String getManagedctp() {
		return managedctp;
	}

	public void setManagedctp(String managedctp) {
		this.managedctp = managedctp;
	}

	public String getPtpid() {
		return ptpid;
	}

	public void setPtpid(String ptpid) {
		this.ptpid = ptpid;
	}

	public Map<String, String> getParameterValuesMap() {
		return parameterValuesMap;
	}

	public void setParameterValuesMap(Map<String, String> parameterValuesMap) {
		this.parameterValuesMap = parameterValuesMap;
	}

	public String getInterDomainLocalId() {
		return interDomainLocalId;
	}

	public void setInterDomainLocalId(String interDomainLocalId) {
		this.interDomainLocalId = interDomainLocalId;
	}

	public String getInterDomainRemoteId() {
		return interDomainRemoteId;
	}

	public void setInterDomainRemoteId(String interDomainRemoteId) {
		this.interDomainRemoteId = interDomainRemoteId;
	}

}
