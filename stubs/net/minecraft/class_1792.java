// Stand-in for Minecraft's Item: a kind of thing a stack holds.
package net.minecraft;

public class class_1792 {
}
