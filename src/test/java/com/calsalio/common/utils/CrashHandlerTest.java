/*
 * Installs CrashHandler as the default uncaught exception handler, then invokes its private
 * handleException directly with a sample exception. It expects one crash file in the app's files
 * directory containing the exception and the calling test method.
 */
package com.calsalio.common.utils;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashHandlerTest {

    /** A crash with a message is written as crash-<date>-<time>.cr holding its stack trace. */
    @Test
    public void crashIsWrittenToCrFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Remembered so the finally block can put it back, keeping the crash handler out of later
        // tests in the same JVM.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        CrashHandler handler = CrashHandler.getInstance();
        handler.init(app);
        try {
            assertTrue(Thread.getDefaultUncaughtExceptionHandler() == handler);
            // uncaughtException would then end the process, so the handling step is called alone.
            Method handle = CrashHandler.class.getDeclaredMethod("handleException", Throwable.class);
            handle.setAccessible(true);
            // handleException must report true for an exception that carries a message.
            assertEquals(true, handle.invoke(handler, new IllegalStateException("设备连接中断")));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        File[] files = app.getFilesDir().listFiles();
        // Exactly one file is expected, so the files directory must start empty and
        // handleException must write a single file.
        assertEquals(1, files.length);
        // An eight-digit date, a one- to six-digit time, and the .cr extension.
        assertTrue(files[0].getName().matches("crash-\\d{8}-\\d{1,6}\\.cr"));
        // The \A delimiter makes next() return the entire file as one string.
        String text = new Scanner(new FileInputStream(files[0]), "UTF-8").useDelimiter("\\A").next();
        assertTrue(text.contains("IllegalStateException: 设备连接中断"));
        // The trace contains this test method because the exception was created here.
        assertTrue(text.contains("CrashHandlerTest.crashIsWrittenToCrFile"));
    }
}
