// Host stand-in; see README.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Client and server share one process: a payload and its reply are delivered at once. */
public final class ClientPacketDistributor {
    private ClientPacketDistributor() {}
    public static void sendToServer(CustomPacketPayload payload) {
        Player player = Minecraft.getInstance().player;
        PayloadRegistrar.deliver(payload, PayloadRegistrar.SERVER, new IPayloadContext() {
            @Override public Player player() { return player; }
            @Override public void reply(CustomPacketPayload answer) { PayloadRegistrar.deliver(answer, PayloadRegistrar.CLIENT, this); }
        });
    }
}
