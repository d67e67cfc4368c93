package com.weldania.newacc.utils;

import com.threestar.blurcamera.R;

/**
 * The glare overlays offered on the glare screen, as drawable ids.
 */
public class GlareData {

    /**
     * Order is the glare grid's order. A glare is passed around by its drawable id.
     */
    public static final int[] glares = {R.drawable.glare1, R.drawable.glare2, R.drawable.glare3};
}
