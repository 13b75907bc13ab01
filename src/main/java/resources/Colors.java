/*
 * Exposes the morph view's default colour resource id as a constant.
 */
package resources;

import com.exatools.magnifier.R;

public class Colors {
    public static final int morphViewDefault = R.color.morph_view_default;
}
