package com.zalrilia.dirt.client;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public class DirtClientOverlay {
    /**
     * Written by the packet and disconnect callbacks and read on every HUD frame; volatile, so the
     * render call sees the latest write from any thread.
     */
    private static volatile int secondsRemaining = 0;

    public static void setSecondsRemaining(int seconds) {
        // Negative values are clamped to 0, which render treats as no countdown.
        secondsRemaining = Math.max(0, seconds);
    }

    public static void reset() {
        secondsRemaining = 0;
    }

    public static int getSecondsRemaining() {
        return secondsRemaining;
    }

    /**
     * Renders the countdown overlay in the top-left corner of the screen.
     * Renders only while a countdown is active, a player is present and the HUD is not hidden.
     */
    public static void render(class_332 drawContext, class_9779 tickCounter) {
        if (secondsRemaining <= 0) return;

        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null || client.field_1690.field_1842) {
            return;
        }

        var textRenderer = client.field_1772;
        class_2561 text = class_2561.method_43470("§6§lDIRT CREATIVE: §e" + secondsRemaining + "s");

        // Show the timer in the top-left corner of the screen
        int x = 10;
        int y = 10;

        // Draw background panel
        int textWidth = textRenderer.method_27525(text);
        int textHeight = textRenderer.field_2000;
        // The panel reaches 3 px past the text on the left, top and right but only 2 px below. For
        // example, width 60 and textHeight 9 at (10,10) fill (7,7) to (73,21). The 0x88 alpha
        // makes the panel partly transparent.
        drawContext.method_25294(x - 3, y - 3, x + textWidth + 3, y + textHeight + 2, 0x88000000);
        
        // Draw the text
        drawContext.method_27535(textRenderer, text, x, y, 0xFFFFFFFF);
    }
}
