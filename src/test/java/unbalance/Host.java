package unbalance;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.jna.Library;
import com.sun.jna.Native;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * What the tests share: the engine stand-in's calls, read back from its stderr, and waiting for
 * work on other threads.
 */
final class Host {
    private interface LibC extends Library {
        int creat(String path, int mode);

        int dup2(int oldFd, int newFd);
    }

    private static final Path ENGINE_LOG;

    static {
        try {
            ENGINE_LOG = Files.createTempFile("engine", ".log");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        LibC libc = Native.load("c", LibC.class);
        libc.dup2(libc.creat(ENGINE_LOG.toString(), 0644), 2);
    }

    /** Where the engine's calls from now on begin. */
    static long mark() {
        return ENGINE_LOG.toFile().length();
    }

    /** Each call since the mark as "[thread id] name(args)". */
    static List<String> calls(long mark) {
        try {
            byte[] all = Files.readAllBytes(ENGINE_LOG);
            String text = new String(all, (int) mark, all.length - (int) mark, UTF_8);
            List<String> calls = new ArrayList<>();
            for (String line : text.split("\n")) {
                if (line.startsWith("engine")) calls.add(line.substring("engine".length()));
            }
            return calls;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Waits for the call "name(args)" since the mark, and gives the id of the thread that made it. */
    static long awaitCall(long mark, String call) {
        String[] found = new String[1];
        waitFor(() -> {
            for (String line : calls(mark)) {
                if (line.endsWith("] " + call)) found[0] = line;
            }
            return found[0] != null;
        });
        return Long.parseLong(found[0].substring(1, found[0].indexOf(']')));
    }

    /** The id of the calling thread, as the engine prints it. */
    static long threadId() {
        try {
            return Long.parseLong(Files.readSymbolicLink(Paths.get("/proc/thread-self")).getFileName().toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The messages logged under the tag in this test. */
    static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    /** How many times the message was logged under the tag in this test. */
    static int count(String tag, String message) {
        return Collections.frequency(log(tag), message);
    }

    /** Runs the main looper until the condition holds, for up to 5 s. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Main, started as LogoActivity starts it. */
    static Main startMain() {
        return Robolectric.buildActivity(Main.class).setup().get();
    }
}
