package com.valdavik;

import static net.minecraft.world.entity.EquipmentSlot.BODY;
import static net.minecraft.world.entity.EquipmentSlot.MAINHAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import host.Game;
import host.Start;
import net.minecraft.client.model.animal.ghast.HappyGhastHarnessModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.HappyGhastRenderer;
import net.minecraft.client.renderer.entity.layers.SimpleEquipmentLayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.happyghast.HappyGhast;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

class ValdaVikTest {
    // One check a job, run in the start's game loader: HappyGhast woven by Mixin, the client events fired.
    public static final class InGame {
        static HappyGhast ghast(boolean baby, String harness) {
            HappyGhast ghast = new HappyGhast();
            ghast.setBaby(baby);
            if (harness != null) {
                ghast.setItemSlot(BODY, new ItemStack(harness, 1));
            }
            return ghast;
        }

        public static void babiesTakeAHarnessByHand() {
            assertEquals("true true false", ghast(true, null).canUseSlot(BODY) + " "
                    + ghast(false, null).canUseSlot(BODY) + " " + ghast(true, null).canUseSlot(MAINHAND));
        }

        public static void babiesTakeAHarnessByDispenser() {
            assertEquals("true true false", ghast(true, null).canDispenserEquipIntoSlot(BODY) + " "
                    + ghast(false, null).canDispenserEquipIntoSlot(BODY) + " "
                    + ghast(true, null).canDispenserEquipIntoSlot(MAINHAND));
        }

        public static void harnessedBabiesStillRefuseRiders() {
            assertEquals("false true", ghast(true, "white_harness").canAddPassenger(new Entity()) + " "
                    + ghast(false, "white_harness").canAddPassenger(new Entity()));
        }

        public static void aBabysHarnessReachesItsRenderStateAsACopy() {
            HappyGhastRenderer renderer = (HappyGhastRenderer) Game.RENDERERS.get(EntityType.HAPPY_GHAST);
            HappyGhast baby = ghast(true, "white_harness");
            ItemStack drawn = renderer.createRenderState(baby).bodyItem;
            assertEquals(baby.getItemBySlot(BODY).toString(), drawn.toString());
            assertNotSame(baby.getItemBySlot(BODY), drawn);
            assertSame(ItemStack.EMPTY, renderer.createRenderState(ghast(true, null)).bodyItem);
            // An adult's state is the renderer's alone: it holds the entity's own stack.
            HappyGhast adult = ghast(false, "black_harness");
            assertSame(adult.getItemBySlot(BODY), renderer.createRenderState(adult).bodyItem);
        }

        public static void babiesGetASeparateScaledHarnessModelThatAPoseResetKeeps() {
            HappyGhastRenderer renderer = new HappyGhastRenderer(Game.CONTEXT);
            SimpleEquipmentLayer layer = renderer.layers.get(0);
            HappyGhastHarnessModel adult = layer.adultModel;
            HappyGhastHarnessModel baby = layer.babyModel;
            Game.BUS.post(new EntityRenderersEvent.AddLayers(Map.of(EntityType.HAPPY_GHAST, renderer), Game.CONTEXT));
            assertSame(adult, layer.adultModel);
            assertNotSame(baby, layer.babyModel);
            ModelPart root = layer.babyModel.root();
            root.y = 0.0F;
            // Drawing resets the pose, which must bring back the scaled one.
            assertSame(layer.babyModel, renderer.render(renderer.createRenderState(ghast(true, "white_harness"))));
            assertEquals("0.5 0.5 0.5 73.0 1.0", root.xScale + " " + root.yScale + " " + root.zScale + " " + root.y
                    + " " + adult.root().xScale);
        }
    }

    @ParameterizedTest(name = "{0}")
    @ValueSource(strings = { "babiesTakeAHarnessByHand", "babiesTakeAHarnessByDispenser",
            "harnessedBabiesStillRefuseRiders", "aBabysHarnessReachesItsRenderStateAsACopy",
            "babiesGetASeparateScaledHarnessModelThatAPoseResetKeeps" })
    void job(String check) throws Throwable {
        try {
            Start.loader().loadClass(InGame.class.getName()).getMethod(check).invoke(null);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    @Test
    void everyStepIsLoggedUnderOneHeader() throws Exception {
        Start.loader();
        String log = Files.readString(Path.of(System.getProperty("user.dir"), "valdavik-debug.txt"));
        assertTrue(log.startsWith("Baby Happy Ghasts v0.2.9 diagnostics\n"));
        assertEquals(log.indexOf("diagnostics"), log.lastIndexOf("diagnostics"));
        assertTrue(log.contains("render-state modifier REGISTERED") && log.contains("SUCCESS: installed"));
    }
}
