/*
 * Unit tests that build the common module's classes directly, without a Spring context, and pin
 * the behaviour that the topology reads rely on. Where a class needs injected settings,
 * ReflectionTestUtils writes its private fields. The registry test runs a second thread through
 * CompletableFuture, so a waiting request plays against the owning one.
 */
package com.nokia.nrct.tapi.common;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.nokia.nrct.tapi.common.enums.TapiEntity;
import com.nokia.nrct.tapi.common.enums.TapiOperationalState;
import com.nokia.nrct.tapi.common.enums.mapper.TapiCommonAdminStateMapper;
import com.nokia.nrct.tapi.common.enums.mapper.TapiCommonLifecycleStateMapper;
import com.nokia.nrct.tapi.common.enums.mapper.TapiOperationalStateMapper;
import com.nokia.nrct.tapi.common.service.TapiCacheService;
import com.nokia.nrct.tapi.common.service.TapiQueryResourceRegistryService;
import com.nokia.nrct.tapi.common.userexceptions.InvalidRestFieldsException;
import com.nokia.nrct.tapi.common.utils.TapiCommonUtil;
import com.nokia.nrct.tapi.common.uuid.utils.FieldsFilter;
import com.nokia.nrct.tapi.common.uuid.utils.TapiObjectDepthEnumType;
import com.nokia.nrct.tapi.common.uuid.utils.TapiRestFields;
import com.nokia.nrct.tapi.common.uuid.utils.TapiRestFields.TapiContextEnumType;
import com.nokia.nrct.tapi.model.model.TapiCommonAdministrativeState;
import com.nokia.nrct.tapi.model.model.TapiCommonLifecycleState;
import com.nokia.nrct.tapi.model.model.TapiCommonNameAndValue;
import com.nokia.nrct.tapi.model.model.TapiTopologyNode;
import com.nokia.nrct.tapi.model.model.TapiTopologyTopology;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The rules of the common module that the jobs rest on: depth, the fields selection, the registry
 * that shares one computation between requests for the same key, the NMS code mappers and the
 * chunks of a streamed answer.
 */
class TapiCommonRulesTest {

    @Test
    void depthDecrementsTowardsInvalidAndUnboundedStays() {
        // Counting down from 2 reaches 1 and then an invalid depth, while the unbounded default
        // never runs out and ranks above 4; the comparison is strict, as 1 against 1 shows.
        assertThat(TapiObjectDepthEnumType.DEPTH_2.decrement()).isEqualTo(TapiObjectDepthEnumType.DEPTH_1);
        assertThat(TapiObjectDepthEnumType.DEPTH_1.decrement().isInvalid()).isTrue();
        assertThat(TapiObjectDepthEnumType.DEPTH_DEFAULT.decrement()).isEqualTo(TapiObjectDepthEnumType.DEPTH_DEFAULT);
        assertThat(TapiObjectDepthEnumType.DEPTH_DEFAULT.isGreaterThan(TapiObjectDepthEnumType.DEPTH_4)).isTrue();
        assertThat(TapiObjectDepthEnumType.DEPTH_1.isGreaterThan(TapiObjectDepthEnumType.DEPTH_1)).isFalse();
    }

    @Test
    void fieldsSelectionIsValidatedAndPrunesToWhatItNames() {
        FieldsFilter filter = new FieldsFilter();
        // Each string breaks the syntax in its own way (unclosed or stray parenthesis, empty
        // group, empty item between semicolons), and each must throw rather than be ignored.
        for (String malformed : new String[] { "topology(node", "topology()", "topology;;node", "topology)" }) {
            assertThatThrownBy(() -> filter.getTapiFields(malformed, TapiContextEnumType.TAPI_CONTEXT_TOPO))
                    .isInstanceOf(InvalidRestFieldsException.class);
        }

        // Asking only for node uuids sets the uuid-only flag for node and leaves links out.
        TapiRestFields uuidOnly = filter.getTapiFields("topology(node(uuid))", TapiContextEnumType.TAPI_CONTEXT_TOPO);
        assertThat(uuidOnly.isTapiContext_with_UUIDField("node")).isTrue();
        assertThat(uuidOnly.queryTapiTopoTopologyLinks()).isFalse();
        // Adding link clears that flag, and the two selections must give different cache keys so
        // that one answer is never served for the other.
        TapiRestFields nodeAndLinks = filter.getTapiFields("topology(node(uuid);link)",
                TapiContextEnumType.TAPI_CONTEXT_TOPO);
        assertThat(nodeAndLinks.isTapiContext_with_UUIDField("node")).isFalse();
        assertThat(nodeAndLinks.generateCacheKey(TapiContextEnumType.TAPI_CONTEXT_TOPO))
                .isNotEqualTo(uuidOnly.generateCacheKey(TapiContextEnumType.TAPI_CONTEXT_TOPO));
        // No fields string means everything: nodes and links are both queried.
        TapiRestFields none = filter.getTapiFields(null, TapiContextEnumType.TAPI_CONTEXT_TOPO);
        assertThat(none.queryTapiTopoTopologyNodes() && none.queryTapiTopoTopologyLinks()).isTrue();

        TapiTopologyNode node = new TapiTopologyNode();
        node.setUuid("n1");
        node.setName(List.of(new TapiCommonNameAndValue().valueName("NODE_NAME").value("N1")));
        TapiTopologyTopology topology = new TapiTopologyTopology();
        topology.setUuid("t1");
        topology.setNode(List.of(node));
        // apply returns a pruned copy: the unnamed topology uuid is gone, the named node uuid
        // stays, and the input topology still has uuid t1.
        TapiTopologyTopology pruned = filter.apply(topology, "node(uuid)");
        assertThat(pruned.getUuid()).isNull();
        assertThat(pruned.getNode().get(0).getUuid()).isEqualTo("n1");
        assertThat(topology.getUuid()).isEqualTo("t1");
    }

    @Test
    void registryHandsTheOwnersResultToWaitersAndReleasesThemWithoutOne() throws Exception {
        TapiQueryResourceRegistryService registry = new TapiQueryResourceRegistryService();
        TapiCacheService cache = new TapiCacheService();
        // Cache and registry are wired by hand, and nothing calls init without a container, so the
        // test invokes it.
        ReflectionTestUtils.setField(cache, "cacheServiceEnabled", true);
        ReflectionTestUtils.setField(cache, "maximumSize", 10L);
        ReflectionTestUtils.setField(cache, "expireAfterWriteSeconds", 60L);
        ReflectionTestUtils.invokeMethod(cache, "init");
        ReflectionTestUtils.setField(registry, "tapiCacheService", cache);
        ReflectionTestUtils.setField(registry, "waitTimeoutSeconds", 10L);

        // The first pass publishes a result and the second has the owner leave without one;
        // String.valueOf turns null into "null", so the passes use different keys and the second
        // cannot hit the first pass's cached value.
        for (String result : new String[] { "computed", null }) {
            String key = registry.getRegistrationKey("u1", TapiObjectDepthEnumType.DEPTH_2, String.valueOf(result));
            // The first register for a key makes this thread the owner, which computes rather than
            // waits.
            assertThat(registry.register(key)).isTrue();
            assertThat(registry.shouldWaitForResult()).isFalse();
            CompletableFuture<String> waiter = CompletableFuture.supplyAsync(() -> {
                registry.register(key);
                try {
                    return registry.shouldWaitForResult() ? registry.waitForResult(String.class) : "not waiting";
                } finally {
                    registry.unregister();
                }
            });
            // Gives the waiter 200 ms to register before the owner publishes and unregisters.
            Thread.sleep(200);
            if (result != null) {
                registry.setResultAndNotifyAll(result);
            }
            // Unregistering without a result must still release the waiter, which then returns
            // null rather than hanging.
            registry.unregister();
            assertThat(waiter.get()).isEqualTo(result);
            // The published value stays in the cache under its key; the null pass finds null.
            assertThat(registry.getCachedResultIfPresent(key, String.class)).isEqualTo(result);
        }
    }

    @Test
    void mappersTurnNmsCodesIntoTapiStates() {
        TapiCommonAdminStateMapper admin = new TapiCommonAdminStateMapper();
        // The same state can come from different codes per entity: "0" for a link and "OOS-MA" for
        // an edge point both give LOCKED.
        assertThat(admin.getMappedValue(TapiEntity.LINK, "0")).isEqualTo(TapiCommonAdministrativeState.LOCKED);
        assertThat(admin.getMappedValue(TapiEntity.NODE_EDGEPOINT, "OOS-MA")).isEqualTo(TapiCommonAdministrativeState.LOCKED);
        assertThat(admin.getMappedValue(TapiEntity.NODE_EDGEPOINT, "IS")).isEqualTo(TapiCommonAdministrativeState.UNLOCKED);
        TapiOperationalStateMapper operational = new TapiOperationalStateMapper();
        assertThat(operational.getMappedValue(TapiEntity.EQUIPMENT, "OOS-AU")).isEqualTo(TapiOperationalState.DISABLED);
        // For equipment, OOS-MA gives ENABLED while OOS-AU gives DISABLED, so the operational
        // mapper does not treat every OOS code alike.
        assertThat(operational.getMappedValue(TapiEntity.EQUIPMENT, "OOS-MA")).isEqualTo(TapiOperationalState.ENABLED);
        TapiCommonLifecycleStateMapper lifecycle = new TapiCommonLifecycleStateMapper();
        assertThat(lifecycle.getMappedValue(TapiEntity.LINK, "5")).isEqualTo(TapiCommonLifecycleState.PENDING_REMOVAL);
        // An unknown code gives null rather than an exception.
        assertThat(lifecycle.getMappedValue(TapiEntity.LINK, "9")).isNull();
    }

    @Test
    void chunksKeepEveryIdInOrderAndAnEmptyListStillHasALastChunk() {
        TapiCommonUtil util = new TapiCommonUtil();
        // With a chunk size of 2, a, b, c splits into [a, b] and [c] in order; an empty list still
        // yields one empty chunk, so a streamed answer always has a last chunk to send.
        ReflectionTestUtils.setField(util, "linkChunkSize", 2);
        assertThat(util.getChunkedQueue(List.of("a", "b", "c"), "link")).containsExactly(List.of("a", "b"), List.of("c"));
        assertThat(util.getChunkedQueue(List.of(), "link")).containsExactly(List.of());
    }
}
