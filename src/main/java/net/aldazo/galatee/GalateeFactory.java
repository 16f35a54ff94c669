package net.aldazo.galatee;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Vector;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOCase;
import org.apache.commons.io.comparator.NameFileComparator;
import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;

/**
 * builds a Galatee from a dataset of images.
 */
public class GalateeFactory {

  /** the extensions of the image files that are shown, ignoring case. */
  private static final String[] EXTENSIONS = {".png", ".jpg", ".gif", ".jpeg", ".svg", ".bmp", ".ppm"};

  /**
   * show the images of a directory, in name order ignoring case, captioned with their file name.
   * @param path the path to the image directory.
   * @param recursive whether the images of the sub-directories are shown too.
   * @return the Galatee, in 3 columns of 128x128 thumbnails.
   */
  public static Galatee loadDatasetFromDirectory(String path, boolean recursive) {
    Vector<File> files = new Vector<File>(FileUtils.listFiles(new File(path),
        new SuffixFileFilter(EXTENSIONS, IOCase.INSENSITIVE), recursive ? TrueFileFilter.INSTANCE : null));
    Collections.sort(files, NameFileComparator.NAME_INSENSITIVE_COMPARATOR);

    Vector<URI> v_uri = new Vector<URI>();
    Vector<Vector<Object>> v_object = new Vector<Vector<Object>>();
    for (File f : files) {
      v_uri.add(f.toURI());
      Vector<Object> v = new Vector<Object>();
      v.add(f.getName());
      v_object.add(v);
    }

    return new Galatee(v_uri, v_object, new Dimension(128, 128), 0, 3);
  }

  /**
   * show the images of a tar archive, extracted to a temporary directory.
   * @param path the path to the tar archive.
   * @return the Galatee, as loadDatasetFromDirectory builds it.
   */
  public static Galatee loadDatasetFromTAR(String path) {
    File dir = null;
    try {
      dir = Files.createTempDirectory("galatee").toFile();
      try (TarArchiveInputStream in = new TarArchiveInputStream(new FileInputStream(path))) {
        TarArchiveEntry entry;
        while ((entry = in.getNextEntry()) != null) {
          if (entry.isFile()) {
            File f = new File(dir, entry.getName());
            f.getParentFile().mkdirs();
            Files.copy(in, f.toPath());
          }
        }
      }
      FileUtils.forceDeleteOnExit(dir);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return loadDatasetFromDirectory(dir.getPath(), true);
  }

}
