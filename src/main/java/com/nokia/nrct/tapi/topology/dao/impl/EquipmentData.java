/*
 * Holds one piece of equipment's identifiers and states, and derives TAPI-facing values from its
 * FDN. The network-element path is built by splitting the FDN on '-' and filling a template chosen
 * by keywords and token count. The display name prefers an explicitly set name over the FDN tail.
 * The primary state comes from the NE state for photonic FDNs and from the equipment state
 * otherwise. The derived getters read the fields directly and cache nothing, so the setters must
 * run first.
 */
package com.nokia.nrct.tapi.topology.dao.impl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class EquipmentData
{
    /**
     * Used only to report, at info level, an FDN from which no NW-NE name can be derived.
     */
    private static final Logger logger =
        LoggerFactory.getLogger(EquipmentData.class.getName());
    
    // Error messages
    private static final String ERROR_MSG_TEMPLATE =
        "Invalid fdn (%s) for %s equipment.";
        
    // Templates for NW NE name
    private static final String ONE_H_CARD_NW_NE_NAME_TEMPLATE =
        "/ne=%s/r=0/sh=%s/s_sh=0/sl=%s/s_sl=%s";
    private static final String CARD_NW_NE_NAME_TEMPLATE =
        "/ne=%s/r=0/sh=%s/s_sh=0/sl=%s";
    private static final String PHN_SHELF_NW_NE_NAME_TEMPLATE =
        "/ne=%s/r=0/sh=%s";
    private static final String OCS_SHELF_NW_NE_NAME_TEMPLATE =
        "/ne=%s/r=%s/sh=%s";
    private static final String PHOTONIC_NW_NE_NAME_TEMPLATE =
        "/ne=%s";
    
    private String uuid;
    private String fdn;
    private String neID;
    private String eqmState;
    /**
     * Defaults to 0 when never set, which getPrimaryState maps to "IS" for photonic FDNs.
     */
    private int neState;
    private String neName;
    private String nodeModel;    
    
    private boolean nepsPerNode; 
    
	// Equipment name, preferred over the name derived from the FDN
	private String eqName;
	
    
	
    public String getUuid() {
		return uuid;
	}

	public String getFdn() {
		return fdn;
	}

	public String getNeID() {
		return neID;
	}

	public String getEqmState() {
		return eqmState;
	}

	public int getNeState() {
		return neState;
	}

	public String getNeName() {
		return neName;
	}
	
	/**
     * Retrieves Equipment NW-NE name based on FDN and NE name.
     * This name contains all the parent NW elements up to Node
     * element
     * 
     * @return calculated NW NE Name
     */
    public String getNwNeNameForTapiNode()
    {
        // At most one of these ends up non-null; a failed derivation returns null after logging
        // instead of throwing.
        String lErrorMsg = null;
        String lTapiNodeNwNeName = null;
        if (fdn == null)
        {
            lErrorMsg = "Invalid equipment data: fdn is null.";
        }
        else if (fdn.contains("SHELF"))
        {
            // The keyword checks run in the order SHELF, PHOTONIC, CARDCLUSTER and are
            // case-sensitive, so an FDN holding both SHELF and PHOTONIC takes this path. For
            // example "N-SHELF-2" gives 3 tokens and "/ne=<neName>/r=0/sh=2", while "N-SHELF-1-2"
            // uses tokens 2 and 3 as r and sh.
            String[] lTokens = fdn.split("-");
            if (lTokens.length == 3)
            {
                // PHOTONIC shelf
                lTapiNodeNwNeName =
                    String.format(PHN_SHELF_NW_NE_NAME_TEMPLATE, neName,
                                  lTokens[2]);
            }
            else if (lTokens.length == 4)
            {
                // OCS shelf 
                lTapiNodeNwNeName =
                    String.format(OCS_SHELF_NW_NE_NAME_TEMPLATE, neName, lTokens[2], lTokens[3]);
            }
            else
            {
                lErrorMsg =
                    String.format(ERROR_MSG_TEMPLATE, fdn, "shelf");
            }
        }
        else if (fdn.contains("PHOTONIC"))
        {
            // The FDN tokens are ignored here, so the result depends only on neName.
            lTapiNodeNwNeName =
                String.format(PHOTONIC_NW_NE_NAME_TEMPLATE, neName);
        }
        else if (fdn.contains("CARDCLUSTER"))
        {
            // Card clusters get no name; the case is only logged.
            lErrorMsg =
                String.format("Invalid equipment data for fdn (%s). Card-cluster is not supported in this release.", fdn); 
        }
        else
        {
            // Token counts 4, 5 and 6 choose the template. "N-C-1-5" gives
            // "/ne=<neName>/r=0/sh=1/s_sh=0/sl=5". With 6 tokens the first three are skipped, so
            // "A-B-C-1-2-3" gives sh=1, sl=2, s_sl=3. Any other count is reported as an invalid
            // card.
            String[] lTokens = fdn.split("-");
            if (lTokens.length == 5)
            {
                // 1H (OCS) card
                lTapiNodeNwNeName =
                    String.format(ONE_H_CARD_NW_NE_NAME_TEMPLATE, neName, lTokens[2], lTokens[3], lTokens[4]);
            }
            else if (lTokens.length == 6)
            {
                // 1H (OCS) card
                lTapiNodeNwNeName =
                    String.format(ONE_H_CARD_NW_NE_NAME_TEMPLATE, neName, lTokens[3], lTokens[4], lTokens[5]);
            }
            else if (lTokens.length == 4)
            {
                lTapiNodeNwNeName =
                    String.format(CARD_NW_NE_NAME_TEMPLATE, neName, lTokens[2], lTokens[3]);
            }
            else
            {
                lErrorMsg =
                    String.format(ERROR_MSG_TEMPLATE, fdn, "card");
            }
        }
        // Callers see only the null return; the reason reaches the log only when info level is
        // enabled.
        if (lErrorMsg != null)
        {
            if (logger.isInfoEnabled())
                logger.info(lErrorMsg);
        }
        return lTapiNodeNwNeName;
    }
    /**
     * Sets the equipment name
     * @param eqName
     */
    public void setEqmName(String eqName ) {
    	this.eqName = eqName;    	
    }
    /**
     * Retrieves the name of Equipment, falling back to the part of the FDN
     * after the first '-'
     * @return equipment name
     */
    public String getEqmName()
    {
    	// hasText rejects null, empty and whitespace-only names, so those fall back to the FDN.
    	if( StringUtils.hasText(eqName) ) {
    		return this.eqName;    		
    	}
        if (fdn == null)
        {
            return null;
        }
        // Takes everything after the first '-', e.g. "N-CARD-1-5" gives "CARD-1-5". Without any
        // '-', indexOf returns -1 and the whole FDN is returned.
        return fdn.substring(fdn.indexOf('-') + 1);
    }
    /**
     * Translates OMS Equipment state to TAPI primary state. 
     * 
     * @return TAPI primary state
     */
    public String getPrimaryState()
    {
        String lPrimaryState = null;
        // Requires a non-null fdn, since contains is called on it directly.
        if (fdn.contains("PHOTONIC"))
        {
            // neState 0 or 1 maps to "IS"; any other value maps to "OOS-AUMA".
            switch (neState)
            {
                case 0:
                case 1:
                    lPrimaryState = "IS";
                    break;
                default:
                    lPrimaryState = "OOS-AUMA";
            }
        }
        else
        {
            lPrimaryState = eqmState;
        }
        // A non-photonic equipment with no eqmState set reports "IS".
        if (lPrimaryState == null)
        {
            lPrimaryState = "IS";
        }
        return lPrimaryState;
    }

	public boolean isNepsPerNode() {
		return nepsPerNode;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setFdn(String fdn) {
		this.fdn = fdn;
	}

	public void setNeID(String neID) {
		this.neID = neID;
	}

	public void setEqmState(String eqmState) {
		this.eqmState = eqmState;
	}

	public void setNeState(int neState) {
		this.neState = neState;
	}

	public void setNeName(String neName) {
		this.neName = neName;
	}

	public void setNepsPerNode(boolean nepsPerNode) {
		this.nepsPerNode = nepsPerNode;
	}

	public String getNodeModel() {
		return nodeModel;
	}

	public void setNodeModel(String nodeModel) {
		this.nodeModel = nodeModel;
	}
}
