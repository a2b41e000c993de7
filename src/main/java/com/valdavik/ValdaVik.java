/*
 * Marks the class as the mod entry point under the identifier held in MOD_ID.
 */
package com.valdavik;

import net.neoforged.fml.common.Mod;

@Mod(ValdaVik.MOD_ID)
public final class ValdaVik {
    public static final String MOD_ID = "valdavik";
}
