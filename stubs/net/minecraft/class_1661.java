// Stand-in for Minecraft's PlayerInventory: 36 slots that picked-up stacks go into.
package net.minecraft;

public class class_1661 extends class_1277 {
    public class_1661() {
        super(36);
    }

    // Moves what fits of the stack: onto stacks of its item first, then into empty slots, 64 a slot.
    public void insert(class_1799 stack) {
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < method_5439() && !stack.method_7960(); i++) {
                if (pass == 1 && method_5438(i).method_7960()) {
                    method_5447(i, new class_1799(stack.item, 0));
                }
                class_1799 slot = method_5438(i);
                if (slot.item == stack.item) {
                    int moved = Math.min(64 - slot.count, stack.count);
                    slot.count += moved;
                    stack.count -= moved;
                }
            }
        }
        method_5431();
    }
}
