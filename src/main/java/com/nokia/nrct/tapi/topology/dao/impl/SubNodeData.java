/*
 * Carries one sub-node's FDN, UUID, identifiers, card and shelf states, model and three integer
 * states, and derives a name and a primary state from the FDN. The constructor sets the four
 * identifiers; the other fields stay null or 0 until their setters run. The derivations follow
 * EquipmentData, except that card clusters get a state and the photonic state comes from
 * communicationState.
 */
package com.nokia.nrct.tapi.topology.dao.impl;

public class SubNodeData
{
    private String fdn;
    private String uuid;
    private String subnodeID;
    private String neID;
    private String cardState;
    private String shelfState;
    private String model;
    /**
     * Defaults to 0 when unset, which getSubNodePrimaryState maps to "IS" for photonic FDNs.
     */
    private int communicationState; 
    private int confDownloadState; 
    private int supervisionState; 
    
    public SubNodeData(String fdn, String uuid, String subnodeID, String neID)
    {
        this.fdn = fdn;
        this.uuid = uuid;
        this.subnodeID = subnodeID;
        this.neID = neID;
    }
    public void setFdn(String fdn)
    {
        this.fdn = fdn;
    }
    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }
    public void setCardState(String cardState)
    {
        this.cardState = cardState;
    }
    public void setShelfState(String shelfState)
    {
        this.shelfState = shelfState;
    }
    public void setCommunicationState(int communicationState)
    {
        this.communicationState = communicationState;
    }
    public void setConfDownloadState(int confDownloadState)
    {
        this.confDownloadState = confDownloadState;
    }
    public void setSupervisionState(int supervisionState)
    {
        this.supervisionState = supervisionState;
    }
    
    public String getFdn()
    {
        return fdn;
    }
    
    public String getUuid()
    {
        return uuid;
    }
    
    public String getSubnodeID()
    {
        return subnodeID;
    }
    
    public String getNeID()
    {
        return neID;
    }
    
    public String getCardState()
    {
        return cardState;
    }
    
    public String getShelfState()
    {
        return shelfState;
    }
    
    public int getCommunicationState()
    {
        return communicationState;
    }
    
    public int getConfDownloadState()
    {
        return confDownloadState;
    }
    
    public int getSupervisionState()
    {
        return supervisionState;
    }
    
    
    public String getModel()
    {
        return model;
    }
    
    public void setModel(String model)
    {
        this.model = model;
    }
    
    public String getSubNodeName()
    {
        if (fdn == null)
        {
            return null;
        }
        // Returns the text after the first '-', e.g. "N-CARD-1" gives "CARD-1"; an FDN without '-'
        // is returned whole.
        return fdn.substring(fdn.indexOf('-') + 1);
    }
    
    public String getSubNodePrimaryState()
    {
        String lSubNodeState = null;
        // Requires a non-null fdn. The checks run in the order SHELF, PHOTONIC, CARDCLUSTER, so
        // the first keyword found decides which state field is read.
        if (fdn.contains("SHELF"))
        {
            lSubNodeState = shelfState;
        }
        else if (fdn.contains("PHOTONIC"))
        {
            // communicationState 0 or 1 maps to "IS"; any other value maps to "OOS-AUMA".
            switch (communicationState)
            {
                case 0:
                case 1:
                    lSubNodeState = "IS";
                    break;
                default:
                    lSubNodeState = "OOS-AUMA";
            }
        }
        else if (fdn.contains("CARDCLUSTER"))
        {
            // card clusters report the card state as is, without a default
            return cardState;
        }
        else
        {
            lSubNodeState = cardState;
        }
        // The "IS" default covers the shelf, photonic and plain card paths, but not card clusters,
        // which return earlier.
        if (lSubNodeState == null)
        {
            lSubNodeState = "IS";
        }
        return lSubNodeState;
    }
}
