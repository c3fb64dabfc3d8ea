/*
 * Lets picking up an item entity of type class_1802.field_8831 trigger
 * DirtAbilityManager.tryActivate for a server player. Two injections into the same method share
 * one field. The HEAD injection records the entity's item type before anything inside the method
 * can shrink or empty the stack. The second runs at the method_6103 call, which is treated as a
 * completed pickup, and tests the recorded type. Both skip the client-side world.
 */
package com.zalrilia.dirt.mixin;

import com.zalrilia.dirt.DirtAbilityManager;

import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1542.class)
public abstract class ItemEntityMixin {

    @Unique
    private class_1792 dirt$itemBeforePickup;

    @Shadow
    public abstract class_1799 method_6983();

    @Inject(method = "method_5694", at = @At("HEAD"))
    private void captureItemBeforeCollision(class_1657 player, CallbackInfo ci) {
        class_1542 self = (class_1542) (Object) this;
        if (self.method_73183().method_8608()) {
            return;
        }

        class_1799 stack = method_6983();
        // The Item is stored rather than the stack because a full pickup can leave the stack empty
        // by the second injection. A null or empty stack stores null, which never matches.
        dirt$itemBeforePickup = stack == null || stack.method_7960() ? null : stack.method_7909();
    }

    @Inject(
            method = "method_5694",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_1657;method_6103(Lnet/minecraft/class_1297;I)V"
            )
    )
    private void onSuccessfulPickup(class_1657 player, CallbackInfo ci) {
        class_1542 self = (class_1542) (Object) this;
        if (self.method_73183().method_8608()) {
            return;
        }

        // A reference comparison is enough because each item type is a single registered instance.
        if (dirt$itemBeforePickup == class_1802.field_8831 && player instanceof class_3222 serverPlayer) {
            DirtAbilityManager.tryActivate(serverPlayer);
        }
    }
}
