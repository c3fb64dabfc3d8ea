package com.zalrilia.dirt;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.class_1934;

/**
 * Tracks the state of an active DIRT item ability for a single player.
 * <p>
 * Each entry captures the player's UUID, their saved game mode at activation,
 * and the number of Minecraft ticks remaining before the ability expires.
 * At 20 ticks per second, {@link DirtAbilityManager#ABILITY_DURATION_TICKS ABILITY_DURATION_TICKS}
 * (200 ticks) represent exactly 10 seconds.
 * <p>
 * This class is mutable for the {@link #ticksRemaining} counter so the server tick loop
 * can update it in-place without creating new objects every tick.
 */
public class DirtAbilityState {

    /** The UUID of the player who activated the ability. */
    private final UUID playerUuid;

    /** The game mode the player was in before the ability started (to restore later). */
    private final class_1934 savedGameMode;

    /**
     * Remaining ticks before the ability expires.
     * Decremented once per server tick.
     */
    private int ticksRemaining;

    /**
     * Creates a new ability state.
     *
     * @param playerUuid   the player's UUID (must not be {@code null})
     * @param savedGameMode the player's game mode before activation (must not be {@code null})
     * @param ticksRemaining initial number of ticks (normally {@link DirtAbilityManager#ABILITY_DURATION_TICKS})
     */
    public DirtAbilityState(UUID playerUuid, class_1934 savedGameMode, int ticksRemaining) {
        // A starting count of zero or less is accepted and counts as already expired.
        this.playerUuid = Objects.requireNonNull(playerUuid, "playerUuid cannot be null");
        this.savedGameMode = Objects.requireNonNull(savedGameMode, "savedGameMode cannot be null");
        this.ticksRemaining = ticksRemaining;
    }

    /** Returns the UUID of the player affected by this ability. */
    public UUID getPlayerUuid() {
        return playerUuid;
    }

    /** Returns the game mode the player was in before the ability was activated. */
    public class_1934 getSavedGameMode() {
        return savedGameMode;
    }

    /** Returns the number of ticks remaining before this ability expires. */
    public int getTicksRemaining() {
        return ticksRemaining;
    }

    /**
     * Decrements the tick counter by one, never going below zero.
     * Should be called exactly once per server tick while the ability is active.
     */
    public void decrementTick() {
        // Clamped at zero, so calls after expiry keep isExpired true and never push the count
        // negative.
        if (ticksRemaining > 0) {
            ticksRemaining--;
        }
    }

    /**
     * Returns {@code true} when the remaining ticks have reached zero or below,
     * meaning the ability has expired and the player's game mode should be restored.
     */
    public boolean isExpired() {
        // Uses <= so that a negative starting count also counts as expired.
        return ticksRemaining <= 0;
    }
}
