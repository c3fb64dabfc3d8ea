// Stand-in for Minecraft's server: a world folder, the players, commands, and the Fabric events where the game fires them.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_12090;
import net.minecraft.class_12099;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_7157;

public class MinecraftServer {
    public final class_1937 world = new class_1937(false);
    public final PrintStream out;
    private final Path worldFolder;
    private final class_3324 playerManager = new class_3324();
    private final CommandDispatcher<class_2168> commands = new CommandDispatcher<>();
    /**
     * Held only in memory; Minecraft saves a player's game mode with their data in the world
     * folder.
     */
    private final Map<String, class_1934> savedGameModes = new HashMap<>();

    public MinecraftServer(Path worldFolder, PrintStream out) throws IOException {
        this.worldFolder = Files.createDirectories(worldFolder);
        this.out = out;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public Path method_27050(class_5218 savePath) {
        return worldFolder.resolve(savePath.relativePath).normalize();
    }

    // Registers the commands, then tells the mods the server has started.
    public void start() {
        ArgumentBuilder<class_2168> gamemode = class_2170.method_9247("gamemode")
                .requires(class_2170.method_71774(new class_12090.class_12092(class_12099.field_63210)));
        for (class_1934 mode : class_1934.values()) {
            // The target is required here; Minecraft's /gamemode may omit it to change the caller.
            gamemode.then(class_2170.method_9247(mode.id).then(class_2170.method_9244("target", class_2186.method_9305())
                    .executes(context -> {
                        class_3222 target = class_2186.method_9315(context, "target");
                        // Feedback follows even when the mode is unchanged; Minecraft's /gamemode
                        // reports only players it changed.
                        target.method_7336(mode);
                        context.getSource().method_45068(class_2561.method_43470(
                                "Set " + target.method_5477().getString() + "'s game mode to " + mode.id));
                        return 1;
                    })));
        }
        commands.register(gamemode);
        CommandRegistrationCallback.EVENT.invoker().register(commands, new class_7157() {}, class_2170.class_5364.INTEGRATED);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    public void tick() {
        // Only END_SERVER_TICK fires; Fabric also fires START_SERVER_TICK and the world tick
        // events.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    // A player joins in the given mode, or else the one saved when they last left; the first to join with no client player is the client's.
    public class_3222 join(String name, class_1934 gameMode) {
        if (playerManager.byName(name) != null) {
            throw new IllegalArgumentException(name + " is already online");
        }
        class_3222 player = new class_3222(this, name, gameMode != null ? gameMode : savedGameModes.getOrDefault(name, class_1934.field_9215));
        // No ServerPlayConnectionEvents fire on joining, unlike Fabric, which fires INIT and JOIN.
        playerManager.players.add(player);
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) {
            client.field_1724 = player;
        }
        out.println(name + " joined the game");
        return player;
    }

    public void leave(class_3222 player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_3244(player), this);
        player.disconnect();
        playerManager.players.remove(player);
        String name = player.method_5477().getString();
        savedGameModes.put(name, player.field_13974.method_14257());
        class_310 client = class_310.method_1551();
        if (client.field_1724 == player) {
            client.field_1724 = null;
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, client);
        }
        out.println(name + " left the game");
    }

    // Tells the mods the server is stopping, then disconnects everyone.
    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        new ArrayList<>(playerManager.players).forEach(this::leave);
        // SERVER_STOPPED never fires; Fabric fires it once shutdown completes.
        out.println("Server stopped");
    }

    // Runs a command line; a refused one is answered to its source.
    public void execute(String command, class_2168 source) {
        try {
            commands.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.method_45068(class_2561.method_43470(e.getMessage()));
        }
    }
}
