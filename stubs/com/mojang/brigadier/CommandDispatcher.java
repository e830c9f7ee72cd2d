// Host stand-in; see README.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

public final class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = ArgumentBuilder.literal("");

    public void register(ArgumentBuilder<S> command) { root.then(command); }

    /** Walks the tree word by word, through the nodes whose requirement the source meets: a literal that matches, else an argument that parses. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandSyntaxException unknown = new CommandSyntaxException("Comando desconhecido ou incompleto: " + input);
        ArgumentBuilder<S> node = root;
        // Every argument takes exactly one space-separated word here, unlike Brigadier, whose
        // argument types read from a StringReader and can span several words.
        for (String word : input.trim().split(" +")) {
            ArgumentBuilder<S> next = null; CommandSyntaxException error = null;
            for (ArgumentBuilder<S> child : node.children) {
                if (!child.requirement.test(source) || child.type == null && !child.name.equals(word)) continue;
                try { if (child.type != null) arguments.put(child.name, child.type.parse(word)); next = child; break; }
                catch (CommandSyntaxException e) { error = e; }
            }
            if (next == null) throw error != null ? error : unknown;
            node = next;
        }
        if (node.command == null) throw unknown;
        return node.command.run(new CommandContext<>(source, arguments));
    }
}
