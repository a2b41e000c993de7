// Stand-in for Minecraft's HappyGhastRenderer: its harness layer and render state; it draws nothing.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.model.animal.ghast.HappyGhastHarnessModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.layers.SimpleEquipmentLayer;
import net.minecraft.client.renderer.entity.state.HappyGhastRenderState;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.happyghast.HappyGhast;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;

public class HappyGhastRenderer {
    public final List<SimpleEquipmentLayer> layers = new ArrayList<>();

    public HappyGhastRenderer(EntityRendererProvider.Context context) {
        layers.add(new SimpleEquipmentLayer(EquipmentClientInfo.LayerType.HAPPY_GHAST_BODY,
                new HappyGhastHarnessModel(context.bakeLayer(ModelLayers.HAPPY_GHAST_HARNESS)),
                new HappyGhastHarnessModel(context.bakeLayer(ModelLayers.HAPPY_GHAST_BABY_HARNESS))));
    }

    // Only an adult's harness reaches the state here; mods' modifiers run last.
    public HappyGhastRenderState createRenderState(HappyGhast ghast) {
        HappyGhastRenderState state = new HappyGhastRenderState();
        state.isBaby = ghast.isBaby();
        if (!state.isBaby) {
            state.bodyItem = ghast.getItemBySlot(EquipmentSlot.BODY);
        }
        RegisterRenderStateModifiersEvent.MODIFIERS.getOrDefault(HappyGhastRenderer.class, List.of())
                .forEach(modifier -> modifier.accept(ghast, state));
        return state;
    }

    // The harness model the layers drew, or null.
    public HappyGhastHarnessModel render(HappyGhastRenderState state) {
        return layers.stream().map(layer -> layer.render(state)).filter(Objects::nonNull).findFirst().orElse(null);
    }
}
