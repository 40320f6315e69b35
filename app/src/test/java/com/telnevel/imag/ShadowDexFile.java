/*
 * Robolectric shadow of DexFile.entries that lists the app's compiled classes, so code enumerating
 * a dex finds them. It locates ImagApplication's class file through the class loader and strips
 * the package folders from that path to reach the class root. It then walks that tree and turns
 * every .class path into a dotted class name, nested classes included.
 */
package com.telnevel.imag;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Vector;
import java.util.stream.Stream;

/**
 * A dex file under Robolectric: its entries are the names of the classes in the folder of the
 * app's compiled classes on the class path, as a device's dex lists the app's classes.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected Enumeration<String> entries() throws IOException, URISyntaxException {
        String app = ImagApplication.class.getName().replace('.', '/') + ".class";
        Path file = Paths.get(ShadowDexFile.class.getClassLoader().getResource(app).toURI());
        // For example, .../classes/com/telnevel/imag/ImagApplication.class splits into four names,
        // so the root is .../classes; this only works when the class is a plain file, since
        // Paths.get cannot take a jar entry URI.
        Path root = file.getRoot().resolve(file.subpath(0, file.getNameCount() - app.split("/").length));
        Vector<String> names = new Vector<>();
        try (Stream<Path> files = Files.walk(root)) {
            files.map(path -> root.relativize(path).toString())
                    .filter(name -> name.endsWith(".class"))
                    .forEach(name -> names.add(name.substring(0, name.length() - 6).replace(File.separatorChar, '.')));
        }
        return names.elements();
    }
}
