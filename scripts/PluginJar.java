import java.io.*;
import java.util.zip.*;

/**
 * Copies the served kotlin-android-extensions jar, built for the embeddable compiler, so that the
 * plain compiler that kotlin-maven-plugin runs can load it: every constant that names the
 * relocated org.jetbrains.kotlin.com.intellij package is pointed back at com.intellij.
 */
public class PluginJar {
    public static void main(String[] args) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                out.putNextEntry(new ZipEntry(e.getName()));
                // Only .class entries are rewritten, and every other entry is copied byte for
                // byte. The new ZipEntry carries only the name, so its size and CRC are computed
                // again for the output.
                out.write(e.getName().endsWith(".class") ? rewrite(data) : data);
            }
        }
    }

    static String fix(String s) {
        return s.replace("org/jetbrains/kotlin/com/intellij/", "com/intellij/")
                .replace("org.jetbrains.kotlin.com.intellij.", "com.intellij.");
    }

    /** Rewrites the UTF-8 entries of a class file's constant pool and copies the rest. */
    static byte[] rewrite(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        // The magic number, then the minor and major version, are copied unchanged.
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        // Constant-pool indices start at 1, so count is one more than the number of slots.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            int size;
            switch (tag) {
                // readUTF and writeUTF use the class file's 2-byte length prefix, so a shortened
                // string gets a correct new length. Pool indices stay the same.
                case 1: out.writeUTF(fix(in.readUTF())); continue;
                // Long and double take two pool slots, so the next index is skipped.
                case 5: case 6: size = 8; i++; break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: size = 4; break;
                // MethodHandle: a 1-byte kind plus a 2-byte index.
                case 15: size = 3; break;
                default: size = 2;
            }
            out.write(in.readNBytes(size));
        }
        // Everything after the pool is copied as is, and only UTF-8 pool entries change.
        out.write(in.readAllBytes());
        return buf.toByteArray();
    }
}
