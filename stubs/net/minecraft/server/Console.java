// Stand-in for the server console: a server on a world folder with this process's client, run by typed actions.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Arrays;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.class_1277;
import net.minecraft.class_1542;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_2168;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public class Console {
    public final MinecraftServer server;
    private final PrintStream out;
    private boolean stopped;

    public Console(Path worldFolder, PrintStream out) throws IOException {
        this.out = out;
        server = new MinecraftServer(worldFolder, out);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        Console console = new Console(Path.of(args.length > 0 ? args[0] : "world"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        while (!console.stopped) {
            String line = in.readLine();
            console.handle(line != null ? line : "stop");
        }
    }

    // Runs one action, or answers a line for a bad one.
    public void handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> server.join(words[1], words.length > 2 ? class_1934.byId(words[2]) : null);
                case "pickup" -> new class_1542(server.world, new class_1799(item(words), Integer.parseInt(words[2])))
                        .method_5694(player(words[1]));
                case "take" -> take(player(words[1]), Integer.parseInt(words[2]), words.length > 3 && words[3].equals("cursor"));
                case "status" -> status(player(words[1]));
                case "tick" -> {
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                        server.tick();
                    }
                }
                case "hud" -> {
                    class_332 context = new class_332();
                    HudElementRegistry.render(context, new class_9779());
                    out.println("hud: " + (context.drawn.isEmpty() ? "nothing drawn" : String.join("; ", context.drawn)));
                }
                case "leave" -> server.leave(player(words[1]));
                case "stop" -> {
                    if (!stopped) {
                        stopped = true;
                        server.stop();
                    }
                }
                case "as" -> {
                    class_3222 player = player(words[1]);
                    server.execute(command(words, 2), new class_2168(server, 0, text -> player.method_7353(text, false)));
                }
                default -> server.execute(command(words, 0), new class_2168(server, 4, text -> out.println(text.plain())));
            }
        } catch (RuntimeException e) {
            out.println("Bad action '" + line.trim() + "': " + e.getMessage());
        }
    }

    private class_3222 player(String name) {
        class_3222 player = server.method_3760().byName(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private static class_1792 item(String[] words) {
        if (words.length < 4 || words[3].equals("dirt")) {
            return class_1802.field_8831;
        }
        if (words[3].equals("stick")) {
            return class_1802.field_8600;
        }
        throw new IllegalArgumentException("no item " + words[3]);
    }

    private static String command(String[] words, int from) {
        // Lines without a leading slash are refused here; Minecraft's server console runs them as
        // commands too.
        if (!words[from].startsWith("/")) {
            throw new IllegalArgumentException("unknown action");
        }
        return String.join(" ", Arrays.copyOfRange(words, from, words.length)).substring(1);
    }

    // Opens a chest holding the dirt and shift-clicks it, or picks it onto the cursor.
    private static void take(class_3222 player, int count, boolean cursor) {
        class_1277 chest = new class_1277(27);
        chest.method_5447(0, new class_1799(class_1802.field_8831, count));
        player.openHandler(new class_1703(chest, player.method_31548()));
        player.field_7512.method_7593(0, 0, cursor ? class_1713.field_7790 : class_1713.field_7794, player);
    }

    private void status(class_3222 player) {
        class_1799 cursor = player.field_7512.method_34255();
        int dirt = cursor.method_31574(class_1802.field_8831) ? cursor.method_7947() : 0;
        class_1661 inventory = player.method_31548();
        for (int i = 0; i < inventory.method_5439(); i++) {
            dirt += inventory.method_5438(i).method_31574(class_1802.field_8831) ? inventory.method_5438(i).method_7947() : 0;
        }
        out.println(player.method_5477().getString() + ": " + player.field_13974.method_14257().id + ", " + dirt + " dirt");
    }
}
