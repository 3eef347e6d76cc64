/*
 * Static entry point for all stored QCommand profiles and settings, backed by one profile store
 * kept in qcommand-client.json under the config directory. Every accessor first calls load, which
 * reads the file at most once per run. Every mutator saves straight away, and a failed save
 * surfaces as an unchecked exception. The store receives a callback that cancels running actions
 * and stops the repeat controller. Leaving a context does the same two steps directly.
 */
package Nihil.Mods.qcommand.client;

import Nihil.Mods.qcommand.Qcommand;

import java.io.IOException;
import java.util.List;

import net.neoforged.fml.loading.FMLPaths;

public final class QCommandStorage {
    private static final QCommandProfileStore STORE = new QCommandProfileStore(
            FMLPaths.CONFIGDIR.get().resolve("qcommand-client.json"),
            () -> {
                QCommandActions.cancelAll();
                QCommandRepeatController.stop();
            }
    );
    /**
     * Set before the read is attempted, so a failed load is logged once and never retried; later
     * calls see whatever state the store then holds.
     */
    private static boolean loaded;

    private QCommandStorage() {
    }

    public static List<CommandEntry> commands() {
        return activeProfile().commands();
    }

    public static CommandProfile activeProfile() {
        load();
        return STORE.activeProfile();
    }

    public static List<CommandProfile> profiles() {
        load();
        return STORE.profiles();
    }

    public static CommandProfile profile(String id) {
        load();
        return STORE.profile(id);
    }

    public static CommandProfile profileByName(String name) {
        load();
        return STORE.profileByName(name);
    }

    public static CommandProfile createProfile(String name) {
        load();
        var profile = STORE.create(name);
        save();
        return profile;
    }

    public static CommandProfile duplicateProfile(String sourceId, String name) {
        load();
        var profile = STORE.duplicate(sourceId, name);
        save();
        return profile;
    }

    public static void renameProfile(String id, String name) {
        load();
        STORE.rename(id, name);
        save();
    }

    public static void useProfile(String id) {
        load();
        STORE.use(id);
        save();
    }

    public static void enterContext(String contextName) {
        // Leaving first loads the store and stops running and repeating commands before the new
        // context is entered.
        leaveContext();
        STORE.enterContext(contextName);
        save();
    }

    public static void leaveContext() {
        // Unlike the other changes, leaving a context is not saved here; enterContext saves after
        // calling it.
        load();
        STORE.leaveContext();
        QCommandActions.cancelAll();
        QCommandRepeatController.stop();
    }

    public static void deleteProfile(String id) {
        load();
        STORE.delete(id);
        save();
    }

    public static long revision() {
        load();
        return STORE.revision();
    }

    public static boolean buttonsVisible() {
        load();
        return STORE.buttonsVisible();
    }

    public static void setButtonsVisible(boolean visible) {
        load();
        STORE.setButtonsVisible(visible);
        save();
    }

    public static void add(CommandEntry entry) {
        // Targets whichever profile is active at the time of the call.
        add(activeProfile().id(), entry);
    }

    public static void add(String profileId, CommandEntry entry) {
        load();
        STORE.add(profileId, entry);
        save();
    }

    public static void remove(String profileId, CommandEntry entry) {
        load();
        STORE.remove(profileId, entry);
        save();
    }

    public static void save() {
        // Loading first ensures the file has been read before it is written.
        load();
        try {
            STORE.save();
        } catch (IOException exception) {
            Qcommand.LOGGER.error("Could not save QCommand client config", exception);
            // Rethrown as unchecked, so every mutator that saves passes the failure on to its
            // caller.
            throw new IllegalStateException("Could not save QCommand settings. Check the log.", exception);
        }
    }

    public static void load() {
        if (loaded) {
            return;
        }

        loaded = true;
        try {
            STORE.load();
        } catch (IOException exception) {
            Qcommand.LOGGER.error("Could not load QCommand client config; the existing file will not be overwritten", exception);
        }
    }

}
