// Stand-in for Minecraft's Items: dirt, and a stick to set it apart.
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_8831 = new class_1792();
    public static final class_1792 field_8600 = new class_1792();
}
