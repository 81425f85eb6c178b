/*
 * Stand-in for the host modeler's image resources: images from this bundle's icons folder
 * (blank placeholders).
 */
package com.ibm.xtools.modeler.ui.internal.l10n;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.FrameworkUtil;

public final class ModelerUIResourceManager {

  private static ModelerUIResourceManager stInstance;

  private ImageRegistry images;

  private ModelerUIResourceManager() {
  }

  public static synchronized ModelerUIResourceManager getInstance() {
    if (stInstance == null) {
      stInstance = new ModelerUIResourceManager();
    }
    return stInstance;
  }

  /** The image at that path under icons/, or null if there is none. */
  public Image getImage(String path) {
    if (images == null) {
      images = new ImageRegistry(Display.getCurrent());
    }
    if (images.getDescriptor(path) == null) {
      java.net.URL url = FrameworkUtil.getBundle(getClass()).getEntry("icons/" + path);
      if (url == null) {
        return null;
      }
      images.put(path, ImageDescriptor.createFromURL(url));
    }
    return images.get(path);
  }
}
