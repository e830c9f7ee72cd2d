// Host stand-in; see README.
package com.mojang.serialization;

import java.util.Optional;

public record DataResult<R>(Optional<R> result, String message) {
    public static <R> DataResult<R> success(R value) { return new DataResult<>(Optional.of(value), ""); }
    public static <R> DataResult<R> error(String message) { return new DataResult<>(Optional.empty(), message); }
    public R getOrThrow() { return result.orElseThrow(() -> new IllegalStateException(message)); }
}
