package norvora.ide.modeling.profile.utils;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Helpers for the plug-in's resources.
 */
public final class NorvoraUtil {

  private NorvoraUtil() {
  }

  /**
   * The image at that path inside the plug-in, such as "icons/add.gif"; null if there is none.
   */
  public static ImageDescriptor getImageDescriptor(String path) {
    return AbstractUIPlugin.imageDescriptorFromPlugin("norvora.ide.modeling.rsm", path); //$NON-NLS-1$
  }
}
