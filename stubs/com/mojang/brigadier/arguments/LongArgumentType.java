// Host stand-in; see README.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class LongArgumentType implements ArgumentType<Long> {
    private final long min, max;
    private LongArgumentType(long min, long max) { this.min = min; this.max = max; }
    public static LongArgumentType longArg(long min, long max) { return new LongArgumentType(min, max); }
    public static long getLong(CommandContext<?> context, String name) { return context.getArgument(name, Long.class); }
    @Override public Long parse(String word) throws CommandSyntaxException { return bounded(word, min, max); }

    /**
     * Parses a whole word and throws with this stub's Portuguese messages; Brigadier reads a
     * StringReader and throws its built-in exceptions.
     */
    static long bounded(String word, long min, long max) throws CommandSyntaxException {
        long value;
        try { value = Long.parseLong(word); } catch (NumberFormatException e) { throw new CommandSyntaxException("Número inválido: " + word); }
        if (value < min) throw new CommandSyntaxException("O número não pode ser menor que " + min + ", encontrado " + value);
        if (value > max) throw new CommandSyntaxException("O número não pode ser maior que " + max + ", encontrado " + value);
        return value;
    }
}
