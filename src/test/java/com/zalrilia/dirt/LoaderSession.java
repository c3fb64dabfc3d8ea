package com.zalrilia.dirt;

import net.fabricmc.loader.StandInLoader;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/** Loads the mod, mixins and entrypoints, before any test class loads. */
public class LoaderSession implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            // Runs before any test class loads, so the mixins are in place before net.minecraft
            // classes load.
            StandInLoader.launch();
        } catch (Exception e) {
            throw new IllegalStateException("the mod did not load", e);
        }
    }
}
