/*
 * Keeps named keybinding profiles as one JSON file each in a "Keybind Profiles" folder under the
 * game directory, plus a text file naming the current profile. load reads every profile file,
 * migrates older single-file configs when no profile file loaded, makes sure a "Default" profile
 * and a valid current name exist, then applies the current profile to the class_304 array. save
 * snapshots the live bindings, read through the KeybindManagerExtension view of each class_304,
 * into the current profile and writes it. Switch, create, delete and rename all change the shared
 * static profileData, apply the result and rewrite the affected files. profileData starts empty
 * with current name "Default", so load is expected to run before the other public calls.
 */
package com.galtetec.keybindmanager.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_304;
import net.minecraft.class_3675;

@Environment(EnvType.CLIENT)
public class KeybindManagerConfig {
    /**
     * Pretty printing makes every written profile file indented, multi-line JSON.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Single-file format that holds a whole ProfileData; load reads it only to migrate when no
     * profile file loaded, then writes its profiles out as separate files.
     */
    private static final Path CONFIG_PATH =
            FabricLoader.getInstance().getConfigDir().resolve("keybind_manager_profiles.json");

    /**
     * Older per-key format; load migrates it into a Default profile and then deletes this file, so
     * it is not migrated again.
     */
    private static final Path OLD_CONFIG_PATH =
            FabricLoader.getInstance().getConfigDir().resolve("keybind_manager.json");

    /**
     * Sits under the game directory, not the config directory; each write path creates it first.
     */
    private static final Path PROFILE_DIR =
            FabricLoader.getInstance().getGameDir().resolve("Keybind Profiles");

    /**
     * Holds only the current profile name; it lives in PROFILE_DIR but ends in .txt, so the *.json
     * scan in readProfileFiles never reads it as a profile.
     */
    private static final Path CURRENT_PROFILE_PATH =
            PROFILE_DIR.resolve("current_profile.txt");

    /**
     * Stored state of one class_304: primaryKey is the method_1441 string of its bound key,
     * primaryMods its modifiers at index -1, and alts its alternative keys in order.
     */
    @Environment(EnvType.CLIENT)
    public static class KeyBindEntry {
        public String primaryKey;
        public int primaryMods;
        public List<AltEntry> alts;

        public KeyBindEntry(String primaryKey, int primaryMods, List<AltEntry> alts) {
            this.primaryKey = primaryKey;
            this.primaryMods = primaryMods;
            this.alts = alts;
        }
    }

    /**
     * One alternative key; its position in KeyBindEntry.alts is the index passed to setModifiers
     * when the profile is applied.
     */
    @Environment(EnvType.CLIENT)
    public static class AltEntry {
        public String key;
        public int mods;

        public AltEntry(String key, int mods) {
            this.key = key;
            this.mods = mods;
        }
    }

    /**
     * In-memory state shared by all methods, mapping profile name to a map from method_1431 of
     * each class_304 to its entry. It is also the exact shape of the CONFIG_PATH file, which GSON
     * reads straight into it.
     */
    @Environment(EnvType.CLIENT)
    public static class ProfileData {
        public String currentProfile = "Default";
        public Map<String, Map<String, KeyBindEntry>> profiles = new HashMap<>();
    }

    /**
     * Shape of one profile file as written: the profile name plus its bindings, so a name whose
     * characters were replaced in the file name still reads back unchanged.
     */
    @Environment(EnvType.CLIENT)
    public static class ProfileFile {
        public String name;
        public Map<String, KeyBindEntry> bindings = new HashMap<>();

        public ProfileFile(String name, Map<String, KeyBindEntry> bindings) {
            this.name = name;
            this.bindings = bindings;
        }
    }

    /**
     * Replaced wholesale only during CONFIG_PATH migration; every other method changes it in
     * place.
     */
    private static ProfileData profileData = new ProfileData();

    public static String getCurrentProfile() {
        return profileData.currentProfile;
    }

    /**
     * Rescans the profile folder on every call, so files added or removed outside the game show
     * up; the names come back sorted alphabetically.
     */
    public static List<String> getProfileNames() {
        refreshProfileFiles();
        List<String> list = new ArrayList<>(profileData.profiles.keySet());
        Collections.sort(list);
        return list;
    }

    /**
     * Re-reads the files while keeping the current name valid: the old current profile if it is
     * still present, else Default, else whichever name the HashMap iterates first. With no
     * profiles left, current keeps its old name. Errors are logged and leave whatever
     * readProfileFiles had loaded before failing.
     */
    private static void refreshProfileFiles() {
        try {
            String current = profileData.currentProfile;
            readProfileFiles();
            if (profileData.profiles.containsKey(current)) {
                profileData.currentProfile = current;
            } else if (profileData.profiles.containsKey("Default")) {
                profileData.currentProfile = "Default";
            } else if (!profileData.profiles.isEmpty()) {
                profileData.currentProfile = profileData.profiles.keySet().iterator().next();
            } else {
                profileData.currentProfile = current;
            }
        } catch (Exception e) {
            System.err.println("[Keybind Manager] Failed to refresh profile files: " + e.getMessage());
        }
    }

    /**
     * Snapshots live state: for each class_304, its bound key string, the modifiers at index -1,
     * and each alternative key paired with getModifiers(i) at the same index. If two class_304
     * share a method_1431 value, the later one in the array overwrites the earlier.
     */
    private static Map<String, KeyBindEntry> readMappings(class_304[] keyMappings) {
        Map<String, KeyBindEntry> binds = new HashMap<>();
        for (class_304 keyMapping : keyMappings) {
            KeybindManagerExtension ext = (KeybindManagerExtension) keyMapping;
            List<AltEntry> altEntries = new ArrayList<>();
            List<class_3675.class_306> alts = ext.keybindManager$getAlternativeKeys();
            if (alts != null) {
                for (int i = 0; i < alts.size(); i++) {
                    altEntries.add(new AltEntry(alts.get(i).method_1441(), ext.keybindManager$getModifiers(i)));
                }
            }
            class_3675.class_306 boundKey = ext.keybindManager$getBoundKey();
            // A null bound key is stored as key.keyboard.unknown, so primaryKey never holds null
            // in a saved profile.
            String boundKeyName = boundKey != null ? boundKey.method_1441() : "key.keyboard.unknown";
            binds.put(
                    keyMapping.method_1431(),
                    new KeyBindEntry(boundKeyName, ext.keybindManager$getModifiers(-1), altEntries)
            );
        }
        return binds;
    }

    /**
     * Builds a fresh profile from method_1429 of each class_304, with zero modifiers and no
     * alternatives; createProfile uses it so a new profile starts from these keys rather than the
     * current ones.
     */
    private static Map<String, KeyBindEntry> readDefaultMappings(class_304[] keyMappings) {
        Map<String, KeyBindEntry> binds = new HashMap<>();
        for (class_304 keyMapping : keyMappings) {
            class_3675.class_306 defaultKey = keyMapping.method_1429();
            String defaultKeyName = defaultKey != null ? defaultKey.method_1441() : "key.keyboard.unknown";
            binds.put(
                    keyMapping.method_1431(),
                    new KeyBindEntry(defaultKeyName, 0, new ArrayList<>())
            );
        }
        return binds;
    }

    /**
     * Drops the five-character ".json" suffix, so "Survival.json" gives "Survival"; used as the
     * profile name when a file has no name field.
     */
    private static String stripJsonExtension(String fileName) {
        if (fileName.endsWith(".json")) {
            return fileName.substring(0, fileName.length() - 5);
        }
        return fileName;
    }

    /**
     * Trims, then replaces each of the characters \ / : * ? " < > | with an underscore, so "a/b"
     * becomes "a_b" and " Work " becomes "Work". A name that trims to empty maps to "Profile".
     */
    private static String safeFileName(String name) {
        String cleaned = name.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
        if (cleaned.isEmpty()) {
            return "Profile";
        }
        return cleaned;
    }

    private static Path profilePath(String name) {
        return PROFILE_DIR.resolve(safeFileName(name) + ".json");
    }

    /**
     * Overwrites the profile's file with the name and bindings wrapped in a ProfileFile; an
     * IOException goes to the caller, which logs it.
     */
    private static void writeProfile(String name, Map<String, KeyBindEntry> bindings) throws IOException {
        Files.createDirectories(PROFILE_DIR);
        try (Writer writer = new OutputStreamWriter(
                new FileOutputStream(profilePath(name).toFile()),
                StandardCharsets.UTF_8
        )) {
            GSON.toJson(new ProfileFile(name, bindings), writer);
        }
    }

    private static void writeCurrentProfile() throws IOException {
        Files.createDirectories(PROFILE_DIR);
        Files.writeString(CURRENT_PROFILE_PATH, profileData.currentProfile, StandardCharsets.UTF_8);
    }

    /**
     * Rewrites every profile held in memory, then the current-name file; load uses it after
     * migration and after repairing the map.
     */
    private static void writeProfiles() throws IOException {
        Files.createDirectories(PROFILE_DIR);
        for (Map.Entry<String, Map<String, KeyBindEntry>> entry : profileData.profiles.entrySet()) {
            writeProfile(entry.getKey(), entry.getValue());
        }
        writeCurrentProfile();
    }

    /**
     * Clears the map, then loads each *.json in PROFILE_DIR. Two shapes are accepted: a
     * ProfileFile with name and bindings, or a bare map of entries named after the file. A file
     * that throws while parsing is logged and skipped, so the rest still load; a file whose JSON
     * is null, whose name is blank or whose bindings parse to null is skipped silently. When two
     * files give the same trimmed name, the one iterated later replaces the earlier.
     */
    private static void readProfileFiles() throws IOException {
        profileData.profiles.clear();
        if (!Files.isDirectory(PROFILE_DIR)) {
            return;
        }

        try (DirectoryStream<Path> stream = Files.newDirectoryStream(PROFILE_DIR, "*.json")) {
            for (Path path : stream) {
                try (Reader reader = new InputStreamReader(
                        new FileInputStream(path.toFile()),
                        StandardCharsets.UTF_8
                )) {
                    // fromJson returns null for an empty file, which the check below skips.
                    JsonObject object = GSON.fromJson(reader, JsonObject.class);
                    if (object == null) {
                        continue;
                    }

                    // Files without a "bindings" object are read as a plain binding map
                    String fallbackName = stripJsonExtension(path.getFileName().toString());
                    // A name field wins over the file name, so a profile written to a_b.json under
                    // the name "a/b" reads back as "a/b".
                    String name = object.has("name") ? object.get("name").getAsString() : fallbackName;
                    Map<String, KeyBindEntry> bindings;
                    if (object.has("bindings") && object.get("bindings").isJsonObject()) {
                        bindings = GSON.fromJson(
                                object.get("bindings"),
                                new TypeToken<Map<String, KeyBindEntry>>() {}.getType()
                        );
                    } else {
                        bindings = GSON.fromJson(
                                object,
                                new TypeToken<Map<String, KeyBindEntry>>() {}.getType()
                        );
                    }

                    // The stored name is trimmed, so files named " Work " and "Work" load as a
                    // single profile.
                    if (name != null && !name.trim().isEmpty() && bindings != null) {
                        profileData.profiles.put(name.trim(), bindings);
                    }
                } catch (Exception e) {
                    System.err.println("[Keybind Manager] Failed to load profile file "
                            + path.getFileName() + ": " + e.getMessage());
                }
            }
        }
    }

    /**
     * Changes currentProfile only when the file exists and holds a non-blank name; load checks
     * afterwards that this name is among the profiles.
     */
    private static void readCurrentProfile() throws IOException {
        if (Files.exists(CURRENT_PROFILE_PATH)) {
            String name = Files.readString(CURRENT_PROFILE_PATH, StandardCharsets.UTF_8).trim();
            if (!name.isEmpty()) {
                profileData.currentProfile = name;
            }
        }
    }


    /**
     * Snapshots the live class_304 state into the current profile, then writes only that profile's
     * file and the current-name file; other profiles are not rewritten. Failures are logged, not
     * thrown.
     */
    public static void save(class_304[] keyMappings) {
        try {
            profileData.profiles.put(profileData.currentProfile, readMappings(keyMappings));
            writeProfile(profileData.currentProfile, profileData.profiles.get(profileData.currentProfile));
            writeCurrentProfile();
        } catch (Exception e) {
            System.err.println("[Keybind Manager] Failed to save profiles: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Runs in a fixed order: create the folder, read profile files, read the current name, migrate
     * when nothing loaded, make sure Default and the current profile exist, then apply the current
     * profile. Any exception is logged and skips the remaining steps, so bindings may stay
     * unapplied.
     */
    public static void load(class_304[] keyMappings) {
        try {
            Files.createDirectories(PROFILE_DIR);
            readProfileFiles();
            readCurrentProfile();

            // Migrate from the single-file profile config or the older per-key config
            if (profileData.profiles.isEmpty() && Files.exists(CONFIG_PATH)) {
                try (Reader reader = new InputStreamReader(
                        new FileInputStream(CONFIG_PATH.toFile()),
                        StandardCharsets.UTF_8
                )) {
                    // This replaces profileData wholesale, including the current name just read
                    // from current_profile.txt; an empty file yields null, handled next.
                    profileData = GSON.fromJson(reader, ProfileData.class);
                }
                if (profileData == null) {
                    profileData = new ProfileData();
                }
                // Splits the migrated profiles into separate files; CONFIG_PATH stays in place but
                // is read again only when no profile file loads.
                writeProfiles();
            } else if (profileData.profiles.isEmpty() && Files.exists(OLD_CONFIG_PATH)) {
                Map<String, JsonElement> oldData;
                try (Reader reader = new InputStreamReader(
                        new FileInputStream(OLD_CONFIG_PATH.toFile()),
                        StandardCharsets.UTF_8
                )) {
                    oldData = GSON.fromJson(reader, new TypeToken<Map<String, JsonElement>>(){}.getType());
                }

                // The old format had no profiles, so everything goes into a single Default profile
                // that is also current.
                profileData = new ProfileData();
                profileData.currentProfile = "Default";

                Map<String, KeyBindEntry> defaultBinds = new HashMap<>();
                if (oldData != null) {
                    // Only class_304 whose method_1431 value appears in oldData get an entry; the
                    // rest have none, and applyProfile resets them to method_1429.
                    for (class_304 keyMapping : keyMappings) {
                        JsonElement elem = oldData.get(keyMapping.method_1431());
                        if (elem != null) {
                            List<AltEntry> altsList = new ArrayList<>();
                            int primaryMods = 0;

                            // An array value is a list of key strings whose alternatives all get
                            // modifiers 0. An object value carries primaryMods and an alts array
                            // of objects with key and optional mods, mods defaulting to 0;
                            // non-object items are skipped.
                            if (elem.isJsonArray()) {
                                JsonArray arr = elem.getAsJsonArray();
                                for (int i = 0; i < arr.size(); i++) {
                                    altsList.add(new AltEntry(arr.get(i).getAsString(), 0));
                                }
                            } else if (elem.isJsonObject()) {
                                JsonObject obj = elem.getAsJsonObject();
                                if (obj.has("primaryMods")) {
                                    primaryMods = obj.get("primaryMods").getAsInt();
                                }
                                if (obj.has("alts")) {
                                    JsonArray arr = obj.getAsJsonArray("alts");
                                    for (int i = 0; i < arr.size(); i++) {
                                        JsonElement item = arr.get(i);
                                        if (item.isJsonObject()) {
                                            JsonObject altObj = item.getAsJsonObject();
                                            String keyName = altObj.get("key").getAsString();
                                            int mods = altObj.has("mods") ? altObj.get("mods").getAsInt() : 0;
                                            altsList.add(new AltEntry(keyName, mods));
                                        }
                                    }
                                }
                            }

                            // The old format did not store the primary key, so it is taken from
                            // the key currently bound on the class_304.
                            class_3675.class_306 boundKey = ((KeybindManagerExtension) keyMapping).keybindManager$getBoundKey();
                            defaultBinds.put(
                                    keyMapping.method_1431(),
                                    new KeyBindEntry(boundKey != null ? boundKey.method_1441() : "key.keyboard.unknown", primaryMods, altsList)
                            );
                        }
                    }
                }

                profileData.profiles.put("Default", defaultBinds);
                writeProfiles();
                Files.deleteIfExists(OLD_CONFIG_PATH);
            }

            if (profileData == null) {
                profileData = new ProfileData();
            }

            // With nothing loaded or migrated, the live bindings become Default; on a first launch
            // with an empty folder this writes Default.json and current_profile.txt.
            if (profileData.profiles.isEmpty()) {
                profileData.profiles.put("Default", readMappings(keyMappings));
                writeProfiles();
            }
            // Default must exist even when other profiles loaded; when absent it is filled from
            // the live bindings.
            if (!profileData.profiles.containsKey("Default")) {
                profileData.profiles.put("Default", readMappings(keyMappings));
                writeProfiles();
            }
            // A current name with no matching profile falls back to Default, which the step above
            // guarantees.
            if (!profileData.profiles.containsKey(profileData.currentProfile)) {
                profileData.currentProfile = "Default";
                writeProfiles();
            }

            applyProfile(profileData.currentProfile, keyMappings);

        } catch (Exception e) {
            System.err.println("[Keybind Manager] Failed to load profiles: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Resets each class_304 first (alternatives cleared, primary modifiers 0, display index 0) so
     * nothing from the previous profile remains, then sets the bound key, primary modifiers and
     * each alternative with its modifiers from the entry. A class_304 with no entry goes back to
     * method_1429, and an unknown profile name changes nothing. class_304.method_1426 runs once
     * after the loop.
     */
    private static void applyProfile(String name, class_304[] keyMappings) {
        Map<String, KeyBindEntry> binds = profileData.profiles.get(name);
        if (binds == null) return;

        for (class_304 keyMapping : keyMappings) {
            KeybindManagerExtension ext = (KeybindManagerExtension) keyMapping;
            ext.keybindManager$clearAlternativeKeys();
            ext.keybindManager$setModifiers(-1, 0);
            ext.keybindManager$setCurrentAltDisplayIndex(0);

            KeyBindEntry entry = binds.get(keyMapping.method_1431());
            if (entry == null) {
                keyMapping.method_1422(keyMapping.method_1429());
            } else {
                // A null primaryKey leaves the bound key as it was, while modifiers and
                // alternatives are still replaced.
                if (entry.primaryKey != null) {
                    keyMapping.method_1422(class_3675.method_15981(entry.primaryKey));
                }
                ext.keybindManager$setModifiers(-1, entry.primaryMods);

                if (entry.alts != null) {
                    for (int i = 0; i < entry.alts.size(); i++) {
                        AltEntry alt = entry.alts.get(i);
                        // Alternatives are added in list order, so index i matches the modifiers
                        // index set on the next line.
                        ext.keybindManager$addAlternativeKey(class_3675.method_15981(alt.key));
                        ext.keybindManager$setModifiers(i, alt.mods);
                    }
                }
            }
        }
        class_304.method_1426();
    }

    /**
     * An unknown name does nothing. save runs before the name changes, so live edits go into the
     * profile being left; saving after the change would write them into the new profile instead.
     */
    public static void switchProfile(String name, class_304[] keyMappings) {
        if (!profileData.profiles.containsKey(name)) return;
        save(keyMappings);
        profileData.currentProfile = name;
        applyProfile(name, keyMappings);
        try {
            writeCurrentProfile();
        } catch (Exception e) {
            System.err.println("[Keybind Manager] Failed to write profile on switch: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Ignores empty or existing names, and names whose file already exists ("a/b" and "a:b" share
     * a_b.json). Saves the current profile, then makes the new profile current with default
     * bindings.
     */
    public static void createProfile(String name, class_304[] keyMappings) {
        if (name.isEmpty() || profileData.profiles.containsKey(name) || Files.exists(profilePath(name))) return;
        save(keyMappings);
        profileData.profiles.put(name, readDefaultMappings(keyMappings));
        profileData.currentProfile = name;
        applyProfile(name, keyMappings);
        try {
            // Written here because the save above wrote only the profile that was current at that
            // time, the old one.
            writeProfile(name, profileData.profiles.get(name));
            writeCurrentProfile();
        } catch (Exception e) {
            System.err.println("[Keybind Manager] Failed to write profile on create: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * At least one profile always remains, since deleting the last is refused; Default itself can
     * be removed, and the next load recreates it from live bindings. Deleting the current profile
     * makes whichever name the HashMap iterates first current. The current profile is reapplied
     * from memory in either case.
     */
    public static void deleteProfile(String name, class_304[] keyMappings) {
        if (profileData.profiles.size() <= 1) return;
        if (!profileData.profiles.containsKey(name)) return;

        profileData.profiles.remove(name);
        if (profileData.currentProfile.equals(name)) {
            profileData.currentProfile = profileData.profiles.keySet().iterator().next();
        }
        applyProfile(profileData.currentProfile, keyMappings);
        try {
            // Only the deleted name's file is removed; other profile files are left unchanged.
            Files.deleteIfExists(profilePath(name));
            writeCurrentProfile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saving first stores live edits under the old name before the map moves to the new one. The
     * old file is deleted before the new one is written. A new name whose file would write over
     * another existing file is ignored, as in createProfile.
     */
    public static void renameProfile(String oldName, String newName, class_304[] keyMappings) {
        if (!profileData.profiles.containsKey(oldName)) return;
        if (newName.isEmpty() || profileData.profiles.containsKey(newName)) return;
        // When both names map to the same file, as when renaming "a/b" to "a:b", the existing file
        // is the profile's own and the rename goes ahead.
        if (!profilePath(newName).equals(profilePath(oldName)) && Files.exists(profilePath(newName))) return;

        save(keyMappings);
        Map<String, KeyBindEntry> binds = profileData.profiles.remove(oldName);
        profileData.profiles.put(newName, binds);
        if (profileData.currentProfile.equals(oldName)) {
            profileData.currentProfile = newName;
        }
        try {
            // Deleting before writing matters when both names share a file: writing first and
            // deleting after would remove the renamed profile.
            Files.deleteIfExists(profilePath(oldName));
            writeProfile(newName, binds);
            writeCurrentProfile();
        } catch (Exception e) {
            System.err.println("[Keybind Manager] Failed to write profile on rename: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
