// Stand-in for Minecraft's ServerPlayerInteractionManager: holds the player's game mode.
package net.minecraft;

public class class_3225 {
    protected final class_3222 field_14008;
    private class_1934 gameMode;

    public class_3225(class_3222 player, class_1934 gameMode) {
        this.field_14008 = player;
        this.gameMode = gameMode;
    }

    public class_1934 method_14257() {
        return gameMode;
    }

    /**
     * Only stores the mode; Minecraft also updates abilities and informs clients.
     */
    public boolean method_30118(class_1934 gameMode) {
        if (gameMode == this.gameMode) {
            return false;
        }
        this.gameMode = gameMode;
        return true;
    }
}
