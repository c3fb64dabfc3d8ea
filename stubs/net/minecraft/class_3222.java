// Stand-in for Minecraft's ServerPlayerEntity: game mode through the interaction manager, chat, connection state.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final class_3225 field_13974;
    private final MinecraftServer server;
    private boolean disconnected;

    public class_3222(MinecraftServer server, String name, class_1934 gameMode) {
        super(server.world, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        this.server = server;
        field_13974 = new class_3225(this, gameMode);
    }

    public boolean method_14239() {
        return disconnected;
    }

    public void disconnect() {
        disconnected = true;
    }

    public boolean method_7336(class_1934 gameMode) {
        return field_13974.method_30118(gameMode);
    }

    /**
     * Prints to the server output and ignores overlay; Minecraft sends the message to the client,
     * overlay to the action bar.
     */
    public void method_7353(class_2561 message, boolean overlay) {
        server.out.println("chat to " + method_5477().getString() + ": " + message.plain());
    }
}
