// Stand-in for the game client's part of the host, defined by Start's loader: boots the mod's client
// side, then plays the ghasts named on the command line.
package host;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.model.animal.ghast.HappyGhastHarnessModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HappyGhastRenderer;
import net.minecraft.client.renderer.entity.state.HappyGhastRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.happyghast.HappyGhast;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;

public final class Game {
    public static final IEventBus BUS = BusBuilder.builder().build();
    public static final EntityRendererProvider.Context CONTEXT = new EntityRendererProvider.Context();
    public static final Map<EntityType<?>, Object> RENDERERS = new HashMap<>();

    // Constructs the @Mod class and registers the client subscribers found beside neoforge.mods.toml,
    // then fires the client events while building the renderers.
    public static void boot() throws Exception {
        String modId = Start.toml("modId").get(0);
        ClassLoader loader = Game.class.getClassLoader();
        Path root = Path.of(loader.getResource("META-INF/neoforge.mods.toml").toURI()).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                Class<?> type;
                try {
                    type = Class.forName(name.substring(0, name.length() - 6), false, loader);
                } catch (Throwable refused) {
                    // Mixin refuses to load a mixin class as a class of its own.
                    continue;
                }
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) {
                    type.getConstructor().newInstance();
                }
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                if (subscriber != null && subscriber.modid().equals(modId) && List.of(subscriber.value()).contains(Dist.CLIENT)) {
                    BUS.register(type);
                }
            }
        }
        BUS.post(new RegisterRenderStateModifiersEvent());
        RENDERERS.put(EntityType.HAPPY_GHAST, new HappyGhastRenderer(CONTEXT));
        BUS.post(new EntityRenderersEvent.AddLayers(RENDERERS, CONTEXT));
    }

    // One line for each `baby[:ITEM]` or `adult[:ITEM]`, ITEM being offered to the BODY slot.
    public static void play(String[] args) {
        HappyGhastRenderer renderer = (HappyGhastRenderer) RENDERERS.get(EntityType.HAPPY_GHAST);
        for (String arg : args) {
            if (!arg.matches("(baby|adult)(:\\w+)?")) {
                System.out.println("usage: baby|adult[:ITEM] ... (skipped " + arg + ")");
                continue;
            }
            String[] parts = arg.split(":");
            HappyGhast ghast = new HappyGhast();
            ghast.setBaby(parts[0].equals("baby"));
            boolean hand = ghast.canUseSlot(EquipmentSlot.BODY);
            String line = arg + " hand=" + hand + " dispenser=" + ghast.canDispenserEquipIntoSlot(EquipmentSlot.BODY);
            if (hand && parts.length > 1) {
                ghast.setItemSlot(EquipmentSlot.BODY, new ItemStack(parts[1], 1));
            }
            HappyGhastRenderState state = renderer.createRenderState(ghast);
            HappyGhastHarnessModel drawn = renderer.render(state);
            System.out.println(line + " rider=" + ghast.canAddPassenger(new Entity()) + " bodyItem=" + state.bodyItem
                    + " drawn=" + (drawn == null ? "none" : "scale=" + drawn.root().xScale + ",y=" + drawn.root().y));
        }
    }
}
