// Stand-in for NeoForge's EntityRenderersEvent: AddLayers hands the built renderers to mods.
package net.neoforged.neoforge.client.event;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    public static class AddLayers extends EntityRenderersEvent {
        private final Map<EntityType<?>, Object> renderers;
        private final EntityRendererProvider.Context context;

        public AddLayers(Map<EntityType<?>, Object> renderers, EntityRendererProvider.Context context) {
            this.renderers = renderers;
            this.context = context;
        }

        public EntityRendererProvider.Context getContext() {
            return context;
        }

        public Set<EntityType<?>> getEntityTypes() {
            return renderers.keySet();
        }

        public Object getRenderer(EntityType<?> type) {
            return renderers.get(type);
        }
    }
}
