/*
 * Exposes the private suggestions list of CommandSuggestions through a getter that Mixin
 * generates.
 */
package Nihil.Mods.qcommand.mixin;

import net.minecraft.client.gui.components.CommandSuggestions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(CommandSuggestions.class)
public interface CommandSuggestionsAccessor {
    /**
     * Mixin merges this getter into the target class, and the prefix keeps its name apart.
     */
    @Accessor("suggestions")
    CommandSuggestions.SuggestionsList qcommand$getSuggestions();
}
