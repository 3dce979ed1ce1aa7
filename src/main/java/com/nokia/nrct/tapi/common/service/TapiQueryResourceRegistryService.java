package com.nokia.nrct.tapi.common.service;

import com.nokia.nrct.tapi.common.uuid.utils.TapiObjectDepthEnumType;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Lets one thread compute a result while the other threads asking for the same key wait for it.
 * Protocol, per calling thread:
 * <ol>
 * <li>register(key): the first thread on a key becomes its owner, later threads become waiters
 * (shouldWaitForResult() is true for them). The registration is kept per thread. It returns false
 * only for a null key or when the thread already holds a registration; the thread then computes on
 * its own.</li>
 * <li>a waiter calls waitForResult(type); the owner computes and calls setResultAndNotifyAll(result),
 * which puts a non-null result in the TapiCacheService under the key and wakes the waiters.</li>
 * <li>every registered thread calls unregister() in a finally block. When the owner unregisters,
 * the key is freed and waiters still waiting get null if no result was set.</li>
 * </ol>
 * A waiter waits at most nrct.tapi.registry.waitTimeoutSeconds seconds (default 900), then gets
 * null.
 */
@Service
public class TapiQueryResourceRegistryService {

    private static final Logger logger = LoggerFactory.getLogger(TapiQueryResourceRegistryService.class);

    @Autowired
    private TapiCacheService tapiCacheService;

    @Value("${nrct.tapi.registry.waitTimeoutSeconds:900}")
    private long waitTimeoutSeconds;

    /**
     * Key to the computation in progress for it.
     */
    private final ConcurrentMap<String, Registration> registrations = new ConcurrentHashMap<>();

    /**
     * The registration of the calling thread, if any.
     */
    private final ThreadLocal<Membership> currentMembership = new ThreadLocal<>();

    private static final class Registration {
        private final String key;
        private final CompletableFuture<Object> result = new CompletableFuture<>();

        private Registration(String aInKey) {
            this.key = aInKey;
        }
    }

    private static final class Membership {
        private final Registration registration;
        private final boolean owner;

        private Membership(Registration aInRegistration, boolean aInOwner) {
            this.registration = aInRegistration;
            this.owner = aInOwner;
        }
    }

    /**
     * The key of an object at a depth and field selection. An object at DEPTH_DEFAULT without a
     * field selection is keyed by its bare UUID, the key under which the NEPs of a full node are
     * cached; any other combination appends "#depth" and "#fieldsKey".
     */
    public String getRegistrationKey(String aInUuid, TapiObjectDepthEnumType aInDepthEnum, String aInFieldsKey) {
        StringBuilder lKey = new StringBuilder(aInUuid == null ? "" : aInUuid);
        if (aInDepthEnum != TapiObjectDepthEnumType.DEPTH_DEFAULT || aInFieldsKey != null) {
            lKey.append('#').append(aInDepthEnum);
            if (aInFieldsKey != null) {
                lKey.append('#').append(aInFieldsKey);
            }
        }
        return lKey.toString();
    }

    public <T> T getCachedResultIfPresent(String aInKey, Class<T> aInType) {
        return tapiCacheService.getIfPresent(aInKey, aInType);
    }

    public boolean register(String aInKey) {
        if (aInKey == null) {
            return false;
        }
        Membership lCurrent = currentMembership.get();
        if (lCurrent != null) {
            logger.warn("Thread ({}/{}) is already registered on ({}); ({}) is computed without registration.",
                    Thread.currentThread().getName(), Thread.currentThread().getId(), lCurrent.registration.key,
                    aInKey);
            return false;
        }
        Registration lNew = new Registration(aInKey);
        Registration lExisting = registrations.putIfAbsent(aInKey, lNew);
        if (lExisting == null) {
            currentMembership.set(new Membership(lNew, true));
        } else {
            currentMembership.set(new Membership(lExisting, false));
        }
        return true;
    }

    public boolean shouldWaitForResult() {
        Membership lCurrent = currentMembership.get();
        return lCurrent != null && !lCurrent.owner;
    }

    /**
     * Blocks until the owner of this thread's key sets its result or unregisters; returns the result
     * if it is of the given type, else null. Null also on timeout or interruption (the interrupt
     * flag is restored).
     */
    public <T> T waitForResult(Class<T> aInType) {
        Membership lCurrent = currentMembership.get();
        if (lCurrent == null) {
            return null;
        }
        Object lResult = null;
        try {
            lResult = lCurrent.registration.result.get(waitTimeoutSeconds, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            logger.warn("Thread ({}/{}) was interrupted while waiting for ({}).", Thread.currentThread().getName(),
                    Thread.currentThread().getId(), lCurrent.registration.key);
        } catch (TimeoutException e) {
            logger.warn("Thread ({}/{}) timed out after {} s waiting for ({}).", Thread.currentThread().getName(),
                    Thread.currentThread().getId(), waitTimeoutSeconds, lCurrent.registration.key);
        } catch (ExecutionException e) {
            logger.warn("Result for ({}) is not available: {}", lCurrent.registration.key, e.toString());
        }
        if (aInType.isInstance(lResult)) {
            return aInType.cast(lResult);
        }
        return null;
    }

    /**
     * Publishes the owner's result: a non-null result is cached under the key, then all waiters
     * wake. A call from a waiter or an unregistered thread changes nothing.
     */
    public void setResultAndNotifyAll(Object aInResult) {
        Membership lCurrent = currentMembership.get();
        if (lCurrent == null || !lCurrent.owner) {
            return;
        }
        if (aInResult != null) {
            tapiCacheService.put(lCurrent.registration.key, aInResult);
        }
        lCurrent.registration.result.complete(aInResult);
    }

    public void unregister() {
        Membership lCurrent = currentMembership.get();
        if (lCurrent == null) {
            return;
        }
        currentMembership.remove();
        if (lCurrent.owner) {
            // Waiters still waiting get null when the owner set no result.
            lCurrent.registration.result.complete(null);
            registrations.remove(lCurrent.registration.key, lCurrent.registration);
        }
    }

    public TapiCacheService getTapiCacheService() {
        return tapiCacheService;
    }
}
