/*
 * Keeps the client's command profiles and reads and writes them as one JSON file. Alongside the
 * profiles it holds the active profile id, a map from world or server keys to the profile last
 * used there, and a flag for showing the command buttons. Every change increments revision, which
 * readers compare against a saved value to notice updates. load replaces the in-memory state from
 * disk, upgrading files that predate profiles and repairing duplicate ids and names. save writes a
 * temporary file and then moves it over the real one. If load fails, writable is cleared and save
 * refuses to run, so a file that could not be read is not overwritten.
 */
package Nihil.Mods.qcommand.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class QCommandProfileStore {
    /**
     * Limit on trimmed profile names, also used as the screen's name box length.
     */
    static final int MAX_NAME_LENGTH = 48;

    /**
     * load rejects files with a newer schema and migrates older ones that have no profiles.
     */
    private static final int SCHEMA_VERSION = 2;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path path;
    private final Runnable onProfileSwitch;
    private final List<CommandProfile> profiles = new ArrayList<>();
    /**
     * Context key to profile id, kept in insertion order so saved files list contexts in the order
     * they were first seen.
     */
    private final Map<String, String> contextProfiles = new LinkedHashMap<>();
    private String activeProfileId;
    /**
     * Null outside a world or server; while it is set, use records the chosen profile under this
     * key.
     */
    private String currentContextKey;
    private boolean buttonsVisible = true;
    /**
     * Cleared when load fails, which makes every later save throw.
     */
    private boolean writable = true;
    private long revision;

    QCommandProfileStore(Path path, Runnable onProfileSwitch) {
        this.path = path.toAbsolutePath();
        this.onProfileSwitch = onProfileSwitch;
        // Starts with one Default profile so activeProfile resolves before load runs and when
        // there is no file at all.
        CommandProfile initial = new CommandProfile("Default");
        profiles.add(initial);
        activeProfileId = initial.id();
    }

    List<CommandProfile> profiles() {
        // A read-only view: callers cannot change the list, but it reflects later additions and
        // removals.
        return Collections.unmodifiableList(profiles);
    }

    CommandProfile activeProfile() {
        return requireProfile(activeProfileId);
    }

    CommandProfile profile(String id) {
        return profiles.stream()
                .filter(profile -> profile.id().equals(id))
                .findFirst()
                .orElse(null);
    }

    CommandProfile profileByName(String name) {
        // Null is treated as an empty name, and names are compared trimmed and without regard to
        // case, so " build " finds Build.
        String trimmed = name == null ? "" : name.trim();
        return profiles.stream()
                .filter(profile -> profile.name().equalsIgnoreCase(trimmed))
                .findFirst()
                .orElse(null);
    }

    CommandProfile create(String name) {
        // Passing null as exceptId rejects any existing profile with the same name in any case;
        // new profiles are appended to the end of the list.
        CommandProfile profile = new CommandProfile(validName(name, null));
        profiles.add(profile);
        revision++;
        return profile;
    }

    CommandProfile duplicate(String id, String name) {
        CommandProfile original = requireProfile(id);
        // Goes through create, so the copy's name is validated the same way and the revision is
        // bumped there; each entry is added as entry.copy() rather than the original object.
        CommandProfile copy = create(name);
        for (CommandEntry entry : original.commands()) {
            copy.mutableCommands().add(entry.copy());
        }
        return copy;
    }

    void rename(String id, String name) {
        CommandProfile profile = requireProfile(id);
        // Passing the profile's own id lets it keep its name in a different case, such as pvp
        // renamed to PvP, while a clash with another profile is still rejected.
        profile.rename(validName(name, id));
        revision++;
    }

    void use(String id) {
        CommandProfile profile = requireProfile(id);
        // Remember the choice for the current world or server
        if (currentContextKey != null && !id.equals(contextProfiles.put(currentContextKey, id))) {
            revision++;
        }
        // The switch callback fires only when the active profile really changes, not when the same
        // profile is chosen again.
        if (!profile.id().equals(activeProfileId)) {
            activeProfileId = profile.id();
            revision++;
            onProfileSwitch.run();
        }
    }

    void enterContext(String key) {
        if (key == null || key.isBlank()) {
            throw new IllegalArgumentException("A world or server identifier is required.");
        }
        currentContextKey = key;
        // profile returns null for an unknown or absent id, so a key seen for the first time keeps
        // the current profile, and use then records it for this key.
        CommandProfile remembered = profile(contextProfiles.get(key));
        use(remembered == null ? activeProfileId : remembered.id());
    }

    void leaveContext() {
        currentContextKey = null;
    }

    void delete(String id) {
        CommandProfile profile = requireProfile(id);
        if (profiles.size() == 1) {
            throw new IllegalArgumentException("You must keep at least one profile.");
        }
        profiles.remove(profile);
        // The first remaining profile replaces the deleted one in every context mapping and, if
        // the deleted one was active, as the active profile.
        String fallbackId = profiles.get(0).id();
        contextProfiles.replaceAll((key, profileId) -> id.equals(profileId) ? fallbackId : profileId);
        revision++;
        if (id.equals(activeProfileId)) {
            // use also records the fallback for the current context, if one is set.
            use(fallbackId);
        }
    }

    void add(String profileId, CommandEntry entry) {
        requireProfile(profileId).mutableCommands().add(entry);
        revision++;
    }

    void remove(String profileId, CommandEntry entry) {
        requireProfile(profileId).mutableCommands().remove(entry);
        revision++;
    }

    boolean buttonsVisible() {
        return buttonsVisible;
    }

    void setButtonsVisible(boolean visible) {
        buttonsVisible = visible;
        revision++;
    }

    long revision() {
        return revision;
    }

    private CommandProfile requireProfile(String id) {
        CommandProfile profile = profile(id);
        if (profile == null) {
            throw new IllegalArgumentException("That profile no longer exists.");
        }
        return profile;
    }

    private String validName(String name, String exceptId) {
        String trimmed = name == null ? "" : name.trim();
        // A name must have 1 to 48 characters after trimming and no control characters such as
        // newlines or tabs.
        if (trimmed.isEmpty() || trimmed.length() > MAX_NAME_LENGTH || trimmed.chars().anyMatch(Character::isISOControl)) {
            throw new IllegalArgumentException("Use a profile name of 1 to " + MAX_NAME_LENGTH + " characters.");
        }
        CommandProfile existing = profileByName(trimmed);
        if (existing != null && !existing.id().equals(exceptId)) {
            throw new IllegalArgumentException("A profile with that name already exists.");
        }
        return trimmed;
    }

    void load() throws IOException {
        // Without a file, the constructor's defaults stay in place and saving remains allowed.
        if (!Files.exists(path)) {
            return;
        }
        try {
            FileData data;
            try (Reader reader = Files.newBufferedReader(path)) {
                data = GSON.fromJson(reader, FileData.class);
            }
            // Gson returns null for an empty file, and a schema newer than this code understands
            // is rejected rather than partly read.
            if (data == null || data.schemaVersion > SCHEMA_VERSION) {
                throw new IOException("The QCommand configuration is empty or uses an unsupported version.");
            }

            // Older files keep a single command list and no profiles
            boolean migrate = data.profiles == null;
            // Only files older than the current schema may lack profiles; a current-schema file
            // without them is treated as damaged.
            if (migrate && data.schemaVersion >= SCHEMA_VERSION) {
                throw new IOException("The QCommand configuration is missing its profiles.");
            }
            List<CommandProfile> loadedProfiles = new ArrayList<>();
            if (migrate) {
                CommandProfile initial = new CommandProfile("Default");
                if (data.commands != null) {
                    initial.mutableCommands().addAll(data.commands);
                }
                loadedProfiles.add(initial);
            } else {
                for (CommandProfile profile : data.profiles) {
                    // Null entries, such as stray nulls in the JSON array, are skipped.
                    if (profile != null) {
                        loadedProfiles.add(profile);
                    }
                }
            }
            if (loadedProfiles.isEmpty()) {
                loadedProfiles.add(new CommandProfile("Default"));
            }

            // Make ids and names unique
            Set<String> ids = new HashSet<>();
            Set<String> names = new HashSet<>();
            for (CommandProfile profile : loadedProfiles) {
                profile.normalize();
                // A repeated id is replaced until it is unique, so active and context references
                // resolve to exactly one profile.
                while (!ids.add(profile.id())) {
                    profile.regenerateId();
                }
                String base = profile.name() == null || profile.name().isBlank() ? "Profile" : profile.name().trim();
                String name = base;
                int suffix = 2;
                // Names are made unique ignoring case by adding a counter, so Build, build and
                // BUILD become Build, build (2) and BUILD (3); blank names start from Profile.
                while (!names.add(name.toLowerCase(Locale.ROOT))) {
                    name = base + " (" + suffix++ + ")";
                }
                profile.rename(name);
            }

            profiles.clear();
            profiles.addAll(loadedProfiles);
            // An active id that matches no loaded profile falls back to the first profile.
            activeProfileId = profile(data.activeProfileId) == null ? profiles.get(0).id() : data.activeProfileId;
            currentContextKey = null;
            contextProfiles.clear();
            if (data.contextProfiles != null) {
                data.contextProfiles.forEach((key, id) -> {
                    if (key != null && !key.isBlank()) {
                        // Entries with blank keys are dropped, and entries pointing at an unknown
                        // profile are redirected to the first profile.
                        contextProfiles.put(key, profile(id) == null ? profiles.get(0).id() : id);
                    }
                });
            }
            buttonsVisible = data.buttonsVisible;
            revision++;
            if (migrate) {
                // The old file is copied aside before save replaces it with the new format.
                backupLegacyFile();
                save();
            }
        } catch (JsonParseException exception) {
            writable = false;
            throw new IOException("The QCommand configuration could not be read; it has not been replaced.", exception);
        } catch (IOException exception) {
            // Any read or migration failure, including the version checks above, blocks saving so
            // the file on disk is left as it is.
            writable = false;
            throw exception;
        }
    }

    private void backupLegacyFile() throws IOException {
        // Picks the first free name: name.pre-profiles.bak, then name.pre-profiles.1.bak,
        // name.pre-profiles.2.bak and so on, so earlier backups are never overwritten.
        Path backup = path.resolveSibling(path.getFileName() + ".pre-profiles.bak");
        int suffix = 1;
        while (Files.exists(backup)) {
            backup = path.resolveSibling(path.getFileName() + ".pre-profiles." + suffix++ + ".bak");
        }
        Files.copy(path, backup);
    }

    void save() throws IOException {
        if (!writable) {
            throw new IOException("Saving is disabled because the existing configuration could not be loaded. Check the log.");
        }
        Files.createDirectories(path.getParent());
        // The temporary file sits in the same directory so the move onto the real path can be
        // atomic on one file system.
        Path temporary = Files.createTempFile(path.getParent(), "qcommand-client-", ".tmp");
        try {
            FileData data = new FileData();
            data.schemaVersion = SCHEMA_VERSION;
            // The live collections are serialized directly, while the legacy commands field stays
            // null, which Gson leaves out of the output by default.
            data.profiles = profiles;
            data.activeProfileId = activeProfileId;
            data.contextProfiles = contextProfiles;
            data.buttonsVisible = buttonsVisible;
            try (Writer writer = Files.newBufferedWriter(temporary)) {
                GSON.toJson(data, writer);
            }
            try {
                Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException ignored) {
                // Falls back to a plain replacing move where the file system does not support
                // atomic moves.
                Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING);
            }
            revision++;
        } finally {
            // Removes the temporary file when writing or moving failed; after a successful move it
            // no longer exists and this does nothing.
            Files.deleteIfExists(temporary);
        }
    }

    private static class FileData {
        int schemaVersion;
        List<CommandProfile> profiles;
        String activeProfileId;
        Map<String, String> contextProfiles;
        /**
         * Stays true when the key is absent, because Gson creates the object through its
         * no-argument constructor before filling in fields.
         */
        boolean buttonsVisible = true;
        /**
         * Only present in files that predate profiles, where it holds the single command list.
         */
        List<CommandEntry> commands;
    }
}
