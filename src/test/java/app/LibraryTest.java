/*
 * Robolectric tests of three helpers: unsigned 64-bit compare, divide and print in UnsignedLongs;
 * the status codes and repeated-name check of JsonWriteContext; and FileLogger's tagged lines on
 * disk. Each test calls the class directly and checks the returned values. The logger test sets
 * static switches and restores them before it reads the file.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.json.DupDetector;

import app.json.JsonWriteContext;
import app.logging.FileLogger;
import app.logging.Loggers;
import app.unsigned.UnsignedLongs;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void unsignedLongsCompareDivideAndPrintAbove2To63() {
        // As unsigned, -1 is 2^64 - 1, so it compares above 1.
        assertTrue(UnsignedLongs.compareUnsigned(-1, 1) > 0);
        assertTrue(UnsignedLongs.compareUnsigned(1, 2) < 0);
        // (2^64 - 1) / 10, rounded down.
        assertEquals(1844674407370955161L, UnsignedLongs.divideUnsigned(-1, 10));
        // Long.MIN_VALUE as unsigned is 2^63, and (2^64 - 1) / 2^63 rounds down to 1.
        assertEquals(1, UnsignedLongs.divideUnsigned(-1, Long.MIN_VALUE));
        // 5 divided by 2^64 - 1 is 0.
        assertEquals(0, UnsignedLongs.divideUnsigned(5, -1));
        assertEquals(14, UnsignedLongs.divideUnsigned(100, 7));
        assertEquals("0", UnsignedLongs.toUnsignedString(0));
        assertEquals("42", UnsignedLongs.toUnsignedString(42));
        assertEquals("18446744073709551615", UnsignedLongs.toUnsignedString(-1));
        assertEquals("ffffffffffffffff", UnsignedLongs.toUnsignedStringRadix(-1, 16));
        assertEquals("11112220022122120101211020120210210211220",
                UnsignedLongs.toUnsignedStringRadix(-1, 3));
    }

    @Test
    public void jsonWriteContextGivesSeparatorsAndRejectsRepeatedNames() {
        JsonWriteContext root = JsonWriteContext.createRootContext(
                DupDetector.rootDetector((JsonGenerator) null));
        JsonWriteContext obj = root.createChildObjectContext();
        // In an object, a value where a name is due gives 5. A first name gives 0, a name where a
        // value is due gives 4, a value after a name gives 2, and a later name gives 1.
        assertEquals(5, obj.writeValue());
        assertEquals(0, obj.writeFieldName("a"));
        assertEquals(4, obj.writeFieldName("b"));
        assertEquals(2, obj.writeValue());
        // The "b" given at 703 came where a value was due and was not counted, so this "b" passes.
        // The "a" accepted earlier makes its repeat throw.
        assertEquals(1, obj.writeFieldName("b"));
        assertEquals(2, obj.writeValue());
        assertThrows(JsonGenerationException.class, () -> obj.writeFieldName("a"));
        assertSame(root, obj.clearAndGetParent());

        // The child is recycled with a reset detector, so "a" is new again.
        assertSame(obj, root.createChildObjectContext("v"));
        assertEquals("v", obj.getCurrentValue());
        assertEquals(0, obj.writeFieldName("a"));
        JsonWriteContext array = obj.createChildArrayContext();
        // In an array, a name gives 4, the first value gives 0 and later values give 1.
        assertEquals(4, array.writeFieldName("x"));
        assertEquals(0, array.writeValue());
        assertEquals(1, array.writeValue());
        assertNull(root.clearAndGetParent());
        // At the root, the first value gives 0 and each later one gives 3.
        assertEquals(0, root.writeValue());
        assertEquals(3, root.writeValue());
    }

    @Test
    public void fileLoggerWritesTaggedLinesOnlyWhileFileOutputIsOn() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logs");
        FileLogger.logDirectory = dir;
        Loggers.writeToFile = true;
        // The constructor flag and the fileEnabled field are separate switches.
        FileLogger logger = new FileLogger("my-tag", true);
        logger.info("size = %d", 5);
        FileLogger off = new FileLogger("off-tag", false);
        // This logger was built with false, so even with fileEnabled on it writes nothing and
        // creates no file.
        off.fileEnabled = true;
        off.info("dropped");
        logger.fileEnabled = true;
        logger.info("size = %d", 5);
        // Turning fileEnabled off drops the warn line and leaves logStream null.
        logger.fileEnabled = false;
        logger.warn("closed");
        Loggers.writeToFile = false;
        FileLogger.logDirectory = null;

        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        // The dash in the tag becomes an underscore, followed by six number groups for the time.
        assertTrue(files[0].getName().matches("log_my_tag_\\d{4}(_\\d\\d){5}\\.log"));
        List<String> lines = Files.readAllLines(files[0].toPath());
        assertEquals(1, lines.size());
        // Each line is a millisecond timestamp, the tag in brackets, the calling method with its
        // line number, then the formatted message.
        assertTrue(lines.get(0), lines.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}"
                + ":\\(my-tag\\)--->\\w+\\.\\w+\\(-?\\d+\\):size = 5"));
        assertNull(logger.logStream);
    }
}
