// Stand-in for Minecraft's ScreenHandler: slots over inventories, a cursor stack, and clicks that move stacks.
package net.minecraft;

public class class_1703 {
    public final class_2371<class_1735> field_7761 = new class_2371<>();
    private class_1799 cursor = class_1799.field_8037;

    public class_1703(class_1263... inventories) {
        for (class_1263 inventory : inventories) {
            for (int i = 0; i < inventory.method_5439(); i++) {
                field_7761.add(new class_1735(inventory, i));
            }
        }
    }

    public class_1799 method_34255() {
        return cursor;
    }

    // Sends the contents to the client; the stand-in's client reads the server's stacks.
    public void method_34252() {
    }

    // PICKUP takes a slot's stack onto an empty cursor; QUICK_MOVE moves it into the player's inventory.
    public void method_7593(int slotIndex, int button, class_1713 action, class_1657 player) {
        class_1735 slot = field_7761.get(slotIndex);
        // A full cursor makes PICKUP do nothing here; Minecraft swaps or merges.
        if (action == class_1713.field_7790 && cursor.method_7960()) {
            cursor = slot.method_7677();
            slot.field_7871.method_5447(slot.index, class_1799.field_8037);
        } else if (action == class_1713.field_7794 && slot.field_7871 != player.method_31548()) {
            player.method_31548().insert(slot.method_7677());
        }
    }
}
