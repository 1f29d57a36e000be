package com.velvabex.gametools;

import static org.junit.Assert.*;

import com.velvabex.gametools.storage.GTStorage;
import com.velvabex.stubs.EngineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

// A class of its own: the store is opened once a JVM, in the first test's app folder.
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void storageKeepsEachTypeOnDisk() throws Exception {
        EngineActivity activity = AppDriver.start();
        JavaScriptProxy.setStorage("f", 1.5f);
        JavaScriptProxy.setStorage("i", 7);
        JavaScriptProxy.setStorage("l", 1L << 40);
        JavaScriptProxy.setStorage("s", "text");
        JavaScriptProxy.setStorage("set", Set.of("a", "b"));
        JavaScriptProxy.setStorage("b", true);
        assertEquals(1.5f, JavaScriptProxy.getStorage("f", 0f), 0);
        assertEquals(7, JavaScriptProxy.getStorage("i", 0));
        assertEquals(1L << 40, JavaScriptProxy.getStorage("l", 0L));
        assertEquals("text", JavaScriptProxy.getStorage("s", ""));
        assertEquals(Set.of("a", "b"), JavaScriptProxy.getStorage("set", Set.of()));
        assertTrue(JavaScriptProxy.getStorage("b", false));
        assertEquals("none", JavaScriptProxy.getStorage("missing", "none"));
        assertEquals(-1, JavaScriptProxy.getStorage("missing", -1));
        GTStorage.remove("i");
        assertFalse(GTStorage.containsKey("i"));
        String onDisk = new String(Files.readAllBytes(new File(activity.getDataDir(),
                "shared_prefs/" + activity.getPackageName() + ".xml").toPath()));
        assertTrue(onDisk, onDisk.contains("<string name=\"s\">text</string>") && !onDisk.contains("name=\"i\""));
    }
}
