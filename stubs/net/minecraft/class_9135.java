// Stand-in for Minecraft's PacketCodecs: the var-int codec, seven bits a byte.
package net.minecraft;

public interface class_9135 {
    class_9139<class_9129, Integer> field_49675 = new class_9139<>() {
        public void encode(class_9129 buf, Integer value) {
            int rest = value;
            while ((rest & ~0x7F) != 0) {
                buf.writeByte(rest & 0x7F | 0x80);
                rest >>>= 7;
            }
            buf.writeByte(rest);
        }

        public Integer decode(class_9129 buf) {
            int value = 0;
            // No byte limit here; Minecraft's var-int reader throws after five bytes.
            for (int shift = 0; ; shift += 7) {
                byte b = buf.readByte();
                value |= (b & 0x7F) << shift;
                if ((b & 0x80) == 0) {
                    return value;
                }
            }
        }
    };
}
