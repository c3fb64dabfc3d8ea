// Stand-in for Minecraft's RenderTickCounter: the frame's timing, which the mod does not read.
package net.minecraft;

public class class_9779 {
}
