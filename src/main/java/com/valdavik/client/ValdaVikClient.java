/*
 * Lets baby happy ghasts render a harness at half size. When render-state modifiers are
 * registered, a modifier copies a baby's BODY equipment into its render state. When layers are
 * added, one harness model is baked, its root part is scaled to 0.50 and offset on y, and
 * reflection writes it into the babyModel field of each matching equipment layer on the happy
 * ghast renderer. Failures are caught and that step is skipped, mostly with a debug message. debug
 * is the shared sink: it prints each message and appends it to a file whose header is written on
 * the first successful call.
 */
package com.valdavik.client;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import com.valdavik.ValdaVik;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HappyGhastRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;

/**
 * Loaded only on the client distribution, so none of the rendering classes below are touched on a
 * dedicated server.
 */
@EventBusSubscriber(modid = ValdaVik.MOD_ID, value = Dist.CLIENT)
public final class ValdaVikClient {

    /*
     * The baby harness model of the SimpleEquipmentLayer is replaced with a
     * separate harness model instance whose root ModelPart is scaled by 0.50.
     * The adult model instance is left untouched.
     */
    private static final float BABY_HARNESS_SCALE = 0.50F;

    // Added to the scaled root ModelPart's y position.
    private static final float BABY_HARNESS_Y_OFFSET = 73.0F;

    /**
     * The debug file sits in the JVM working directory, or in "." when user.dir is unset.
     */
    private static final Path DEBUG_PATH = Path.of(System.getProperty("user.dir", "."), "valdavik-debug.txt");

    /**
     * Set only after the header write succeeds, so the first debug call in a run truncates any
     * older file; if that write fails, the next call tries again.
     */
    private static boolean headerWritten;
    /**
     * One-shot flags so the render-state modifier, which can run many times for each baby, logs
     * only the first baby and the first harness it sees.
     */
    private static boolean firstBabySeen;
    private static boolean firstHarnessSeen;

    static {
        // Runs on class load, before either event handler, so these are the first lines under the
        // file header.
        debug("CLIENT SUBSCRIBER LOADED");
        debug("Working directory: " + System.getProperty("user.dir", "."));
    }

    private ValdaVikClient() {
    }

    @SubscribeEvent
    public static void registerRenderStateModifiers(RegisterRenderStateModifiersEvent event) {
        debug("RegisterRenderStateModifiersEvent FIRED");

        // Called for every happy ghast render state; adults return at once, so only baby states
        // are changed.
        event.registerEntityModifier(HappyGhastRenderer.class, (ghast, state) -> {
            if (!ghast.isBaby()) {
                return;
            }

            ItemStack harness = ghast.getItemBySlot(EquipmentSlot.BODY);
            if (!firstBabySeen) {
                firstBabySeen = true;
                debug("FIRST BABY STATE: entity BODY=" + harness + ", state.bodyItem=" + state.bodyItem);
            }

            // An absent or empty stack leaves state.bodyItem as the renderer already set it.
            if (harness != null && !harness.isEmpty()) {
                // Copied so the render state holds its own stack instead of the entity's live one.
                state.bodyItem = harness.copy();
                if (!firstHarnessSeen) {
                    firstHarnessSeen = true;
                    debug("BABY HARNESS PRESENT IN RENDER STATE: " + state.bodyItem);
                }
            }
        });

        debug("HappyGhastRenderer render-state modifier REGISTERED");
    }

    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        debug("EntityRenderersEvent.AddLayers FIRED");

        // Built once and shared by every matching layer found below; if it cannot be built,
        // nothing is patched.
        Object scaledAdultModel = createScaledAdultHarnessModel(event.getContext());
        if (scaledAdultModel == null) {
            debug("ERROR: could not create scaled Ghastling harness model");
            return;
        }

        int found = 0;

        for (EntityType<?> entityType : event.getEntityTypes()) {
            Object renderer;
            try {
                // getRenderer can throw for some entity types; those types are skipped silently.
                renderer = event.getRenderer(entityType);
            } catch (Throwable ignored) {
                continue;
            }

            if (renderer == null) {
                continue;
            }

            // Matched by a substring of the class name rather than by type, so any renderer whose
            // class name contains this text is patched; found sums patched layers across
            // renderers, and 0 means no layer took the model.
            if (renderer.getClass().getName().contains("HappyGhastRenderer")) {
                debug("FOUND HappyGhastRenderer");
                found += installScaledBabyHarness(renderer, scaledAdultModel);
            }
        }

        debug("scaled baby harness model patch count: " + found);
    }

    /**
     * Bakes the HAPPY_GHAST_HARNESS layer through the context's bakeLayer, builds a new
     * HappyGhastHarnessModel on those parts, then scales and offsets its root. Because the bake is
     * fresh, the adult model already held by the layer keeps its own parts. Any failure returns
     * null, so the caller patches nothing.
     */
    private static Object createScaledAdultHarnessModel(EntityRendererProvider.Context context) {
    try {
        Class<?> modelLayersClass = Class.forName("net.minecraft.client.model.geom.ModelLayers");
        Object harnessLayer = modelLayersClass.getField("HAPPY_GHAST_HARNESS").get(null);

        Class<?> modelLayerLocationClass = Class.forName("net.minecraft.client.model.geom.ModelLayerLocation");
        Object bodyRoot = context.getClass()
                .getMethod("bakeLayer", modelLayerLocationClass)
                .invoke(context, harnessLayer);

        Class<?> modelPartClass = Class.forName("net.minecraft.client.model.geom.ModelPart");
        Class<?> harnessModelClass = Class.forName("net.minecraft.client.model.animal.ghast.HappyGhastHarnessModel");
        Object harnessModel = harnessModelClass.getConstructor(modelPartClass).newInstance(bodyRoot);

        Object root = findModelRoot(harnessModel, modelPartClass);
        if (root == null) {
            debug("ERROR: could not locate root ModelPart on fresh harness model");
            return null;
        }

        // All three axes must take 0.50; the || chain short-circuits, so the first axis that fails
        // stops the rest and the model is discarded.
        if (!setFloatField(root, "xScale", BABY_HARNESS_SCALE)
                || !setFloatField(root, "yScale", BABY_HARNESS_SCALE)
                || !setFloatField(root, "zScale", BABY_HARNESS_SCALE)) {
            debug("ERROR: could not set root ModelPart x/y/z scale");
            return null;
        }

        // findField walks superclasses, so a y declared on a parent class still resolves.
        Field rootYField = findField(root.getClass(), "y");
        if (rootYField == null) {
            debug("ERROR: could not find root ModelPart.y for vertical offset");
            return null;
        }
        rootYField.setAccessible(true);
        float originalY = rootYField.getFloat(root);
        // For example, a root y of 0.0 becomes 73.0, and a root y of 24.0 becomes 97.0.
        float offsetY = originalY + BABY_HARNESS_Y_OFFSET;
        rootYField.setFloat(root, offsetY);
        debug("Adjusted Ghastling harness root Y: " + originalY + " -> " + offsetY
                + " (offset +" + BABY_HARNESS_Y_OFFSET + ")");

        try {
            // Records the scaled, offset pose and sets it as the part's initial pose; a failure
            // only logs a warning, and the model is still returned with its fields already
            // changed.
            Object scaledPose = root.getClass().getMethod("storePose").invoke(root);
            root.getClass().getMethod("setInitialPose", scaledPose.getClass()).invoke(root, scaledPose);
            debug("Stored 0.50 harness root scale as initial pose");
        } catch (Throwable e) {
            debug("WARNING: could not store scaled initial pose: " + describe(e));
        }

        debug("Created separate Ghastling harness model at scale " + BABY_HARNESS_SCALE
                + ": " + harnessModel.getClass().getName());
        return harnessModel;
    } catch (Throwable e) {
        debug("createScaledAdultHarnessModel failed: " + describe(e));
        return null;
    }
}

    /**
     * Tries the no-argument methods root() and then rootPart(), keeping the first result that is a
     * ModelPart. Failing that, it takes the first non-null ModelPart-typed field, with subclass
     * fields checked before parent ones. Returns null when nothing matches.
     */
    private static Object findModelRoot(Object model, Class<?> modelPartClass) {
        for (String methodName : new String[] { "root", "rootPart" }) {
            try {
                Object value = model.getClass().getMethod(methodName).invoke(model);
                if (value != null && modelPartClass.isInstance(value)) {
                    debug("Found harness root via " + methodName + "()");
                    return value;
                }
            } catch (Throwable ignored) {
            }
        }

        for (Field field : allFields(model.getClass())) {
            if (!modelPartClass.isAssignableFrom(field.getType())) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(model);
                if (value != null) {
                    debug("Found harness root candidate via field " + field.getName());
                    return value;
                }
            } catch (Throwable ignored) {
            }
        }

        return null;
    }

    /**
     * Returns true only when the value read back is within 0.0001 of the requested one; a missing
     * field or a write error gives false.
     */
    private static boolean setFloatField(Object target, String name, float value) {
        Field field = findField(target.getClass(), name);
        if (field == null) {
            return false;
        }

        try {
            field.setAccessible(true);
            field.setFloat(target, value);
            return Math.abs(field.getFloat(target) - value) < 0.0001F;
        } catch (Throwable e) {
            debug("Could not set " + name + ": " + describe(e));
            return false;
        }
    }

    /**
     * Returns how many layers now hold the scaled model in babyModel; the same instance goes into
     * each match, so a change to one affects all.
     */
    private static int installScaledBabyHarness(Object ghastRenderer, Object scaledAdultModel) {
        int patched = 0;

        for (Object layer : findLayerCandidates(ghastRenderer)) {
            // Other layer kinds are skipped by class-name substring before any field lookup.
            if (layer == null || !layer.getClass().getName().contains("SimpleEquipmentLayer")) {
                continue;
            }

            Field layerTypeField = findField(layer.getClass(), "layer");
            Field babyModelField = findField(layer.getClass(), "babyModel");
            Field adultModelField = findField(layer.getClass(), "adultModel");

            // A layer missing any of the three fields is skipped.
            if (layerTypeField == null || babyModelField == null || adultModelField == null) {
                continue;
            }

            try {
                layerTypeField.setAccessible(true);
                Object layerType = layerTypeField.get(layer);
                // Compares the string form of the layer value, so only a layer whose value prints
                // exactly as HAPPY_GHAST_BODY is changed and other equipment layers stay
                // untouched.
                if (layerType == null || !"HAPPY_GHAST_BODY".equals(String.valueOf(layerType))) {
                    continue;
                }

                adultModelField.setAccessible(true);
                babyModelField.setAccessible(true);

                Object originalAdultModel = adultModelField.get(layer);
                Object oldBabyModel = babyModelField.get(layer);

                debug("HAPPY_GHAST_BODY adultModel = " + shortValue(originalAdultModel));
                debug("HAPPY_GHAST_BODY old babyModel = " + shortValue(oldBabyModel));

                // Only the baby model is replaced; adultModel stays unscaled.
                babyModelField.set(layer, scaledAdultModel);

                // Reads the field back and compares by identity; the count rises only when the
                // field really holds the scaled instance.
                Object installed = babyModelField.get(layer);
                if (installed == scaledAdultModel) {
                    patched++;
                    debug("SUCCESS: installed separate 0.50-scale harness model for Ghastlings only");
                } else {
                    debug("ERROR: babyModel did not retain scaled harness model");
                }
            } catch (Throwable e) {
                debug("ERROR installing scaled baby harness: " + describe(e));
            }
        }

        return patched;
    }

    /**
     * Gathers the non-null elements of every non-static field of the renderer and its superclasses
     * that is an Iterable or an array. Fields of other types, including maps, add nothing, and a
     * field that cannot be read is skipped.
     */
    private static List<Object> findLayerCandidates(Object ghastRenderer) {
        List<Object> results = new ArrayList<>();

        for (Field field : allFields(ghastRenderer.getClass())) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }

            try {
                field.setAccessible(true);
                Object value = field.get(ghastRenderer);

                if (value == null) {
                    continue;
                }

                if (value instanceof Iterable<?> iterable) {
                    for (Object item : iterable) {
                        if (item != null) {
                            results.add(item);
                        }
                    }
                } else if (value.getClass().isArray()) {
                    int length = Array.getLength(value);
                    for (int index = 0; index < length; index++) {
                        Object item = Array.get(value, index);
                        if (item != null) {
                            results.add(item);
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
        }

        return results;
    }

    /**
     * Walks from type up to, but not including, Object and returns the first declared field with
     * that name, so a subclass field hides a parent one; returns null if none is found.
     */
    private static Field findField(Class<?> type, String name) {
        Class<?> current = type;
        while (current != null && current != Object.class) {
            try {
                return current.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                current = current.getSuperclass();
            }
        }

        return null;
    }

    /**
     * Lists the declared fields of the type and then of each superclass, subclass first; Object's
     * own fields are left out.
     */
    private static List<Field> allFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();

        Class<?> current = type;
        while (current != null && current != Object.class) {
            for (Field field : current.getDeclaredFields()) {
                fields.add(field);
            }
            current = current.getSuperclass();
        }

        return fields;
    }

    private static String shortValue(Object value) {
        if (value == null) {
            return "null";
        }

        // Class name plus toString, so log lines can tell model instances apart.
        return value.getClass().getName() + "(" + value + ")";
    }

    private static String describe(Throwable throwable) {
        Throwable root = throwable;
        // Follows getCause down to the deepest cause; the self-reference check stops a throwable
        // that names itself as its cause from looping forever.
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }

        return root.getClass().getName() + ": " + root.getMessage();
    }

    /**
     * synchronized so the header check and the two writes cannot interleave across threads. The
     * line always reaches stdout first, and file errors are swallowed, so logging never interrupts
     * loading or rendering.
     */
    private static synchronized void debug(String message) {
        String line = "[Baby Happy Ghasts 0.2.9] " + message;
        System.out.println(line);

        try {
            if (!headerWritten) {
                // CREATE with TRUNCATE_EXISTING replaces whatever an earlier run left in the file.
                Files.writeString(
                        DEBUG_PATH,
                        "Baby Happy Ghasts v0.2.9 diagnostics\n"
                                + "Started: " + Instant.now() + "\n"
                                + "user.dir: " + System.getProperty("user.dir", ".") + "\n\n",
                        StandardOpenOption.CREATE,
                        StandardOpenOption.TRUNCATE_EXISTING
                );
                headerWritten = true;
            }

            Files.writeString(
                    DEBUG_PATH,
                    line + System.lineSeparator(),
                    StandardOpenOption.CREATE,
                    StandardOpenOption.APPEND
            );
        } catch (Throwable ignored) {
        }
    }
}
