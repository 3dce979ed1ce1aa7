package com.nokia.nrct.tapi.common.uuid.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A parsed "fields" selection of a topology request, made by FieldsFilter.getTapiFields. The
 * selection is relative to the requested resource: the topology-context (TAPI_CONTEXT_TOPO, e.g.
 * "topology(node(uuid))") or one topology (TAPI_CONTEXT_TOPO_TOPOLOGY, e.g. "node(uuid)"); a
 * topology selection is handled as that selection beneath "topology" of the context. Without
 * fields everything is selected.
 */
public class TapiRestFields {

    public enum TapiContextEnumType {
        TAPI_CONTEXT_TOPO, TAPI_CONTEXT_TOPO_TOPOLOGY
    }

    private static final String NW_TOPOLOGY_SERVICE = "nw-topology-service";
    private static final String TOPOLOGY = "topology";
    private static final String NODE = "node";
    private static final String LINK = "link";
    private static final String OWNED_NODE_EDGE_POINT = "owned-node-edge-point";
    private static final String UUID = "uuid";

    private final String fields;

    private final TapiContextEnumType root;

    /**
     * The selection relative to the topology-context.
     */
    private final NestedContext contextSelection;

    TapiRestFields(String aInFields, TapiContextEnumType aInRoot, NestedContext aInSelection) {
        this.fields = aInFields;
        this.root = aInRoot;
        if (aInRoot == TapiContextEnumType.TAPI_CONTEXT_TOPO_TOPOLOGY) {
            this.contextSelection = NestedContext.wrap(TOPOLOGY, aInSelection);
        } else {
            this.contextSelection = aInSelection;
        }
    }

    public String getFields() {
        return fields;
    }

    /**
     * Whether the topology list of the topology-context is asked for.
     */
    public boolean queryTapiTopoTopology() {
        return topologySelection() != null;
    }

    /**
     * Whether anything of the topology's nodes is asked for.
     */
    public boolean queryTapiTopoTopologyNodes() {
        NestedContext lTopology = topologySelection();
        return lTopology != null && lTopology.getChild(NODE) != null;
    }

    /**
     * Whether anything of the topology's links is asked for.
     */
    public boolean queryTapiTopoTopologyLinks() {
        NestedContext lTopology = topologySelection();
        return lTopology != null && lTopology.getChild(LINK) != null;
    }

    /**
     * True when fields are given but select neither nw-topology-service nor topology.
     */
    public boolean noTapiTopoContextComponents() {
        return !contextSelection.isWholeSelection() && contextSelection.getChild(TOPOLOGY) == null
                && contextSelection.getChild(NW_TOPOLOGY_SERVICE) == null;
    }

    /**
     * True when the fields ask for nothing but the uuid of the given component of the topology:
     * "node" for topology(node(uuid)), "link" for topology(link(uuid)), "owned-node-edge-point"
     * for topology(node(owned-node-edge-point(uuid))). Any other selected data makes it false,
     * since the answer is then more than a list of UUIDs.
     */
    public boolean isTapiContext_with_UUIDField(String aInComponent) {
        if (aInComponent == null) {
            return false;
        }
        String lComponent = NestedContext.localName(aInComponent);
        List<String> lPath = OWNED_NODE_EDGE_POINT.equals(lComponent)
                ? Arrays.asList(TOPOLOGY, NODE, OWNED_NODE_EDGE_POINT, UUID)
                : Arrays.asList(TOPOLOGY, lComponent, UUID);
        NestedContext lSelection = contextSelection;
        for (String lName : lPath) {
            if (lSelection.isWholeSelection() || !lSelection.getChildNames().equals(Collections.singleton(lName))) {
                return false;
            }
            lSelection = lSelection.getChild(lName);
        }
        return lSelection.isWholeSelection();
    }

    /**
     * A normalized key of the selection beneath the given component (the whole context, or its
     * topology), prefixed by the root this selection is relative to: objects built for a context
     * request and for a topology request never share a key.
     */
    public String generateCacheKey(TapiContextEnumType aInComponent) {
        NestedContext lSelection = aInComponent == TapiContextEnumType.TAPI_CONTEXT_TOPO_TOPOLOGY
                ? topologySelection()
                : contextSelection;
        return root + ">" + aInComponent + ":" + (lSelection == null ? "-" : lSelection.toCanonicalString());
    }

    private NestedContext topologySelection() {
        return contextSelection.getChild(TOPOLOGY);
    }
}
