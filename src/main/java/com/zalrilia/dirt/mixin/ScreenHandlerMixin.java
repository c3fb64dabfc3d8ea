/*
 * Lets a server player taking class_1802.field_8831 out of a slot that is not part of their own
 * inventory trigger DirtAbilityManager.tryActivate. At the start of a click, it records whether
 * the clicked slot is such a slot holding that item, and if so snapshots the player's count via
 * countDirt. When the click returns, it compares a fresh count with the snapshot. The two unique
 * fields carry this state from HEAD to RETURN of a single click.
 */
package com.zalrilia.dirt.mixin;

import com.zalrilia.dirt.DirtAbilityManager;

import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1802;
import net.minecraft.class_2371;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1703.class)
public abstract class ScreenHandlerMixin {

    @Shadow
    @Final
    public class_2371<class_1735> field_7761;

    @Unique
    private boolean dirt$wasExternalDirtSlotClicked;

    @Unique
    private int dirt$countBeforeClick;

    @Inject(method = "method_7593", at = @At("HEAD"))
    private void beforeSlotClick(int slotIndex, int button, class_1713 actionType, class_1657 player, CallbackInfo ci) {
        if (player.method_73183().method_8608()) {
            return;
        }
        if (!(player instanceof class_3222 serverPlayer)) {
            return;
        }

        // Resetting first stops a flag left by an earlier click from carrying over when this click
        // bails out below.
        dirt$wasExternalDirtSlotClicked = false;
        dirt$countBeforeClick = 0;

        // Negative indices, such as the one for a click outside the window, and indices past the
        // slot list are ignored.
        if (slotIndex < 0 || slotIndex >= field_7761.size()) {
            return;
        }

        class_1735 slot = field_7761.get(slotIndex);
        // Slots backed by the player's own inventory are skipped, so moving the item around inside
        // it never counts.
        if (slot == null || slot.field_7871 == player.method_31548()) {
            return;
        }
        if (!slot.method_7681() || !slot.method_7677().method_31574(class_1802.field_8831)) {
            return;
        }

        dirt$wasExternalDirtSlotClicked = true;
        dirt$countBeforeClick = DirtAbilityManager.countDirt(serverPlayer);
    }

    @Inject(method = "method_7593", at = @At("RETURN"))
    private void afterSlotClick(int slotIndex, int button, class_1713 actionType, class_1657 player, CallbackInfo ci) {
        if (player.method_73183().method_8608() || !dirt$wasExternalDirtSlotClicked) {
            return;
        }
        if (!(player instanceof class_3222 serverPlayer)) {
            return;
        }

        int dirtAfterClick = DirtAbilityManager.countDirt(serverPlayer);
        // Only a rise counts. For example, 5 before and 12 after a shift-click activates, while 5
        // and 5, or a drop to 3, do not.
        if (dirtAfterClick > dirt$countBeforeClick) {
            DirtAbilityManager.tryActivate(serverPlayer);
        }

        // The flag is cleared only after a flagged click, because unflagged clicks return early
        // above.
        dirt$wasExternalDirtSlotClicked = false;
    }
}
