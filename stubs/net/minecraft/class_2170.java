// Stand-in for Minecraft's CommandManager: command node builders and the permission requirement.
package net.minecraft;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;

import java.util.function.Predicate;

public class class_2170 {
    public static ArgumentBuilder<class_2168> method_9247(String literal) {
        return new ArgumentBuilder<>(literal, null);
    }

    public static ArgumentBuilder<class_2168> method_9244(String name, ArgumentType<?> type) {
        return new ArgumentBuilder<>(name, type);
    }

    public static Predicate<class_2168> method_71774(class_12090 check) {
        return source -> check.allows(source.level);
    }

    /**
     * Only INTEGRATED exists here; Minecraft's enum also has ALL and DEDICATED.
     */
    public enum class_5364 {
        INTEGRATED
    }
}
