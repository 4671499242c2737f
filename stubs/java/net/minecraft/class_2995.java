// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): ServerScoreboard, intermediary class_2995.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Teams by name, and the one team each score holder (player name) is in. */
public class class_2995 {
    private final Map<String, class_268> teams = new LinkedHashMap<>();
    private final Map<String, class_268> teamsByScoreHolder = new HashMap<>();

    /** getTeam. */
    public class_268 method_1153(String name) {
        return teams.get(name);
    }

    /** addTeam: fails when the name is taken. */
    public class_268 method_1171(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        }
        class_268 team = new class_268(name);
        teams.put(name, team);
        System.out.println("[scoreboard] team " + name + " created");
        return team;
    }

    /** getScoreHolderTeam. */
    public class_268 method_1164(String scoreHolder) {
        return teamsByScoreHolder.get(scoreHolder);
    }

    /** addScoreHolderToTeam: leaves the holder's old team first. */
    public boolean method_1172(String scoreHolder, class_268 team) {
        class_268 previous = teamsByScoreHolder.put(scoreHolder, team);
        if (previous == team) {
            return false;
        }
        if (previous != null) {
            System.out.println("[scoreboard] " + scoreHolder + " left team " + previous.method_1197());
        }
        System.out.println("[scoreboard] " + scoreHolder + " joined team " + team.method_1197());
        return true;
    }
}
