// Stand-in for the shrunk consumer interface the first commit calls as io.a.d.d (a single-method consumer):
// no registry serves it under this name.
package io.a.d;

public interface d<T> {
    void a(T t);
}
