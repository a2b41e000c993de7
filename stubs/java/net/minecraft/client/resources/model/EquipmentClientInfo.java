// Stand-in for Minecraft's EquipmentClientInfo: the equipment layer types.
package net.minecraft.client.resources.model;

public interface EquipmentClientInfo {
    enum LayerType {
        HAPPY_GHAST_BODY
    }
}
