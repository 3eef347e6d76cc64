package Nihil.Mods.qcommand;

import Nihil.Mods.qcommand.client.QCommandClient;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point the loader constructs. Every handler of QCommandClient listens on the game bus.
 */
@Mod(value = Qcommand.MODID, dist = Dist.CLIENT)
public final class Qcommand {
    public static final String MODID = "qcommand";
    public static final Logger LOGGER = LoggerFactory.getLogger(Qcommand.class);

    public Qcommand() {
        NeoForge.EVENT_BUS.register(new QCommandClient());
    }
}
