// Stand-in for brigadier's CommandDispatcher: the command tree, run and completed from typed lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        root.then(command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> values = new HashMap<>();
        StringReader reader = new StringReader(input);
        ArgumentBuilder<S, ?> node = root;
        while (reader.canRead()) {
            node = next(node, reader, values);
            if (reader.canRead()) {
                reader.skip();
            }
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", input.length());
        }
        return node.getCommand().run(new CommandContext<>(source, values));
    }

    /**
     * Completions of the last, unfinished word of the line.
     */
    public Suggestions getCompletionSuggestions(String input, S source) {
        // Brigadier takes parse results and returns a future; this stub takes the raw line and
        // gives the suggestions at once.
        Map<String, Object> values = new HashMap<>();
        StringReader reader = new StringReader(input);
        ArgumentBuilder<S, ?> node = root;
        int start = 0;
        try {
            while (true) {
                ArgumentBuilder<S, ?> child = next(node, reader, values);
                if (!reader.canRead()) {
                    break;
                }
                reader.skip();
                node = child;
                start = reader.getCursor();
            }
        } catch (CommandSyntaxException ignored) {
            // The word at start is unfinished or wrong: it is the one to complete.
        }
        List<String> result = new ArrayList<>();
        CommandContext<S> context = new CommandContext<>(source, values);
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            try {
                result.addAll(child.listSuggestions(context, new SuggestionsBuilder(input, start)).join().getList());
            } catch (CommandSyntaxException ignored) {
                // A node that cannot suggest here adds nothing.
            }
        }
        return new Suggestions(start, result);
    }

    /**
     * The first child that reads a whole word at the cursor.
     */
    private ArgumentBuilder<S, ?> next(ArgumentBuilder<S, ?> node, StringReader reader, Map<String, Object> values)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        // Children are tried in the order they were added and the first that fits wins, where
        // brigadier prefers a matching literal and ranks all parses.
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            try {
                child.parse(reader, values);
                if (!reader.canRead() || reader.peek() == ' ') {
                    return child;
                }
            } catch (CommandSyntaxException ignored) {
                // Try the next child.
            }
            reader.setCursor(start);
        }
        throw new CommandSyntaxException("Unknown or incomplete command", start);
    }
}
