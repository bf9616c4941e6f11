// Stand-in for FML's mod file scanning: lists class and resource files under a prefix on the class path.
package net.minecraftforge.fml.loading;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public class ClassPathScanner {
    /** Resource names (with '/' separators) under the prefix, from folders and jars on the class path. */
    public static List<String> list(String prefix) {
        List<String> found = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path root = Paths.get(entry);
            try {
                if (Files.isDirectory(root)) {
                    Path dir = root.resolve(prefix);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> files = Files.walk(dir)) {
                        files.filter(Files::isRegularFile)
                                .forEach(p -> found.add(root.relativize(p).toString().replace(File.separatorChar, '/')));
                    }
                } else if (entry.endsWith(".jar") && Files.isRegularFile(root)) {
                    try (JarFile jar = new JarFile(root.toFile())) {
                        for (JarEntry e : Collections.list(jar.entries())) {
                            if (!e.isDirectory() && e.getName().startsWith(prefix)) found.add(e.getName());
                        }
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot scan " + entry, e);
            }
        }
        Collections.sort(found);
        return found;
    }

    public static List<URL> urls(String resource) {
        try {
            return Collections.list(ClassPathScanner.class.getClassLoader().getResources(resource));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
