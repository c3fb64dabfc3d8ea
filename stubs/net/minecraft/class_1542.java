// Stand-in for Minecraft's ItemEntity: a stack on the ground that a touching player picks up.
package net.minecraft;

import java.util.UUID;

public class class_1542 extends class_1297 {
    private final class_1799 stack;

    public class_1542(class_1937 world, class_1799 stack) {
        super(world, UUID.randomUUID(), "Item");
        this.stack = stack;
    }

    public class_1799 method_6983() {
        return stack;
    }

    // On touch, server side: what fits goes into the inventory, and a pickup is shown.
    public void method_5694(class_1657 player) {
        if (method_73183().method_8608()) {
            return;
        }
        // No pickup delay is checked here, unlike Minecraft.
        int before = stack.method_7947();
        player.method_31548().insert(stack);
        if (stack.method_7947() < before) {
            player.method_6103(this, before - stack.method_7947());
        }
    }
}
