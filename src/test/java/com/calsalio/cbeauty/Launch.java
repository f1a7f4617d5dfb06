package com.calsalio.cbeauty;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** Runs LaunchScreen outside Surefire (mvn exec:java with the test class path). */
public class Launch {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result r = new JUnitCore().run(LaunchScreen.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
