package com.zalrilia.dirt;

import com.zalrilia.dirt.command.DirtCommand;
import com.zalrilia.dirt.network.DirtCountdownPayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main entry point for the DIRT mod.
 * Initializes all server-side lifecycles, registers network payloads,
 * registers commands, and hooks ticking/cleanup.
 */
public class ZalriLia implements ModInitializer {

    /** Logger instance for the DIRT mod. */
    public static final Logger LOGGER = LoggerFactory.getLogger("dirt");
    public static final String MOD_ID = "dirt";

    @Override
    public void onInitialize() {
        // The payload type is registered before any hook that sends DirtCountdownPayload can run.
        // The ability tick runs at the end of each server tick.
        LOGGER.info("DIRT mod initializing...");

        // 1. Register custom server-to-client payload networking codec type
        PayloadTypeRegistry.playS2C().register(DirtCountdownPayload.ID, DirtCountdownPayload.CODEC);

        // 2. Register server loop hook for abilities
        ServerTickEvents.END_SERVER_TICK.register(DirtAbilityManager::tick);

        // 3. Register disconnect handler
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // The null check skips handlers that carry no player. Otherwise the saved mode is
            // restored while the player instance is still reachable.
            if (handler.method_32311() != null) {
                DirtAbilityManager.onPlayerDisconnect(handler.method_32311());
            }
        });

        // 4. Load cooldown state on server startup
        ServerLifecycleEvents.SERVER_STARTED.register(DirtCooldownManager::load);

        // 5. Clean up abilities, restore game modes, and persist cooldowns on server close
        ServerLifecycleEvents.SERVER_STOPPING.register(DirtAbilityManager::onServerStopping);

        // 6. Register commands
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            DirtCommand.register(dispatcher);
        });

        // Cooldowns are loaded on SERVER_STARTED, so until then COOLDOWNS is empty and
        // isOnCooldown reports false for everyone.
        LOGGER.info("DIRT mod initialized successfully.");
    }
}
