// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): MessageSignatureData, intermediary class_7469.
package net.minecraft;

public record class_7469(byte[] data) {
}
