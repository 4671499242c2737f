// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): LoreComponent, intermediary class_9290.
package net.minecraft;

import java.util.List;

public record class_9290(List<class_2561> lines) {
}
