/*
 * Extends the shared application class and, as soon as the base context has been attached, passes
 * the application itself to a_2.l.
 */
package com.drarebex.wordtales.prisonbreak;

import android.content.Context;

import com.jalbevio.commons.AndroidCommonsApplication;

import g0.a_2;

public class AndroidApplication extends AndroidCommonsApplication {

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        a_2.l(this);
    }
}
