/*
 * Reacts on the server to game mode changes that the mod did not start itself. The injection runs
 * at the head of method_30118, before the new mode is applied. Changes made by DirtAbilityManager
 * are skipped. For any other change, an active ability first gets a zero countdown packet that
 * hides the client HUD. Then the manager is told the player's UUID and the new mode.
 */
package com.zalrilia.dirt.mixin;

import com.zalrilia.dirt.DirtAbilityManager;
import com.zalrilia.dirt.network.DirtCountdownPayload;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1934;
import net.minecraft.class_3222;
import net.minecraft.class_3225;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3225.class)
public abstract class ServerPlayerInteractionManagerMixin {

    @Shadow
    @Final
    protected class_3222 field_14008;

    @Inject(method = "method_30118", at = @At("HEAD"))
    private void onExternalGameModeChange(class_1934 gameMode, CallbackInfoReturnable<Boolean> cir) {
        if (field_14008 == null) {
            return;
        }

        UUID uuid = field_14008.method_5667();
        if (DirtAbilityManager.isModChangingGameMode(uuid)) {
            return;
        }

        if (DirtAbilityManager.hasActiveAbility(uuid)) {
            // Hide the countdown, as the tick does for an outside change
            ServerPlayNetworking.send(field_14008, new DirtCountdownPayload(0));
        }
        // This runs for every outside change, whether or not an ability is active.
        DirtAbilityManager.onExternalGameModeChange(uuid, gameMode);
    }
}
