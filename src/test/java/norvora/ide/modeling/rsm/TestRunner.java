package norvora.ide.modeling.rsm;

import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;

/**
 * Runs the tests in the UI thread of the started IDE workbench, prints JUnit's failures and a
 * line "N passed, N failed", and ends the IDE with 0 only when all passed.
 */
public class TestRunner implements IStartup {

  public void earlyStartup() {
    Thread watchdog = new Thread(() -> {
      try {
        Thread.sleep(20 * 60 * 1000L);
      } catch (InterruptedException e) {
        return;
      }
      System.out.println("Tests timed out");
      Runtime.getRuntime().halt(2);
    });
    watchdog.setDaemon(true);
    watchdog.start();
    PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
      JUnitCore core = new JUnitCore();
      core.addListener(new RunListener() {
        @Override
        public void testStarted(Description description) {
          System.out.println("Running " + description.getDisplayName());
        }
      });
      Result result = core.run(AllTests.class);
      for (Failure failure : result.getFailures()) {
        System.out.println("FAILED " + failure.getTestHeader());
        System.out.println(failure.getTrace());
      }
      System.out.println((result.getRunCount() - result.getFailureCount()) + " passed, "
        + result.getFailureCount() + " failed");
      System.out.flush();
      Runtime.getRuntime().halt(result.wasSuccessful() && result.getRunCount() > 0 ? 0 : 1);
    });
  }
}
