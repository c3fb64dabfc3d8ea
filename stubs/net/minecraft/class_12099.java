// Stand-in for Minecraft's permission levels: level 2, game masters.
package net.minecraft;

public enum class_12099 {
    field_63210(2);

    final int level;

    class_12099(int level) {
        this.level = level;
    }
}
