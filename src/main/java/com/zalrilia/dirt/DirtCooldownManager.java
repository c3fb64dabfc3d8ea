package com.zalrilia.dirt;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Centralized manager for DIRT cooldown states.
 * <p>
 * Tracks 10-minute cooldown expiration timestamps per-player server-side
 * in milliseconds since epoch, persists unexpired cooldowns to a JSON file
 * on server stop, and throttles chat messages to prevent spam.
 */
public class DirtCooldownManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(DirtCooldownManager.class);
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "dirt_cooldowns.json";

    /** Standard cooldown duration in seconds (10 minutes). */
    public static final long COOLDOWN_DURATION_SECONDS = 600;

    /** Standard cooldown duration in milliseconds (10 minutes). */
    public static final long COOLDOWN_DURATION_MS = COOLDOWN_DURATION_SECONDS * 1000;

    /** Minimum window (ms) between sending cooldown messages to a player to prevent chat spam. */
    private static final long MESSAGE_THROTTLE_MS = 2000;

    /** Mapping of active player cooldowns to expiration epoch milliseconds. */
    private static final Map<UUID, Long> COOLDOWNS = new ConcurrentHashMap<>();

    /** Time of the last cooldown message sent to each player, for throttling. */
    private static final Map<UUID, Long> MESSAGE_THROTTLES = new ConcurrentHashMap<>();

    /**
     * Activates a 10-minute cooldown for the player starting now.
     *
     * @param playerUuid the player's UUID
     */
    public static void startCooldown(UUID playerUuid) {
        // Expiries are wall-clock epoch milliseconds, so they keep running while the server is
        // down and shift if the system clock changes.
        long expiry = System.currentTimeMillis() + COOLDOWN_DURATION_MS;
        COOLDOWNS.put(playerUuid, expiry);
        LOGGER.info("Started 10-minute cooldown for player {}", playerUuid);
    }

    /**
     * Sets the exact expiration time for a player's cooldown.
     *
     * @param playerUuid     the player's UUID
     * @param expiryEpochMs  epoch milliseconds when the cooldown ends
     */
    public static void setCooldownExpiry(UUID playerUuid, long expiryEpochMs) {
        COOLDOWNS.put(playerUuid, expiryEpochMs);
    }

    /**
     * Resets (clears) the cooldown for a player instantly.
     *
     * @param playerUuid the player's UUID
     * @return {@code true} if the player had an active cooldown that was reset
     */
    public static boolean resetCooldown(UUID playerUuid) {
        Long removed = COOLDOWNS.remove(playerUuid);
        MESSAGE_THROTTLES.remove(playerUuid);
        // Returns true only when the removed entry was still in the future. An expired entry that
        // was never pruned is removed but reports false.
        return removed != null && removed > System.currentTimeMillis();
    }

    /**
     * Clears all cooldowns for all players server-wide.
     *
     * @return the number of cooldown entries that were cleared
     */
    public static int resetAllCooldowns() {
        // The count includes expired entries that isOnCooldown or getRemainingCooldownSeconds have
        // not pruned yet.
        int count = COOLDOWNS.size();
        COOLDOWNS.clear();
        MESSAGE_THROTTLES.clear();
        return count;
    }

    /**
     * Checks if the player is currently on cooldown.
     * <p>
     * Automatically prunes and cleans up the cooldown map entry if it is
     * found to be expired (i.e. present but in the past).
     *
     * @param playerUuid the player UUID
     * @return {@code true} if on active cooldown, {@code false} otherwise
     */
    public static boolean isOnCooldown(UUID playerUuid) {
        Long expiry = COOLDOWNS.get(playerUuid);
        if (expiry == null) {
            return false;
        }

        long now = System.currentTimeMillis();
        // A cooldown whose expiry equals now is already over.
        if (now < expiry) {
            return true;
        }

        // Expired! Clean up state map to prevent memory leaks.
        COOLDOWNS.remove(playerUuid);
        return false;
    }

    /**
     * Returns the number of seconds remaining before the cooldown expires.
     * Rounded up to the nearest second.
     *
     * @param playerUuid the player UUID
     * @return rounded-up seconds remaining, or 0 if not on cooldown
     */
    public static long getRemainingCooldownSeconds(UUID playerUuid) {
        Long expiry = COOLDOWNS.get(playerUuid);
        if (expiry == null) {
            return 0;
        }

        long now = System.currentTimeMillis();
        long diffMs = expiry - now;
        // The result rounds up: 1 ms left gives 1, 60000 ms gives 60 and 60001 ms gives 61.
        if (diffMs <= 0) {
            COOLDOWNS.remove(playerUuid);
            return 0;
        }

        // Round up to nearest integer second
        return (diffMs + 999) / 1000;
    }

    /**
     * Formats the raw seconds remaining into a readable text format.
     * <ul>
     *   <li>1 second -> "1 second."</li>
     *   <li>30 seconds -> "30 seconds."</li>
     *   <li>60 seconds -> "1 minute 0 seconds."</li>
     *   <li>67 seconds -> "1 minute 7 seconds."</li>
     *   <li>120 seconds -> "2 minutes 0 seconds."</li>
     * </ul>
     *
     * @param totalSeconds number of seconds left
     * @return formatted string ending in period
     */
    public static String formatRemainingTime(long totalSeconds) {
        // 600 gives "10 minutes 0 seconds." and 0 gives "0 seconds.".
        if (totalSeconds >= 60) {
            long minutes = totalSeconds / 60;
            long seconds = totalSeconds % 60;
            String minStr = minutes + (minutes == 1 ? " minute" : " minutes");
            String secStr = seconds + (seconds == 1 ? " second" : " seconds");
            return minStr + " " + secStr + ".";
        } else {
            return totalSeconds + (totalSeconds == 1 ? " second." : " seconds.");
        }
    }

    /**
     * Sends cooldown state feedback message to the player.
     * Applies a cooldown msg throttle to avoid spamming premature clicks.
     *
     * @param player the target player
     */
    public static void sendCooldownMessage(class_3222 player) {
        if (player == null || player.method_14239()) {
            return;
        }

        UUID uuid = player.method_5667();
        long now = System.currentTimeMillis();
        Long lastMsg = MESSAGE_THROTTLES.get(uuid);

        // The timestamp is updated only when a message is sent, so a player who keeps clicking
        // gets one message about every 2000 ms.
        if (lastMsg != null && (now - lastMsg) < MESSAGE_THROTTLE_MS) {
            // Throttled: don't send chat spam if they keep clicking immediately
            return;
        }

        MESSAGE_THROTTLES.put(uuid, now);

        // If the cooldown lapses between the caller's check and this call, remaining is 0 and the
        // message reads "0 seconds.".
        long remaining = getRemainingCooldownSeconds(uuid);
        String timeStr = formatRemainingTime(remaining);

        // Send feedback to the online player
        player.method_7353(class_2561.method_43470("§c[DIRT] You cannot use this ability yet!"), false);
        player.method_7353(class_2561.method_43470("§e[DIRT] Time remaining: " + timeStr), false);
    }

    /**
     * Loads the persisted cooldown data from disk, replacing the in-memory tracker.
     * <p>
     * If an entry's expiration extends past [now + COOLDOWN_DURATION_MS],
     * it is clamped to a maximum of [now + COOLDOWN_DURATION_MS].
     *
     * @param server running Minecraft server
     */
    public static void load(MinecraftServer server) {
        // Both maps are cleared first, so a null server, a missing file or a failed read leaves no
        // cooldowns or throttles from before.
        COOLDOWNS.clear();
        MESSAGE_THROTTLES.clear();

        if (server == null) {
            return;
        }

        Path path = server.method_27050(class_5218.field_24188).resolve(FILE_NAME);
        if (!Files.exists(path)) {
            LOGGER.info("No existing cooldown file found at {}; starting fresh.", path);
            return;
        }

        try (Reader reader = Files.newBufferedReader(path)) {
            Type type = new TypeToken<Map<String, Long>>() {}.getType();
            Map<String, Long> persisted = GSON.fromJson(reader, type);
            if (persisted != null) {
                long now = System.currentTimeMillis();
                // Any loaded expiry is capped at a full cooldown from load time. For example, an
                // entry 30 minutes ahead becomes now + 600000 ms.
                long maxAllowedExpiry = now + COOLDOWN_DURATION_MS;

                for (Map.Entry<String, Long> entry : persisted.entrySet()) {
                    try {
                        // A key that is not a UUID skips only that entry, and the rest still load.
                        UUID uuid = UUID.fromString(entry.getKey());
                        long expiry = entry.getValue();

                        // Clamp expiries beyond now + 10 minutes down to now + 10 minutes
                        if (expiry > maxAllowedExpiry) {
                            expiry = maxAllowedExpiry;
                        }

                        // Only keep unexpired cooldowns
                        if (expiry > now) {
                            COOLDOWNS.put(uuid, expiry);
                        }
                    } catch (IllegalArgumentException e) {
                        LOGGER.warn("Skipping invalid UUID in cooldown file: {}", entry.getKey());
                    }
                }
                LOGGER.info("Loaded {} active DIRT cooldowns from disk.", COOLDOWNS.size());
            }
        } catch (Exception e) {
            // A read or parse failure is logged, and only entries stored before the failure
            // remain.
            LOGGER.error("Failed to load DIRT cooldowns from {}", path, e);
        }
    }

    /**
     * Persists all current cooldown states to disk.
     * Filters out expired timers to keep the file lean.
     *
     * @param server running Minecraft server
     */
    public static void save(MinecraftServer server) {
        if (server == null) {
            return;
        }

        Path path = server.method_27050(class_5218.field_24188).resolve(FILE_NAME);
        try {
            // Create a snapshot map for persisting only active/valid timers
            Map<String, Long> toSave = new ConcurrentHashMap<>();
            // Expired entries are left out of the file, and the file is rewritten in full on each
            // save.
            long now = System.currentTimeMillis();

            for (Map.Entry<UUID, Long> entry : COOLDOWNS.entrySet()) {
                if (entry.getValue() > now) {
                    toSave.put(entry.getKey().toString(), entry.getValue());
                }
            }

            // Errors are logged and not rethrown, so a failed write does not propagate into
            // onServerStopping.
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(toSave, writer);
            }
            LOGGER.info("Saved {} active DIRT cooldowns to disk.", toSave.size());
        } catch (Exception e) {
            LOGGER.error("Failed to save DIRT cooldowns to {}", path, e);
        }
    }

    /**
     * Resets state.
     */
    public static void clearState() {
        COOLDOWNS.clear();
        MESSAGE_THROTTLES.clear();
    }
}
