// Stand-in for the logger library, under the name R8 gave it: `jt.c_2.a.f(e)` logs a caught error.
package jt;

import android.util.Log;

public final class c_2 {
    public static final c_2 a = new c_2();

    public void f(Throwable error) {
        Log.e("IxveLio", String.valueOf(error.getMessage()), error);
    }
}
