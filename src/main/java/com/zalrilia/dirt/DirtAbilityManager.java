package com.zalrilia.dirt;

import com.zalrilia.dirt.network.DirtCountdownPayload;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Centralized server-side manager for active DIRT abilities.
 * <p>
 * Handles starting abilities, checking cooldowns, tracking duration tick-by-tick using
 * server ticks, sending countdown updates to the client, and restoring player game modes
 * upon expiry or disconnect.
 */
public class DirtAbilityManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(DirtAbilityManager.class);

    /**
     * Active ability duration in Minecraft ticks (10 seconds = 200 ticks).
     */
    public static final int ABILITY_DURATION_TICKS = 200;

    /**
     * Central concurrent registry of active ability trackers by player UUID.
     */
    private static final Map<UUID, DirtAbilityState> ACTIVE_ABILITIES = new ConcurrentHashMap<>();

    /**
     * Set of Player UUIDs whose Game Modes are currently being manipulated programmatically
     * by the mod. This lets game mode change handlers ignore changes the mod itself makes.
     */
    private static final Set<UUID> MOD_CHANGING_GAMEMODE = Collections.synchronizedSet(new HashSet<>());

    /**
     * Checks if a player has an active DIRT ability.
     *
     * @param playerUuid the player's UUID
     * @return {@code true} if active
     */
    public static boolean hasActiveAbility(UUID playerUuid) {
        return ACTIVE_ABILITIES.containsKey(playerUuid);
    }

    /**
     * Gets the active ability state for a player.
     *
     * @param playerUuid the player's UUID
     * @return matching ability state, or {@link Optional#empty()}
     */
    public static Optional<DirtAbilityState> getActiveAbility(UUID playerUuid) {
        return Optional.ofNullable(ACTIVE_ABILITIES.get(playerUuid));
    }

    /**
     * Checks if the mod is currently the caller of a game mode change for the given player.
     *
     * @param playerUuid the player's UUID
     * @return {@code true} if the mod is manipulating this player's game mode right now
     */
    public static boolean isModChangingGameMode(UUID playerUuid) {
        return MOD_CHANGING_GAMEMODE.contains(playerUuid);
    }

    /**
     * Synchronously checks for active ability, cooldown, and DIRT availability when a player
     * collects dirt, preventing duplicate activation races.
     *
     * @param player the collecting player
     * @return {@code true} if DIRT was successfully activated and consumed
     */
    public static synchronized boolean tryHandleDirtCollection(class_3222 player) {
        // Synchronized so two collections for the same player cannot both pass the active-ability
        // check before either stores its state. The checks run in the order below, so any refusal
        // leaves no ability entry and no cooldown.
        if (player == null || player.method_14239()) {
            return false;
        }

        UUID playerUuid = player.method_5667();

        // 1. Prevent duplicate activation / stacking while already in DIRT state
        if (hasActiveAbility(playerUuid)) {
            // Checked before the cooldown so a player already in the ability gets no cooldown
            // message, even though activation also started a cooldown.
            return false;
        }

        // 2. Check cooldowns
        if (DirtCooldownManager.isOnCooldown(playerUuid)) {
            DirtCooldownManager.sendCooldownMessage(player);
            return false;
        }

        // 3. Only non-creative players are switched to Creative for 10s
        class_1934 currentMode = player.field_13974.method_14257();
        if (currentMode == class_1934.field_9220) {
            // A player already in field_9220 is refused without consuming DIRT or starting a
            // cooldown.
            return false;
        }

        // 4. Consume one DIRT BEFORE switching to Creative mode
        if (!consumeOneDirt(player)) {
            // Consuming before storing state means a player without DIRT gets no ability entry and
            // no cooldown.
            return false;
        }

        // 5. Activate ability state on the server
        DirtAbilityState state = new DirtAbilityState(playerUuid, currentMode, ABILITY_DURATION_TICKS);
        // The mode captured here is what expiry, disconnect and shutdown restore.
        ACTIVE_ABILITIES.put(playerUuid, state);

        // 6. Start the 10-minute cooldown timer
        DirtCooldownManager.startCooldown(playerUuid);

        // 7. Switch game mode to CREATIVE mode
        setGameModeSafely(player, class_1934.field_9220);

        // 8. Inform client of the 10-second countdown start by sending initial payload
        ServerPlayNetworking.send(player, new DirtCountdownPayload(10));

        // The 10 sent above matches ABILITY_DURATION_TICKS / 20 (200 / 20). The tick loop sends
        // later values from the counter, so both must change together.
        LOGGER.info("DIRT ability activated for player {} ({}), saved mode: {}, duration: 10s (200 ticks), cooldown: 10m",
                player.method_5477().getString(), playerUuid, currentMode);

        return true;
    }

    /**
     * Alias for {@link #tryHandleDirtCollection}.
     *
     * @param player the collecting player
     * @return {@code true} if activation succeeded
     */
    public static boolean tryActivate(class_3222 player) {
        return tryHandleDirtCollection(player);
    }

    /**
     * Consumes one DIRT from the player, prioritizing the screen cursor stack,
     * then scanning player inventory.
     *
     * @param player the player
     * @return {@code true} if a DIRT was removed
     */
    public static boolean consumeOneDirt(class_3222 player) {
        // 1. Check and consume from cursor stack first
        if (player.field_7512 != null) {
            // The cursor stack is tried first, so a held stack is drained before any inventory
            // slot.
            class_1799 cursor = player.field_7512.method_34255();
            if (cursor != null && cursor.method_31574(class_1802.field_8831) && !cursor.method_7960()) {
                cursor.method_7934(1);
                // Sync screen state to client
                player.field_7512.method_34252();
                return true;
            }
        }

        // 2. Scan player inventory
        class_1661 inventory = player.method_31548();
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            // Slots are scanned by index from 0 and only the first match loses an item, so exactly
            // one DIRT is removed per call.
            if (stack.method_31574(class_1802.field_8831) && !stack.method_7960()) {
                stack.method_7934(1);
                if (stack.method_7960()) {
                    // A stack emptied by the decrement is replaced with class_1799.field_8037 in
                    // its slot.
                    inventory.method_5447(i, class_1799.field_8037);
                }
                inventory.method_5431();

                // Sync screen state to client
                if (player.field_7512 != null) {
                    player.field_7512.method_34252();
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Gets total DIRT count in cursor stack and player inventory.
     *
     * @param player the player
     * @return count of DIRT
     */
    public static int countDirt(class_3222 player) {
        // Sums method_7947 of every matching stack, cursor included, without the method_7960 check
        // used by consumeOneDirt.
        int count = 0;

        if (player.field_7512 != null) {
            class_1799 cursor = player.field_7512.method_34255();
            if (cursor != null && cursor.method_31574(class_1802.field_8831)) {
                count += cursor.method_7947();
            }
        }

        class_1661 inventory = player.method_31548();
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_31574(class_1802.field_8831)) {
                count += stack.method_7947();
            }
        }

        return count;
    }

    /**
     * Tick hook called at the END of every server tick. Updates ability timers,
     * synchronizes countdowns, and resets players when durations expire.
     *
     * @param server running Minecraft server
     */
    public static void tick(MinecraftServer server) {
        if (ACTIVE_ABILITIES.isEmpty()) {
            return;
        }

        // Entries are removed through this iterator. The map is concurrent, so an activation made
        // during this pass may or may not be visited.
        Iterator<Map.Entry<UUID, DirtAbilityState>> iterator = ACTIVE_ABILITIES.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<UUID, DirtAbilityState> entry = iterator.next();
            UUID playerUuid = entry.getKey();
            DirtAbilityState state = entry.getValue();

            // Resolve player instance on the server
            class_3222 player = server.method_3760().method_14602(playerUuid);

            // A player not found, or one for whom method_14239 is true, is dropped without a mode
            // restore because there is no instance to change.
            if (player == null || player.method_14239()) {
                // Player offline but we didn't expect it (should normally be caught by DISCONNECT handler)
                iterator.remove();
                continue;
            }

            // Detect external state change: if player switched to anything else ( Survival / Adventure ),
            // cancel our active timer, since DIRT now shouldn't hold them in Creative.
            if (player.field_13974.method_14257() != class_1934.field_9220) {
                // Any mode other than field_9220 ends the ability without restoring the saved
                // mode. The player keeps the mode they were moved to.
                LOGGER.info("Player {} ({}) game mode changed externally away from Creative; cancelling ability timer",
                        player.method_5477().getString(), playerUuid);
                iterator.remove();
                // Send 0 to client to hide the countdown
                ServerPlayNetworking.send(player, new DirtCountdownPayload(0));
                continue;
            }

            // Progress countdown
            state.decrementTick();
            // Decrementing before the checks means the 200-tick ability expires on the 200th tick
            // call after activation.
            int ticks = state.getTicksRemaining();

            // Synchronize seconds update down to client every 20 ticks
            if (ticks > 0 && ticks % 20 == 0) {
                // Here ticks is a multiple of 20, so this equals ticks / 20: 180 sends 9 and 20
                // sends 1. Zero is never sent here; the expiry branch sends it.
                int secondsRemaining = (ticks + 19) / 20; // round-up nearest second
                ServerPlayNetworking.send(player, new DirtCountdownPayload(secondsRemaining));
            }

            // Check expiration
            if (state.isExpired()) {
                // The entry is removed before the restore, so hasActiveAbility is already false
                // while the mode change runs.
                iterator.remove();

                // Restore player to their previous saved game mode
                setGameModeSafely(player, state.getSavedGameMode());

                // Send 0 to hide client overlay
                ServerPlayNetworking.send(player, new DirtCountdownPayload(0));

                LOGGER.info("DIRT ability ended for player {} ({}), restored mode: {}",
                        player.method_5477().getString(), playerUuid, state.getSavedGameMode());
            }
        }
    }

    /**
     * Callback method to fire if the game mode changes through an administrative API or another
     * external source. Cancels our DIRT timer.
     *
     * @param playerUuid player's UUID
     * @param newMode    mode changed to
     */
    public static void onExternalGameModeChange(UUID playerUuid, class_1934 newMode) {
        // This only drops the entry. No mode is restored and no 0 payload is sent from here.
        DirtAbilityState state = ACTIVE_ABILITIES.remove(playerUuid);
        if (state != null) {
            LOGGER.info("Administrator or external system changed game mode for player {} to {}; cancelled DIRT timer",
                    playerUuid, newMode);
        }
    }

    /**
     * Disconnect handler. Ensures player game modes are restored even if they log out
     * mid-ability.
     *
     * @param player the disconnecting player
     */
    public static void onPlayerDisconnect(class_3222 player) {
        if (player == null) {
            return;
        }

        UUID uuid = player.method_5667();
        DirtAbilityState state = ACTIVE_ABILITIES.remove(uuid);

        if (state != null) {
            // If they dropped while in Creative due to DIRT, rescue their state
            if (player.field_13974.method_14257() == class_1934.field_9220) {
                setGameModeSafely(player, state.getSavedGameMode());
                LOGGER.info("Player {} ({}) disconnected during active DIRT ability; restored saved mode {}",
                        player.method_5477().getString(), uuid, state.getSavedGameMode());
            }
        }
    }

    /**
     * Restores saved modes to any players in ACTIVE_ABILITIES during shutdown and clears all
     * states.
     *
     * @param server the server running
     */
    public static void onServerStopping(MinecraftServer server) {
        // Each online player still in field_9220 is restored before the map is cleared. Cooldowns
        // are saved to disk afterwards.
        for (Map.Entry<UUID, DirtAbilityState> entry : ACTIVE_ABILITIES.entrySet()) {
            UUID uuid = entry.getKey();
            DirtAbilityState state = entry.getValue();

            class_3222 player = server.method_3760().method_14602(uuid);
            if (player != null && !player.method_14239() && player.field_13974.method_14257() == class_1934.field_9220) {
                setGameModeSafely(player, state.getSavedGameMode());
                // Clear client countdown display immediately
                ServerPlayNetworking.send(player, new DirtCountdownPayload(0));
            }
        }
        ACTIVE_ABILITIES.clear();

        // Save any activated cooldowns to disk on server stop
        DirtCooldownManager.save(server);

        LOGGER.info("Cleaned up all active DIRT abilities and saved cooldowns on server stopping.");
    }

    /**
     * Helper method to change game modes programmatically while marking the change as
     * made by the mod, so game mode change trackers can ignore it.
     *
     * @param player   player to modify
     * @param gameMode target gamemode
     */
    private static void setGameModeSafely(class_3222 player, class_1934 gameMode) {
        // The UUID is in MOD_CHANGING_GAMEMODE only while method_7336 runs. The finally block
        // removes it even if that call throws, so isModChangingGameMode is true just for handlers
        // run during the change.
        UUID uuid = player.method_5667();
        MOD_CHANGING_GAMEMODE.add(uuid);
        try {
            player.method_7336(gameMode);
        } finally {
            MOD_CHANGING_GAMEMODE.remove(uuid);
        }
    }

    /**
     * Clears any state.
     */
    public static void clearState() {
        // Drops all entries without restoring any saved game mode.
        ACTIVE_ABILITIES.clear();
        MOD_CHANGING_GAMEMODE.clear();
    }
}
