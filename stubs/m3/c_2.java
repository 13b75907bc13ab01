// Stand-in for the app store's update manager factory.
package m3;

import android.content.Context;

public class c_2 {
    public static b_2 a(Context context) {
        return new b_2();
    }
}
