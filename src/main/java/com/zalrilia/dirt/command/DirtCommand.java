/*
 * Builds the /dirt command tree. help is open to everyone, while reset and resetall sit behind a
 * permission requirement, and a bare /dirt falls through to help. Each reset handler changes
 * cooldown state in DirtCooldownManager and then saves it through the source's server. The int
 * each handler returns becomes the command result: 1 or 0 for single actions, and the number of
 * cleared entries for resetall.
 */
package com.zalrilia.dirt.command;

import com.zalrilia.dirt.DirtCooldownManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.UUID;

import net.minecraft.class_12090;
import net.minecraft.class_12099;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class DirtCommand {

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("dirt")
                // Subcommand: /dirt help
                .then(class_2170.method_9247("help")
                        .executes(DirtCommand::executeHelp)
                )
                // Subcommand: /dirt reset <player>  (restricted by permission level)
                .then(class_2170.method_9247("reset")
                        .requires(class_2170.method_71774(new class_12090.class_12092(class_12099.field_63210)))
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .executes(DirtCommand::executeResetPlayer)
                        )
                )
                // Subcommand: /dirt resetall  (restricted by permission level)
                .then(class_2170.method_9247("resetall")
                        .requires(class_2170.method_71774(new class_12090.class_12092(class_12099.field_63210)))
                        .executes(DirtCommand::executeResetAll)
                )
                // Default fallback: executes /dirt help
                .executes(DirtCommand::executeHelp)
        );
    }

    /**
     * Used both for /dirt help and for a bare /dirt. It always returns 1, so both count as
     * success.
     */
    private static int executeHelp(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        source.method_45068(class_2561.method_43470("§6[DIRT] §eAvailable commands:"));
        source.method_45068(class_2561.method_43470("§e/dirt reset <player> §7- Reset a player's cooldown (Admin)"));
        source.method_45068(class_2561.method_43470("§e/dirt resetall §7- Reset all player cooldowns (Admin)"));
        source.method_45068(class_2561.method_43470("§e/dirt help §7- Show available commands"));
        return 1;
    }

    private static int executeResetPlayer(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_2168 source = context.getSource();
        // Resolves the argument to one online server player. If nothing matches, a
        // CommandSyntaxException is thrown, which Brigadier reports to the sender.
        class_3222 targetPlayer = class_2186.method_9315(context, "player");
        UUID targetUuid = targetPlayer.method_5667();

        // With nothing to clear, the handler returns 0 before resetting or saving. A no-op reset
        // therefore reports failure and writes nothing.
        if (!DirtCooldownManager.isOnCooldown(targetUuid)) {
            source.method_45068(class_2561.method_43470("§e[DIRT] " + targetPlayer.method_5477().getString() + " does not have an active cooldown."));
            return 0;
        }

        DirtCooldownManager.resetCooldown(targetUuid);
        // Saving comes after the reset so the written state already lacks this player's cooldown.
        DirtCooldownManager.save(source.method_9211());

        source.method_45068(class_2561.method_43470("§a[DIRT] Cooldown reset for " + targetPlayer.method_5477().getString() + "."));
        return 1;
    }

    private static int executeResetAll(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        // resetAllCooldowns reports how many entries it removed, and that count is both shown and
        // returned. For example, three cleared players give "(3 cleared)" and a result of 3. An
        // empty table gives 0 but still saves.
        int clearedCount = DirtCooldownManager.resetAllCooldowns();
        DirtCooldownManager.save(source.method_9211());

        source.method_45068(class_2561.method_43470("§a[DIRT] All player cooldowns have been reset. (" + clearedCount + " cleared)"));
        return clearedCount;
    }
}
