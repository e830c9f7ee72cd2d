// Host stand-in; see README.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    public Identifier {
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) throw new IllegalArgumentException("Identificador inválido: " + namespace + ":" + path);
    }
    public static Identifier fromNamespaceAndPath(String namespace, String path) { return new Identifier(namespace, path); }
    /**
     * A leading colon throws here; the game reads ":x" as minecraft:x.
     */
    public static Identifier parse(String id) { int colon = id.indexOf(':'); return colon < 0 ? new Identifier("minecraft", id) : new Identifier(id.substring(0, colon), id.substring(colon + 1)); }
    @Override public String toString() { return namespace + ":" + path; }
}
