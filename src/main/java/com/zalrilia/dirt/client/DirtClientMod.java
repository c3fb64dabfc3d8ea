/*
 * Wires up the client half of the countdown display. A receiver takes each countdown packet from
 * the server and stores its seconds value in DirtClientOverlay, a HUD element draws that value
 * every frame, and disconnecting zeroes it. The store is handed to context.client().execute, so it
 * runs on the client's main thread rather than the networking thread.
 */
package com.zalrilia.dirt.client;

import com.zalrilia.dirt.network.DirtCountdownPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DirtClientMod implements ClientModInitializer {
    private static final Logger LOGGER = LoggerFactory.getLogger(DirtClientMod.class);

    /**
     * All three registrations are global and made once, so the stored countdown outlives a world
     * change until the disconnect hook clears it.
     */
    @Override
    public void onInitializeClient() {
        LOGGER.info("DIRT client initializing (HUD & Networking)...");

        // Subscribe to cooldown update packets from server
        ClientPlayNetworking.registerGlobalReceiver(DirtCountdownPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        DirtClientOverlay.setSecondsRemaining(payload.secondsRemaining())
                )
        );

        // Draw countdown HUD overlay
        HudElementRegistry.addLast(class_2960.method_60655("dirt", "countdown_hud"), DirtClientOverlay::render);

        // Clear visual countdown on disconnection
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) ->
                DirtClientOverlay.reset()
        );

        LOGGER.info("DIRT client initialized successfully.");
    }
}
