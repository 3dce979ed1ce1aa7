package com.nokia.nrct.tapi.common.service;

import org.springframework.context.SmartLifecycle;

/**
 * Base of the T-API services that start and stop with the Spring context. Spring calls start()
 * once the singletons exist (auto-startup) and stop() on shutdown; a subclass does its own work
 * and then calls super.start() / super.stop(), which only set the running flag.
 */
public abstract class AbstractBaseService implements SmartLifecycle {

    private volatile boolean running = false;

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
