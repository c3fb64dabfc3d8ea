// Stand-in for Minecraft's PlayerEntity: an inventory, the open screen handler and the pickup notice.
package net.minecraft;

import java.util.UUID;

public class class_1657 extends class_1297 {
    private final class_1661 inventory = new class_1661();
    public class_1703 field_7512 = new class_1703(inventory);

    public class_1657(class_1937 world, UUID uuid, String name) {
        super(world, uuid, name);
    }

    public class_1661 method_31548() {
        return inventory;
    }

    // Shows the pickup of an entity's items; the stand-in has nothing to show.
    public void method_6103(class_1297 item, int count) {
    }

    // Opens a screen handler; what the closed one held on the cursor goes back into the inventory.
    public void openHandler(class_1703 handler) {
        // Overflow vanishes here, where Minecraft drops it.
        inventory.insert(field_7512.method_34255());
        field_7512 = handler;
    }
}
