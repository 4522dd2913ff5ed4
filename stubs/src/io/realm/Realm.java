/*
 * Stand-in for io.realm.Realm (Realm's database). Realm is served, but its native core does not
 * load on the JVM, and the home page only opens a handle, hands it on and closes it. This keeps
 * those two calls and stores nothing.
 */
package io.realm;

public class Realm {

    public static Realm getDefaultInstance() {
        // This gives a new, unconfigured handle on every call and needs no Realm.init first,
        // unlike Realm, which throws when no default configuration has been set.
        return new Realm();
    }

    public void close() {
    }
}
