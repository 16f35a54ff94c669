package net.aldazo.galatee;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * an image shown by Galatee: its uri, its additional columns and its thumbnail.
 */
public class GItem {

  private URI uri;
  private Vector<Object> columns;
  private File localFile;
  private ImageIcon thumbnail;
  private boolean read = false;

  /**
   * create an item.
   * @param uri the uri of the image.
   * @param columns the additional columns of the image.
   */
  public GItem(URI uri, Vector<Object> columns) {
    this.uri = uri;
    this.columns = columns;
  }

  /** the additional columns of the image. */
  public Vector<Object> getColumns() {
    return columns;
  }

  /**
   * the path of a local file that holds the image; an image that is not a local file is fetched
   * once, into a temporary file.
   */
  public String getLocalFilepath() {
    if (localFile == null) {
      if ("file".equals(uri.getScheme())) {
        localFile = new File(uri);
      } else {
        try {
          localFile = File.createTempFile("galatee", "-" + FilenameUtils.getName(uri.getPath()));
          localFile.deleteOnExit();
          FileUtils.copyURLToFile(uri.toURL(), localFile);
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return localFile.getPath();
  }

  /**
   * the thumbnail of the image, read once.
   * @param size the size the thumbnail fits in, keeping the image's proportions.
   * @return the thumbnail, or null when the image can't be read.
   */
  public ImageIcon getThumbnail(Dimension size) {
    if (!read) {
      read = true;
      try {
        BufferedImage image = ImageIO.read(new File(getLocalFilepath()));
        if (image != null) {
          double scale = Math.min(size.getWidth() / image.getWidth(), size.getHeight() / image.getHeight());
          thumbnail = new ImageIcon(image.getScaledInstance((int) Math.max(1, image.getWidth() * scale),
              (int) Math.max(1, image.getHeight() * scale), Image.SCALE_SMOOTH));
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return thumbnail;
  }

}
