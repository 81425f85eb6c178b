package norvora.ide.modeling.rsm;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle.
 */
public class Activator extends AbstractUIPlugin {

  private static Activator stPlugin;

  @Override
  public void start(BundleContext context) throws Exception {
    super.start(context);
    stPlugin = this;
  }

  @Override
  public void stop(BundleContext context) throws Exception {
    stPlugin = null;
    super.stop(context);
  }

  /**
   * Returns the shared instance.
   *
   * @return the shared instance
   */
  public static Activator getDefault() {
    return stPlugin;
  }

}
