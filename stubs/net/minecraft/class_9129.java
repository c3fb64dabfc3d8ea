// Stand-in for Minecraft's RegistryByteBuf: bytes written, then read back in order.
package net.minecraft;

import java.util.Arrays;

public class class_9129 {
    private byte[] bytes = new byte[16];
    private int written;
    private int read;

    public void writeByte(int b) {
        if (written == bytes.length) {
            bytes = Arrays.copyOf(bytes, written * 2);
        }
        bytes[written++] = (byte) b;
    }

    public byte readByte() {
        if (read == written) {
            throw new IndexOutOfBoundsException("no bytes left to read");
        }
        return bytes[read++];
    }
}
