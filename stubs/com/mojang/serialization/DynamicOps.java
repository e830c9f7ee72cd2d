// Host stand-in; see README.
package com.mojang.serialization;

/** A data format that codecs write to; the stand-in's codecs know JSON alone. */
public interface DynamicOps<T> {}
