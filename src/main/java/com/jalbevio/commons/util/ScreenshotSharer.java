/*
 * Shares a screenshot with a caller-supplied ShareItem to a social network through an ItemSharer.
 * On iOS, except for WhatsApp, it builds a native screenshot item by reflection and copies
 * subject, message and URL onto it. Otherwise, or if that fails, it captures a Pixmap via
 * Screenshots, writes it as a PNG in the sharer's image folder and sets that path on the caller's
 * item. The share result reaches the callback through ThreadUtils.postRunnable.
 */
package com.jalbevio.commons.util;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import java.io.File;
import java.lang.reflect.Method;

import org.robovm.pods.Callback1;
import org.robovm.pods.mobile.ItemSharer;
import org.robovm.pods.mobile.ShareItem;
import org.robovm.pods.mobile.ShareResult;
import org.robovm.pods.mobile.SocialNetwork;

public final class ScreenshotSharer {
    private final ItemSharer sharer;

    public ScreenshotSharer() {
        this(new ItemSharer());
    }

    public ScreenshotSharer(ItemSharer sharer) {
        this.sharer = sharer;
    }

    /**
     * The iOS classes are looked up by name at run time; any failure is printed and yields null,
     * which makes share fall back to the PNG path.
     */
    private static ShareItem makeIOSScreenshot(float scale) {
        try {
            // For example, scale 0.5 on a 1080x1920 screen asks for a 540x960 image.
            int width = (int) (Gdx.graphics.getWidth() * scale);
            int height = (int) (Gdx.graphics.getHeight() * scale);

            Class<?> iosUiImageClass = Class.forName("org.robovm.apple.uikit.UIImage");
            Class<?> iosSharerClass = Class.forName("org.robovm.pods.mobile.IOSItemSharer");
            Class<?> iosShareItemClass = Class.forName("org.robovm.pods.mobile.IOSShareItem");

            Method screenshot = iosSharerClass.getDeclaredMethod("createScreenshot", int.class, int.class);
            Object img = screenshot.invoke(null, width, height);

            ShareItem item = (ShareItem) iosShareItemClass.getDeclaredConstructor().newInstance();
            iosShareItemClass.getDeclaredMethod("setImage", iosUiImageClass).invoke(item, img);
            return item;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public void share(SocialNetwork socialNetwork, ShareItem item, float scale, Callback1<ShareResult> callback) {
        ShareItem shareItem = null;
        boolean sendScreenshot = socialNetwork != SocialNetwork.WhatsApp;
        if (sendScreenshot && Gdx.app.getType() == Application.ApplicationType.iOS) {
            shareItem = makeIOSScreenshot(scale);
        }
        if (shareItem == null) {
            Screenshots.make(scale, pixmap -> {
                com.badlogic.gdx.files.FileHandle f = new com.badlogic.gdx.files.FileHandle(new File(sharer.getImageShareFolder(), "screenshot.png"));
                // The file name is fixed, so the previous screenshot is deleted before writing the
                // new one.
                f.delete();
                com.badlogic.gdx.graphics.PixmapIO.writePNG(f, pixmap);
                item.setImageUrl(f.file().getAbsolutePath());
                sharer.share(item, socialNetwork, (result) -> ThreadUtils.postRunnable(() -> callback.invoke(result)));
            });
        } else {
            shareItem.setSubject(item.getSubject()).setMessage(item.getMessage()).setUrl(item.getUrl());
            sharer.share(shareItem, socialNetwork, (result) -> ThreadUtils.postRunnable(() -> callback.invoke(result)));
        }
    }
}
