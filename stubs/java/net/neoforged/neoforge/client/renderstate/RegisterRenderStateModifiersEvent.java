// Stand-in for NeoForge's RegisterRenderStateModifiersEvent: renderers run the modifiers kept here.
package net.neoforged.neoforge.client.renderstate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.client.renderer.entity.state.HappyGhastRenderState;
import net.minecraft.world.entity.animal.happyghast.HappyGhast;
import net.neoforged.bus.api.Event;

public class RegisterRenderStateModifiersEvent extends Event {
    public static final Map<Class<?>, List<BiConsumer<HappyGhast, HappyGhastRenderState>>> MODIFIERS = new HashMap<>();

    public void registerEntityModifier(Class<?> renderer, BiConsumer<HappyGhast, HappyGhastRenderState> modifier) {
        MODIFIERS.computeIfAbsent(renderer, type -> new ArrayList<>()).add(modifier);
    }
}
