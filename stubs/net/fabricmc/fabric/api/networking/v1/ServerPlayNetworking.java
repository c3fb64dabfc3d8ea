// Stand-in for Fabric API's ServerPlayNetworking: encodes a payload and delivers it to the local client's player.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class ServerPlayNetworking {
    public static void send(class_3222 player, class_8710 payload) {
        class_9139<class_9129, class_8710> codec = PayloadTypeRegistry.playS2C().codec(payload.method_56479());
        class_9129 buf = new class_9129();
        codec.encode(buf, payload);
        // Payloads for other players go nowhere here; Fabric sends them on.
        if (player == class_310.method_1551().field_1724) {
            ClientPlayNetworking.receive(codec.decode(buf));
        }
    }
}
