// Stand-in for the support library's AppCompatActivity under the shrunk name android.support.v7.app.c
// that the first commit extends: no registry serves it under this name. The code calls only plain
// Activity methods and g() on it, which FragmentActivity has.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class c extends FragmentActivity {
}
