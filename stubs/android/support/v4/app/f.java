// Stand-in for the support library's Fragment under the shrunk name android.support.v4.app.f that
// the first commit extends: no registry serves it under this name. All of it is in Fragment.
package android.support.v4.app;

public class f extends Fragment {
}
