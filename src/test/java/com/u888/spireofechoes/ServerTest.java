package com.u888.spireofechoes;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/** One server for the test class, in a temporary game folder. */
public abstract class ServerTest {
    /**
     * This is static, so every test in a subclass shares one folder and one server.
     */
    @TempDir
    protected static Path gameDir;
    protected static TestServer test;

    @BeforeAll
    protected static void startServer() {
        test = new TestServer(gameDir);
    }
}
