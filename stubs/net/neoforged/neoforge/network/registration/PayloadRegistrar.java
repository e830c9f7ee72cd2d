// Host stand-in; see README.
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import java.util.HashMap;
import java.util.Map;

/** Keeps each payload type's codec and the handlers of both sides; a payload is delivered through its codec. */
public class PayloadRegistrar {
    private static final Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ?>> CODECS = new HashMap<>();
    public static final Map<Identifier, IPayloadHandler<?>> SERVER = new HashMap<>(), CLIENT = new HashMap<>();

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        CODECS.put(type.id(), codec); SERVER.put(type.id(), handler); return this;
    }
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        CODECS.put(type.id(), codec); return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void deliver(CustomPacketPayload payload, Map<Identifier, IPayloadHandler<?>> side, IPayloadContext context) {
        Identifier id = payload.type().id();
        StreamCodec codec = CODECS.get(id); IPayloadHandler handler = side.get(id);
        if (codec == null || handler == null) throw new IllegalStateException("Payload sem registro: " + id);
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        // Nothing is sent over a connection: the payload is encoded into a new in-memory buffer
        // and decoded back, and the handler runs before deliver returns.
        codec.encode(buffer, payload);
        handler.handle(codec.decode(buffer), context);
    }
}
