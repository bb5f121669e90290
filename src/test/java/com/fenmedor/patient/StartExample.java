/*
 * Prints what two bridge calls do: connecting reports its status through the callback, and
 * rnIMChat starts an activity whose data URI is printed.
 */
package com.fenmedor.patient;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

/** The README's start: calls as JavaScript makes them, printing what they did. */
public class StartExample extends AppTestCase {
    @Test
    public void start() {
        rnTest.rnIMConnect("my-token", args -> System.out.println("rnIMConnect: " + args[0]));
        rnTest.rnIMChat("doctor1");
        System.out.println("rnIMChat opened " + shadowOf(activity).getNextStartedActivity().getData());
    }
}
