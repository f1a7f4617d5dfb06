/*
 * Installs itself as the process-wide default uncaught-exception handler, writes each crash's
 * stack trace to a private app file ending in ".cr", then walks all such files in name order for
 * reporting. init must run first: it stores the Context that file writing and listing need, and it
 * keeps the previous default handler. On a crash, uncaughtException asks handleException whether
 * it handled the throwable. A declined one goes to the previous handler when there is one;
 * otherwise the process is killed after a five-second pause.
 */
package com.calsalio.common.utils;

import android.content.Context;
import android.os.Looper;
import android.text.format.Time;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.TreeSet;

public class CrashHandler implements Thread.UncaughtExceptionHandler
{
    /**
     * Suffix that marks crash report files; saveCrashReport names files with it and listCrashFiles
     * selects files by it.
     */
    private static final String CRASH_EXTENSION = ".cr";

    private Context mContext;
    private static CrashHandler instance;
    /**
     * The default handler in place before init, or null if there was none; it receives throwables
     * that handleException declines.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static final String TAG = CrashHandler.class.getSimpleName();


    private CrashHandler()
    {
    }

    /**
     * Lazily creates the single instance; the second null check inside the class lock stops two
     * threads that both saw null from each creating an instance.
     */
    public static CrashHandler getInstance()
    {
        if (instance == null)
        {
            synchronized (CrashHandler.class)
            {
                if (instance == null)
                {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Must be called before any crash is handled, since mContext is what saveCrashReport and
     * listCrashFiles use to open and list files.
     */
    public void init(Context context)
    {
        this.mContext = context;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        // The else branch runs when handleException returned true, and also when it returned false
        // with no previous handler; in both cases the process is ended there.
        if (!handleException(ex) && defaultHandler != null)
        {
            defaultHandler.uncaughtException(thread, ex);
        }
        else
        {
            try
            {
                // Pauses 5000 ms before ending the process; an interrupt only logs and then falls
                // through to the kill.
                Thread.sleep(5000L);
            }
            catch (InterruptedException e)
            {
                LogUtils.error(TAG, "Error : " + e);
            }
            // killProcess ends the current process by its pid, and System.exit(10) follows with
            // status 10.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    /**
     * Returns false only for a throwable whose localized message is null; a null throwable is
     * logged and still counts as handled. Otherwise it starts a looper thread, then runs the
     * report steps in order: the pre-report hook, saving this crash to a file, and sending every
     * stored crash file.
     */
    private boolean handleException(Throwable ex)
    {
        boolean bool = true;
        if (ex == null)
        {
            LogUtils.info(TAG, "handleException --- ex==null");
        }
        else
        {
            LogUtils.info(TAG, ex.toString());
            if (ex.getLocalizedMessage() == null)
            {
                bool = false;
            }
            else
            {
                // Starts a separate thread that prepares a Looper and runs its loop; Looper.loop
                // does not return until the loop is quit, so that thread stays alive alongside the
                // report steps.
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        Looper.prepare();
                        Looper.loop();
                    }

                }.start();
                onBeforeReport(mContext);
                // The returned file name, or null on failure, is ignored; sendCrashReports lists
                // files from disk, so the new report is included only if the write succeeded.
                saveCrashReport(ex);
                sendCrashReports(mContext);
            }
        }
        return bool;
    }

    private void onBeforeReport(Context context)
    {
    }

    private void sendCrashReports(final Context context)
    {
        // Null when the files directory cannot be listed, and empty when no ".cr" files exist; in
        // either case nothing is sent.
        String[] crFiles = listCrashFiles(context);
        if (crFiles != null && crFiles.length > 0)
        {
            // TreeSet orders the names as strings, so files are sent in lexicographic order of
            // name.
            TreeSet<String> sortedFiles = new TreeSet<String>();
            sortedFiles.addAll(Arrays.asList(crFiles));

            for (String fileName : sortedFiles)
            {
                File cr = new File(context.getFilesDir(), fileName);
                sendReport(cr);
            }
        }
    }

    private String[] listCrashFiles(Context context)
    {
        String[] crFiles = context.getFilesDir().list(new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String name)
            {
                return name.endsWith(CRASH_EXTENSION);
            }
        });
        return crFiles;
    }

    private void sendReport(final File report)
    {
    }

    /**
     * Renders the full stack trace to a string and writes it to a new private file named
     * crash-<date>-<time>.cr in the app's files directory. Returns that name, or null if any step
     * throws.
     */
    private String saveCrashReport(Throwable ex)
    {
        String fileName = null;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        sw.toString();
        pw.close();
        try
        {
            // Android Time with the timezone id "GMT+8"; setToNow fills its fields for that zone.
            Time t = new Time("GMT+8");
            t.setToNow();
            // Packs the date as year*10000 + month*100 + monthDay; Time.month counts from 0, so
            // the month part is one less than the calendar month number.
            int date = t.year * 10000 + t.month * 100 + t.monthDay;
            // Packs hour*10000 + minute*100 + second with no zero padding: 9:05:07 gives 90507 and
            // 14:30:00 gives 143000.
            int time = t.hour * 10000 + t.minute * 100 + t.second;
            fileName = "crash-" + date + "-" + time + CRASH_EXTENSION;
            // MODE_PRIVATE replaces an existing file of the same name, so two crashes within the
            // same second end up in one file.
            FileOutputStream trace = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            trace.write(sw.toString().getBytes());
            trace.flush();
            trace.close();
        }
        catch (Exception e)
        {
            LogUtils.error(TAG, "an error occured while writing report file..." + e);
            fileName = null;
        }
        return fileName;
    }
}
