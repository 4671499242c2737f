// Stand-in for Minecraft 1.21.1 (host code that cannot be had here): NbtCompound, intermediary class_2487.
package net.minecraft;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Named values: ints, longs, strings, int arrays (UUIDs), lists and compounds. Written and read
 * in the game's binary NBT format (tag ids 3, 4, 8, 9, 10, 11).
 */
public class class_2487 implements class_2520 {
    static final byte INT = 3;
    static final byte LONG = 4;
    static final byte STRING = 8;
    static final byte LIST = 9;
    static final byte COMPOUND = 10;
    static final byte INT_ARRAY = 11;

    private final Map<String, Object> values = new LinkedHashMap<>();

    /** putInt. */
    public void method_10569(String key, int value) {
        values.put(key, value);
    }

    /** putLong. */
    public void method_10544(String key, long value) {
        values.put(key, value);
    }

    /** putString. */
    public void method_10582(String key, String value) {
        values.put(key, value);
    }

    /** putUuid: four ints, most significant first. */
    public void method_25927(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        values.put(key, new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    /** put. */
    public class_2520 method_10566(String key, class_2520 element) {
        Object previous = values.put(key, element);
        return previous instanceof class_2520 old ? old : null;
    }

    /** getInt: 0 when absent. */
    public int method_10550(String key) {
        return values.get(key) instanceof Integer value ? value : 0;
    }

    /** getLong: 0 when absent. */
    public long method_10537(String key) {
        return values.get(key) instanceof Long value ? value : 0L;
    }

    /** getString: empty when absent. */
    public String method_10558(String key) {
        return values.get(key) instanceof String value ? value : "";
    }

    /** containsUuid. */
    public boolean method_25928(String key) {
        return values.get(key) instanceof int[] ints && ints.length == 4;
    }

    /** getUuid. */
    public UUID method_25926(String key) {
        int[] ints = (int[]) values.get(key);
        return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
    }

    /** getList: empty when absent or when its elements are of another type. */
    public class_2499 method_10554(String key, int type) {
        if (values.get(key) instanceof class_2499 list && (list.isEmpty() || list.elementType() == type)) {
            return list;
        }
        return new class_2499();
    }

    public class_2487 getCompound(String key) {
        return values.get(key) instanceof class_2487 compound ? compound : new class_2487();
    }

    public static void writeCompressed(class_2487 root, Path file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(file)))) {
            out.writeByte(COMPOUND);
            out.writeUTF("");
            writePayload(out, root);
        }
    }

    public static class_2487 readCompressed(Path file) throws IOException {
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(file)))) {
            if (in.readByte() != COMPOUND) {
                throw new IOException("The root tag must be a compound");
            }
            in.readUTF();
            return (class_2487) readPayload(in, COMPOUND);
        }
    }

    static byte typeOf(Object value) {
        if (value instanceof Integer) return INT;
        if (value instanceof Long) return LONG;
        if (value instanceof String) return STRING;
        if (value instanceof class_2499) return LIST;
        if (value instanceof class_2487) return COMPOUND;
        if (value instanceof int[]) return INT_ARRAY;
        throw new IllegalArgumentException("Not an NBT value: " + value);
    }

    static void writePayload(DataOutput out, Object value) throws IOException {
        switch (typeOf(value)) {
            case INT -> out.writeInt((Integer) value);
            case LONG -> out.writeLong((Long) value);
            case STRING -> out.writeUTF((String) value);
            case LIST -> {
                class_2499 list = (class_2499) value;
                out.writeByte(list.elementType());
                out.writeInt(list.size());
                for (class_2520 element : list) {
                    writePayload(out, element);
                }
            }
            case COMPOUND -> {
                for (Map.Entry<String, Object> entry : ((class_2487) value).values.entrySet()) {
                    out.writeByte(typeOf(entry.getValue()));
                    out.writeUTF(entry.getKey());
                    writePayload(out, entry.getValue());
                }
                out.writeByte(0);
            }
            default -> {
                int[] ints = (int[]) value;
                out.writeInt(ints.length);
                for (int element : ints) {
                    out.writeInt(element);
                }
            }
        }
    }

    /**
     * Only six tag types are read here; a byte, short, float, double, byte-array or long-array tag
     * ends in an IOException in this stub, while the game's NBT reader handles every tag type.
     */
    static Object readPayload(DataInput in, byte type) throws IOException {
        switch (type) {
            case INT:
                return in.readInt();
            case LONG:
                return in.readLong();
            case STRING:
                return in.readUTF();
            case LIST: {
                byte elementType = in.readByte();
                int size = in.readInt();
                class_2499 list = new class_2499();
                for (int index = 0; index < size; index++) {
                    // The element goes through class_2499.add, which accepts only compounds, so a
                    // list of ints or strings in the file throws UnsupportedOperationException
                    // here, unlike the game's NbtList, which holds elements of any one type.
                    list.add((class_2520) readPayload(in, elementType));
                }
                return list;
            }
            case COMPOUND: {
                class_2487 compound = new class_2487();
                for (byte entryType = in.readByte(); entryType != 0; entryType = in.readByte()) {
                    String key = in.readUTF();
                    compound.values.put(key, readPayload(in, entryType));
                }
                return compound;
            }
            case INT_ARRAY: {
                int[] ints = new int[in.readInt()];
                for (int index = 0; index < ints.length; index++) {
                    ints[index] = in.readInt();
                }
                return ints;
            }
            default:
                throw new IOException("Unsupported NBT tag type " + type);
        }
    }
}
