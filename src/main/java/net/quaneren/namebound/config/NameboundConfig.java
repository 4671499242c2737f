/*
 * Holds validated, immutable settings for names, staff identity views, display text, nameplates
 * and permission levels, and reads and writes them as pretty-printed JSON through Gson. Values
 * flow from a Builder, or from RawConfig after Gson fills it from a file, into the private
 * constructor. The constructor range-checks every value and substitutes a default for anything out
 * of bounds, so a bad value never throws. load writes a defaults file when none exists and falls
 * back to defaults on any read or parse failure. save serializes the instance fields directly, so
 * field names are the JSON keys that RawConfig reads back.
 */
package net.quaneren.namebound.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.Normalizer;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

import net.quaneren.namebound.identity.StaffIdentityViewMode;
import net.quaneren.namebound.identity.SurnameDisplayMode;

/**
 * Immutable runtime policy for first names, surnames, staff visibility, and creation safeguards.
 *
 * <p>Instances are immutable snapshots. Use {@link #toBuilder()} or the caller-owned builder for
 * tests and integrations.</p>
 */
public final class NameboundConfig {
    /**
     * Fallback maximum length; the constructor accepts only 5 to 16, so this default is also the
     * largest allowed value.
     */
    public static final int DEFAULT_MAXIMUM_FULL_NAME_LENGTH = 16;
    public static final int DEFAULT_MINIMUM_FIRST_NAME_LENGTH = 2;
    public static final int DEFAULT_MINIMUM_LAST_NAME_LENGTH = 2;
    /**
     * The staff view level accepts 1 to 4; the two admin levels below accept 0 to 4 through
     * permissionOrDefault.
     */
    public static final int DEFAULT_STAFF_VIEW_PERMISSION_LEVEL = 2;
    public static final int DEFAULT_SURNAME_ADMIN_PERMISSION_LEVEL = 3;
    public static final int DEFAULT_ADMIN_PERMISSION_LEVEL = 3;
    /**
     * These defaults are returned by safeDisplayText without being checked, so any edit to them
     * must itself avoid control, format and section-sign characters.
     */
    public static final String DEFAULT_UNNAMED_PLAYER_DISPLAY = "Creating Character…";
    public static final String DEFAULT_DEATH_MESSAGE = "Someone died.";
    /**
     * The range must be finite and within 0.01 to 64, and the offset within -4 to 4; otherwise
     * these defaults apply.
     */
    public static final double DEFAULT_NAMEPLATE_VIEW_RANGE = 1.0D;
    public static final double DEFAULT_NAMEPLATE_VERTICAL_OFFSET = 0.35D;

    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    private final int maximumFullNameLength;
    private final int minimumFirstNameLength;
    private final int minimumLastNameLength;
    private final SurnameDisplayMode surnameDisplayMode;
    private final boolean normalPlayersCanViewRealUsernames;
    private final int staffViewPermissionLevel;
    private final int surnameAdminPermissionLevel;
    private final StaffIdentityViewMode defaultStaffViewMode;
    private final boolean persistStaffViewPreferences;
    private final String unnamedPlayerDisplay;
    private final boolean requireUniqueActiveNames;
    private final boolean allowDeadNameReuse;
    private final boolean allowUnicodeLetters;
    private final boolean allowApostrophes;
    private final boolean allowHyphens;
    private final Set<String> nameBlacklist;
    private final String deathMessage;
    private final boolean creationInvulnerability;
    private final boolean forceCreationScreenReopen;
    private final double nameplateViewRange;
    private final double nameplateVerticalOffset;
    private final boolean logCharacterDeaths;
    private final int adminPermissionLevel;
    private final ExistingTeamBehaviour existingTeamBehaviour;

    /** Creates secure defaults. Does not touch the filesystem. */
    public NameboundConfig() {
        this(new Builder());
    }

    /**
     * Validates each builder value on its own and substitutes the matching default. The maximum is
     * settled first because it sets the minimums' upper bound of maximum minus 2.
     */
    private NameboundConfig(Builder builder) {
        int candidateMaximum = validRange(builder.maximumFullNameLength, 5, 16)
                ? builder.maximumFullNameLength : DEFAULT_MAXIMUM_FULL_NAME_LENGTH;
        int candidateFirstMinimum = validRange(builder.minimumFirstNameLength, 2, candidateMaximum - 2)
                ? builder.minimumFirstNameLength : DEFAULT_MINIMUM_FIRST_NAME_LENGTH;
        int candidateLastMinimum = validRange(builder.minimumLastNameLength, 2, candidateMaximum - 2)
                ? builder.minimumLastNameLength : DEFAULT_MINIMUM_LAST_NAME_LENGTH;
        // First name, separator and last name must fit in the maximum. Example: with maximum 5,
        // minimums 3 and 3 each pass their own 2..3 check, but 3+3+1 = 7 > 5, so both drop to 2,
        // and 2+2+1 = 5 fits. The reset always fits because the maximum is at least 5.
        if (candidateFirstMinimum + candidateLastMinimum + 1 > candidateMaximum) {
            candidateFirstMinimum = DEFAULT_MINIMUM_FIRST_NAME_LENGTH;
            candidateLastMinimum = DEFAULT_MINIMUM_LAST_NAME_LENGTH;
        }

        this.maximumFullNameLength = candidateMaximum;
        this.minimumFirstNameLength = candidateFirstMinimum;
        this.minimumLastNameLength = candidateLastMinimum;
        this.surnameDisplayMode = Objects.requireNonNullElse(
                builder.surnameDisplayMode, SurnameDisplayMode.SHORTENED);
        // Fixed to false; the builder's value for this flag is not read.
        this.normalPlayersCanViewRealUsernames = false;
        this.staffViewPermissionLevel = validRange(builder.staffViewPermissionLevel, 1, 4)
                ? builder.staffViewPermissionLevel : DEFAULT_STAFF_VIEW_PERMISSION_LEVEL;
        this.surnameAdminPermissionLevel = permissionOrDefault(
                builder.surnameAdminPermissionLevel, DEFAULT_SURNAME_ADMIN_PERMISSION_LEVEL);
        // Fixed to CHARACTER_NAME; the builder's value is not read.
        this.defaultStaffViewMode = StaffIdentityViewMode.CHARACTER_NAME;
        this.persistStaffViewPreferences = builder.persistStaffViewPreferences;
        // A rejected string is replaced whole by the default; the offending characters are not
        // filtered out.
        this.unnamedPlayerDisplay = safeDisplayText(
                builder.unnamedPlayerDisplay, DEFAULT_UNNAMED_PLAYER_DISPLAY);
        // Fixed to true; the builder's value is not read.
        this.requireUniqueActiveNames = true;
        this.allowDeadNameReuse = builder.allowDeadNameReuse;
        this.allowUnicodeLetters = builder.allowUnicodeLetters;
        this.allowApostrophes = builder.allowApostrophes;
        this.allowHyphens = builder.allowHyphens;
        this.nameBlacklist = normalizeBlacklist(builder.nameBlacklist);
        this.deathMessage = safeDisplayText(builder.deathMessage, DEFAULT_DEATH_MESSAGE);
        this.creationInvulnerability = builder.creationInvulnerability;
        this.forceCreationScreenReopen = builder.forceCreationScreenReopen;
        // NaN and infinities fail finiteRange and fall back as well.
        this.nameplateViewRange = finiteRange(builder.nameplateViewRange, 0.01D, 64.0D)
                ? builder.nameplateViewRange : DEFAULT_NAMEPLATE_VIEW_RANGE;
        this.nameplateVerticalOffset = finiteRange(builder.nameplateVerticalOffset, -4.0D, 4.0D)
                ? builder.nameplateVerticalOffset : DEFAULT_NAMEPLATE_VERTICAL_OFFSET;
        this.logCharacterDeaths = builder.logCharacterDeaths;
        this.adminPermissionLevel = permissionOrDefault(
                builder.adminPermissionLevel, DEFAULT_ADMIN_PERMISSION_LEVEL);
        this.existingTeamBehaviour = Objects.requireNonNullElse(
                builder.existingTeamBehaviour, ExistingTeamBehaviour.WARN_AND_OVERRIDE);
    }

    /** Returns a fresh snapshot of secure defaults. */
    public static NameboundConfig defaults() {
        return new NameboundConfig();
    }

    /** Returns a fresh caller-owned builder. */
    public static Builder builder() {
        return new Builder();
    }

    /** Returns a new builder initialized from this immutable snapshot. */
    public Builder toBuilder() {
        return new Builder(this);
    }

    /** Loads config and ignores validation warnings. See {@link #load(Path, Consumer)}. */
    public static NameboundConfig load(Path path) {
        // The empty consumer discards every warning.
        return load(path, warning -> { });
    }

    /**
     * Loads or creates a config file, preserving recognized legacy keys and substituting secure
     * defaults for invalid values. Warnings go only to {@code warningSink}.
     */
    public static NameboundConfig load(Path path, Consumer<String> warningSink) {
        Objects.requireNonNull(path, "path");
        Objects.requireNonNull(warningSink, "warningSink");
        // A missing file gets the defaults written out. A failed write only produces a warning,
        // and the in-memory defaults are still returned.
        if (Files.notExists(path)) {
            NameboundConfig defaults = defaults();
            try {
                defaults.save(path);
            } catch (IOException exception) {
                warningSink.accept("Could not write the default NameBound config: " + exception.getMessage());
            }
            return defaults;
        }

        // Reads as UTF-8. Gson ignores keys with no matching RawConfig field, and keys absent from
        // the file stay null, so the builder defaults apply.
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            RawConfig raw = GSON.fromJson(reader, RawConfig.class);
            // A null result, such as from a file with no content, is treated as empty.
            if (raw == null) {
                warningSink.accept("The NameBound config was empty; safe defaults are being used.");
                return defaults();
            }
            // Validation happens in build, so out-of-range values are replaced silently. The file
            // on disk is not rewritten with the corrected values.
            return raw.toBuilder().build();
        } catch (IOException | RuntimeException exception) {
            warningSink.accept("The NameBound config could not be loaded; safe defaults are being used: "
                    + exception.getMessage());
            return defaults();
        }
    }

    /** Writes the complete normalized config to {@code path} using a temporary file replacement. */
    public void save(Path path) throws IOException {
        Objects.requireNonNull(path, "path");
        // Making the path absolute gives a bare name such as settings.json a non-null parent, so
        // its directory can be created.
        Path absolutePath = path.toAbsolutePath();
        Path parent = absolutePath.getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }

        // The temporary file sits beside the target, for example settings.json.tmp. The final move
        // therefore stays within one directory.
        Path temporary = absolutePath.resolveSibling(absolutePath.getFileName() + ".tmp");
        try (Writer writer = Files.newBufferedWriter(temporary, StandardCharsets.UTF_8)) {
            // Gson writes the non-static fields by reflection. Renaming a field changes its JSON
            // key, and RawConfig needs a field of the same name for the value to load back.
            GSON.toJson(this, writer);
        }
        try {
            // With an atomic replace, a reader sees either the old or the new complete file. If
            // the file system refuses that, a plain replacing move is used instead.
            Files.move(temporary, absolutePath,
                    StandardCopyOption.ATOMIC_MOVE,
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (AtomicMoveNotSupportedException ignored) {
            Files.move(temporary, absolutePath, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public int maximumFullNameLength() { return maximumFullNameLength; }
    public int minimumFirstNameLength() { return minimumFirstNameLength; }
    public int minimumLastNameLength() { return minimumLastNameLength; }
    public SurnameDisplayMode surnameDisplayMode() { return surnameDisplayMode; }
    /** Always {@code false}. */
    public boolean normalPlayersCanViewRealUsernames() { return normalPlayersCanViewRealUsernames; }
    public int staffViewPermissionLevel() { return staffViewPermissionLevel; }
    public int surnameAdminPermissionLevel() { return surnameAdminPermissionLevel; }
    public StaffIdentityViewMode defaultStaffViewMode() { return defaultStaffViewMode; }
    public boolean persistStaffViewPreferences() { return persistStaffViewPreferences; }
    public String unnamedPlayerDisplay() { return unnamedPlayerDisplay; }
    /**
     * Alias of unnamedPlayerDisplay; both return the same text.
     */
    public String unnamedPlayerListName() { return unnamedPlayerDisplay; }
    /** Always {@code true}. */
    public boolean requireUniqueActiveNames() { return requireUniqueActiveNames; }
    public boolean allowDeadNameReuse() { return allowDeadNameReuse; }
    public boolean allowUnicodeLetters() { return allowUnicodeLetters; }
    public boolean allowApostrophes() { return allowApostrophes; }
    public boolean allowHyphens() { return allowHyphens; }
    /** Returns the immutable normalized blocked-name set. */
    public Set<String> nameBlacklist() { return nameBlacklist; }
    /**
     * Alias of nameBlacklist returning the same set.
     */
    public Set<String> blacklist() { return nameBlacklist; }
    public String deathMessage() { return deathMessage; }
    public boolean creationInvulnerability() { return creationInvulnerability; }
    public boolean forceCreationScreenReopen() { return forceCreationScreenReopen; }
    public double nameplateViewRange() { return nameplateViewRange; }
    public double nameplateVerticalOffset() { return nameplateVerticalOffset; }
    public boolean logCharacterDeaths() { return logCharacterDeaths; }
    public int adminPermissionLevel() { return adminPermissionLevel; }
    public ExistingTeamBehaviour existingTeamBehaviour() { return existingTeamBehaviour; }

    /**
     * Getter-style aliases that delegate to the accessors above.
     */
    public int getMaximumFullNameLength() { return maximumFullNameLength(); }
    public int getMinimumFirstNameLength() { return minimumFirstNameLength(); }
    public int getMinimumLastNameLength() { return minimumLastNameLength(); }

    /**
     * Accepts 0 through 4 inclusive; anything else, including negatives, yields the fallback.
     */
    private static int permissionOrDefault(int value, int fallback) {
        return validRange(value, 0, 4) ? value : fallback;
    }

    private static boolean validRange(int value, int minimum, int maximum) {
        return value >= minimum && value <= maximum;
    }

    private static boolean finiteRange(double value, double minimum, double maximum) {
        // Both bounds are inclusive, and NaN or infinite values are rejected first.
        return Double.isFinite(value) && value >= minimum && value <= maximum;
    }

    /**
     * Returns the stripped candidate only if it is non-empty, at most 256 code points long and
     * free of unsafe characters, and otherwise returns the fallback. Counting code points means a
     * supplementary character counts once, even though it occupies two chars.
     */
    private static String safeDisplayText(String candidate, String fallback) {
        if (candidate == null) {
            return fallback;
        }
        String value = candidate.strip();
        if (value.isEmpty() || value.codePointCount(0, value.length()) > 256) {
            return fallback;
        }
        if (value.codePoints().anyMatch(NameboundConfig::isUnsafeDisplayCodePoint)) {
            return fallback;
        }
        return value;
    }

    /**
     * Flags the section sign U+00A7, C0 and C1 controls and DEL, and format characters such as
     * bidirectional marks and zero-width joiners. It also flags the line and paragraph separators
     * U+2028 and U+2029.
     */
    private static boolean isUnsafeDisplayCodePoint(int codePoint) {
        int type = Character.getType(codePoint);
        return codePoint == '\u00A7'
                || Character.isISOControl(codePoint)
                || type == Character.CONTROL
                || type == Character.FORMAT
                || type == Character.LINE_SEPARATOR
                || type == Character.PARAGRAPH_SEPARATOR;
    }

    /**
     * Null or empty input gives an empty set. Null entries, and entries that normalize to nothing
     * such as all-whitespace ones, are skipped. Entries that normalize alike collapse into one
     * key. The LinkedHashSet only removes duplicates, because Set.copyOf returns an unmodifiable
     * set with unspecified iteration order.
     */
    private static Set<String> normalizeBlacklist(Collection<String> entries) {
        if (entries == null || entries.isEmpty()) {
            return Set.of();
        }
        Set<String> normalized = new LinkedHashSet<>();
        for (String entry : entries) {
            if (entry == null) {
                continue;
            }
            String key = normalizeLookupKey(entry);
            if (!key.isEmpty()) {
                normalized.add(key);
            }
        }
        return Set.copyOf(normalized);
    }

    private static String normalizeLookupKey(String value) {
        return Normalizer.normalize(value.strip(), Normalizer.Form.NFKC)
                .toLowerCase(Locale.ROOT)
                .replace('\u2018', '\'')
                .replace('\u2019', '\'')
                .replace('\u02BC', '\'')
                .replace('\u2010', '-')
                .replace('\u2011', '-')
                .replaceAll("\\s+", " ");
    }

    /** Mutable, single-owner builder for {@link NameboundConfig}. */
    public static final class Builder {
        /**
         * Starting values match the constants and the constructor's fallbacks, so an untouched
         * builder builds the same settings as defaults(). Setters store values unchecked, and all
         * validation happens in build.
         */
        private int maximumFullNameLength = DEFAULT_MAXIMUM_FULL_NAME_LENGTH;
        private int minimumFirstNameLength = DEFAULT_MINIMUM_FIRST_NAME_LENGTH;
        private int minimumLastNameLength = DEFAULT_MINIMUM_LAST_NAME_LENGTH;
        private SurnameDisplayMode surnameDisplayMode = SurnameDisplayMode.SHORTENED;
        /**
         * This field, defaultStaffViewMode and requireUniqueActiveNames are carried along, but the
         * constructor does not read them because it fixes those three values.
         */
        private boolean normalPlayersCanViewRealUsernames = false;
        private int staffViewPermissionLevel = DEFAULT_STAFF_VIEW_PERMISSION_LEVEL;
        private int surnameAdminPermissionLevel = DEFAULT_SURNAME_ADMIN_PERMISSION_LEVEL;
        private StaffIdentityViewMode defaultStaffViewMode = StaffIdentityViewMode.CHARACTER_NAME;
        private boolean persistStaffViewPreferences = true;
        private String unnamedPlayerDisplay = DEFAULT_UNNAMED_PLAYER_DISPLAY;
        private boolean requireUniqueActiveNames = true;
        private boolean allowDeadNameReuse = true;
        private boolean allowUnicodeLetters = false;
        private boolean allowApostrophes = true;
        private boolean allowHyphens = true;
        private Collection<String> nameBlacklist = List.of();
        private String deathMessage = DEFAULT_DEATH_MESSAGE;
        private boolean creationInvulnerability = true;
        private boolean forceCreationScreenReopen = true;
        private double nameplateViewRange = DEFAULT_NAMEPLATE_VIEW_RANGE;
        private double nameplateVerticalOffset = DEFAULT_NAMEPLATE_VERTICAL_OFFSET;
        private boolean logCharacterDeaths = true;
        private int adminPermissionLevel = DEFAULT_ADMIN_PERMISSION_LEVEL;
        private ExistingTeamBehaviour existingTeamBehaviour = ExistingTeamBehaviour.WARN_AND_OVERRIDE;

        /**
         * Private constructors: builders come only from builder() or toBuilder().
         */
        private Builder() { }

        /**
         * Copies every field of a snapshot whose values already passed validation. The
         * unmodifiable blacklist set is passed on as is and normalized again by build.
         */
        private Builder(NameboundConfig config) {
            this.maximumFullNameLength = config.maximumFullNameLength;
            this.minimumFirstNameLength = config.minimumFirstNameLength;
            this.minimumLastNameLength = config.minimumLastNameLength;
            this.surnameDisplayMode = config.surnameDisplayMode;
            this.normalPlayersCanViewRealUsernames = config.normalPlayersCanViewRealUsernames;
            this.staffViewPermissionLevel = config.staffViewPermissionLevel;
            this.surnameAdminPermissionLevel = config.surnameAdminPermissionLevel;
            this.defaultStaffViewMode = config.defaultStaffViewMode;
            this.persistStaffViewPreferences = config.persistStaffViewPreferences;
            this.unnamedPlayerDisplay = config.unnamedPlayerDisplay;
            this.requireUniqueActiveNames = config.requireUniqueActiveNames;
            this.allowDeadNameReuse = config.allowDeadNameReuse;
            this.allowUnicodeLetters = config.allowUnicodeLetters;
            this.allowApostrophes = config.allowApostrophes;
            this.allowHyphens = config.allowHyphens;
            this.nameBlacklist = config.nameBlacklist;
            this.deathMessage = config.deathMessage;
            this.creationInvulnerability = config.creationInvulnerability;
            this.forceCreationScreenReopen = config.forceCreationScreenReopen;
            this.nameplateViewRange = config.nameplateViewRange;
            this.nameplateVerticalOffset = config.nameplateVerticalOffset;
            this.logCharacterDeaths = config.logCharacterDeaths;
            this.adminPermissionLevel = config.adminPermissionLevel;
            this.existingTeamBehaviour = config.existingTeamBehaviour;
        }

        public Builder maximumFullNameLength(int value) { this.maximumFullNameLength = value; return this; }
        public Builder minimumFirstNameLength(int value) { this.minimumFirstNameLength = value; return this; }
        public Builder minimumLastNameLength(int value) { this.minimumLastNameLength = value; return this; }
        public Builder surnameDisplayMode(SurnameDisplayMode value) { this.surnameDisplayMode = value; return this; }
        public Builder normalPlayersCanViewRealUsernames(boolean value) { this.normalPlayersCanViewRealUsernames = value; return this; }
        public Builder staffViewPermissionLevel(int value) { this.staffViewPermissionLevel = value; return this; }
        public Builder surnameAdminPermissionLevel(int value) { this.surnameAdminPermissionLevel = value; return this; }
        public Builder defaultStaffViewMode(StaffIdentityViewMode value) { this.defaultStaffViewMode = value; return this; }
        public Builder persistStaffViewPreferences(boolean value) { this.persistStaffViewPreferences = value; return this; }
        public Builder unnamedPlayerDisplay(String value) { this.unnamedPlayerDisplay = value; return this; }
        public Builder requireUniqueActiveNames(boolean value) { this.requireUniqueActiveNames = value; return this; }
        public Builder allowDeadNameReuse(boolean value) { this.allowDeadNameReuse = value; return this; }
        public Builder allowUnicodeLetters(boolean value) { this.allowUnicodeLetters = value; return this; }
        public Builder allowApostrophes(boolean value) { this.allowApostrophes = value; return this; }
        public Builder allowHyphens(boolean value) { this.allowHyphens = value; return this; }
        /**
         * Keeps the caller's collection by reference until build. Changes made to it before build
         * are therefore seen, and null becomes an empty set.
         */
        public Builder nameBlacklist(Collection<String> value) { this.nameBlacklist = value; return this; }
        /**
         * Alias for nameBlacklist; calling both keeps only the last collection, not a union.
         */
        public Builder blacklist(Collection<String> value) { return nameBlacklist(value); }
        public Builder deathMessage(String value) { this.deathMessage = value; return this; }
        public Builder creationInvulnerability(boolean value) { this.creationInvulnerability = value; return this; }
        public Builder forceCreationScreenReopen(boolean value) { this.forceCreationScreenReopen = value; return this; }
        public Builder nameplateViewRange(double value) { this.nameplateViewRange = value; return this; }
        public Builder nameplateVerticalOffset(double value) { this.nameplateVerticalOffset = value; return this; }
        public Builder logCharacterDeaths(boolean value) { this.logCharacterDeaths = value; return this; }
        public Builder adminPermissionLevel(int value) { this.adminPermissionLevel = value; return this; }
        public Builder existingTeamBehaviour(ExistingTeamBehaviour value) { this.existingTeamBehaviour = value; return this; }

        /**
         * Each call makes a new snapshot from the current values, so one builder can produce
         * several configs.
         */
        public NameboundConfig build() {
            return new NameboundConfig(this);
        }
    }

    /** Nullable shape used by Gson so recognized partial legacy inputs remain valid. */
    private static final class RawConfig {
        /**
         * Boxed types let absent keys stay null, which toBuilder reads as "keep the builder
         * default". A primitive field would instead default to 0 or false and override it.
         */
        private Integer maximumFullNameLength;
        private Integer minimumFirstNameLength;
        private Integer minimumLastNameLength;
        private SurnameDisplayMode surnameDisplayMode;
        private Boolean normalPlayersCanViewRealUsernames;
        private Integer staffViewPermissionLevel;
        private Integer surnameAdminPermissionLevel;
        private StaffIdentityViewMode defaultStaffViewMode;
        private Boolean persistStaffViewPreferences;
        private String unnamedPlayerDisplay;
        /**
         * Legacy key, used only when unnamedPlayerDisplay is absent.
         */
        private String unnamedPlayerListName;
        private Boolean requireUniqueActiveNames;
        private Boolean allowDeadNameReuse;
        private Boolean allowUnicodeLetters;
        private Boolean allowApostrophes;
        private Boolean allowHyphens;
        private Collection<String> nameBlacklist;
        /**
         * blacklist and blockedNames are alternate spellings that are merged with nameBlacklist.
         */
        private Collection<String> blacklist;
        private Collection<String> blockedNames;
        private String deathMessage;
        private Boolean creationInvulnerability;
        private Boolean forceCreationScreenReopen;
        private Double nameplateViewRange;
        private Double nameplateVerticalOffset;
        private Boolean logCharacterDeaths;
        private Integer adminPermissionLevel;
        private ExistingTeamBehaviour existingTeamBehaviour;

        /**
         * Copies only the keys that were present; a JSON null behaves like an absent key. The
         * three fixed fields are copied too, but the constructor ignores them.
         */
        private NameboundConfig.Builder toBuilder() {
            NameboundConfig.Builder builder = NameboundConfig.builder();
            if (maximumFullNameLength != null) { builder.maximumFullNameLength(maximumFullNameLength); }
            if (minimumFirstNameLength != null) { builder.minimumFirstNameLength(minimumFirstNameLength); }
            if (minimumLastNameLength != null) { builder.minimumLastNameLength(minimumLastNameLength); }
            if (surnameDisplayMode != null) { builder.surnameDisplayMode(surnameDisplayMode); }
            if (normalPlayersCanViewRealUsernames != null) { builder.normalPlayersCanViewRealUsernames(normalPlayersCanViewRealUsernames); }
            if (staffViewPermissionLevel != null) { builder.staffViewPermissionLevel(staffViewPermissionLevel); }
            if (surnameAdminPermissionLevel != null) { builder.surnameAdminPermissionLevel(surnameAdminPermissionLevel); }
            if (defaultStaffViewMode != null) { builder.defaultStaffViewMode(defaultStaffViewMode); }
            if (persistStaffViewPreferences != null) { builder.persistStaffViewPreferences(persistStaffViewPreferences); }
            // The current key wins: if both are set, unnamedPlayerListName is dropped.
            if (unnamedPlayerDisplay != null) { builder.unnamedPlayerDisplay(unnamedPlayerDisplay); }
            else if (unnamedPlayerListName != null) { builder.unnamedPlayerDisplay(unnamedPlayerListName); }
            if (requireUniqueActiveNames != null) { builder.requireUniqueActiveNames(requireUniqueActiveNames); }
            if (allowDeadNameReuse != null) { builder.allowDeadNameReuse(allowDeadNameReuse); }
            if (allowUnicodeLetters != null) { builder.allowUnicodeLetters(allowUnicodeLetters); }
            if (allowApostrophes != null) { builder.allowApostrophes(allowApostrophes); }
            if (allowHyphens != null) { builder.allowHyphens(allowHyphens); }
            // Always set; with no list keys present, the merge is empty and builds to an empty
            // set.
            builder.nameBlacklist(mergedBlacklist());
            if (deathMessage != null) { builder.deathMessage(deathMessage); }
            if (creationInvulnerability != null) { builder.creationInvulnerability(creationInvulnerability); }
            if (forceCreationScreenReopen != null) { builder.forceCreationScreenReopen(forceCreationScreenReopen); }
            if (nameplateViewRange != null) { builder.nameplateViewRange(nameplateViewRange); }
            if (nameplateVerticalOffset != null) { builder.nameplateVerticalOffset(nameplateVerticalOffset); }
            if (logCharacterDeaths != null) { builder.logCharacterDeaths(logCharacterDeaths); }
            if (adminPermissionLevel != null) { builder.adminPermissionLevel(adminPermissionLevel); }
            if (existingTeamBehaviour != null) { builder.existingTeamBehaviour(existingTeamBehaviour); }
            return builder;
        }

        /**
         * Unions the three list keys in the order nameBlacklist, blacklist, blockedNames. Exact
         * duplicates collapse here, while case and spacing variants collapse later in
         * normalizeBlacklist, which also skips JSON null entries. Example:
         * {"blacklist":["Bob"],"blockedNames":[" bob "]} gives ["Bob"," bob "] here and the single
         * key "bob" after build.
         */
        private Collection<String> mergedBlacklist() {
            LinkedHashSet<String> merged = new LinkedHashSet<>();
            if (nameBlacklist != null) { merged.addAll(nameBlacklist); }
            if (blacklist != null) { merged.addAll(blacklist); }
            if (blockedNames != null) { merged.addAll(blockedNames); }
            return merged;
        }
    }
}
