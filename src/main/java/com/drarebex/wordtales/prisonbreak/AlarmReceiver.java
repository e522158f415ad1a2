/*
 * Supplies the shared alarm base class with the activity to open and the icon to show for this
 * app.
 */
package com.drarebex.wordtales.prisonbreak;

import com.jalbevio.commons.notifications.CommonsAlarm;

public class AlarmReceiver extends CommonsAlarm {

    @Override
    public Class<?> getLauncherClass() {
        return AndroidLauncher.class;
    }

    @Override
    public int getIcon () {
        return R.drawable.app_icon;
    }


}
