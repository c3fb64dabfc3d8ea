// Stand-in for Minecraft's SlotActionType: PICKUP, a plain click, and QUICK_MOVE, a shift-click.
package net.minecraft;

public enum class_1713 {
    /**
     * Just two of Minecraft's seven action types.
     */
    field_7790, field_7794
}
