// Stand-in for Fabric API's HudElementRegistry: the HUD elements, drawn in order each frame.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public final class HudElementRegistry {
    private static final List<HudElement> ELEMENTS = new ArrayList<>();

    public static void addLast(class_2960 id, HudElement element) {
        ELEMENTS.add(element);
    }

    // Draws one frame of the HUD.
    public static void render(class_332 context, class_9779 tickCounter) {
        ELEMENTS.forEach(element -> element.render(context, tickCounter));
    }

    public interface HudElement {
        void render(class_332 context, class_9779 tickCounter);
    }
}
