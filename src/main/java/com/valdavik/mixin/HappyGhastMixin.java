/*
 * Changes happy ghast rules for babies: they may wear a BODY item, equipped directly or by a
 * dispenser, but accept no passengers. Each hook runs at the head of its target and forces the
 * result only for babies; otherwise the original method runs.
 */
package com.valdavik.mixin;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.happyghast.HappyGhast;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(HappyGhast.class)
public abstract class HappyGhastMixin {

    /**
     * Other slots and adult ghasts keep the original result.
     */
    @Inject(method = "canUseSlot", at = @At("HEAD"), cancellable = true)
    private void valdavik$allowBabyBodySlot(EquipmentSlot slot, CallbackInfoReturnable<Boolean> cir) {
        HappyGhast self = (HappyGhast) (Object) this;

        if (self.isBaby() && slot == EquipmentSlot.BODY) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "canDispenserEquipIntoSlot", at = @At("HEAD"), cancellable = true)
    private void valdavik$allowDispenserBabyBodySlot(EquipmentSlot slot, CallbackInfoReturnable<Boolean> cir) {
        HappyGhast self = (HappyGhast) (Object) this;

        if (self.isBaby() && slot == EquipmentSlot.BODY) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Refuses any passenger while baby, so a harnessed baby still cannot be ridden.
     */
    @Inject(method = "canAddPassenger", at = @At("HEAD"), cancellable = true)
    private void valdavik$keepGhastlingsUnrideable(Entity passenger, CallbackInfoReturnable<Boolean> cir) {
        HappyGhast self = (HappyGhast) (Object) this;

        if (self.isBaby()) {
            cir.setReturnValue(false);
        }
    }
}
