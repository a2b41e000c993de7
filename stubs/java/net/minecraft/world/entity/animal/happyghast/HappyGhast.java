// Stand-in for Minecraft's HappyGhast: its age, its equipment and the rules HappyGhastMixin changes.
package net.minecraft.world.entity.animal.happyghast;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class HappyGhast extends Entity {
    private final Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);
    private boolean baby;

    public boolean isBaby() {
        return baby;
    }

    public void setBaby(boolean baby) {
        this.baby = baby;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return items.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        items.put(slot, stack);
    }

    // Only adults wear a harness, and only in the BODY slot.
    public boolean canUseSlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.BODY && !isBaby();
    }

    public boolean canDispenserEquipIntoSlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.BODY && !isBaby();
    }

    // A rider may get on once a harness is worn.
    public boolean canAddPassenger(Entity passenger) {
        return !getItemBySlot(EquipmentSlot.BODY).isEmpty();
    }
}
