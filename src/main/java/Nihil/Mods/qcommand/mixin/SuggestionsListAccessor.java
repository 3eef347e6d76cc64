/*
 * Exposes the private rect field of CommandSuggestions.SuggestionsList through a getter that Mixin
 * generates.
 */
package Nihil.Mods.qcommand.mixin;

import net.minecraft.client.gui.components.CommandSuggestions;
import net.minecraft.client.renderer.Rect2i;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(CommandSuggestions.SuggestionsList.class)
public interface SuggestionsListAccessor {
    /**
     * Rect2i holds an x, y, width and height, which are the list's bounds.
     */
    @Accessor("rect")
    Rect2i qcommand$getRect();
}
