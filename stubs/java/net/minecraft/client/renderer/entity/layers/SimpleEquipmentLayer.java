// Stand-in for Minecraft's SimpleEquipmentLayer: picks the harness model for a state and resets its pose.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.animal.ghast.HappyGhastHarnessModel;
import net.minecraft.client.renderer.entity.state.HappyGhastRenderState;
import net.minecraft.client.resources.model.EquipmentClientInfo;

public class SimpleEquipmentLayer {
    public final EquipmentClientInfo.LayerType layer;
    public final HappyGhastHarnessModel adultModel;
    public final HappyGhastHarnessModel babyModel;

    public SimpleEquipmentLayer(EquipmentClientInfo.LayerType layer, HappyGhastHarnessModel adultModel,
            HappyGhastHarnessModel babyModel) {
        this.layer = layer;
        this.adultModel = adultModel;
        this.babyModel = babyModel;
    }

    public HappyGhastHarnessModel render(HappyGhastRenderState state) {
        if (state.bodyItem.isEmpty()) {
            return null;
        }
        HappyGhastHarnessModel model = state.isBaby ? babyModel : adultModel;
        model.root().resetPose();
        return model;
    }
}
