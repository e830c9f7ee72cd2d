/*
 * Defines the three custom payloads exchanged by the shop. OpenRequest is an empty request from
 * the client, Snapshot carries the server's state as one JSON string, and Action carries an
 * operation name plus a target string. Each has a TYPE id in the mod's namespace that must match
 * on both sides, and a StreamCodec.
 */
package br.com.solviria.shop;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ShopPackets {
    private ShopPackets() {}

    public record OpenRequest() implements CustomPacketPayload {
        public static final Type<OpenRequest> TYPE = new Type<>(Identifier.fromNamespaceAndPath(SolviriaShop.MOD_ID, "open"));
        /**
         * The unit codec writes no bytes and decodes to this one shared instance, which works
         * because the record has no fields.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, OpenRequest> CODEC = StreamCodec.unit(new OpenRequest());
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record Snapshot(String json) implements CustomPacketPayload {
        public static final Type<Snapshot> TYPE = new Type<>(Identifier.fromNamespaceAndPath(SolviriaShop.MOD_ID, "snapshot"));
        /**
         * The JSON is sent as a single UTF-8 string; ShopScreen.update does the parsing.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Snapshot> CODEC = StreamCodec.composite(ByteBufCodecs.STRING_UTF8, Snapshot::json, Snapshot::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record Action(String operation, String target) implements CustomPacketPayload {
        public static final Type<Action> TYPE = new Type<>(Identifier.fromNamespaceAndPath(SolviriaShop.MOD_ID, "action"));
        /**
         * Writes operation then target as UTF-8 strings and reads them back in the same order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Action> CODEC = StreamCodec.composite(ByteBufCodecs.STRING_UTF8, Action::operation, ByteBufCodecs.STRING_UTF8, Action::target, Action::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
}
