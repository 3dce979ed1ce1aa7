/*
 * Maps the RESTCONF topology-context paths to the retrieval services and one DAO. Every read that
 * takes a depth turns the query string into a depth constant through toDepth, while fields is
 * passed on as raw text. Context and single-topology reads return a ResponseBodyEmitter that the
 * service fills, so those answers can be streamed; the other reads return an object that Spring
 * serializes. Two handlers turn the uuid and fields exceptions into 404 and 400 responses with the
 * message as body. The bean exists only when tapiVersion is Tapi213, and with the property missing
 * none of these paths are mapped.
 */
package com.nokia.nrct.tapi.topology.controller;

import com.nokia.nrct.tapi.common.userexceptions.InvalidRestFieldsException;
import com.nokia.nrct.tapi.common.userexceptions.InvalidUuidException;
import com.nokia.nrct.tapi.common.uuid.utils.TapiObjectDepthEnumType;
import com.nokia.nrct.tapi.model.model.TapiCommonNameAndValue;
import com.nokia.nrct.tapi.model.model.TapiConnectivityContextTopologycontextTopologyNodeOwnednodeedgepointCepList;
import com.nokia.nrct.tapi.model.model.TapiTopologyLink;
import com.nokia.nrct.tapi.model.model.TapiTopologyNetworkTopologyService;
import com.nokia.nrct.tapi.model.model.TapiTopologyNode;
import com.nokia.nrct.tapi.model.model.TapiTopologyNodeOwnedNodeEdgePoint;
import com.nokia.nrct.tapi.model.model.proprietary.TapiSyncType;
import com.nokia.nrct.tapi.topology.dao.TopologyReterivalDao;
import com.nokia.nrct.tapi.topology.service.I_TapiTopologyLinkReterivalService;
import com.nokia.nrct.tapi.topology.service.I_TopologyNodeReterivalService;
import com.nokia.nrct.tapi.topology.service.I_TopologyReterivalService;
import com.nokia.nrct.tapi.topology.sync.service.helper.TapiTopologySyncHelper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyEmitter;

/**
 * T-API 2.1.3 RESTCONF reads of the topology context, and the topology sync trigger. It parses the
 * query parameters and hands them on to the services.
 */
@RestController
@ConditionalOnProperty(name = "tapiVersion", havingValue = "Tapi213", matchIfMissing = false)
public class TapiTopologyController {

    /**
     * The paths build on each other, so changing BASE moves every mapping below it.
     */
    private static final String BASE = "/restconf/data/tapi-common:context/tapi-topology:topology-context";
    private static final String TOPOLOGY = BASE + "/topology={uuid}";
    private static final String NEP = TOPOLOGY + "/node={nodeUuid}/owned-node-edge-point={nepUuid}";

    /**
     * Field injection: Spring sets these after construction, so they stay null in a controller
     * made with new outside a Spring context.
     */
    @Autowired private I_TopologyReterivalService topologyReterivalService;
    @Autowired private I_TopologyNodeReterivalService topologyNodeReterivalService;
    @Autowired private I_TapiTopologyLinkReterivalService tapiTopologyLinkReterivalService;
    @Autowired private TopologyReterivalDao topologyReterivalDao;
    @Autowired private TapiTopologySyncHelper tapiTopologySyncHelper;

    /**
     * A missing chunked parameter reads as false; depth and fields may be absent, giving
     * DEPTH_DEFAULT and a null fields string.
     */
    @GetMapping(path = BASE, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseBodyEmitter getTopologyContext(@RequestParam(required = false) String depth,
            @RequestParam(required = false) String fields, @RequestParam(defaultValue = "false") boolean chunked) {
        return topologyReterivalService.getTapiTopologyContext(toDepth(depth), fields, chunked);
    }

    @GetMapping(path = BASE + "/nw-topology-service", produces = MediaType.APPLICATION_JSON_VALUE)
    public TapiTopologyNetworkTopologyService getNetworkTopologyService(@RequestParam(required = false) String depth,
            @RequestParam(required = false) String fields) {
        return topologyReterivalService.getTapiTopologyNetworkTopologyService(toDepth(depth), fields);
    }

    @GetMapping(path = TOPOLOGY, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseBodyEmitter getTopology(@PathVariable String uuid, @RequestParam(required = false) String depth,
            @RequestParam(required = false) String fields, @RequestParam(defaultValue = "false") boolean chunked) {
        // The path uuid goes on exactly as written; the controller itself does not check it.
        return topologyReterivalService.getTapiTopologyById(uuid, toDepth(depth), fields, chunked);
    }

    /**
     * Node, edge point, name, cep-list and link reads take a depth but no fields.
     */
    @GetMapping(path = TOPOLOGY + "/node={nodeUuid}", produces = MediaType.APPLICATION_JSON_VALUE)
    public TapiTopologyNode getNode(@PathVariable String uuid, @PathVariable String nodeUuid,
            @RequestParam(required = false) String depth) {
        return topologyNodeReterivalService.getTapiTopologyNode(uuid, nodeUuid, toDepth(depth));
    }

    @GetMapping(path = NEP, produces = MediaType.APPLICATION_JSON_VALUE)
    public TapiTopologyNodeOwnedNodeEdgePoint getOwnedNodeEdgePoint(@PathVariable String uuid, @PathVariable String nodeUuid,
            @PathVariable String nepUuid, @RequestParam(required = false) String depth) {
        return topologyNodeReterivalService.getTapiOwnedNodeEdgePoint(uuid, nodeUuid, nepUuid, toDepth(depth));
    }

    /**
     * valueName is the segment after name=, so the entry is chosen by its value name rather than
     * by a uuid.
     */
    @GetMapping(path = NEP + "/name={valueName}", produces = MediaType.APPLICATION_JSON_VALUE)
    public TapiCommonNameAndValue getInterDomainPlugId(@PathVariable String uuid, @PathVariable String nodeUuid,
            @PathVariable String nepUuid, @PathVariable String valueName, @RequestParam(required = false) String depth) {
        return topologyNodeReterivalService.getInterDomainPlugId(uuid, nodeUuid, nepUuid, valueName, toDepth(depth));
    }

    /**
     * Calls the DAO directly, unlike the other reads, which go through a service.
     */
    @GetMapping(path = NEP + "/tapi-connectivity:cep-list", produces = MediaType.APPLICATION_JSON_VALUE)
    public TapiConnectivityContextTopologycontextTopologyNodeOwnednodeedgepointCepList getCepList(@PathVariable String uuid,
            @PathVariable String nodeUuid, @PathVariable String nepUuid, @RequestParam(required = false) String depth) {
        return topologyReterivalDao.getTapiConnectivityConnectionEndPointsByNEP(uuid, nodeUuid, nepUuid, toDepth(depth));
    }

    @GetMapping(path = TOPOLOGY + "/link={linkUuid}", produces = MediaType.APPLICATION_JSON_VALUE)
    public TapiTopologyLink getLink(@PathVariable String uuid, @PathVariable String linkUuid,
            @RequestParam(required = false) String depth) {
        return tapiTopologyLinkReterivalService.getTapiTopologyLink(uuid, linkUuid, toDepth(depth));
    }

    /**
     * Returns Object because the result type depends on depth: link refs at depth 1, full links
     * otherwise.
     */
    @GetMapping(path = TOPOLOGY + "/link", produces = MediaType.APPLICATION_JSON_VALUE)
    public Object getLinks(@PathVariable String uuid, @RequestParam(required = false) String depth) {
        // Only depth=1 gives refs; absent, unbounded, 2 to 4 and invalid values such as 7 all fall
        // through to the full list.
        if (toDepth(depth) == TapiObjectDepthEnumType.DEPTH_1) {
            return tapiTopologyLinkReterivalService.getTapiTopologyLinkRefs(uuid);
        }
        return tapiTopologyLinkReterivalService.getTapiTopologyLinks(uuid);
    }

    /**
     * A full sync without neId, that NE's sync with it.
     */
    @PostMapping("/tapi/topology/sync")
    public void sync(@RequestParam(required = false) String neId) {
        // Always passes FULL, and a missing neId arrives as null; with the void return, Spring
        // answers with an empty body once this call returns.
        tapiTopologySyncHelper.performTapiTopologySync(TapiSyncType.FULL, neId);
    }

    /**
     * Applies only to exceptions thrown from this controller's handlers; the message becomes the
     * whole response body, with status 404.
     */
    @ExceptionHandler(InvalidUuidException.class)
    @ResponseStatus(HttpStatus.NOT_FOUND)
    public String invalidUuid(InvalidUuidException e) {
        return e.getMessage();
    }

    /**
     * Same pattern for a malformed fields string, answered with 400.
     */
    @ExceptionHandler(InvalidRestFieldsException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public String invalidFields(InvalidRestFieldsException e) {
        return e.getMessage();
    }

    /** depth 1..4 give DEPTH_1..DEPTH_4, absent or unbounded DEPTH_DEFAULT, anything else the invalid depth. */
    private static TapiObjectDepthEnumType toDepth(String depth) {
        // Checked before the switch because switching on a null String throws
        // NullPointerException.
        if (depth == null || "unbounded".equals(depth)) {
            return TapiObjectDepthEnumType.DEPTH_DEFAULT;
        }
        // Matching is exact and case-sensitive, so "0", "5", " 2" or "Unbounded" all give
        // DEPTH_INVALID, which callers receive as a value rather than as an error from here.
        switch (depth) {
            case "1": return TapiObjectDepthEnumType.DEPTH_1;
            case "2": return TapiObjectDepthEnumType.DEPTH_2;
            case "3": return TapiObjectDepthEnumType.DEPTH_3;
            case "4": return TapiObjectDepthEnumType.DEPTH_4;
            default: return TapiObjectDepthEnumType.DEPTH_INVALID;
        }
    }
}
