// Stand-in for Minecraft's PermissionCheck: whether a source's permission level passes.
package net.minecraft;

public interface class_12090 {
    boolean allows(int level);

    record class_12092(class_12099 required) implements class_12090 {
        public boolean allows(int level) {
            return level >= required.level;
        }
    }
}
