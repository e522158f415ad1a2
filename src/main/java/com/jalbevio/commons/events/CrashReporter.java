package com.jalbevio.commons.events;

import com.jalbevio.commons.server.firebase.firestore.Firestore;
import com.jalbevio.commons.server.firebase.firestore.FirestoreFieldValue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import java.util.Map;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class CrashReporter
{
    private static Thread.UncaughtExceptionHandler defaultUEH;
    private static final Thread.UncaughtExceptionHandler HANDLER = CrashReporter::handleUncaughtException;

    // Prints the error, reports it and passes it to the previous handler. It then kills the process on
    // Android, and exits with status 0 in every case.
    public static void handleUncaughtException(Thread thread, Throwable throwable)
    {
        throwable.printStackTrace();
        // Without consent the company database stays closed; a failed report must not stop the
        // crash handling.
        try {
            sendException(throwable);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        if (defaultUEH != null) {
            defaultUEH.uncaughtException(thread, throwable);
        }
        // The Android process is killed before System.exit runs.
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            killAndroid();
        }
        System.exit(0);
    }

    // Reflection keeps this class loadable off Android. The process kills itself by its own pid.
    public static void killAndroid()
    {
        try {
            Class<?> process = Class.forName("android.os.Process");
            process.getDeclaredMethod(
                    "killProcess", int.class
            ).invoke(null, process.getDeclaredMethod("myPid").invoke(null));
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    // Reports a non-fatal error without ending the app.
    public static void logException(Throwable throwable)
    {
        sendException(throwable);
    }

    public static void registerCrashReporter()
    {
        // Registered again (the app opened anew in the same process), the handler would pass
        // crashes on to itself.
        if (Thread.getDefaultUncaughtExceptionHandler() == HANDLER) {
            return;
        }
        // The previous handler is kept so crashes still reach it.
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(HANDLER);
    }

    private static void sendException(Throwable throwable)
    {
        CrashInfo info = new CrashInfo(throwable);
        String key = Firestore.getTimestampKey(info.user.id);
        Map<String, Object> data = Firestore.convertDataToMap(info);

        data.put("createdAt", FirestoreFieldValue.serverTimestamp());

        // Written to the "company" database, keyed by user id and time.
        Firestore.getDatabase("company").collection("crashes").document(key)
                .set(data, e -> System.out.println(e == null ? "Crash report sent!" : "Crash report not sent: " + e));
    }
}
