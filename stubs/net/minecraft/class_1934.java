// Stand-in for Minecraft's GameMode: the four modes, by the names commands use.
package net.minecraft;

public enum class_1934 {
    field_9215("survival"), field_9220("creative"), field_9216("adventure"), field_9219("spectator");

    public final String id;

    class_1934(String id) {
        this.id = id;
    }

    public static class_1934 byId(String id) {
        for (class_1934 mode : values()) {
            if (mode.id.equals(id)) {
                return mode;
            }
        }
        throw new IllegalArgumentException("no game mode " + id);
    }
}
