/*
 * Tees System.out into an in-memory buffer before starting the stub servers, then offers polling
 * helpers: awaitPrinted searches the buffer for one line holding all given texts, and await
 * retries any condition every 100 ms until it holds or 15 s pass.
 */
package com.calnelor.preposition;

import com.calnelor.stubs.servers.StubServers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in servers once per test JVM, and keeps what they print so that tests can read the janus relay.
 */
public final class StandIns {

    /**
     * Grows for the whole JVM and is never cleared, so a search can match lines from earlier
     * tests; callers put unique ids in the texts they look for.
     */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private static boolean started;

    private StandIns() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        PrintStream console = System.out;
        System.setOut(new PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                // Other threads may print while a test reads, so writes and reads both lock the
                // buffer.
                synchronized (printed) {
                    printed.write(b);
                }
            }
        }, true));
        try {
            StubServers.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        started = true;
    }

    /**
     * waits up to 15 s for a printed line that holds every one of the texts
     */
    public static String awaitPrinted(String... texts) {
        String[] line = new String[1];
        await(() -> {
            String all;
            synchronized (printed) {
                all = printed.toString(StandardCharsets.UTF_8);
            }
            // The whole buffer is split on every poll; a line still being written may miss now and
            // match on a later poll.
            line[0] = Arrays.stream(all.split("\n")).filter(l -> Arrays.stream(texts).allMatch(l::contains)).findFirst().orElse(null);
            return line[0] != null;
        });
        return line[0];
    }

    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in 15 s");
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before failing, so the caller's thread still sees
                // it.
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
