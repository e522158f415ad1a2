/*
 * Keeps the last share time per social network in milliseconds and gates each network by the
 * remote share wait time, which is given in seconds. share() records the current time, then asks
 * PlayerStatus to store.
 */
package com.drarebex.wordtales.prisonbreak.status;

import com.drarebex.wordtales.prisonbreak.RemoteConfig;

import org.robovm.pods.mobile.SocialNetwork;

public final class IncentiveShareTimes
{
    /**
     * Epoch milliseconds of the last share; it stays 0 until the first share, which lets canShare
     * pass at once.
     */
    private long facebook;

    private long twitter;

    private long whatsapp;

    private long sms;

    public boolean canShare(final SocialNetwork sn)
    {
        final long lastTime = getLastShareTime(sn);
        // For example, a 3,600-second wait after a share at time T opens again at T + 3,600,000
        // ms.
        final double waitEnd =
            lastTime
                    + (RemoteConfig.getInstance().getShareWaitTime() * 1000.0);

        return waitEnd <= System.currentTimeMillis();
    }

    public long getLastShareTime(final SocialNetwork sn)
    {
        switch (sn)
        {
            case Facebook : return facebook;
            case Twitter : return twitter;
            case WhatsApp : return whatsapp;
            case SMS : return sms;
            // Networks without a field give -1.
            default : return -1;
        }
    }

    public long getRemainingWaitTime(final SocialNetwork sn)
    {
        final long lastTime = getLastShareTime(sn);

        // Clamped at 0. For example, with a 3,600-second wait and a share ten minutes ago,
        // 3,000,000 ms remain.
        return (long)Math.max(0,
                (RemoteConfig.getInstance().getShareWaitTime() * 1000.0)
                        - System.currentTimeMillis() + lastTime);
    }

    public void share(final SocialNetwork sn)
    {
        switch (sn)
        {
            case Facebook :
                facebook = System.currentTimeMillis();
                break;
            case Twitter :
                twitter = System.currentTimeMillis();
                break;
            case WhatsApp :
                whatsapp = System.currentTimeMillis();
                break;
            case SMS :
                sms = System.currentTimeMillis();
                break;
            default :
                break;
        }
        PlayerStatus.getInstance().store();
    }
}
