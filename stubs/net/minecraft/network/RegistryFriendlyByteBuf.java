// Host stand-in; see README.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private ByteBuffer reading;
    public void writeUtf(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // Prefixes a four-byte length, where the game writes a VarInt.
        written.writeBytes(ByteBuffer.allocate(4).putInt(bytes.length).array()); written.writeBytes(bytes);
    }
    public String readUtf() {
        if (reading == null) reading = ByteBuffer.wrap(written.toByteArray());
        byte[] bytes = new byte[reading.getInt()]; reading.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
