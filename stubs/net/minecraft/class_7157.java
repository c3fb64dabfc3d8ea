// Stand-in for Minecraft's CommandRegistryAccess: what commands may look up; the mod looks up nothing.
package net.minecraft;

public interface class_7157 {
}
